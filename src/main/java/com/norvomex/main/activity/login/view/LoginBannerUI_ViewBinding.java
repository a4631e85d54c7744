/*
 * Finds the banner child of a LoginBannerUI by id and assigns it to the view's banner field, then
 * clears that field again on unbind.
 */
package com.norvomex.main.activity.login.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.youth.banner.Banner;

public class LoginBannerUI_ViewBinding implements Unbinder {
  private LoginBannerUI target;

  /**
   * Uses the view itself as the root searched for the id.
   */
  public LoginBannerUI_ViewBinding(LoginBannerUI target) {
    this(target, target);
  }

  public LoginBannerUI_ViewBinding(LoginBannerUI target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    LoginBannerUI target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
