package com.norvomex.main.common;

/**
 * 百度专用统计参数
 */
public interface StatisticsBaiduConstant {
	/** API接口类调用失败 */
	public static final String API_BDTJ_TAG = "apicallfail";
}
