/*
 * Binds LogoutActivity's title bar and its two buttons by id, and clears them on unbind. The
 * one-argument constructor searches the window's decor view, and calling unbind a second time
 * throws.
 */
package com.norvomex.main.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.TitleUI;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  public LogoutActivity_ViewBinding(LogoutActivity target) {
    // The layout must already be set on the target, because lookups search its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutActivity_ViewBinding(LogoutActivity target, View source) {
    this.target = target;

    target.titleUi = Utils.findRequiredViewAsType(source, R.id.titleUi, "field 'titleUi'", TitleUI.class);
    // The buttons are bound as plain Views without a type check; only the title bar is cast to
    // TitleUI.
    target.button1 = Utils.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button2 = Utils.findRequiredView(source, R.id.button2, "field 'button2'");
  }

  @Override
  public void unbind() {
    LogoutActivity target = this.target;
    // Stops a repeated unbind before it can touch the activity's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleUi = null;
    target.button1 = null;
    target.button2 = null;
  }
}
