/*
 * Looks up the three child views of TitleUI by id, storing backBut as a plain View and the two
 * texts as TextView, and clears them all on unbind. Missing views throw during binding, and
 * unbinding twice throws IllegalStateException.
 */
package com.norvomex.main.activity.login.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class TitleUI_ViewBinding implements Unbinder {
  private TitleUI target;

  public TitleUI_ViewBinding(TitleUI target) {
    this(target, target);
  }

  public TitleUI_ViewBinding(TitleUI target, View source) {
    this.target = target;

    target.backBut = Utils.findRequiredView(source, R.id.backBut, "field 'backBut'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleUI target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBut = null;
    target.titleText = null;
    target.next = null;
  }
}
