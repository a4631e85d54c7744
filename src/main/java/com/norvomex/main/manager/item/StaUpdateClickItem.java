/*
 * Public-field holder whose values start at -1 or empty strings.
 */
package com.norvomex.main.manager.item;

public class StaUpdateClickItem {

    public int ad_channelid = -1;
    public String ad_positon = "";
    public String errorMsg = "";
    public String requesttime = "";
}
