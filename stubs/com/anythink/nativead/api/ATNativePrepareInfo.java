/* Stand-in for the TopOn (anythink) SDK: the views of a self-rendered native ad. */
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Only stores the views it is given; only the click list and the close view can be read back.
 */
public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private View closeView;
    private View mainImageView;
    private View titleView;
    private View descView;
    private View ctaView;
    private View adLogoView;
    private View iconView;
    private View adFromView;
    private FrameLayout.LayoutParams choiceViewLayoutParams;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }
    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setAdFromView(View adFromView) {
        this.adFromView = adFromView;
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams choiceViewLayoutParams) {
        this.choiceViewLayoutParams = choiceViewLayoutParams;
    }
}
