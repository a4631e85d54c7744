/*
 * Adapts a TTNativeAd to the CustomNativeAd API. The constructor copies the title, description and
 * image URLs into the base class fields. prepare1 or prepare2 then register the ad view with the
 * TTNativeAd, so that its click and show callbacks call notifyAdClicked and notifyAdImpression and
 * record a statistics event. The icon, call-to-action, logo and media view are left empty or null.
 * destroy drops both references, so nothing that reads mTTNativeAd may run after it.
 */
package com.norvomex.main.topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a CSJ (TT) native ad as a TopOn custom native ad.
 */
public class TTCustomNativeAd extends CustomNativeAd {
    Context mContext;
    TTNativeAd mTTNativeAd;

    public TTCustomNativeAd(Context context, TTNativeAd realAd) {
        // Keeps the application context, not the context passed in, so this object holds no
        // Activity-scoped context.
        mContext = context.getApplicationContext();
        mTTNativeAd = realAd;
        // realAd must be non-null, because setAdData reads it straight away.
        setAdData();
    }

    public void setAdData() {
        setTitle(mTTNativeAd.getTitle()); //标题
        setDescriptionText(mTTNativeAd.getDescription()); //描述
        setIconImageUrl(""); //icon-url

        List<String> imageList = new ArrayList<>();

        List<TTImage> ttImages = mTTNativeAd.getImageList();
        // A null or empty image list leaves imageList empty, so the main image becomes "" and the
        // URL list is empty; with two images, the main image is the first URL and the list holds
        // both.
        if (ttImages != null && ttImages.size() > 0) {
            for (TTImage ttImage : ttImages) {
                imageList.add(ttImage.getImageUrl());
            }
        }

        setMainImageUrl(imageList.size() > 0 ? imageList.get(0) : "");
        setImageUrlList(imageList);

        setCallToActionText(""); //cta

    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // Only delegates to the base class and registers nothing with the TTNativeAd, so click and
        // show callbacks are wired only through prepare1 or prepare2.
        super.prepare(view, nativePrepareInfo);
    }

    // Registers the ad view itself as the only clickable view
    public void prepare1(View view, FrameLayout.LayoutParams layoutParams) {
        // If the layout has no view with this id, findViewById returns null and null is passed on
        // as the dislike view.
        View dislikeView = view.findViewById(R.id.view_tt_dislike);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(view);
        // view must be a ViewGroup, or the cast throws ClassCastException; the same list serves as
        // both the click views and the creative views, and the third list is empty.
        mTTNativeAd.registerViewForInteraction((ViewGroup) view, clickViewList, clickViewList, new ArrayList<View>(), dislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) { //点击
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdClicked--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "被点击"));
                // Only a plain click reaches notifyAdClicked; onAdCreativeClick below logs and
                // records statistics without notifying the base class.
                notifyAdClicked();
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdClicked");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdCreativeClick--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "被创意按钮被点击"));
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdShow--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "展示"));
                // The impression is reported when the TT SDK signals that the ad was shown.
                notifyAdImpression();
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdShow");
            }
        });
    }

    // Adds the ad view to the caller's clickable views and registers them all
    public void prepare2(View view, List<View> clickViewList, FrameLayout.LayoutParams layoutParams) {
        View dislikeView = view.findViewById(R.id.view_tt_dislike);
        // Changes the caller's list in place, so calling this again with the same list adds view a
        // second time.
        clickViewList.add(view);
        mTTNativeAd.registerViewForInteraction((ViewGroup) view, clickViewList, clickViewList, new ArrayList<View>(), dislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) { //点击
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdClicked--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "被点击"));
                notifyAdClicked();
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdClicked");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdCreativeClick--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "被创意按钮被点击"));
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                LogUtil.i("XBL_ADVERT", "GroupImageTextAdView CSJ onAdShow--->" + (ad == null ? "null" : "广告" + ad.getTitle() + "展示"));
                notifyAdImpression();
                Norvomex.statisticsBaidu("twNativeAd_csj", "onAdShow");
            }
        });
    }

    @Override
    public void clear(View view) { //释放
    }

    @Override
    public void destroy() { //销毁
        // Any exception while detaching the download activity is swallowed, so the references
        // below are still cleared.
        try {
            if (mTTNativeAd != null) {
                mTTNativeAd.setActivityForDownloadApp(null);
            }
        } catch (Exception ignored) {
        }
        // After these fields are nulled, setAdData, prepare1 or prepare2 would throw
        // NullPointerException.
        mContext = null;
        mTTNativeAd = null;
    }

    //adLogo = logo对应图片，无图片返回null
    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * No media view is provided for this ad.
     *
     * @return null
     */
    @Override
    public View getAdMediaView(Object... viewSizes) {
        return null;
    }
}
