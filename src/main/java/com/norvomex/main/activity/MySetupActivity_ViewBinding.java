/*
 * Binds the settings screen's views to the matching fields of a MySetupActivity and releases them
 * on unbind. The constructor resolves each id under a root view, casting to ImageView, TextView,
 * ToggleButton, ViewStub or ScrollView where the field requires it, and writes the result into the
 * activity. The binding keeps the activity so that unbind can null exactly the fields it set, in
 * the same order. Every lookup is required, so the layout must contain every id. The
 * single-argument constructor must run after the activity's content view is set, and each binding
 * can be unbound once.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

/**
 * Holds no view references of its own; all bound views live in the activity's fields.
 */
public class MySetupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; set to null by unbind and used there to reject a second
   * call.
   */
  private MySetupActivity target;

  /**
   * Takes the lookup root from the activity's window, so it depends on the content layout already
   * being attached to the decor view.
   */
  public MySetupActivity_ViewBinding(MySetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Allows binding against a root other than the decor view, as long as it contains every id
   * below.
   */
  public MySetupActivity_ViewBinding(MySetupActivity target, View source) {
    this.target = target;

    // Each typed lookup throws IllegalStateException if the id is missing or the found view is not
    // an instance of the given class, naming the field in the message.
    target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", ImageView.class);
    // Untyped lookups return View and only check that the view exists, which is why these fields
    // need no cast.
    target.view_title_back = Utils.findRequiredView(source, R.id.view_title_back, "field 'view_title_back'");
    target.tv_title_text = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tv_title_text'", TextView.class);
    target.view_clean_bg = Utils.findRequiredViewAsType(source, R.id.view_clean_bg, "field 'view_clean_bg'", ImageView.class);
    target.tv_clean_text = Utils.findRequiredViewAsType(source, R.id.tv_clean_text, "field 'tv_clean_text'", TextView.class);
    target.tv_clean_memo = Utils.findRequiredViewAsType(source, R.id.tv_clean_memo, "field 'tv_clean_memo'", TextView.class);
    target.view_clean_split = Utils.findRequiredView(source, R.id.view_clean_split, "field 'view_clean_split'");
    target.view_clean_arrow = Utils.findRequiredView(source, R.id.view_clean_arrow, "field 'view_clean_arrow'");
    target.view_allow4g_bg = Utils.findRequiredViewAsType(source, R.id.view_allow4g_bg, "field 'view_allow4g_bg'", ImageView.class);
    target.tv_allow4g_text = Utils.findRequiredViewAsType(source, R.id.tv_allow4g_text, "field 'tv_allow4g_text'", TextView.class);
    // Bound as ToggleButton, so the layout must use that class or a subclass here, or the cast
    // check fails.
    target.tb_allow4g_switch = Utils.findRequiredViewAsType(source, R.id.tb_allow4g_switch, "field 'tb_allow4g_switch'", ToggleButton.class);
    target.view_allow4g_split = Utils.findRequiredView(source, R.id.view_allow4g_split, "field 'view_allow4g_split'");
    target.view_individuation_bg = Utils.findRequiredViewAsType(source, R.id.view_individuation_bg, "field 'view_individuation_bg'", ImageView.class);
    target.tv_individuation_text = Utils.findRequiredViewAsType(source, R.id.tv_individuation_text, "field 'tv_individuation_text'", TextView.class);
    // The second switch on the screen has the same class requirement as the one above.
    target.tb_individuation_switch = Utils.findRequiredViewAsType(source, R.id.tb_individuation_switch, "field 'tb_individuation_switch'", ToggleButton.class);
    target.view_individuation_split = Utils.findRequiredView(source, R.id.view_individuation_split, "field 'view_individuation_split'");
    target.view_appraise_bg = Utils.findRequiredViewAsType(source, R.id.view_appraise_bg, "field 'view_appraise_bg'", ImageView.class);
    target.tv_appraise_text = Utils.findRequiredViewAsType(source, R.id.tv_appraise_text, "field 'tv_appraise_text'", TextView.class);
    target.tv_appraise_memo = Utils.findRequiredViewAsType(source, R.id.tv_appraise_memo, "field 'tv_appraise_memo'", TextView.class);
    target.view_appraise_split = Utils.findRequiredView(source, R.id.view_appraise_split, "field 'view_appraise_split'");
    target.view_appraise_arrow = Utils.findRequiredView(source, R.id.view_appraise_arrow, "field 'view_appraise_arrow'");
    target.view_help_bg = Utils.findRequiredViewAsType(source, R.id.view_help_bg, "field 'view_help_bg'", ImageView.class);
    target.tv_help_text = Utils.findRequiredViewAsType(source, R.id.tv_help_text, "field 'tv_help_text'", TextView.class);
    target.tv_help_memo = Utils.findRequiredViewAsType(source, R.id.tv_help_memo, "field 'tv_help_memo'", TextView.class);
    target.view_help_split = Utils.findRequiredView(source, R.id.view_help_split, "field 'view_help_split'");
    target.view_help_arrow = Utils.findRequiredView(source, R.id.view_help_arrow, "field 'view_help_arrow'");
    target.view_synchro_bg = Utils.findRequiredViewAsType(source, R.id.view_synchro_bg, "field 'view_synchro_bg'", ImageView.class);
    target.tv_synchro_text = Utils.findRequiredViewAsType(source, R.id.tv_synchro_text, "field 'tv_synchro_text'", TextView.class);
    // Another untyped View lookup, so any view class in the layout satisfies it.
    target.view_synchro_code = Utils.findRequiredView(source, R.id.view_synchro_code, "field 'view_synchro_code'");
    target.view_synchro_split = Utils.findRequiredView(source, R.id.view_synchro_split, "field 'view_synchro_split'");
    target.view_synchro_arrow = Utils.findRequiredView(source, R.id.view_synchro_arrow, "field 'view_synchro_arrow'");
    target.view_aboutus_bg = Utils.findRequiredViewAsType(source, R.id.view_aboutus_bg, "field 'view_aboutus_bg'", ImageView.class);
    target.tv_aboutus_text = Utils.findRequiredViewAsType(source, R.id.tv_aboutus_text, "field 'tv_aboutus_text'", TextView.class);
    target.tv_aboutus_memo = Utils.findRequiredViewAsType(source, R.id.tv_aboutus_memo, "field 'tv_aboutus_memo'", TextView.class);
    target.view_aboutus_split = Utils.findRequiredView(source, R.id.view_aboutus_split, "field 'view_aboutus_split'");
    target.view_aboutus_arrow = Utils.findRequiredView(source, R.id.view_aboutus_arrow, "field 'view_aboutus_arrow'");
    target.view_update_bg = Utils.findRequiredViewAsType(source, R.id.view_update_bg, "field 'view_update_bg'", ImageView.class);
    target.tv_update_text = Utils.findRequiredViewAsType(source, R.id.tv_update_text, "field 'tv_update_text'", TextView.class);
    target.tv_update_new_text = Utils.findRequiredViewAsType(source, R.id.tv_update_new_text, "field 'tv_update_new_text'", TextView.class);
    target.tv_update_memo = Utils.findRequiredViewAsType(source, R.id.tv_update_memo, "field 'tv_update_memo'", TextView.class);
    target.view_update_split = Utils.findRequiredView(source, R.id.view_update_split, "field 'view_update_split'");
    target.view_update_arrow = Utils.findRequiredView(source, R.id.view_update_arrow, "field 'view_update_arrow'");
    // Bound alone, with no background, memo, split or arrow view beside it.
    target.tv_logout_text = Utils.findRequiredViewAsType(source, R.id.tv_logout_text, "field 'tv_logout_text'", TextView.class);
    target.view_outlaw_bg = Utils.findRequiredViewAsType(source, R.id.view_outlaw_bg, "field 'view_outlaw_bg'", ImageView.class);
    target.tv_outlaw_text = Utils.findRequiredViewAsType(source, R.id.tv_outlaw_text, "field 'tv_outlaw_text'", TextView.class);
    target.tv_outlaw_memo = Utils.findRequiredViewAsType(source, R.id.tv_outlaw_memo, "field 'tv_outlaw_memo'", TextView.class);
    target.view_outlaw_split = Utils.findRequiredView(source, R.id.view_outlaw_split, "field 'view_outlaw_split'");
    target.view_outlaw_arrow = Utils.findRequiredView(source, R.id.view_outlaw_arrow, "field 'view_outlaw_arrow'");
    // The field holds the ViewStub itself; once the stub is inflated, Android removes it from its
    // parent, so this reference then points at a detached view rather than the inflated layout.
    target.vs_valicode = Utils.findRequiredViewAsType(source, R.id.vs_valicode, "field 'vs_valicode'", ViewStub.class);
    target.tv_about_privacy = Utils.findRequiredViewAsType(source, R.id.tv_about_privacy, "field 'tv_about_privacy'", TextView.class);
    // The scroll container and the text view inside it are bound as two separate fields.
    target.sv_logview = Utils.findRequiredViewAsType(source, R.id.sv_logview, "field 'sv_logview'", ScrollView.class);
    target.tv_logview = Utils.findRequiredViewAsType(source, R.id.tv_logview, "field 'tv_logview'", TextView.class);
    // The last required lookup; a failure at any earlier line leaves the activity partly bound,
    // with later fields still unset.
    target.view_privacy_management_bg = Utils.findRequiredViewAsType(source, R.id.view_privacy_management_bg, "field 'view_privacy_management_bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Keeps the activity in a local so the binding's own field can be cleared before the views are
    // released.
    MySetupActivity target = this.target;
    // Rejects a repeated unbind, and also any unbind after a constructor that threw before
    // assigning target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even a second thread's call would see null and throw rather than run
    // twice.
    this.target = null;

    // Releases each view field the constructor set, so the activity no longer keeps the view tree
    // reachable through them.
    target.layout_title = null;
    target.view_title_back = null;
    target.tv_title_text = null;
    target.view_clean_bg = null;
    target.tv_clean_text = null;
    target.tv_clean_memo = null;
    target.view_clean_split = null;
    target.view_clean_arrow = null;
    target.view_allow4g_bg = null;
    target.tv_allow4g_text = null;
    target.tb_allow4g_switch = null;
    target.view_allow4g_split = null;
    target.view_individuation_bg = null;
    target.tv_individuation_text = null;
    target.tb_individuation_switch = null;
    target.view_individuation_split = null;
    target.view_appraise_bg = null;
    target.tv_appraise_text = null;
    target.tv_appraise_memo = null;
    target.view_appraise_split = null;
    target.view_appraise_arrow = null;
    target.view_help_bg = null;
    target.tv_help_text = null;
    target.tv_help_memo = null;
    target.view_help_split = null;
    target.view_help_arrow = null;
    target.view_synchro_bg = null;
    target.tv_synchro_text = null;
    target.view_synchro_code = null;
    target.view_synchro_split = null;
    target.view_synchro_arrow = null;
    target.view_aboutus_bg = null;
    target.tv_aboutus_text = null;
    target.tv_aboutus_memo = null;
    target.view_aboutus_split = null;
    target.view_aboutus_arrow = null;
    target.view_update_bg = null;
    target.tv_update_text = null;
    target.tv_update_new_text = null;
    target.tv_update_memo = null;
    target.view_update_split = null;
    target.view_update_arrow = null;
    target.tv_logout_text = null;
    target.view_outlaw_bg = null;
    target.tv_outlaw_text = null;
    target.tv_outlaw_memo = null;
    target.view_outlaw_split = null;
    target.view_outlaw_arrow = null;
    // Only the field is cleared; a layout already inflated from the stub stays wherever it was
    // attached.
    target.vs_valicode = null;
    target.tv_about_privacy = null;
    target.sv_logview = null;
    target.tv_logview = null;
    // After this line every field set by the constructor is null, and using any of them without a
    // new binding throws a NullPointerException.
    target.view_privacy_management_bg = null;
  }
}
