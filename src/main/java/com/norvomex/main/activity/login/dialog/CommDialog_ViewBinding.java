/*
 * Binds CommDialog's five TextView fields by id from a source view, which defaults to the dialog's
 * decor view, and clears them on unbind. findRequiredViewAsType throws when a view is missing or
 * has another type. So every layout passed to CommDialog must contain all five ids, or
 * construction fails.
 */
package com.norvomex.main.activity.login.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class CommDialog_ViewBinding implements Unbinder {
    private CommDialog target;

    @UiThread
    public CommDialog_ViewBinding(CommDialog target) {
        // The decor view holds the content that CommDialog sets just before it binds.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommDialog_ViewBinding(CommDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", TextView.class);
        target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
        target.button3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'button3'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommDialog target = this.target;
        // unbind works once: the first call nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, setMessageText, setTitleText and the button text setters would dereference
        // null. setTitle, setButton1Text and setButton2Text check for null and do nothing.
        target.title = null;
        target.message = null;
        target.button1 = null;
        target.button2 = null;
        target.button3 = null;
    }
}
