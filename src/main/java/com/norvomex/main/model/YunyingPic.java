/*
 * Serializable record for one banner or pop-up picture: image and page URLs, open type, target
 * parameters, bag identifiers and lists of click and exposure tracking URLs. The tracking lists
 * are filled from org.json arrays. bagImgName is built from bagImg on first read. copy makes a
 * deep copy by writing the object out with Java serialization and reading it back.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class YunyingPic implements Serializable
{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while the fields
	 * stay compatible. copy writes and reads within one process, so it works with any value.
	 */
	private static final long	serialVersionUID	= 369285298572941L;
	/**
	 * Prefix that getBagImgName puts in front of the cover file name.
	 */
	public static final String POPIMG_PREFIX = "bannerpop_";

	private int id;
	//轮播图片的资源地址
	private String picUrl;
	//轮播图的h5页面地址
	private String webUrl;
	//轮播图片的名称
	private String picName;
	//轮播图片的打开方式
	private int opentype;
	//跳百灵打开帖子的id
	private String sId;
	//跳百灵打开帖子的参数
	private String sParam;
	//跳百灵打开帖子的地址
	private String sPath;
	//跳安卓的appurl地址
	private String appUrl;
	private List<String> clkUrls;
	private List<String> expUrls;
	private int bagType;
	private String bagId;
	//弹窗入口封面
	private String bagImg;
	//弹窗入口封面名字,首次读取时由封面地址生成
	private String bagImgName;

	public String getBagImgName() {
		// With no cover this returns "" and caches nothing. Otherwise the first call builds the
		// prefix plus the text after the last "/", e.g. ".../cover.jpg" gives
		// "bannerpop_cover.jpg". Later calls return that cached name even if setBagImg has since
		// changed bagImg.
		if (TextUtils.isEmpty(bagImg)) {
			return "";
		}
		if (!TextUtils.isEmpty(bagImgName)) {
			return bagImgName;
		}
		bagImgName = POPIMG_PREFIX + bagImg.substring(bagImg.lastIndexOf("/") + 1);
		return bagImgName;
	}

	public String getBagImg() {
		return bagImg;
	}

	public void setBagImg(String bagImg) {
		this.bagImg = bagImg;
	}

	public int getBagType() {
		return bagType;
	}

	public void setBagType(int bagType) {
		this.bagType = bagType;
	}

	public String getBagId() {
		return bagId;
	}

	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	public List<String> getClkUrls()
	{
		// Returns null until setClkUrls has run at least once.
		return clkUrls;
	}

	public void setClkUrls(JSONArray obj)
	{
		try
		{
			if (clkUrls == null) {
				clkUrls = new ArrayList<>();
			}
			// The existing list is cleared and reused, so a list returned earlier by getClkUrls
			// shows the new contents. A null obj throws inside the try, and the exception is
			// swallowed, leaving the list empty.
			clkUrls.clear();
			int len = obj.length();
			if (len <= 0) {
				return;
			}
			for (int i=0; i<len; i++) {
				clkUrls.add(obj.getString(i));
			}
		} catch (Exception e) {

		}
	}

	public List<String> getExpUrls()
	{
		// Returns null until setExpUrls has run at least once.
		return expUrls;
	}

	public void setExpUrls(JSONArray obj)
	{
		try
		{
			if (expUrls == null) {
				expUrls = new ArrayList<>();
			}
			// Reuses and clears the same list, as setClkUrls does. Any failure while reading obj
			// is swallowed and leaves the list empty or partly filled.
			expUrls.clear();
			int len = obj.length();
			if (len <= 0) {
				return;
			}
			for (int i=0; i<len; i++) {
				expUrls.add(obj.getString(i));
			}
		} catch (Exception e) {

		}
	}

	public String getAppUrl()
	{
		return appUrl;
	}

	public void setAppUrl(String appUrl)
	{
		this.appUrl = appUrl;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}

	public String getWebUrl()
	{
		return webUrl;
	}

	public void setWebUrl(String webUrl)
	{
		this.webUrl = webUrl;
	}

	public String getPicName()
	{
		return picName;
	}

	public void setPicName(String picName)
	{
		this.picName = picName;
	}

	public int getOpentype()
	{
		return opentype;
	}

	public void setOpentype(int opentype)
	{
		this.opentype = opentype;
	}

	public String getsId()
	{
		return sId;
	}

	public void setsId(String sId)
	{
		this.sId = sId;
	}

	public String getsParam()
	{
		return sParam;
	}

	public void setsParam(String sParam)
	{
		this.sParam = sParam;
	}

	public String getsPath()
	{
		return sPath;
	}

	public void setsPath(String sPath)
	{
		this.sPath = sPath;
	}
	
	/**
	 * Every field, including both URL lists, is duplicated through serialization, so changing the
	 * copy's lists leaves this object untouched. On IOException or ClassNotFoundException the
	 * stack trace is printed and null is returned, so callers must handle null.
	 */
	public YunyingPic copy() {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(this);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(
					byteOut.toByteArray());
			ObjectInputStream objIn = new ObjectInputStream(byteIn);
			return (YunyingPic) objIn.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
