/*
 * Fills VerificationCodeActivity's seven view fields from a root view, which defaults to the
 * activity window's decor view. Each field is looked up by id with a required lookup that also
 * checks the view's type. The second constructor keeps the target so that unbind can later null
 * every field. unbind may run only once, because it clears target and a repeat call throws
 * IllegalStateException.
 */
package com.norvomex.main.activity.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.PrivacyAgreementUI;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.activity.login.view.VerificationInputUI;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target, View source) {
    this.target = target;

    // The title, privacy and verification input fields use the app's own view classes, so the
    // views with these ids must be of those types.
    target.titleUi = Utils.findRequiredViewAsType(source, R.id.titleUi, "field 'titleUi'", TitleUI.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacyLayout, "field 'privacyLayout'", PrivacyAgreementUI.class);
    target.verificationInputUI = Utils.findRequiredViewAsType(source, R.id.verificationInputUI, "field 'verificationInputUI'", VerificationInputUI.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.verificationDown = Utils.findRequiredViewAsType(source, R.id.verificationDown, "field 'verificationDown'", TextView.class);
    target.regainPhoneCode = Utils.findRequiredViewAsType(source, R.id.regainPhoneCode, "field 'regainPhoneCode'", TextView.class);
  }

  @Override
  public void unbind() {
    VerificationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound, so the activity no longer holds these
    // views after unbinding.
    target.titleUi = null;
    target.privacyLayout = null;
    target.verificationInputUI = null;
    target.phoneTextView = null;
    target.login = null;
    target.verificationDown = null;
    target.regainPhoneCode = null;
  }
}
