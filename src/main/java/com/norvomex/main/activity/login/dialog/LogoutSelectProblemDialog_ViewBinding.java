/*
 * Binds the dialog's RecyclerView and two buttons by id from a source view and nulls them on
 * unbind. A missing or wrongly typed view makes binding throw, so the dialog's layout must contain
 * all three ids.
 */
package com.norvomex.main.activity.login.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class LogoutSelectProblemDialog_ViewBinding implements Unbinder {
    private LogoutSelectProblemDialog target;

    @UiThread
    public LogoutSelectProblemDialog_ViewBinding(LogoutSelectProblemDialog target) {
        // The default source is the dialog's decor view, which holds the layout set in initUI.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LogoutSelectProblemDialog_ViewBinding(LogoutSelectProblemDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", TextView.class);
        target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogoutSelectProblemDialog target = this.target;
        // unbind works once: the first call nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, a row toggle would make the adapter callback set button2's state on a null
        // field.
        target.recyclerView = null;
        target.button1 = null;
        target.button2 = null;
    }
}
