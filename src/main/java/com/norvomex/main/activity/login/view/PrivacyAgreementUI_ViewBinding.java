/*
 * Binds the two child views of PrivacyAgreementUI by id and assigns them to its fields; unbind
 * sets them back to null. The one-argument constructor searches the target itself.
 * findRequiredViewAsType throws when a view is missing or has the wrong type. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.norvomex.main.activity.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class PrivacyAgreementUI_ViewBinding implements Unbinder {
  private PrivacyAgreementUI target;

  public PrivacyAgreementUI_ViewBinding(PrivacyAgreementUI target) {
    this(target, target);
  }

  public PrivacyAgreementUI_ViewBinding(PrivacyAgreementUI target, View source) {
    this.target = target;

    target.privacyText = Utils.findRequiredViewAsType(source, R.id.privacyText, "field 'privacyText'", TextView.class);
    target.checkPrivacyAgreementIcon = Utils.findRequiredViewAsType(source, R.id.checkPrivacyAgreementIcon, "field 'checkPrivacyAgreementIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrivacyAgreementUI target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyText = null;
    target.checkPrivacyAgreementIcon = null;
  }
}
