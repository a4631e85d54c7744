/*
 * Fills the eight view fields of a MoreLoginMethodUI by looking up ids under a source view, and
 * nulls them again on unbind. Each required lookup throws an error naming the field if its id is
 * absent. The label and logo are cast to TextView and ImageView; the buttons and spacers stay
 * plain View.
 */
package com.norvomex.main.activity.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class MoreLoginMethodUI_ViewBinding implements Unbinder {
  private MoreLoginMethodUI target;

  public MoreLoginMethodUI_ViewBinding(MoreLoginMethodUI target) {
    // The view itself serves as the root searched for each id.
    this(target, target);
  }

  public MoreLoginMethodUI_ViewBinding(MoreLoginMethodUI target, View source) {
    this.target = target;

    target.huaweiLogin = Utils.findRequiredView(source, R.id.huaweiLogin, "field 'huaweiLogin'");
    target.tv_hwlogin_name = Utils.findRequiredViewAsType(source, R.id.tv_hwlogin_name, "field 'tv_hwlogin_name'", TextView.class);
    target.space1 = Utils.findRequiredView(source, R.id.space1, "field 'space1'");
    target.xiaomiLogin = Utils.findRequiredView(source, R.id.xiaomiLogin, "field 'xiaomiLogin'");
    target.space2 = Utils.findRequiredView(source, R.id.space2, "field 'space2'");
    target.wechatLogin = Utils.findRequiredView(source, R.id.wechatLogin, "field 'wechatLogin'");
    target.wechatScanLogin = Utils.findRequiredView(source, R.id.wechatScanLogin, "field 'wechatScanLogin'");
    target.iv_huawei_logo = Utils.findRequiredViewAsType(source, R.id.iv_huawei_logo, "field 'iv_huawei_logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MoreLoginMethodUI target = this.target;
    // Only one unbind is allowed; target is nulled right after this check, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.huaweiLogin = null;
    target.tv_hwlogin_name = null;
    target.space1 = null;
    target.xiaomiLogin = null;
    target.space2 = null;
    target.wechatLogin = null;
    target.wechatScanLogin = null;
    target.iv_huawei_logo = null;
  }
}
