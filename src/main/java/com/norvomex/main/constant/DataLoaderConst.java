/*
 * Shared string keys, each equal to its own field name, plus two mutable flags. None of the fields
 * are final, so any code can reassign the keys or flags.
 */
package com.norvomex.main.constant;

public final class DataLoaderConst {
	public static String CONTENT_TYPE = "CONTENT_TYPE";
	public static String CONTENT_ID = "CONTENT_ID";
	public static String RECEIVE_LOCALDATA_PROGRESS = "RECEIVE_LOCALDATA_PROGRESS";
	public static String RECEIVE_REMOTEDATA_PROGRESS = "RECEIVE_REMOTEDATA_PROGRESS";
	public static String LOAD_SIZE = "LOAD_SIZE";
	public static String TOTAL_SIZE = "TOTAL_SIZE";
	public static String UNZIP_PROGRESS = "UNZIP_PROGRESS";
	public static boolean isRecommendShowing = false;
	public static boolean isWebviewErjiDown = false;
}
