/*
 * Binds the four code boxes of VerificationInputUI by id as EditText fields; unbind sets all four
 * back to null. initEdit reads these fields right after ButterKnife.bind, so all four must exist
 * in the layout, and findRequiredViewAsType throws if one is missing or has another type. A second
 * unbind throws IllegalStateException because target is already null.
 */
package com.norvomex.main.activity.login.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class VerificationInputUI_ViewBinding implements Unbinder {
  private VerificationInputUI target;

  public VerificationInputUI_ViewBinding(VerificationInputUI target) {
    this(target, target);
  }

  public VerificationInputUI_ViewBinding(VerificationInputUI target, View source) {
    this.target = target;

    target.codeEditText1 = Utils.findRequiredViewAsType(source, R.id.codeEditText1, "field 'codeEditText1'", EditText.class);
    target.codeEditText2 = Utils.findRequiredViewAsType(source, R.id.codeEditText2, "field 'codeEditText2'", EditText.class);
    target.codeEditText3 = Utils.findRequiredViewAsType(source, R.id.codeEditText3, "field 'codeEditText3'", EditText.class);
    target.codeEditText4 = Utils.findRequiredViewAsType(source, R.id.codeEditText4, "field 'codeEditText4'", EditText.class);
  }

  @Override
  public void unbind() {
    VerificationInputUI target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEditText1 = null;
    target.codeEditText2 = null;
    target.codeEditText3 = null;
    target.codeEditText4 = null;
  }
}
