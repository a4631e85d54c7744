/*
 * Binds the views of a MyBabyActivity to that activity's own fields and later clears them again. A
 * constructor looks up each view by its resource id under a root view, casts it where the field
 * has a narrower type, and writes it straight into the activity's field. The bound activity is
 * kept in the binding so that unbind can null the same fields afterwards. The fields are assigned
 * directly, so they must be visible from this package. Construction must happen once the layout
 * holding these ids is in place, and unbind may be called only once per binding.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class MyBabyActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is non-null from construction until unbind, and null
   * afterwards, which is how a repeated unbind is detected.
   */
  private MyBabyActivity target;

  /**
   * Uses the window's decor view as the lookup root, which holds the content view only after the
   * layout has been set, so calling this earlier makes the first required lookup throw.
   */
  public MyBabyActivity_ViewBinding(MyBabyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view that contains every id below will do; the lookups are independent of each other,
   * so their order does not matter.
   */
  public MyBabyActivity_ViewBinding(MyBabyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent under source or
    // the view is not of the given class; the quoted field name is only used in that error
    // message.
    target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", ImageView.class);
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    // A plain View lookup does no cast, so only a missing id can make it fail.
    target.view_title_back = Utils.findRequiredView(source, R.id.view_title_back, "field 'view_title_back'");
    target.tv_baby_memo = Utils.findRequiredViewAsType(source, R.id.tv_baby_memo, "field 'tv_baby_memo'", TextView.class);
    target.view_head_bg = Utils.findRequiredViewAsType(source, R.id.view_head_bg, "field 'view_head_bg'", ImageView.class);
    target.tv_head_text = Utils.findRequiredViewAsType(source, R.id.tv_head_text, "field 'tv_head_text'", TextView.class);
    target.tv_head_logo = Utils.findRequiredViewAsType(source, R.id.tv_head_logo, "field 'tv_head_logo'", TextView.class);
    target.iv_head_logo = Utils.findRequiredViewAsType(source, R.id.iv_head_logo, "field 'iv_head_logo'", ImageView.class);
    target.view_head_split = Utils.findRequiredView(source, R.id.view_head_split, "field 'view_head_split'");
    target.view_head_arrow = Utils.findRequiredView(source, R.id.view_head_arrow, "field 'view_head_arrow'");
    target.view_nick_bg = Utils.findRequiredViewAsType(source, R.id.view_nick_bg, "field 'view_nick_bg'", ImageView.class);
    target.tv_nick_text = Utils.findRequiredViewAsType(source, R.id.tv_nick_text, "field 'tv_nick_text'", TextView.class);
    target.tv_nick_memo = Utils.findRequiredViewAsType(source, R.id.tv_nick_memo, "field 'tv_nick_memo'", TextView.class);
    target.view_nick_split = Utils.findRequiredView(source, R.id.view_nick_split, "field 'view_nick_split'");
    target.view_nick_arrow = Utils.findRequiredView(source, R.id.view_nick_arrow, "field 'view_nick_arrow'");
    target.view_sex_bg = Utils.findRequiredViewAsType(source, R.id.view_sex_bg, "field 'view_sex_bg'", ImageView.class);
    target.tv_sex_text = Utils.findRequiredViewAsType(source, R.id.tv_sex_text, "field 'tv_sex_text'", TextView.class);
    target.tv_sex_memo = Utils.findRequiredViewAsType(source, R.id.tv_sex_memo, "field 'tv_sex_memo'", TextView.class);
    target.view_sex_split = Utils.findRequiredView(source, R.id.view_sex_split, "field 'view_sex_split'");
    target.view_sex_arrow = Utils.findRequiredView(source, R.id.view_sex_arrow, "field 'view_sex_arrow'");
    target.view_birth_bg = Utils.findRequiredViewAsType(source, R.id.view_birth_bg, "field 'view_birth_bg'", ImageView.class);
    target.tv_birth_text = Utils.findRequiredViewAsType(source, R.id.tv_birth_text, "field 'tv_birth_text'", TextView.class);
    target.tv_birth_memo = Utils.findRequiredViewAsType(source, R.id.tv_birth_memo, "field 'tv_birth_memo'", TextView.class);
    target.view_birth_split = Utils.findRequiredView(source, R.id.view_birth_split, "field 'view_birth_split'");
    target.view_birth_arrow = Utils.findRequiredView(source, R.id.view_birth_arrow, "field 'view_birth_arrow'");
    target.view_login_bg = Utils.findRequiredViewAsType(source, R.id.view_login_bg, "field 'view_login_bg'", ImageView.class);
    target.tv_login_text = Utils.findRequiredViewAsType(source, R.id.tv_login_text, "field 'tv_login_text'", TextView.class);
    // Both login logos are bound here whatever their visibility; showing or hiding them is left to
    // the activity.
    target.view_weixin_logo = Utils.findRequiredView(source, R.id.view_weixin_logo, "field 'view_weixin_logo'");
    target.view_mobile_logo = Utils.findRequiredView(source, R.id.view_mobile_logo, "field 'view_mobile_logo'");
    target.view_login_split = Utils.findRequiredView(source, R.id.view_login_split, "field 'view_login_split'");
    target.view_login_arrow = Utils.findRequiredView(source, R.id.view_login_arrow, "field 'view_login_arrow'");
    // The last required view; if any lookup above throws, the activity is left with only some of
    // its fields set.
    target.banbanNumber = Utils.findRequiredViewAsType(source, R.id.banbanNumber, "field 'banbanNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local so the field can be cleared first and the views still reached
    // through the copy.
    MyBabyActivity target = this.target;
    // A second unbind, or one on a binding whose constructor never finished, fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to its views; code that reads them
    // after unbind gets null.
    target.layout_title = null;
    target.tv_title_text = null;
    target.view_title_back = null;
    target.tv_baby_memo = null;
    target.view_head_bg = null;
    target.tv_head_text = null;
    target.tv_head_logo = null;
    target.iv_head_logo = null;
    target.view_head_split = null;
    target.view_head_arrow = null;
    target.view_nick_bg = null;
    target.tv_nick_text = null;
    target.tv_nick_memo = null;
    target.view_nick_split = null;
    target.view_nick_arrow = null;
    target.view_sex_bg = null;
    target.tv_sex_text = null;
    target.tv_sex_memo = null;
    target.view_sex_split = null;
    target.view_sex_arrow = null;
    target.view_birth_bg = null;
    target.tv_birth_text = null;
    target.tv_birth_memo = null;
    target.view_birth_split = null;
    target.view_birth_arrow = null;
    target.view_login_bg = null;
    target.tv_login_text = null;
    target.view_weixin_logo = null;
    target.view_mobile_logo = null;
    target.view_login_split = null;
    target.view_login_arrow = null;
    target.banbanNumber = null;
  }
}
