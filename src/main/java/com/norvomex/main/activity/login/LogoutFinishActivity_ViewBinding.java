/*
 * Binds LogoutFinishActivity's title bar and two buttons by id, and releases them on unbind. It
 * uses the same decor-view default root as the other bindings, and a second unbind throws.
 */
package com.norvomex.main.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.TitleUI;

public class LogoutFinishActivity_ViewBinding implements Unbinder {
  private LogoutFinishActivity target;

  public LogoutFinishActivity_ViewBinding(LogoutFinishActivity target) {
    // Looks up views under the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutFinishActivity_ViewBinding(LogoutFinishActivity target, View source) {
    this.target = target;

    target.titleUi = Utils.findRequiredViewAsType(source, R.id.titleUi, "field 'titleUi'", TitleUI.class);
    target.button1 = Utils.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button2 = Utils.findRequiredView(source, R.id.button2, "field 'button2'");
  }

  @Override
  public void unbind() {
    LogoutFinishActivity target = this.target;
    // A cleared binding rejects another unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same three fields the constructor filled.
    target.titleUi = null;
    target.button1 = null;
    target.button2 = null;
  }
}
