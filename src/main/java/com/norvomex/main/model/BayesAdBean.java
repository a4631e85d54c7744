/*
 * Mutable bean holding one ad's creative fields and its lists of tracking URLs. Scalar fields have
 * plain getters and setters. Each list field has a getter and an add method instead of a setter:
 * the list stays null until the first add creates an ArrayList, after which values are appended in
 * call order. Nothing here validates or deduplicates values, and getters return the stored objects
 * themselves.
 */
package com.norvomex.main.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BayesAdBean {
    /**
     * 请求确认广告返回数据的数据实体
     */
    private int adtype;  //广告类型，分为6种，1-视频广告，2-大图（多图）广告，3-小图广告，4-开屏广告，5-插屏广告，6-banner广告
    /**
     * Like every scalar field here it has no initializer, so it reads null until setImpid is
     * called.
     */
    private String impid;
    private String adsource; //广告来源
    private int creative_type;  //素材类型
    /**
     * No setter: the list is built only through addImage, and getImage returns null if nothing was
     * added.
     */
    private List<String> image;   //大图（多图）图片数组,直接使用image_src
    private int action;  //行为类型
    private String isgdt; //是否是广点通广告，0--非广点通广告，1--广点通广告。 右上角动态话ad 需要根据该字段判断
    /**
     * Read and written only through getLink and setLink; no other member here uses it.
     */
    private String link;
    /**
     * Each tracking list can hold duplicates and null entries, since the add methods append
     * whatever they receive.
     */
    private List<String> imptk; //展现跟踪地址
    private List<String> clicktk; //点击跟踪地址
    private String base_img;  //视频底图地址，seatbid->mask_img
    private String mask_img;  //视频底图蒙板地址
    private String slogan;  //视频的标语，直接取title内容
    private String video_image; //视频，直接取url就可以
    private String vurl; //视频的整个视频 url
    private int duration; //视频时长
    private int render_timeout;  // 开屏广告的渲染超时
    private String app_name; //应用名称
    private String package_name; //包名
    /**
     * Independent of package_name: the two are separate fields with separate setters, and setting
     * one leaves the other unchanged.
     */
    private String apkPackagename; //包名，手动组装使用
    /**
     * No clock is read here; it stays 0 until setReponseTimeStamp is given a value.
     */
    private long reponseTimeStamp;  //请求开始时间戳
    private String logo;          //广告的logo
    private String title;   //广告标题
    private String desc;        //广告描述
    /**
     * Width and hight default to 0.0 and are stored unchanged; nothing here derives one from the
     * other or guards against 0.
     */
    private float width;  //横幅banner广告宽高比，
    private float hight;  //横幅banner广告宽高比，
    /**
     * Stored by reference, so later changes to the JSONObject passed to setExt show through
     * getExt.
     */
    private JSONObject ext;
    private List<String> starttk; //player 播放开始上报地址
    private List<String> firsttk; //player 播放25%上报地址
    private List<String> midtk; //player 播放50%上报地址
    private List<String> thirdtk; //player 播放75%上报地址
    private List<String> endtk; //player 播放100%上报地址
    private List<String> downloadtk; //广告追踪URL, 广告下载开始
    private List<String> downloadedtk; //广告追踪URL, 广告下载完成
    private List<String> installtk; //广告追踪URL, 广告开始安装
    private List<String> installedtk; //广告追踪URL,广告安装完成
    private List<String> actiontk; //广告追踪URL,广告激活
    private String deeplink; //跳转地址
    private List<String> deeplinktk; //deeplink跟踪地址，看是否能被调起
    private List<String> closetk; //广告关闭上报地址,插屏广告专用
    /**
     * The four gesture lists follow the same lazy create-on-first-add pattern as the other
     * tracking lists.
     */
    private List<String> shakelefttk;
    private List<String> shakerighttk;
    private List<String> swipelefttk;
    private List<String> swiperighttk;


    /**
     * Returns null until setApp_name is called; app_name and package_name are never filled from
     * each other.
     */
    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApkPackagename() {
        return apkPackagename;
    }

    public void setApkPackagename(String apkPackagename) {
        this.apkPackagename = apkPackagename;
    }

    public long getReponseTimeStamp() {
        return reponseTimeStamp;
    }

    public void setReponseTimeStamp(long reponseTimeStamp) {
        this.reponseTimeStamp = reponseTimeStamp;
    }

    /**
     * No range check: any int passed to setAdtype is stored as is.
     */
    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getAdsource() {
        return adsource;
    }

    public void setAdsource(String adsource) {
        this.adsource = adsource;
    }

    public int getCreative_type() {
        return creative_type;
    }

    public void setCreative_type(int creative_type) {
        this.creative_type = creative_type;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes the bean; callers
     * must handle null when no image was added.
     */
    public List<String> getImage() {
        return image;
    }

    /**
     * Creates the list on first use, then appends; calling twice with the same URL stores it
     * twice.
     */
    public void addImage(String image) {
        if (this.image == null) {
            this.image = new ArrayList<>();
        }
        this.image.add(image);
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getIsgdt() {
        return isgdt;
    }

    public void setIsgdt(String isgdt) {
        this.isgdt = isgdt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Null, not an empty list, when addImptk was never called, so code that loops over impression
     * URLs needs a null check.
     */
    public List<String> getImptk() {
        return imptk;
    }

    public void addImptk(String imptk) {
        if (this.imptk == null) {
            this.imptk = new ArrayList<>();
        }
        this.imptk.add(imptk);
    }

    public List<String> getClicktk() {
        return clicktk;
    }

    /**
     * Same lazy creation as addImage; the order of calls is the order in which the URLs are read
     * back.
     */
    public void addClicktk(String clicktk) {
        if (this.clicktk == null) {
            this.clicktk = new ArrayList<>();
        }
        this.clicktk.add(clicktk);
    }

    public String getBase_img() {
        return base_img;
    }

    public void setBase_img(String base_img) {
        this.base_img = base_img;
    }

    public String getMask_img() {
        return mask_img;
    }

    public void setMask_img(String mask_img) {
        this.mask_img = mask_img;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    /**
     * No unit conversion here; duration and render_timeout return exactly what was set, or 0.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRender_timeout() {
        return render_timeout;
    }

    public void setRender_timeout(int render_timeout) {
        this.render_timeout = render_timeout;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * deeplink is a single string while deeplinktk is a list; setting the link adds no tracking
     * URL.
     */
    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * Like the other tracking getters, this returns null until the first addDeeplinktk call.
     */
    public List<String> getDeeplinktk() {
        return deeplinktk;
    }

    public void addDeeplinktk(String deeplinktk) {
        if (this.deeplinktk == null) {
            this.deeplinktk = new ArrayList<>();
        }
        this.deeplinktk.add(deeplinktk);
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * The playback lists starttk, firsttk, midtk, thirdtk and endtk are filled one URL at a time,
     * and each stays null until its own add method runs.
     */
    public List<String> getStarttk() {
        return starttk;
    }

    public void addStarttk(String starttk) {
        if (this.starttk == null) {
            this.starttk = new ArrayList<>();
        }
        this.starttk.add(starttk);
    }

    public List<String> getFirsttk() {
        return firsttk;
    }

    public void addFirsttk(String firsttk) {
        if (this.firsttk == null) {
            this.firsttk = new ArrayList<>();
        }
        this.firsttk.add(firsttk);
    }

    public List<String> getMidtk() {
        return midtk;
    }

    public void addMidtk(String midtk) {
        if (this.midtk == null) {
            this.midtk = new ArrayList<>();
        }
        this.midtk.add(midtk);
    }

    public List<String> getThirdtk() {
        return thirdtk;
    }

    public void addThirdtk(String thirdtk) {
        if (this.thirdtk == null) {
            this.thirdtk = new ArrayList<>();
        }
        this.thirdtk.add(thirdtk);
    }

    public List<String> getEndtk() {
        return endtk;
    }

    public void addEndtk(String endtk) {
        if (this.endtk == null) {
            this.endtk = new ArrayList<>();
        }
        this.endtk.add(endtk);
    }

    public List<String> getClosetk() {
        return closetk;
    }

    /**
     * Created lazily like the others; a bean that never gets a close URL keeps this list null.
     */
    public void addClosetk(String closetk) {
        if (this.closetk == null) {
            this.closetk = new ArrayList<>();
        }
        this.closetk.add(closetk);
    }

    public List<String> getDownloadtk() {
        return downloadtk;
    }

    public void addDownloadtk(String downloadtk) {
        if (this.downloadtk == null) {
            this.downloadtk = new ArrayList<>();
        }
        this.downloadtk.add(downloadtk);
    }

    public List<String> getDownloadedtk() {
        return downloadedtk;
    }

    public void addDownloadedtk(String downloadedtk) {
        if (this.downloadedtk == null) {
            this.downloadedtk = new ArrayList<>();
        }
        this.downloadedtk.add(downloadedtk);
    }

    public List<String> getInstalltk() {
        return installtk;
    }

    public void addInstalltk(String installtk) {
        if (this.installtk == null) {
            this.installtk = new ArrayList<>();
        }
        this.installtk.add(installtk);
    }

    public List<String> getInstalledtk() {
        return installedtk;
    }

    public void addInstalledtk(String installedtk) {
        if (this.installedtk == null) {
            this.installedtk = new ArrayList<>();
        }
        this.installedtk.add(installedtk);
    }

    public List<String> getActiontk() {
        return actiontk;
    }

    public void addActiontk(String actiontk) {
        if (this.actiontk == null) {
            this.actiontk = new ArrayList<>();
        }
        this.actiontk.add(actiontk);
    }


    /**
     * Gesture tracking getters return the stored list directly, or null.
     */
    public List<String> getShakelefttk() {
        return shakelefttk;
    }

    public void addShakelefttk(String shakelefttk) {
        if (this.shakelefttk == null) {
            this.shakelefttk = new ArrayList<>();
        }
        this.shakelefttk.add(shakelefttk);
    }

    public List<String> getShakerighttk() {
        return shakerighttk;
    }

    public void addShakerighttk(String shakerighttk) {
        if (this.shakerighttk == null) {
            this.shakerighttk = new ArrayList<>();
        }
        this.shakerighttk.add(shakerighttk);
    }

    public List<String> getSwipelefttk() {
        return swipelefttk;
    }

    public void addSwipelefttk(String swipelefttk) {
        if (this.swipelefttk == null) {
            this.swipelefttk = new ArrayList<>();
        }
        this.swipelefttk.add(swipelefttk);
    }

    public List<String> getSwiperighttk() {
        return swiperighttk;
    }

    /**
     * Appends one URL; the list is created on the first call.
     */
    public void addSwiperighttk(String swiperighttk) {
        if (this.swiperighttk == null) {
            this.swiperighttk = new ArrayList<>();
        }
        this.swiperighttk.add(swiperighttk);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Returns the float given to setHight unchanged, or 0.0 if it was never set.
     */
    public float getHight() {
        return hight;
    }

    public void setHight(float hight) {
        this.hight = hight;
    }

    /**
     * Returns the same JSONObject instance passed to setExt, or null.
     */
    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

}
