/*
 * Builds lists of content id strings by reading the subfolder names under the SD root
 * (AppConst.SD); some lists also put fixed built-in ids first. Each getter first calls
 * Utils.hasSdcard, then checks that its folder exists and is a directory, and it returns whatever
 * list it has built so far if any check fails. The gewu, xuetang and theme lists keep a subfolder
 * only when the matching BaseApplication.INSTANCE check accepts its id. getPuzzleList builds its
 * list once and caches it; the gushi, gewu, baoxiang, xuetang and theme getters make a new list on
 * every call and overwrite their static field.
 */
package com.norvomex.main.gewu.util;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class GeWuConst {

	public static final String INNER_ZHUTI_ID = "1";
	
	public static final String INNER_JINGDIAN_ID = "1";
	public static final String INNER_TANGSHI_ID = "3";
	public static final String INNER_GUSHI_ID = "134";
	public static final String INNER_GUSHI_ID2 = "145";
	public static final String INNER_GEWU_ID = "12";
	public static final String INNER_BAOXIANG_ID1 = "7";
	public static final String INNER_BAOXIANG_ID2 = "2";
	public static final String INNER_BAOXIANG_ID3 = "3";
	public static final String INNER_XUETANG_ID1 = "1";
	public static final String INNER_XUETANG_ID2 = "2";
	public static final String INNER_XUETANG_ID3 = "148";
	
	public static final String actionTxt = "action.txt";
	
	public static final String INNER_TOYBOX_ID1 = "1";
	public static final String INNER_TOYBOX_ID2 = "2";
	public static final String INNER_TOYBOX_ID3 = "3";
	public static final String INNER_TOYBOX_ID4 = "4";
	public static final String INNER_TOYBOX_ID5 = "5";
	
	public static final String DIYOU_GEWU_ID = "0";
	
	private static final String diyouSrcFolder = "43/0/task";
	
	/**
	 * Puts DIYOU_GEWU_ID at index 0 in front of the SD names, so with no SD card or folder the
	 * result is just ["0"].
	 */
	public static ArrayList<String> getAllDiyouNames(){
		ArrayList<String> names = getSdDiyouList();
		names.add(0, DIYOU_GEWU_ID);
		return names;
	}
	
	/**
	 * Adds every entry name in the folder, plain files as well as directories, in listFiles order.
	 * It returns an empty list when there is no card, the folder is missing, or listFiles gives
	 * null because of an I/O failure.
	 */
	private static ArrayList<String> getSdDiyouList(){
		ArrayList<String> idList = new ArrayList<String>();
		if(!Utils.hasSdcard()){
			return idList;
		}
		String srcPath = AppConst.SD + diyouSrcFolder;
		File file = new File(srcPath);
		if(!file.exists() || !file.isDirectory()){
			return idList;
		}
		File[] files = file.listFiles();
		if(files == null){
			return idList;
		}
		for(int i = 0; i < files.length; i++){
			idList.add(files[i].getName());
		}
		return idList;	
	}
	
	/**
	 * Folder paths like this one are fixed when the class loads, from the value AppConst.SD holds
	 * at that moment.
	 */
	private static final String puzzleFolder = AppConst.SD + "48";
	private static ArrayList<String> puzzleIds = null;
	
	/**
	 * After the first call, every call returns the same list instance, so SD changes made later
	 * are not seen, and any caller that changes the returned list also changes the cache. The
	 * built-in ids 1, 2, 3, 4 and 12 always come first and there is no check for repeats, so an SD
	 * folder named "3" makes "3" appear twice.
	 */
	public static ArrayList<String> getPuzzleList(){
		if(puzzleIds != null){
			return puzzleIds;
		}
		puzzleIds = new ArrayList<String>();
		puzzleIds.add("1");
		puzzleIds.add("2");
		puzzleIds.add("3");
		puzzleIds.add("4");
		puzzleIds.add("12");
		if(!Utils.hasSdcard()){
			return puzzleIds;
		}
		File file = new File(puzzleFolder);
		if(!file.exists() || !file.isDirectory()){
			return puzzleIds;
		}
		File[] files = file.listFiles();
		if(files == null){
			return puzzleIds;
		}
		for(int i = 0; i < files.length; i++){
			// Only subdirectories count; plain files in the folder are skipped.
			File mFile = new File(puzzleFolder + "/" + files[i].getName());
			if(mFile.isDirectory()){
				puzzleIds.add(files[i].getName());
			}
		}
		return puzzleIds;
	}
	
	private static final String gushiFolder = AppConst.SD + "45";
	private static ArrayList<String> gushiIds = null;

	public static ArrayList<String> getGushiList(){
		// A fresh list is made on each call, so each result reflects the SD card as it is now.
		gushiIds = new ArrayList<String>();
		if(!Utils.hasSdcard()){
			return gushiIds;
		}
		File file = new File(gushiFolder);
		if(!file.exists() || !file.isDirectory()){
			return gushiIds;
		}
		File[] files = file.listFiles();
		if(files == null){
			return gushiIds;
		}
		for(int i = 0; i < files.length; i++){
			File mFile = new File(gushiFolder + "/" + files[i].getName());
			if(mFile.isDirectory()){
				gushiIds.add(files[i].getName());
			}
		}
		return gushiIds;
	}
	
	private static final String tangshiFolder = AppConst.SD + "44";
	private static ArrayList<String> tangshiIds = null;
	
	private static final String gewuFolder = AppConst.SD + "43";
	private static ArrayList<String> gewuIds = null;
	
	public static ArrayList<String> getGewuList(){
		gewuIds = new ArrayList<String>();
		if(!Utils.hasSdcard()){
			return gewuIds;
		}
		File file = new File(gewuFolder);
		if(!file.exists() || !file.isDirectory()){
			return gewuIds;
		}
		File[] files = file.listFiles();
		if(files == null){
			return gewuIds;
		}
		for(int i = 0; i < files.length; i++){
			String id = files[i].getName();
			// Folder "0" is skipped because it holds the diyou content that getAllDiyouNames reads
			// from "43/0/task".
			if (id.equals(DIYOU_GEWU_ID))
				continue;
			File mFile = new File(gewuFolder + "/" + id);
			if(mFile.isDirectory()){
				// A directory is listed only if checkIsGewuFileGood accepts its id.
				if (BaseApplication.INSTANCE.checkIsGewuFileGood(id)) {
					gewuIds.add(id);
				}
			}
		}
		return gewuIds;
	}
	
	private static final String baoxiangFolder = AppConst.SD + "56";
	private static ArrayList<String> baoxiangIds = null;

	public static ArrayList<String> getBaoxiangList(){
		baoxiangIds = new ArrayList<String>();
		// Built-in id "7" is always first, even with no SD card.
		baoxiangIds.add(INNER_BAOXIANG_ID1);
		if(!Utils.hasSdcard()){
			return baoxiangIds;
		}
		File file = new File(baoxiangFolder);
		if(!file.exists() || !file.isDirectory()){
			return baoxiangIds;
		}
		File[] files = file.listFiles();
		if(files == null){
			return baoxiangIds;
		}
		for(int i = 0; i < files.length; i++){
			String id = files[i].getName();
			File mFile = new File(baoxiangFolder + "/" + id);
			if(mFile.isDirectory()){
				baoxiangIds.add(id);
			}
		}
		return baoxiangIds;
	}
	
	private static final String xuetangFolder = AppConst.SD + "57";
	private static ArrayList<String> xuetangIds = null;

	public static ArrayList<String> getXuetangList(){
		xuetangIds = new ArrayList<String>();
		// The literal "3" is always first; an SD folder named "3" that passes
		// checkIsXuetangFileGood would be added a second time.
		xuetangIds.add("3");
		if(!Utils.hasSdcard()){
			return xuetangIds;
		}
		File file = new File(xuetangFolder);
		if(!file.exists() || !file.isDirectory()){
			return xuetangIds;
		}
		File[] files = file.listFiles();
		if(files == null){
			return xuetangIds;
		}
		for(int i = 0; i < files.length; i++){
			String id = files[i].getName();
			File mFile = new File(xuetangFolder + "/" + id);
			if(mFile.isDirectory()){
				if (BaseApplication.INSTANCE.checkIsXuetangFileGood(id)) {
					xuetangIds.add(id);
				}
			}
		}
		return xuetangIds;
	}
	
	/**
	 * Theme ids come from the subfolders of theme/list, and each one must pass
	 * checkIsZhutiFileGood.
	 */
	private static final String zhutiFolder = AppConst.SD + "theme/list";
	private static ArrayList<String> zhutiIds = null;
	
	public static ArrayList<String> getZhutiList(){
		zhutiIds = new ArrayList<String>();
		if(!Utils.hasSdcard()){
			return zhutiIds;
		}
		File file = new File(zhutiFolder);
		if(!file.exists() || !file.isDirectory()){
			return zhutiIds;
		}
		File[] files = file.listFiles();
		if(files == null){
			return zhutiIds;
		}
		for(int i = 0; i < files.length; i++){
			String id = files[i].getName();
			File mFile = new File(zhutiFolder + "/" + id);
			if(mFile.isDirectory()){
				if (BaseApplication.INSTANCE.checkIsZhutiFileGood(id)) {
					zhutiIds.add(id);
				}
			}
		}
		return zhutiIds;
	}
	
	/**
	 * Path of the theme patch folder, which sits beside theme/list under the same theme directory.
	 */
	private static final String zhutiPatchFolder = AppConst.SD + "theme/patch";
	private static ArrayList<String> zhutiPatchIds = null;
}
