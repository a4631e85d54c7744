/*
 * Plain data holder for one advertisement record: scalar fields for the material, its display and
 * its jump settings, plus three lists of tracking URLs built from the nested single-field beans.
 * The class has only getters and setters and does no checking. Each list getter substitutes a new
 * empty ArrayList when its field is null, so callers can iterate without a null check.
 */
package com.norvomex.main.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 新广告
 */

public class NewAdBean {

    /**
     * Kept as a plain int with the default 0. The class gives no meaning to its values.
     */
    private int clickTipsStatus;

    public int getClickTipsStatus() {
        return clickTipsStatus;
    }

    public void setClickTipsStatus(int clickTipsStatus) {
        this.clickTipsStatus = clickTipsStatus;
    }

    private int adFontStatus;
    /**
     * The end time is stored as a raw string and is never parsed or compared here.
     */
    private String endTime;
    private String ip;
    private int throwId;
    /**
     * The only long field, so values beyond the int range survive a set and get.
     */
    private long version;
    private int adType;
    private int voiceExist;
    private int voiceSwitch;
    private int bagId;
    private int bagType;
    private int csmInUs;
    private int frames;
    private int isAgreeOtherAd;
    private int jumpType;
    private String jumpUrl;
    private int materialId;
    private String materialName;
    private String res;
    private int resourceType;
    private String resourceUrl;
    private int showTime;
    private int uploadTime;
    //app下载类数据
    private String appJumpUrl;

    //是否手动结束跳出动量，默认否 0
    private int isJumpOut = 0;


    //支持各个生命周期的监测地址集合，一个广告数据只有一个，但是每一个对象的各个类型曝光监测地址支持多个
    private List<ClickUrlArrayBean> clickUrlArray;//点击上报地址
    private List<EndUrlArrayBean> endUrlArray;//播放完毕上报地址
    private List<ShowUrlArrayBean> showUrlArray;//开始播放曝光上报地址


    public int getAdFontStatus() {
        return adFontStatus;
    }

    public void setAdFontStatus(int adFontStatus) {
        this.adFontStatus = adFontStatus;
    }

    public int getThrowId() {
        return throwId;
    }

    public void setThrowId(int throwId) {
        this.throwId = throwId;
    }

    public int getVoiceExist() {
        return voiceExist;
    }

    public void setVoiceExist(int voiceExist) {
        this.voiceExist = voiceExist;
    }

    public int getVoiceSwitch() {
        return voiceSwitch;
    }

    public void setVoiceSwitch(int voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAppJumpUrl() {
        return appJumpUrl;
    }

    public void setAppJumpUrl(String appJumpUrl) {
        this.appJumpUrl = appJumpUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }


    public int getBagId() {
        return bagId;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }

    public int getBagType() {
        return bagType;
    }

    public void setBagType(int bagType) {
        this.bagType = bagType;
    }

    public int getCsmInUs() {
        return csmInUs;
    }

    public void setCsmInUs(int csmInUs) {
        this.csmInUs = csmInUs;
    }

    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public int getIsAgreeOtherAd() {
        return isAgreeOtherAd;
    }

    public void setIsAgreeOtherAd(int isAgreeOtherAd) {
        this.isAgreeOtherAd = isAgreeOtherAd;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getIsJumpOut() {
        return isJumpOut;
    }

    public void setIsJumpOut(int isJumpOut) {
        this.isJumpOut = isJumpOut;
    }

    /**
     * When set, the stored list itself is returned, so changes made through it alter this bean.
     * When null, each call returns a new empty list that is never stored, so items added to it are
     * lost.
     */
    public List<ClickUrlArrayBean> getClickUrlArray() {
        return clickUrlArray == null ? new ArrayList<>() : clickUrlArray;
    }

    /**
     * Stores the given reference as is. Null is allowed and later reads back as an empty list.
     */
    public void setClickUrlArray(List<ClickUrlArrayBean> clickUrlArray) {
        this.clickUrlArray = clickUrlArray;
    }

    /**
     * Follows the same null rule as getClickUrlArray: with no end URLs set, it returns an empty
     * list that is not attached to the bean.
     */
    public List<EndUrlArrayBean> getEndUrlArray() {
        return endUrlArray == null ? new ArrayList<>() : endUrlArray;
    }

    public void setEndUrlArray(List<EndUrlArrayBean> endUrlArray) {
        this.endUrlArray = endUrlArray;
    }

    /**
     * Follows the same null rule: with no show URLs set, each call gets its own empty list.
     */
    public List<ShowUrlArrayBean> getShowUrlArray() {
        return showUrlArray == null ? new ArrayList<>() : showUrlArray;
    }

    public void setShowUrlArray(List<ShowUrlArrayBean> showUrlArray) {
        this.showUrlArray = showUrlArray;
    }

    /**
     * Each nested bean holds one URL string, so every element of a tracking list carries exactly
     * one address.
     */
    public static class ClickUrlArrayBean {
        private String clickUrl;

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }
    }

    public static class EndUrlArrayBean {
        private String endUrl;

        public String getEndUrl() {
            return endUrl;
        }

        public void setEndUrl(String endUrl) {
            this.endUrl = endUrl;
        }
    }

    public static class ShowUrlArrayBean {
        private String showUrl;

        public String getShowUrl() {
            return showUrl;
        }

        public void setShowUrl(String showUrl) {
            this.showUrl = showUrl;
        }
    }
}
