package com.norvomex.main.music;

/**
 * An entry of the radio play list that the game passes to MusicUtil.setMusicList: bag id, name,
 * subtitle, mp3 file name, download url (url1), logo path and whether it is bought (buy 1).
 */
public class MusicBean {
    private int bagid;
    private int duration;
    private String name;
    private String mp3Name;
    private String subtitle;
    private String url1;
    private String logo;
    private int buy;

    public int getBagid() {
        return bagid;
    }

    public void setBagid(int bagid) {
        this.bagid = bagid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3Name() {
        return mp3Name;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }
}
