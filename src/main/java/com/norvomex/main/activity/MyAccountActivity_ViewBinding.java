/*
 * Binds views of MyAccountActivity's layout to its fields and later clears them. Each construction
 * looks up every id under a root view and assigns the result straight to a target field, so those
 * fields cannot be private. unbind then nulls all of them once and drops the target reference.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private MyAccountActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set when
   * this runs, or the lookups fail.
   */
  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under source. The AsType variant also casts to
    // the given class, and the quoted text names the field in that error.
    target.btn_Title_value = Utils.findRequiredViewAsType(source, R.id.btn_Title_value, "field 'btn_Title_value'", TextView.class);
    target.back_btn = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn'");
    target.view_weixin_bg = Utils.findRequiredView(source, R.id.view_weixin_bg, "field 'view_weixin_bg'");
    target.tv_weixin_text = Utils.findRequiredViewAsType(source, R.id.tv_weixin_text, "field 'tv_weixin_text'", TextView.class);
    target.tv_weixin_memo = Utils.findRequiredViewAsType(source, R.id.tv_weixin_memo, "field 'tv_weixin_memo'", TextView.class);
    target.view_weixin_split = Utils.findRequiredView(source, R.id.view_weixin_split, "field 'view_weixin_split'");
    target.view_weixin_arrow = Utils.findRequiredView(source, R.id.view_weixin_arrow, "field 'view_weixin_arrow'");
    target.view_weixin_logo = Utils.findRequiredView(source, R.id.view_weixin_logo, "field 'view_weixin_logo'");
    target.view_mobile_bg = Utils.findRequiredView(source, R.id.view_mobile_bg, "field 'view_mobile_bg'");
    target.tv_mobile_text = Utils.findRequiredViewAsType(source, R.id.tv_mobile_text, "field 'tv_mobile_text'", TextView.class);
    target.tv_mobile_memo = Utils.findRequiredViewAsType(source, R.id.tv_mobile_memo, "field 'tv_mobile_memo'", TextView.class);
    target.view_mobile_split = Utils.findRequiredView(source, R.id.view_mobile_split, "field 'view_mobile_split'");
    target.view_mobile_arrow = Utils.findRequiredView(source, R.id.view_mobile_arrow, "field 'view_mobile_arrow'");
    target.view_mobile_logo = Utils.findRequiredView(source, R.id.view_mobile_logo, "field 'view_mobile_logo'");
    target.view_banbanhao_bg = Utils.findRequiredView(source, R.id.view_banbanhao_bg, "field 'view_banbanhao_bg'");
    target.tv_banbanhao_text = Utils.findRequiredViewAsType(source, R.id.tv_banbanhao_text, "field 'tv_banbanhao_text'", TextView.class);
    target.tv_banbanhao_memo = Utils.findRequiredViewAsType(source, R.id.tv_banbanhao_memo, "field 'tv_banbanhao_memo'", TextView.class);
    target.view_banbanhao_split = Utils.findRequiredView(source, R.id.view_banbanhao_split, "field 'view_banbanhao_split'");
    target.view_banbanhao_copybtn = Utils.findRequiredView(source, R.id.view_banbanhao_copybtn, "field 'view_banbanhao_copybtn'");
    target.tv_logout_text = Utils.findRequiredViewAsType(source, R.id.tv_logout_text, "field 'tv_logout_text'", TextView.class);
    target.tv_outlaw_text = Utils.findRequiredViewAsType(source, R.id.tv_outlaw_text, "field 'tv_outlaw_text'", TextView.class);
    // Binding a ViewStub gives the stub itself, not the layout it later inflates.
    target.vs_valicode = Utils.findRequiredViewAsType(source, R.id.vs_valicode, "field 'vs_valicode'", ViewStub.class);
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    // A second unbind reaches this check and throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so the activity must not touch them after unbind.
    // This list must match the constructor's assignments one for one.
    target.btn_Title_value = null;
    target.back_btn = null;
    target.view_weixin_bg = null;
    target.tv_weixin_text = null;
    target.tv_weixin_memo = null;
    target.view_weixin_split = null;
    target.view_weixin_arrow = null;
    target.view_weixin_logo = null;
    target.view_mobile_bg = null;
    target.tv_mobile_text = null;
    target.tv_mobile_memo = null;
    target.view_mobile_split = null;
    target.view_mobile_arrow = null;
    target.view_mobile_logo = null;
    target.view_banbanhao_bg = null;
    target.tv_banbanhao_text = null;
    target.tv_banbanhao_memo = null;
    target.view_banbanhao_split = null;
    target.view_banbanhao_copybtn = null;
    target.tv_logout_text = null;
    target.tv_outlaw_text = null;
    target.vs_valicode = null;
  }
}
