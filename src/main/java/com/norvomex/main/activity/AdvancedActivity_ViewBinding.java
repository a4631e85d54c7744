/*
 * Binds the view fields of AdvancedActivity for ButterKnife. The constructor looks up each field's
 * view by id under a root view and assigns it into the activity, and unbind clears the fields
 * again. The one-argument constructor uses the window's decor view as the root, so setContentView
 * must already have run, as AdvancedActivity.onCreate does before ButterKnife.bind. Every
 * @BindView field in AdvancedActivity needs a matching id-to-field assignment here and a matching
 * null assignment in unbind.
 */
package com.norvomex.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvomex.main.R;

public class AdvancedActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it is null after unbind, which is how a second unbind call is detected.
     */
    private AdvancedActivity target;

    public AdvancedActivity_ViewBinding(AdvancedActivity target) {
        // Delegates with the decor view, whose subtree contains the layout set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Fields declared as View use findRequiredView; TextView fields use findRequiredViewAsType,
     * which also casts the result. Each lookup throws if its id is missing under source, and the
     * quoted text names the field in that error.
     */
    public AdvancedActivity_ViewBinding(AdvancedActivity target, View source) {
        this.target = target;

        target.view_back = Utils.findRequiredView(source, R.id.view_back, "field 'view_back'");
        target.rl_minute1_bg = Utils.findRequiredView(source, R.id.rl_minute1_bg, "field 'rl_minute1_bg'");
        target.view_minute1_select = Utils.findRequiredView(source, R.id.view_minute1_select, "field 'view_minute1_select'");
        target.rl_minute3_bg = Utils.findRequiredView(source, R.id.rl_minute3_bg, "field 'rl_minute3_bg'");
        target.view_minute3_select = Utils.findRequiredView(source, R.id.view_minute3_select, "field 'view_minute3_select'");
        target.rl_minute5_bg = Utils.findRequiredView(source, R.id.rl_minute5_bg, "field 'rl_minute5_bg'");
        target.view_minute5_select = Utils.findRequiredView(source, R.id.view_minute5_select, "field 'view_minute5_select'");
        target.rl_minute10_bg = Utils.findRequiredView(source, R.id.rl_minute10_bg, "field 'rl_minute10_bg'");
        target.view_minute10_select = Utils.findRequiredView(source, R.id.view_minute10_select, "field 'view_minute10_select'");
        target.rl_minute15_bg = Utils.findRequiredView(source, R.id.rl_minute15_bg, "field 'rl_minute15_bg'");
        target.view_minute15_select = Utils.findRequiredView(source, R.id.view_minute15_select, "field 'view_minute15_select'");
        // tv_second_title is declared as a TextView, so the typed lookup is used; a view of an
        // incompatible class under this id would fail the cast.
        target.tv_second_title = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'tv_second_title'", TextView.class);
        target.rl_mostusetime60_bg = Utils.findRequiredView(source, R.id.rl_mostusetime60_bg, "field 'rl_mostusetime60_bg'");
        target.tv_mostusetime60_text = Utils.findRequiredViewAsType(source, R.id.tv_mostusetime60_text, "field 'tv_mostusetime60_text'", TextView.class);
        target.view_mostusetime60_select = Utils.findRequiredView(source, R.id.view_mostusetime60_select, "field 'view_mostusetime60_select'");
        target.view_mostusetime60_line = Utils.findRequiredView(source, R.id.view_mostusetime60_line, "field 'view_mostusetime60_line'");
        target.rl_mostusetime90_bg = Utils.findRequiredView(source, R.id.rl_mostusetime90_bg, "field 'rl_mostusetime90_bg'");
        target.tv_mostusetime90_text = Utils.findRequiredViewAsType(source, R.id.tv_mostusetime90_text, "field 'tv_mostusetime90_text'", TextView.class);
        target.view_mostusetime90_select = Utils.findRequiredView(source, R.id.view_mostusetime90_select, "field 'view_mostusetime90_select'");
        target.view_mostusetime90_line = Utils.findRequiredView(source, R.id.view_mostusetime90_line, "field 'view_mostusetime90_line'");
        target.rl_mostusetime120_bg = Utils.findRequiredView(source, R.id.rl_mostusetime120_bg, "field 'rl_mostusetime120_bg'");
        target.tv_mostusetime120_text = Utils.findRequiredViewAsType(source, R.id.tv_mostusetime120_text, "field 'tv_mostusetime120_text'", TextView.class);
        target.view_mostusetime120_select = Utils.findRequiredView(source, R.id.view_mostusetime120_select, "field 'view_mostusetime120_select'");
        target.view_mostusetime120_line = Utils.findRequiredView(source, R.id.view_mostusetime120_line, "field 'view_mostusetime120_line'");
        target.rl_mostusetime150_bg = Utils.findRequiredView(source, R.id.rl_mostusetime150_bg, "field 'rl_mostusetime150_bg'");
        target.tv_mostusetime150_text = Utils.findRequiredViewAsType(source, R.id.tv_mostusetime150_text, "field 'tv_mostusetime150_text'", TextView.class);
        target.view_mostusetime150_select = Utils.findRequiredView(source, R.id.view_mostusetime150_select, "field 'view_mostusetime150_select'");
        target.view_mostusetime150_line = Utils.findRequiredView(source, R.id.view_mostusetime150_line, "field 'view_mostusetime150_line'");
        target.rl_mostusetime180_bg = Utils.findRequiredView(source, R.id.rl_mostusetime180_bg, "field 'rl_mostusetime180_bg'");
        target.tv_mostusetime180_text = Utils.findRequiredViewAsType(source, R.id.tv_mostusetime180_text, "field 'tv_mostusetime180_text'", TextView.class);
        target.view_mostusetime180_select = Utils.findRequiredView(source, R.id.view_mostusetime180_select, "field 'view_mostusetime180_select'");
        target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    }

    @Override
    public void unbind() {
        AdvancedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_back = null;
        target.rl_minute1_bg = null;
        target.view_minute1_select = null;
        target.rl_minute3_bg = null;
        target.view_minute3_select = null;
        target.rl_minute5_bg = null;
        target.view_minute5_select = null;
        target.rl_minute10_bg = null;
        target.view_minute10_select = null;
        target.rl_minute15_bg = null;
        target.view_minute15_select = null;
        target.tv_second_title = null;
        target.rl_mostusetime60_bg = null;
        target.tv_mostusetime60_text = null;
        target.view_mostusetime60_select = null;
        target.view_mostusetime60_line = null;
        target.rl_mostusetime90_bg = null;
        target.tv_mostusetime90_text = null;
        target.view_mostusetime90_select = null;
        target.view_mostusetime90_line = null;
        target.rl_mostusetime120_bg = null;
        target.tv_mostusetime120_text = null;
        target.view_mostusetime120_select = null;
        target.view_mostusetime120_line = null;
        target.rl_mostusetime150_bg = null;
        target.tv_mostusetime150_text = null;
        target.view_mostusetime150_select = null;
        target.view_mostusetime150_line = null;
        target.rl_mostusetime180_bg = null;
        target.tv_mostusetime180_text = null;
        target.view_mostusetime180_select = null;
        target.tv_confirm = null;
    }
}
