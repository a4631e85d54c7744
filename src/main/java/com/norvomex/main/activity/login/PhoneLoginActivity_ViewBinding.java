/*
 * Looks up each view that PhoneLoginActivity marks with @BindView by its id, assigns it to the
 * matching field, and sets those fields back to null on unbind.
 */
package com.norvomex.main.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.PrivacyAgreementUI;
import com.norvomex.main.activity.login.view.TitleUI;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
    private PhoneLoginActivity target;

    /**
     * With no explicit root, views are searched from the window's decor view, so the layout must
     * already be set.
     */
    public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target, View source) {
        this.target = target;

        // The string names the field in the failure report when a required view is absent from the
        // layout.
        target.titleUI = Utils.findRequiredViewAsType(source, R.id.titleUi, "field 'titleUI'", TitleUI.class);
        target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacyLayout, "field 'privacyLayout'", PrivacyAgreementUI.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
        target.cleanInput = Utils.findRequiredView(source, R.id.cleanInput, "field 'cleanInput'");
        target.getCodeTextView = Utils.findRequiredViewAsType(source, R.id.login, "field 'getCodeTextView'", TextView.class);
        target.skipCodeTextView = Utils.findRequiredViewAsType(source, R.id.loginTest, "field 'skipCodeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PhoneLoginActivity target = this.target;
        // A second unbind throws, because the first call drops the target reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleUI = null;
        target.privacyLayout = null;
        target.phoneEditText = null;
        target.cleanInput = null;
        target.getCodeTextView = null;
        target.skipCodeTextView = null;
    }
}
