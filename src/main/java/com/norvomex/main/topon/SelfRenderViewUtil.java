/*
 * Builds a native ad view from a caller-supplied layout and an ATNativeMaterial, and registers its
 * parts in an ATNativePrepareInfo so the SDK can track views and clicks. It first resets the
 * layout's views, then fills the title, description, CTA and icon. The media area is filled from
 * the SDK's own media view if there is one, otherwise from a VideoView when a video URL exists,
 * otherwise from the main image. It then places the source label and ad logo, sets the ad-choice
 * layout, and registers the close and click views. initializePlayer and dip2px support the media
 * and sizing steps.
 */
package com.norvomex.main.topon;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.norvomex.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Define the layout of native ads
 */
public class SelfRenderViewUtil {
    /**
     * 用给定布局渲染自渲染广告，并把相关View注册给TopOn
     *
     * @param context the activity context
     * @param atNativeMaterial the native material which need to acquire
     * @param layoutId the layout for native ads
     * @param nativePrepareSet the ad interactive effects set
     * @param height the height of the main image or video area
     * @return the view defines the native ads
     */
    public static View bindSelfRenderView(Context context, ATNativeMaterial atNativeMaterial, int layoutId, ATNativePrepareInfo nativePrepareSet,  int height) {
        // Inflating with a null root leaves the view unattached, and the caller adds the returned
        // view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        //获取自渲染广告布局
        View selfRenderView = layoutInflater.inflate(layoutId, null);
        // The layout must contain each of these ids except the logo container. A missing one makes
        // findViewById return null, and the reset calls below would then throw.
        TextView titleView = (TextView) selfRenderView.findViewById(R.id.native_ad_title);
        TextView descView = (TextView) selfRenderView.findViewById(R.id.native_ad_desc);
        TextView ctaView = (TextView) selfRenderView.findViewById(R.id.native_ad_install_btn);
        TextView adFromView = (TextView) selfRenderView.findViewById(R.id.native_ad_from);
        FrameLayout imageContainer = (FrameLayout)selfRenderView.findViewById(R.id.native_ad_image);
        FrameLayout mediaView = (FrameLayout)selfRenderView.findViewById(R.id.native_ad_content_image_area);
        ATNativeImageView logoView = (ATNativeImageView) selfRenderView.findViewById(R.id.native_ad_logo);
        View nativeCloseButton = selfRenderView.findViewById(R.id.native_ad_close);
        //重置和广告相关View
        titleView.setText("");
        descView.setText("");
        ctaView.setText("");
        adFromView.setText("");
        titleView.setText("");
        mediaView.removeAllViews();
        imageContainer.removeAllViews();
        logoView.setImageDrawable(null);

        titleView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        nativeCloseButton.setVisibility(View.VISIBLE);

        // A null argument is replaced with a new info object so that the registration calls below
        // never dereference null.
        if (nativePrepareSet == null) {
            nativePrepareSet = new ATNativePrepareInfo();
        }

        // Collects the title, description, CTA, icon and media views for setClickViewList. The
        // source label, logo and close button are not added.
        List<View> clickViews = new ArrayList<>();

        //获取交互组件View和资料数据
        String title = atNativeMaterial.getTitle();
        String desc = atNativeMaterial.getDescriptionText();
        View adIconView = atNativeMaterial.getAdIconView(); //优先使用原始三方视图，没有的情况返回null
        String iconImageUrl = atNativeMaterial.getIconImageUrl();
        String callToActionText = atNativeMaterial.getCallToActionText();
        View adMediaView = atNativeMaterial.getAdMediaView(mediaView); //优先使用原始三方视图，没有的情况返回null
        String choiceIconUrl = atNativeMaterial.getAdChoiceIconUrl();
        String adFrom = atNativeMaterial.getAdFrom();
        View adLogoView = atNativeMaterial.getAdLogoView(); //优先使用原始三方视图，没有的情况返回null

        //注册给TopOn渲染
        //注册标题View
        titleView.setText(title);
        nativePrepareSet.setTitleView(titleView);
        clickViews.add(titleView);
        //注册描述View
        descView.setText(desc);
        nativePrepareSet.setDescView(descView);
        clickViews.add(descView);
        //注册CTA View
        if(!TextUtils.isEmpty(callToActionText)){
            ctaView.setText(callToActionText);
        }else{
            ctaView.setVisibility(View.GONE);
        }
        nativePrepareSet.setCtaView(ctaView);
        clickViews.add(ctaView);

        //注册图标View
        ATNativeImageView atNativeImageView = new ATNativeImageView(context);
        // The SDK's own icon view is preferred. Otherwise a new image view loads iconImageUrl.
        if(adIconView==null){
            imageContainer.addView(atNativeImageView);
            atNativeImageView.setImage(iconImageUrl);
            nativePrepareSet.setIconView(atNativeImageView);
            clickViews.add(atNativeImageView);
        }else{
            imageContainer.addView(adIconView);
            nativePrepareSet.setIconView(adIconView);
            clickViews.add(adIconView);
        }


        //注册视图URL主图View
        if(adMediaView!=null){
            // addView throws IllegalStateException for a child that already has a parent, so the
            // SDK's view is detached first.
            if(adMediaView.getParent()!=null){
                ((ViewGroup)adMediaView.getParent()).removeView(adMediaView);
            }
            // The media fills the width, and the height comes from the height argument, in pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            adMediaView.setLayoutParams(layoutParams);
            mediaView.addView(adMediaView, layoutParams);
            clickViews.add(adMediaView);
        }else{
            //没有三方视图时，有视频地址则用VideoView播放，否则显示主图
             if(!TextUtils.isEmpty(atNativeMaterial.getVideoUrl())) {
                 View videoView = initializePlayer(context,atNativeMaterial.getVideoUrl());
                 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                         (FrameLayout.LayoutParams.MATCH_PARENT, height);
                 layoutParams.gravity = Gravity.CENTER;
                 videoView.setLayoutParams(layoutParams);
                 mediaView.addView(videoView, layoutParams);
                 clickViews.add(videoView);
             }else {
                 // Only this image fallback is registered as the main image view. The SDK's media
                 // view and the video view are only added to the click list.
                 ATNativeImageView imageView = new ATNativeImageView(context);
                 imageView.setImage(atNativeMaterial.getMainImageUrl());
                 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                         (FrameLayout.LayoutParams.MATCH_PARENT, height);
                 imageView.setLayoutParams(layoutParams);
                 mediaView.addView(imageView, layoutParams);
                 nativePrepareSet.setMainImageView(imageView);
                 clickViews.add(imageView);
             }
        }
         //注册来源View
        if(!TextUtils.isEmpty(adFrom)){
            adFromView.setText(adFrom);
        }else{
            adFromView.setVisibility(View.GONE);
        }
        nativePrepareSet.setAdFromView(adFromView);

        //注册AdChoice
        if(!TextUtils.isEmpty(choiceIconUrl)){
            atNativeImageView = logoView;
            atNativeImageView.setImage(choiceIconUrl);
            nativePrepareSet.setAdLogoView(atNativeImageView);
        }else{
            if(adLogoView!= null){
                FrameLayout logoFrameLayout = (FrameLayout)selfRenderView.findViewById(R.id.native_ad_logo_container);
                if(logoFrameLayout != null){
                    logoFrameLayout.setVisibility(View.VISIBLE);
                    logoFrameLayout.addView(adLogoView);
                    nativePrepareSet.setAdLogoView(adLogoView);
                }
            }
        }

        // The height parameter is reused here, after the media area no longer needs it. The choice
        // view is 40 by 10 dp at the bottom right, which is 120 by 30 px at density 3.0.
        int width = dip2px(context, 40);
        height = dip2px(context, 10);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        nativePrepareSet.setChoiceViewLayoutParams(layoutParams);

        //注册close视图
        nativePrepareSet.setCloseView(nativeCloseButton);
        //注册可点击的View
        nativePrepareSet.setClickViewList(clickViews);
        // For the extended prepare info, only the CTA counts as a creative click.
        if (nativePrepareSet instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViews = new ArrayList<>();
            creativeClickViews.add(ctaView);
            ((ATNativePrepareExInfo) nativePrepareSet).setCreativeClickViewList(creativeClickViews);
        }


        return selfRenderView;


    }

    /**
     * 获取VideoView视图
     */
    private static View initializePlayer(Context context, String url){
        // Playback starts immediately, before the view is attached. The prepared listener does
        // nothing.
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(url));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        videoView.start();
        return videoView;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dip2px(Context context, float dpValue) {
        // Converts dp to pixels, adding 0.5 so that the cast rounds to the nearest pixel. For
        // example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
