/*
 * Looks up each view field of AdJdTgActivity by its layout ID and assigns it, and clears those
 * fields again on unbind.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.view.TextureVideoView;

/**
 * Holds the activity only between construction and unbind; a null target marks bindings that were
 * already cleared.
 */
public class AdJdTgActivity_ViewBinding implements Unbinder {
  private AdJdTgActivity target;

  public AdJdTgActivity_ViewBinding(AdJdTgActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType throw if an ID is missing from the layout or has
   * the wrong type; the quoted field name appears in that error.
   */
  public AdJdTgActivity_ViewBinding(AdJdTgActivity target, View source) {
    this.target = target;

    target.ad_img = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'ad_img'", ImageView.class);
    target.xbl_logo = Utils.findRequiredView(source, R.id.xbl_logo, "field 'xbl_logo'");
    target.xbl_logo2 = Utils.findRequiredView(source, R.id.xbl_logo2, "field 'xbl_logo2'");
    target.tv_skip_button = Utils.findRequiredViewAsType(source, R.id.tv_skip_button, "field 'tv_skip_button'", TextView.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureVideoView.class);
    target.volume_but = Utils.findRequiredViewAsType(source, R.id.volume_but, "field 'volume_but'", ImageView.class);
    target.view_caict_entry = Utils.findRequiredView(source, R.id.view_caict_entry, "field 'view_caict_entry'");
    target.view_caict_finger = Utils.findRequiredView(source, R.id.view_caict_finger, "field 'view_caict_finger'");
    target.view_caict_entry2 = Utils.findRequiredView(source, R.id.view_caict_entry2, "field 'view_caict_entry2'");
    target.view_caict_arrow2 = Utils.findRequiredView(source, R.id.view_caict_arrow2, "field 'view_caict_arrow2'");
    target.tv_caict_entry2 = Utils.findRequiredView(source, R.id.tv_caict_entry2, "field 'tv_caict_entry2'");
    target.tv_ad_label = Utils.findRequiredView(source, R.id.tv_ad_label, "field 'tv_ad_label'");
    target.iv_guanggao_logo = Utils.findRequiredViewAsType(source, R.id.iv_guanggao_logo, "field 'iv_guanggao_logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdJdTgActivity target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ad_img = null;
    target.xbl_logo = null;
    target.xbl_logo2 = null;
    target.tv_skip_button = null;
    target.textureView = null;
    target.volume_but = null;
    target.view_caict_entry = null;
    target.view_caict_finger = null;
    target.view_caict_entry2 = null;
    target.view_caict_arrow2 = null;
    target.tv_caict_entry2 = null;
    target.tv_ad_label = null;
    target.iv_guanggao_logo = null;
  }
}
