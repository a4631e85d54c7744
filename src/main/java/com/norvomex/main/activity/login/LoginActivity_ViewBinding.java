/*
 * Binds the login screen's views into the matching fields of a LoginActivity and clears them again
 * on unbind. It follows the same two-constructor and single-unbind pattern as the other bindings:
 * the decor view is the default search root, and a second unbind throws.
 */
package com.norvomex.main.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.LoginBannerUI;
import com.norvomex.main.activity.login.view.MoreLoginMethodUI;
import com.norvomex.main.activity.login.view.PrivacyAgreementUI;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run on the
    // target.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.phoneLogin = Utils.findRequiredViewAsType(source, R.id.phoneLogin, "field 'phoneLogin'", TextView.class);
    target.moreLoginMethodLayout = Utils.findRequiredViewAsType(source, R.id.moreLoginMethodLayout, "field 'moreLoginMethodLayout'", MoreLoginMethodUI.class);
    // The field name and the layout id differ here; the quoted name in the error message refers to
    // the field, not the id.
    target.privacyAgreementUI = Utils.findRequiredViewAsType(source, R.id.privacyLayout, "field 'privacyAgreementUI'", PrivacyAgreementUI.class);
    // help, iv_setting_logo and close are bound as plain Views without a type check, since their
    // fields are declared as View.
    target.help = Utils.findRequiredView(source, R.id.help, "field 'help'");
    target.iv_setting_logo = Utils.findRequiredView(source, R.id.iv_setting_logo, "field 'iv_setting_logo'");
    target.localPhoneButton = Utils.findRequiredViewAsType(source, R.id.localPhoneButton, "field 'localPhoneButton'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
    target.loginBannerUI = Utils.findRequiredViewAsType(source, R.id.loginBannerUI, "field 'loginBannerUI'", LoginBannerUI.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Fails fast on a repeated unbind instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every field bound in the constructor back to null, so no view reference stays on the
    // activity.
    target.phoneLogin = null;
    target.moreLoginMethodLayout = null;
    target.privacyAgreementUI = null;
    target.help = null;
    target.iv_setting_logo = null;
    target.localPhoneButton = null;
    target.phone = null;
    target.close = null;
    target.loginBannerUI = null;
  }
}
