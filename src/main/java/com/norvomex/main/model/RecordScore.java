/*
 * Mutable record of one speech-scoring result. Its public fields can be read directly, and each
 * setter returns this so calls can be chained, e.g. new
 * RecordScore().setText(t).setType("en").setGrade("A"). No value is checked; any string, including
 * null, is stored as given.
 */
package com.norvomex.main.model;

public class RecordScore {
    public String soundid;//语音标识
    public String text;//文本
    public String type;//评测语种 中文：cn 英文：en
    public String url;//录音内容地址
    public String grade; //评分等级 ：A/B/C/D


    /**
     * 语音标识
     */
    public RecordScore setSoundid(String soundid) {
        this.soundid = soundid;
        return this;
    }

    /**
     * 文本
     */
    public RecordScore setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 评测语种 中文：cn 英文：en
     */
    public RecordScore setType(String type) {
        this.type = type;
        return this;
    }
    /**
     * 录音内容地址
     */
    public RecordScore setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 评分等级 ：A/B/C/D
     */
    public RecordScore setGrade(String grade) {
        this.grade = grade;
        return this;
    }
}
