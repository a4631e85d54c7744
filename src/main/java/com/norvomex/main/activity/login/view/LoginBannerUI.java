/*
 * A constraint-layout view that inflates a banner layout and turns it into an auto-playing
 * carousel. Every page of the carousel shows one image resource that the caller supplies.
 * Construction inflates the layout and binds the banner child; initBanner must be called
 * afterwards to configure and start it.
 */
package com.norvomex.main.activity.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvomex.main.R;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;

public class LoginBannerUI extends ConstraintLayout {

    @BindView(R.id.banner)
    Banner banner;

    private ArrayList<String> imgList = new ArrayList<>();

    public LoginBannerUI(Context context) {
        super(context);
        init();
    }

    public LoginBannerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginBannerUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Shared by all three constructors. It inflates login_banner_ui into this view, binds the
     * banner field, and then seeds imgList with one placeholder entry.
     */
    private void init() {
        inflate(getContext(), R.layout.login_banner_ui, this);

        ButterKnife.bind(LoginBannerUI.this);

        //使用默认图片，滚动图片数目不能为0
        imgList.add("temp");
        initData();
    }

    /**
     * The loader ignores each page's path and always loads bagResId with Glide, so the single
     * "temp" entry in imgList yields one page showing that resource. Auto-play advances every 3000
     * ms.
     */
    public void initBanner(final int bagResId) {

        banner.setBannerStyle(1);
        banner.setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                ImageView thisImg = (ImageView) imageView;
                thisImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(bagResId).into(thisImg);
            }

            @Override
            public View createImageView(Context context) {
                ImageView imageView = new ImageView(context);
                return imageView;
            }
        });

        banner.setImages(imgList);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();
    }


    private void initData() {

    }

}
