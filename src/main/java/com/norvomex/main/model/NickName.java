package com.norvomex.main.model;

/**
 * A baby nick name offered by NickNameActivity: its pinyin and the mp3 that speaks it.
 */
public class NickName {
    private String pinyin;
    private String namemp3;

    public String getPinyin() {
        return pinyin;
    }

    public String getNamemp3() {
        return namemp3;
    }
}
