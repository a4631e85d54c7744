/*
 * Single-bit int flags that combine by OR or sum: all sets the three bits, giving 0x07, and none
 * is zero.
 */
package com.norvomex.main.util;

public class AppUninstallFlag {

    /**
     * 初始
     */
    public final static int none = 0x0;
    /**
     * 微信
     */
    public final static int wechat = 0x01;
    /**
     * qq
     */
    public final static int qq = 0x02;
    /**
     * 抖音
     */
    public final static int douyin = 0x04;

    //合集
    public final static int all = wechat + qq + douyin;
}
