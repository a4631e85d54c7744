/*
 * Binds the views of AdBayesActivity's layout to its fields in the ButterKnife manner and clears
 * them again. Either constructor looks up every view at once from a root view, and unbind nulls
 * the same fields so the activity no longer holds them.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;
import com.norvomex.main.view.TextureVideoView;

public class AdBayesActivity_ViewBinding implements Unbinder {
    private AdBayesActivity target;

    public AdBayesActivity_ViewBinding(AdBayesActivity target) {
        // With no root given, lookups run against the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public AdBayesActivity_ViewBinding(AdBayesActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or has the wrong type, and the quoted
        // field name appears in that error.
        target.ad_img = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'ad_img'", ImageView.class);
        target.xbl_logo = Utils.findRequiredView(source, R.id.xbl_logo, "field 'xbl_logo'");
        target.xbl_logo2 = Utils.findRequiredView(source, R.id.xbl_logo2, "field 'xbl_logo2'");
        target.tv_skip_button = Utils.findRequiredViewAsType(source, R.id.tv_skip_button, "field 'tv_skip_button'", TextView.class);
        target.textureView  = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureVideoView.class);
        target.volume_but  = Utils.findRequiredViewAsType(source, R.id.volume_but, "field 'volume_but'", ImageView.class);
        target.view_caict_entry = Utils.findRequiredView(source, R.id.view_caict_entry, "field 'view_caict_entry'");
        target.view_caict_entry2 = Utils.findRequiredView(source, R.id.view_caict_entry2, "field 'view_caict_entry2'");
        target.view_caict_finger = Utils.findRequiredView(source, R.id.view_caict_finger, "field 'view_caict_finger'");
        target.tv_ad_label = Utils.findRequiredView(source, R.id.tv_ad_label, "field 'tv_ad_label'");
        target.iv_guanggao_logo = Utils.findRequiredViewAsType(source, R.id.iv_guanggao_logo, "field 'iv_guanggao_logo'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdBayesActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, since the target reference is
        // dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ad_img = null;
        target.xbl_logo = null;
        target.xbl_logo2 = null;
        target.tv_skip_button = null;
        target.textureView = null;
        target.volume_but = null;
        target.view_caict_entry = null;
        target.view_caict_entry2 = null;
        target.view_caict_finger = null;
        target.tv_ad_label = null;
        target.iv_guanggao_logo = null;
    }
}
