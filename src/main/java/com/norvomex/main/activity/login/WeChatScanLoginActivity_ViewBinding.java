/*
 * Looks up each bound view of WeChatScanLoginActivity by id under a root view and stores it in the
 * matching field, throwing if a required view is absent; unbind sets those fields back to null.
 */
package com.norvomex.main.activity.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.TitleUI;

public class WeChatScanLoginActivity_ViewBinding implements Unbinder {
  private WeChatScanLoginActivity target;

  public WeChatScanLoginActivity_ViewBinding(WeChatScanLoginActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public WeChatScanLoginActivity_ViewBinding(WeChatScanLoginActivity target, View source) {
    this.target = target;

    target.titleUi = Utils.findRequiredViewAsType(source, R.id.titleUi, "field 'titleUi'", TitleUI.class);
    target.wv_wechat_scan = Utils.findRequiredViewAsType(source, R.id.wv_wechat_scan, "field 'wv_wechat_scan'", WebView.class);
    target.pb_waiting = Utils.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
    target.wechatLoginLayout = Utils.findRequiredView(source, R.id.wechatLoginLayout, "field 'wechatLoginLayout'");
  }

  @Override
  public void unbind() {
    WeChatScanLoginActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleUi = null;
    target.wv_wechat_scan = null;
    target.pb_waiting = null;
    target.wechatLoginLayout = null;
  }
}
