/*
 * Fills about seventy fields of a SettingActivity from its layout and nulls them again on unbind.
 * The constructor looks up each id under one root view and casts it where the field has a narrower
 * type. Nothing else sets or reads these fields here. The activity sees either all of them set or,
 * if a lookup throws partway, only those before it. unbind must mirror the constructor field for
 * field and may run once per binding.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null afterwards marks this binding as already
   * used.
   */
  private SettingActivity target;

  /**
   * Searches the whole window, so the activity's content view must already be set, otherwise every
   * required lookup fails.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup reads only source and writes one field, so no lookup depends on another. A line
   * can be moved or dropped together with its matching null in unbind and the field it fills.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The text passed with each id only appears in the exception message when the view is missing
    // or has the wrong type; it does not affect which view is found.
    target.lay_settingss = Utils.findRequiredViewAsType(source, R.id.lay_settingss, "field 'lay_settingss'", ConstraintLayout.class);
    target.view_statusbar = Utils.findRequiredView(source, R.id.view_statusbar, "field 'view_statusbar'");
    // This id must resolve to an ImageView or a subclass, because findRequiredViewAsType casts it
    // and throws if the layout uses another widget.
    target.layout_title = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layout_title'", ImageView.class);
    // Ids bound through findRequiredView keep the plain View type, so any widget may sit there,
    // but the activity needs a cast to call anything beyond View methods.
    target.back_btn = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn'");
    target.btn_Title_value = Utils.findRequiredViewAsType(source, R.id.btn_Title_value, "field 'btn_Title_value'", TextView.class);
    target.view_happy_grass = Utils.findRequiredView(source, R.id.view_happy_grass, "field 'view_happy_grass'");
    // Cast to the androidx NestedScrollView, so the layout must use that exact class or a subclass
    // of it.
    target.nsv_scroll = Utils.findRequiredViewAsType(source, R.id.nsv_scroll, "field 'nsv_scroll'", NestedScrollView.class);
    target.cl_scroll_content = Utils.findRequiredViewAsType(source, R.id.cl_scroll_content, "field 'cl_scroll_content'", ConstraintLayout.class);
    target.iv_parent_topbg2 = Utils.findRequiredViewAsType(source, R.id.iv_parent_topbg2, "field 'iv_parent_topbg2'", ImageView.class);
    target.tv_baobao_head = Utils.findRequiredViewAsType(source, R.id.tv_baobao_head, "field 'tv_baobao_head'", TextView.class);
    target.iv_baobao_head = Utils.findRequiredViewAsType(source, R.id.iv_baobao_head, "field 'iv_baobao_head'", ImageView.class);
    target.tv_maininfo_text = Utils.findRequiredViewAsType(source, R.id.tv_maininfo_text, "field 'tv_maininfo_text'", TextView.class);
    target.view_vip_flag = Utils.findRequiredViewAsType(source, R.id.view_vip_flag, "field 'view_vip_flag'", ImageView.class);
    target.view_maininfo_smallpic = Utils.findRequiredView(source, R.id.view_maininfo_smallpic, "field 'view_maininfo_smallpic'");
    target.tv_maininfo_memo = Utils.findRequiredViewAsType(source, R.id.tv_maininfo_memo, "field 'tv_maininfo_memo'", TextView.class);
    target.view_edit_birth = Utils.findRequiredView(source, R.id.view_edit_birth, "field 'view_edit_birth'");
    target.view_edit_birth_mask = Utils.findRequiredView(source, R.id.view_edit_birth_mask, "field 'view_edit_birth_mask'");
    target.view_babyinfo_button = Utils.findRequiredView(source, R.id.view_babyinfo_button, "field 'view_babyinfo_button'");
    target.view_login_arrow = Utils.findRequiredView(source, R.id.view_login_arrow, "field 'view_login_arrow'");
    target.tv_login_text = Utils.findRequiredViewAsType(source, R.id.tv_login_text, "field 'tv_login_text'", TextView.class);
    target.view_login_button = Utils.findRequiredView(source, R.id.view_login_button, "field 'view_login_button'");
    target.view_login_button2 = Utils.findRequiredView(source, R.id.view_login_button2, "field 'view_login_button2'");
    target.view_login_arrow2 = Utils.findRequiredView(source, R.id.view_login_arrow2, "field 'view_login_arrow2'");
    target.view_account_sj = Utils.findRequiredView(source, R.id.view_account_sj, "field 'view_account_sj'");
    target.view_account_wx = Utils.findRequiredView(source, R.id.view_account_wx, "field 'view_account_wx'");
    target.view_login_buttonclk = Utils.findRequiredView(source, R.id.view_login_buttonclk, "field 'view_login_buttonclk'");
    target.view_vip_crown = Utils.findRequiredView(source, R.id.view_vip_crown, "field 'view_vip_crown'");
    // Typed as the androidx ViewPager, so a ViewPager2 or another pager in the layout makes
    // construction throw here.
    target.vp_card = Utils.findRequiredViewAsType(source, R.id.vp_card, "field 'vp_card'", ViewPager.class);
    target.iv_invite_bg = Utils.findRequiredViewAsType(source, R.id.iv_invite_bg, "field 'iv_invite_bg'", ImageView.class);
    target.iv_mars_bg = Utils.findRequiredViewAsType(source, R.id.iv_mars_bg, "field 'iv_mars_bg'", ImageView.class);
    // The sleep, welfare, study report, feedback, morexbl and setup entries below are each bound
    // as an ImageView logo, two TextViews and a plain View button, in that order. Adding another
    // entry means repeating all four lookups here, the four nulls in unbind and the four fields in
    // the activity.
    target.iv_sleep_logo = Utils.findRequiredViewAsType(source, R.id.iv_sleep_logo, "field 'iv_sleep_logo'", ImageView.class);
    target.tv_sleep_text = Utils.findRequiredViewAsType(source, R.id.tv_sleep_text, "field 'tv_sleep_text'", TextView.class);
    target.tv_sleep_memo = Utils.findRequiredViewAsType(source, R.id.tv_sleep_memo, "field 'tv_sleep_memo'", TextView.class);
    target.view_sleep_button = Utils.findRequiredView(source, R.id.view_sleep_button, "field 'view_sleep_button'");
    target.iv_welfare_logo = Utils.findRequiredViewAsType(source, R.id.iv_welfare_logo, "field 'iv_welfare_logo'", ImageView.class);
    target.tv_welfare_text = Utils.findRequiredViewAsType(source, R.id.tv_welfare_text, "field 'tv_welfare_text'", TextView.class);
    target.tv_welfare_memo = Utils.findRequiredViewAsType(source, R.id.tv_welfare_memo, "field 'tv_welfare_memo'", TextView.class);
    target.view_welfare_button = Utils.findRequiredView(source, R.id.view_welfare_button, "field 'view_welfare_button'");
    target.iv_studyreport_logo = Utils.findRequiredViewAsType(source, R.id.iv_studyreport_logo, "field 'iv_studyreport_logo'", ImageView.class);
    target.tv_studyreport_text = Utils.findRequiredViewAsType(source, R.id.tv_studyreport_text, "field 'tv_studyreport_text'", TextView.class);
    target.tv_studyreport_memo = Utils.findRequiredViewAsType(source, R.id.tv_studyreport_memo, "field 'tv_studyreport_memo'", TextView.class);
    target.view_studyreport_button = Utils.findRequiredView(source, R.id.view_studyreport_button, "field 'view_studyreport_button'");
    // Extra plain View belonging only to the study report entry; the setup entry has its own extra
    // at view_setting_tsdian.
    target.view_studyreport_tsdian = Utils.findRequiredView(source, R.id.view_studyreport_tsdian, "field 'view_studyreport_tsdian'");
    target.iv_feedback_logo = Utils.findRequiredViewAsType(source, R.id.iv_feedback_logo, "field 'iv_feedback_logo'", ImageView.class);
    target.tv_feedback_text = Utils.findRequiredViewAsType(source, R.id.tv_feedback_text, "field 'tv_feedback_text'", TextView.class);
    target.tv_feedback_memo = Utils.findRequiredViewAsType(source, R.id.tv_feedback_memo, "field 'tv_feedback_memo'", TextView.class);
    target.view_feedback_button = Utils.findRequiredView(source, R.id.view_feedback_button, "field 'view_feedback_button'");
    target.iv_morexbl_logo = Utils.findRequiredViewAsType(source, R.id.iv_morexbl_logo, "field 'iv_morexbl_logo'", ImageView.class);
    target.tv_morexbl_text = Utils.findRequiredViewAsType(source, R.id.tv_morexbl_text, "field 'tv_morexbl_text'", TextView.class);
    target.tv_morexbl_memo = Utils.findRequiredViewAsType(source, R.id.tv_morexbl_memo, "field 'tv_morexbl_memo'", TextView.class);
    target.view_morexbl_button = Utils.findRequiredView(source, R.id.view_morexbl_button, "field 'view_morexbl_button'");
    target.iv_setup_logo = Utils.findRequiredViewAsType(source, R.id.iv_setup_logo, "field 'iv_setup_logo'", ImageView.class);
    target.tv_setup_text = Utils.findRequiredViewAsType(source, R.id.tv_setup_text, "field 'tv_setup_text'", TextView.class);
    target.tv_setup_memo = Utils.findRequiredViewAsType(source, R.id.tv_setup_memo, "field 'tv_setup_memo'", TextView.class);
    target.view_setup_button = Utils.findRequiredView(source, R.id.view_setup_button, "field 'view_setup_button'");
    target.view_setting_tsdian = Utils.findRequiredView(source, R.id.view_setting_tsdian, "field 'view_setting_tsdian'");
    target.tv_welfare_public = Utils.findRequiredViewAsType(source, R.id.tv_welfare_public, "field 'tv_welfare_public'", TextView.class);
    // Cast to android.widget.Space, so the placeholder in the layout must be that widget and not a
    // generic View.
    target.space_welfare_public = Utils.findRequiredViewAsType(source, R.id.space_welfare_public, "field 'space_welfare_public'", Space.class);
    // Second ViewPager in the same layout, independent of vp_card; each keeps its own field and
    // adapter in the activity.
    target.vp_lunbo = Utils.findRequiredViewAsType(source, R.id.vp_lunbo, "field 'vp_lunbo'", ViewPager.class);
    // The two containers use different layout classes, RelativeLayout and LinearLayout, and each
    // cast must match the layout or binding throws.
    target.rl_dot_container = Utils.findRequiredViewAsType(source, R.id.rl_dot_container, "field 'rl_dot_container'", RelativeLayout.class);
    target.ll_dot_container = Utils.findRequiredViewAsType(source, R.id.ll_dot_container, "field 'll_dot_container'", LinearLayout.class);
    // Bound untyped, so whatever widget carries this id is accepted.
    target.iv_red_point = Utils.findRequiredView(source, R.id.iv_red_point, "field 'iv_red_point'");
    target.view_festival_bonusbtn = Utils.findRequiredView(source, R.id.view_festival_bonusbtn, "field 'view_festival_bonusbtn'");
    target.tv_festival_bonus = Utils.findRequiredViewAsType(source, R.id.tv_festival_bonus, "field 'tv_festival_bonus'", TextView.class);
    target.view_event_remainbtn = Utils.findRequiredView(source, R.id.view_event_remainbtn, "field 'view_event_remainbtn'");
    target.tv_event_remain = Utils.findRequiredViewAsType(source, R.id.tv_event_remain, "field 'tv_event_remain'", TextView.class);
    // Last lookup. If any earlier one throws, this and later fields stay unset, and the
    // constructor never completes to return a binding.
    target.tv_about_privacy = Utils.findRequiredViewAsType(source, R.id.tv_about_privacy, "field 'tv_about_privacy'", TextView.class);
  }

  /**
   * Copies the target into a local before clearing the member. That way a repeated call finds null
   * and throws, while this call can still reach the activity to clear its fields.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor filled. A field bound above but not nulled here
    // would keep its view reference after unbind.
    target.lay_settingss = null;
    target.view_statusbar = null;
    target.layout_title = null;
    target.back_btn = null;
    target.btn_Title_value = null;
    target.view_happy_grass = null;
    target.nsv_scroll = null;
    target.cl_scroll_content = null;
    target.iv_parent_topbg2 = null;
    target.tv_baobao_head = null;
    target.iv_baobao_head = null;
    target.tv_maininfo_text = null;
    target.view_vip_flag = null;
    target.view_maininfo_smallpic = null;
    target.tv_maininfo_memo = null;
    target.view_edit_birth = null;
    target.view_edit_birth_mask = null;
    target.view_babyinfo_button = null;
    target.view_login_arrow = null;
    target.tv_login_text = null;
    target.view_login_button = null;
    target.view_login_button2 = null;
    target.view_login_arrow2 = null;
    target.view_account_sj = null;
    target.view_account_wx = null;
    target.view_login_buttonclk = null;
    target.view_vip_crown = null;
    target.vp_card = null;
    target.iv_invite_bg = null;
    target.iv_mars_bg = null;
    target.iv_sleep_logo = null;
    target.tv_sleep_text = null;
    target.tv_sleep_memo = null;
    target.view_sleep_button = null;
    target.iv_welfare_logo = null;
    target.tv_welfare_text = null;
    target.tv_welfare_memo = null;
    target.view_welfare_button = null;
    target.iv_studyreport_logo = null;
    target.tv_studyreport_text = null;
    target.tv_studyreport_memo = null;
    target.view_studyreport_button = null;
    target.view_studyreport_tsdian = null;
    target.iv_feedback_logo = null;
    target.tv_feedback_text = null;
    target.tv_feedback_memo = null;
    target.view_feedback_button = null;
    target.iv_morexbl_logo = null;
    target.tv_morexbl_text = null;
    target.tv_morexbl_memo = null;
    target.view_morexbl_button = null;
    target.iv_setup_logo = null;
    target.tv_setup_text = null;
    target.tv_setup_memo = null;
    target.view_setup_button = null;
    target.view_setting_tsdian = null;
    target.tv_welfare_public = null;
    target.space_welfare_public = null;
    target.vp_lunbo = null;
    target.rl_dot_container = null;
    target.ll_dot_container = null;
    target.iv_red_point = null;
    target.view_festival_bonusbtn = null;
    target.tv_festival_bonus = null;
    target.view_event_remainbtn = null;
    target.tv_event_remain = null;
    // Final field. Once this runs, the activity holds no view references from this binding, and
    // this binding holds no activity.
    target.tv_about_privacy = null;
  }
}
