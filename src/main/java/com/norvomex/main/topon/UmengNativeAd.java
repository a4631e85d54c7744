/*
 * Wraps a loaded Umeng UMNativeAD as a TopOn CustomNativeAd. The constructor copies the title,
 * text, icon and main image into the base class. The two prepare overloads that take layout params
 * bind a view to the Umeng ad and forward its exposure and click events to TopOn through
 * notifyAdImpression and notifyAdClicked, also sending statistics through Norvomex. destroy
 * releases the Umeng ad and clears both fields, so no other method may be called after it.
 */
package com.norvomex.main.topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UmengNativeAd extends CustomNativeAd {

    Context mContext;

    UMNativeAD umNativeAD;

    public UmengNativeAd(Context context, UMNativeAD realAd) {
        // Keeps the application context rather than the caller's.
        mContext = context.getApplicationContext();
        umNativeAD = realAd;
        // Must run after umNativeAD is assigned, because it reads every value from it.
        setAdData();
    }

    public void setAdData(){
        setTitle(umNativeAD.getTitle());
        setDescriptionText(umNativeAD.getContent());

        setIconImageUrl(umNativeAD.getIconUrl()); //设置广告图标
        setMainImageUrl(umNativeAD.getImageUrl()); //设置主画面图片

        ArrayList<String> imageList = new ArrayList<>(); //创建图片地址List
        // The list holds only the main image, so it has exactly one entry.
        imageList.add(umNativeAD.getImageUrl()); //添加主画面图片地址
        setImageUrlList(imageList);

        setCallToActionText(""); //设置点击交互，一般为"立即下载"或"查看详情"
    }
    
    /**
     * This overload only calls super and does not bind the Umeng ad; the two overloads below do.
     */
    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo){
        super.prepare(view, nativePrepareInfo);
    }

    /**
     * Binds with a null native layout and makes only the root view clickable.
     */
    public void prepare(View view, FrameLayout.LayoutParams params) {
        //绑定广告展示View与广告数据
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(view);
        umNativeAD.setAdEventListener(new UMUnionApi.AdEventListener() {
            @Override
            public void onExposed() {
                LogUtil.i("XBL_ADVERT","UmengNativeAd umeng onExposed--->");
                notifyAdImpression();

                Norvomex.statisticsBaidu("twNativeAd_topon", "onExposed_um");
            }

            @Override
            public void onClicked(View view) {
                LogUtil.i("XBL_ADVERT","UmengNativeAd umeng onClicked--->");
                notifyAdClicked();

                Norvomex.statisticsBaidu("twNativeAd_topon", "onClicked_um");
            }

            @Override
            public void onError(int code, String msg) {
                // Umeng errors are only logged, and TopOn is not notified.
                LogUtil.i("XBL_ADVERT","UmengNativeAd umeng onClicked--->");
            }
        });
        umNativeAD.bindView(view.getContext(), null, clickableViews);
    }
    
    public void prepare(View view, List<View> clickViewList, FrameLayout.LayoutParams params) {
        // The root view is appended to the caller's list, so that list must be mutable and is
        // changed by this call.
        clickViewList.add(view);
        umNativeAD.setAdEventListener(new UMUnionApi.AdEventListener() {
            @Override
            public void onExposed() {
                LogUtil.i("XBL_ADVERT","UmengNativeAd umeng onExposed--->");
                notifyAdImpression();

                Norvomex.statisticsBaidu("twNativeAd_topon", "onExposed_um");
            }

            @Override
            public void onClicked(View view) {
                LogUtil.i("XBL_ADVERT","UmengNativeAd umeng onClicked--->");
                notifyAdClicked();

                Norvomex.statisticsBaidu("twNativeAd_topon", "onClicked_um");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.i("XBL_ADVERT","UmengNativeAd umeng onClicked--->");
            }
        });
        // The Umeng layout is looked up by R.id.umContainer inside the given view. If the view has
        // no such child, null is passed, as in the overload above.
        UMNativeLayout umNativeLayout = (UMNativeLayout) view.findViewById(R.id.umContainer);
        umNativeAD.bindView(view.getContext(), umNativeLayout, clickViewList);
    }

    @Override
    public void clear(View view) {

    }

    @Override
    public void destroy() {
        // Exceptions from the Umeng destroy are swallowed so that the fields below are always
        // cleared.
        try{
        if(umNativeAD != null)
            umNativeAD.destroy();
        }catch (Exception e){}
        mContext = null;
        umNativeAD = null;
    }

    @Override
    public View getAdMediaView(Object... objects) {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }
}
