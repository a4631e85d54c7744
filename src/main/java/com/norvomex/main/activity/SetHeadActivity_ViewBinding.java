/*
 * Binds seven views from an inflated SetHeadActivity layout into the activity's fields, and clears
 * them again in unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. unbind works only once: it nulls the stored target, so
 * a second call throws.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class SetHeadActivity_ViewBinding implements Unbinder {
  private SetHeadActivity target;

  public SetHeadActivity_ViewBinding(SetHeadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException, with the quoted field text in the message, if the id
   * is missing under source. The typed lookups also throw if the view is not of the given class,
   * so a layout change fails here rather than later in the activity.
   */
  public SetHeadActivity_ViewBinding(SetHeadActivity target, View source) {
    this.target = target;

    target.view_title_back = Utils.findRequiredView(source, R.id.view_title_back, "field 'view_title_back'");
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.tv_head_image = Utils.findRequiredViewAsType(source, R.id.tv_head_image, "field 'tv_head_image'", TextView.class);
    target.view_takephoto = Utils.findRequiredView(source, R.id.view_takephoto, "field 'view_takephoto'");
    target.view_selectphoto = Utils.findRequiredView(source, R.id.view_selectphoto, "field 'view_selectphoto'");
    target.cs_prompt_maskbg = Utils.findRequiredViewAsType(source, R.id.cs_prompt_maskbg, "field 'cs_prompt_maskbg'", ConstraintLayout.class);
    target.cl_prompt_bg = Utils.findRequiredViewAsType(source, R.id.cl_prompt_bg, "field 'cl_prompt_bg'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SetHeadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_title_back = null;
    target.tv_title_text = null;
    target.tv_head_image = null;
    target.view_takephoto = null;
    target.view_selectphoto = null;
    target.cs_prompt_maskbg = null;
    target.cl_prompt_bg = null;
  }
}
