/*
 * Fills the activity's view fields: the constructor looks up each id in a source view and assigns
 * it, and unbind sets them all back to null. Every lookup is required, so a missing id or a wrong
 * view type fails during construction, with the field name in the message.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class SleepSettingsActivity_ViewBinding implements Unbinder {
    private SleepSettingsActivity target;

    public SleepSettingsActivity_ViewBinding(SleepSettingsActivity target) {
        // With no explicit source, views are searched in the window's decor view, which holds the
        // whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public SleepSettingsActivity_ViewBinding(SleepSettingsActivity target, View source) {
        this.target = target;

        target.btn_back = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back'");
        target.layout_sjjn_text = Utils.findRequiredView(source, R.id.layout_sjjn_text, "field 'layout_sjjn_text'");
        // findRequiredViewAsType also casts the view to the given class; it is used for the fields
        // declared as TextView or ImageView.
        target.tv_getuptime = Utils.findRequiredViewAsType(source, R.id.tv_getuptime, "field 'tv_getuptime'", TextView.class);
        target.rl_getuptimearea = Utils.findRequiredView(source, R.id.rl_getuptimearea, "field 'rl_getuptimearea'");
        target.tv_sleeptime = Utils.findRequiredViewAsType(source, R.id.tv_sleeptime, "field 'tv_sleeptime'", TextView.class);
        target.rl_sleeptimearea = Utils.findRequiredView(source, R.id.rl_sleeptimearea, "field 'rl_sleeptimearea'");
        target.rl_advanced_bg = Utils.findRequiredView(source, R.id.rl_advanced_bg, "field 'rl_advanced_bg'");
        target.tv_jiange30 = Utils.findRequiredViewAsType(source, R.id.tv_jiange30, "field 'tv_jiange30'", ImageView.class);
        target.tv_jiange15 = Utils.findRequiredViewAsType(source, R.id.tv_jiange15, "field 'tv_jiange15'", ImageView.class);
        target.tv_jiange60 = Utils.findRequiredViewAsType(source, R.id.tv_jiange60, "field 'tv_jiange60'", ImageView.class);
    }

    @Override
    public void unbind() {
        SleepSettingsActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is set back to null here.
        target.btn_back = null;
        target.layout_sjjn_text = null;
        target.tv_getuptime = null;
        target.rl_getuptimearea = null;
        target.tv_sleeptime = null;
        target.rl_sleeptimearea = null;
        target.rl_advanced_bg = null;
        target.tv_jiange30 = null;
        target.tv_jiange15 = null;
        target.tv_jiange60 = null;
    }
}
