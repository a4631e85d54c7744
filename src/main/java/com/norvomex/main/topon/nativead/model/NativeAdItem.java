/*
 * Record that pairs a TopOn NativeAd with video and image ids, an added time and display flags.
 * The constructor sets isAlreadyPlay to false and leaves ksDrawContainer null and showLightFlag
 * false until callers set them.
 */
package com.norvomex.main.topon.nativead.model;

import android.view.ViewGroup;

import com.anythink.nativead.api.NativeAd;

public class NativeAdItem {
    public NativeAd ad;
    public int videoId;
    public int ImgId;
    public long addtime;
    public boolean isAlreadyPlay;
    public boolean isHorizenAd;
    public ViewGroup ksDrawContainer;
    public boolean showLightFlag;


    public NativeAdItem(NativeAd ad,int videoId,int imgId,long time,boolean isHorizenAd){
        this.ad=ad;
        this.videoId=videoId;
        this.ImgId=imgId;
        this.addtime=time;
        this.isAlreadyPlay=false;
        this.isHorizenAd=isHorizenAd;
    }

}
