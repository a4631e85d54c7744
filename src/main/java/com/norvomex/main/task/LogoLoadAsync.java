/*
 * Queues remote files by local file name and downloads them on a background thread into one of two
 * local directories, then records metadata through Utils app settings. Callers register entries
 * with addWaitingLogoUrl, and startLoad later walks the shared static name_url map. The worker
 * holds the map's lock for a whole pass, so registration waits until a pass ends. Each file is
 * written to a ".tmp" name, the previous file is moved aside or deleted, and the temp file is
 * renamed into place before the entry's download flag is set.
 */
package com.norvomex.main.task;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LogoLoadAsync{
	/** 下潜页item logo **/
	public static final int TYPE_EJITEM_LOGO=1;
	/** 下潜页item 资源名 **/
	public static final int TYPE_EJITEM_ML=2;
	/** 世界页 地图logo **/
	public static final int TYPE_WORLD_LOGO=3; 
	/** 配置选项图片 **/
	public static final int TYPE_OPT_IMAGE=4;
	/** 家长 泡泡图片**/
	public static final int TYPE_PARENT_POPIMG=5;
	/** 配置选项音频**/
	public static final int TYPE_OPT_AUDIO=6; 
	/** 热点群logo**/
	public static final int TYPE_GROUP_LOGO=7;
	/** 新下潜页 地图logo **/
	public static final int TYPE_EJITEM_NEWLOGO=8;
	/**  === 微信粉丝 ===**/
	public static final int TYPE_WXFAN_LOGO = 9;
	/**   711logo**/
	public static final int TYPE_EJITEM_711LOGO = 10;
	
	
	
 
	
	
	/**
	 *  名字  -> 待下载信息
	 */
	private static HashMap<String, LogoVo> name_url=new HashMap<String, LogoVo>(); 
	
	
	/**
	 * Each call starts a fresh thread. Runs that overlap do not interleave, because each run locks
	 * name_url for its entire pass, including network time. Entries that fail stay pending for the
	 * next call.
	 */
	public void startLoad(){
		new Thread(new LoadRunnable()).start();
	}
	
	/**
	 * @param optiontype 1 下潜页item logo 2 下潜页item 资源名
	 */
	public static void addWaitingLogoUrl(String name,String serverPath,int bagtype, String bagid, int optiontype) {
		// Locks the same map the worker iterates, so an entry cannot change while a pass is
		// reading it.
		synchronized (name_url) {  
			if(name_url.containsKey(name)){
				LogoVo vo=name_url.get(name);
				// A case-insensitive match with the stored url keeps the entry as it is, including
				// a set download flag. A changed url resets the flag so the next pass fetches it
				// again. bagtype, bagid and optiontype keep the values from the first registration
				// of this name.
				if(!serverPath.equalsIgnoreCase(vo.url)){
					vo.url=serverPath;
					vo.download=false;
				}
 			}else{
 				// New entries start with download false.
 				name_url.put(name, LogoVo.getInstance(serverPath,bagtype, bagid,optiontype));
 			}
			 
		}
	}
	
	
	private class LoadRunnable implements Runnable{
		@Override
		public void run() {
			synchronized (name_url) {
				// The map is only read inside the loop, never structurally changed, so iterating
				// keySet while holding the lock is consistent.
				Set<String> keys=name_url.keySet(); 
				Iterator<String> ikeys=keys.iterator();
				while (ikeys.hasNext()) {
					// Every step for a key, including ikeys.next(), is inside this try. Any
					// exception drops only the current entry, which keeps download false, and the
					// loop moves on.
					try{
						String fName = ikeys.next();
						final LogoVo vo=name_url.get(fName);
						// Skips entries with no url and entries already stored since their last
						// url change.
						if(vo==null||TextUtils.isEmpty(vo.url)||vo.download) {
							continue;
						}
						
						
						byte[] logo =null;
						// Makes at most two fetch attempts and treats a null result as failure.
						// After two nulls the entry is left pending.
						for(int i=0;i<2;i++){ 
							logo= FileServer.getServerFilebytes(vo.url);
 							if(logo!=null){
								break;
							}
						}
						if(logo==null){
							continue;
						}
							
						switch(vo.optiontype){
							case TYPE_EJITEM_LOGO:
								
								// Temp name keeps the full name, for example "a.png" becomes
								// "a.png.tmp" in MENU_LOGO.
								final String tmpName = fName + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_LOGO, tmpName);//不为空时保存到本地
								File file = new File(AppConst.MENU_LOGO+tmpName);
								// Proceeds only if saveFile actually produced the temp file.
								if(file.exists()) {
									String mlfilepath = AppConst.MENU_LOGO+fName;
									final File mlfile = new File(mlfilepath);
									if(mlfile.exists()){
										final File deletefiles = new File(mlfilepath+".laji");
										// Moving the current file to ".laji" frees the final name
										// at once, while the slower delete runs on its own thread.
										// If this rename returns false, no delete thread is
										// started.
										if(mlfile.renameTo(deletefiles))
											new Thread(new Runnable() {
												@Override
												public void run() {
													FileUtils.delete(deletefiles);
												}
											}).start();
									}
									file.renameTo(new File(AppConst.MENU_LOGO+fName));
									// Passes the bare file name, not the full path, for this bag's
									// type and id. The flag is then set without checking the
									// result of the rename above.
									BaseApplication.INSTANCE.setContentVoLogoPath(vo.bagtype, vo.bagid, fName);
									vo.download=true;
								}
 								break;
							case TYPE_EJITEM_ML: 
								// Replaces ".png" before adding ".tmp", for example "m_x_3_7.png"
								// becomes "m_x_3_7.tmp".
								final String tmpna = fName.replace(".png", "") + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_INFO_DIRECTORY, tmpna);//不为空时保存到本地
								File savefile = new File(AppConst.MENU_INFO_DIRECTORY+tmpna);
								if(savefile.exists()) {
									String mlfilepathm = AppConst.MENU_INFO_DIRECTORY+fName;
									final File mlfilem = new File(mlfilepathm);
									if(mlfilem.exists()){
										final File deletefilesm = new File(mlfilepathm+".laji");
										if(mlfilem.renameTo(deletefilesm))
											new Thread(new Runnable() {
												@Override
												public void run() {
													FileUtils.delete(deletefilesm);
												}
											}).start();
									}
									savefile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+fName));
									vo.download=true;
									try {
										// The third and fourth underscore-separated parts form the
										// key. For example "m_x_3_7.png" splits into [m,x,3,7] and
										// gives "S_ICON_3_7". With fewer than four parts the index
										// throws and is ignored, but the file is already in place
										// and marked downloaded.
										String[] strs=fName.replace(".png", "").split("_");
										Utils.setAppStringinfo("S_ICON_"+strs[2]+"_"+strs[3], vo.url);
									} catch (Exception e) {
									} 
								}
 								break;
							case TYPE_WORLD_LOGO:
								final String tmpWorld = fName + ".tmp"; 
								FileUtils.saveFile(logo, AppConst.MENU_INFO_DIRECTORY, tmpWorld);//不为空时保存到本地
								File worleFile = new File(AppConst. MENU_INFO_DIRECTORY + tmpWorld);
								if(worleFile.exists()) {
									// Unlike the logo cases, the old file is deleted directly
									// before the rename.
									File rawFile = new File(AppConst.MENU_INFO_DIRECTORY + fName);
									if(rawFile.exists() == true){
										LogUtil.i("XBL_MENUINFO", "delete cache old file,filename:--->" + fName);
										rawFile.delete();
									}
									// The flag and the stored url are set only when the rename
									// succeeds and the final file exists.
									if(worleFile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + fName)) && new File(AppConst.MENU_INFO_DIRECTORY + fName).exists()) {//当老文件被删除后，再将新缓存文件改名为老缓存文件
										Utils.setAppStringinfo("world_"+vo.bagtype+"_"+vo.bagid+"_LOGO", vo.url);
										vo.download=true;
										LogUtil.i("XBL_MENUINFO", "download world logo success,saveLogourl--->");
									}
								}
 								break;
							case TYPE_OPT_IMAGE:
								// Strips the prefix only from the local name used on disk; the map
								// key is unchanged. For example "opt_img_x.jpg" is saved as
								// "x.jpg".
								fName=fName.replace("opt_img_", "");
								final String tmpOptImg = fName + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_LOGO, tmpOptImg);//不为空时保存到本地
								File fileOptImg = new File(AppConst.MENU_LOGO + tmpOptImg);
								
								if(fileOptImg.exists()) {
									File rawFile = new File(AppConst.MENU_LOGO + fName);
									if(rawFile.exists() == true){
										LogUtil.i("XBL_MENUINFO", "delete cache old file,filename:--->" + fName);
										rawFile.delete();
									}
									if(fileOptImg.renameTo(new File(AppConst.MENU_LOGO + fName))) {//当老文件被删除后，再将新缓存文件改名为老缓存文件
										File ff = new File(AppConst.MENU_LOGO + fName);
										if(ff.exists()){
											// Records size and modification time of the stored
											// file under keys built from bagtype and bagid.
											Utils.setAppLonginfo(vo.bagtype+"_"+vo.bagid+"_size", ff.length());
											Utils.setAppLonginfo(vo.bagtype+"_"+vo.bagid+"_tick", ff.lastModified());
											
											// Reads the file name recorded earlier for this bag.
											// If it differs from the new one, that older file is
											// deleted, so only the latest image per bag stays on
											// disk.
											String file_name = Utils.getAppStringinfo(vo.bagtype+"_"+vo.bagid);
											if(!TextUtils.isEmpty(file_name)&&!file_name.equals(fName)){
												File old = new File(AppConst.MENU_LOGO+file_name);
												if(old.exists()){
													LogUtil.i("XBL_MENUINFO", "delete last old file,filename:--->"+fName);
													old.delete();
												}
											}
											vo.download=true;
											// Saves the new name, so the next download for this
											// bag can find and remove this file.
											Utils.setAppStringinfo(vo.bagtype+"_"+vo.bagid, fName);
										}
									}
								}
 								break; 
							// Follows the same steps as the option image, but uses the fixed
							// "ctmsg" keys, so one such image is tracked at a time, whatever bag
							// it belongs to.
							case TYPE_PARENT_POPIMG:
								final String tmpPopImg = fName + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_LOGO, tmpPopImg);//不为空时保存到本地
								File fileP = new File(AppConst.MENU_LOGO + tmpPopImg);
								
								if(fileP.exists()) {
									File rawFile = new File(AppConst.MENU_LOGO + fName);
									if(rawFile.exists() == true){
										LogUtil.i("XBL_MENUINFO", "delete cache old file,filename:--->" + fName);
										rawFile.delete();
									}
									if(fileP.renameTo(new File(AppConst.MENU_LOGO + fName))) {//当老文件被删除后，再将新缓存文件改名为老缓存文件
										
										File ff = new File(AppConst.MENU_LOGO + fName);
										if(ff.exists()){
											Utils.setAppLonginfo("ctmsg_size", ff.length());
											Utils.setAppLonginfo("ctmsg_tick", ff.lastModified());
											
											String file_name = Utils.getAppStringinfo("ctmsg");
											if(!TextUtils.isEmpty(file_name)&&!file_name.equals(fName)){
												File old = new File(AppConst.MENU_LOGO+file_name);
												if(old.exists()){
													LogUtil.i("XBL_MENUINFO", "delete last old file,filename:--->"+fName);
													old.delete();
												}
											}
											vo.download=true;
											Utils.setAppStringinfo("ctmsg", fName);
										}
									}
								}
 								break;
							case TYPE_OPT_AUDIO:
								// Audio files go to MENU_INFO_DIRECTORY with the "opt_audio_"
								// prefix removed.
								fName=fName.replace("opt_audio_", "");
								final String tmpOptAudio = fName + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_INFO_DIRECTORY, tmpOptAudio);//不为空时保存到本地
								File fileOptAudio = new File(AppConst.MENU_INFO_DIRECTORY + tmpOptAudio);
 								
								if(fileOptAudio.exists()) {
									File rawFileAudio = new File(AppConst.MENU_INFO_DIRECTORY + fName);
									if(rawFileAudio.exists() == true){
										LogUtil.i("XBL_MENUINFO", "delete cache old audio file,filename:--->" + fName);
										rawFileAudio.delete();
									}
									if(fileOptAudio.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + fName))) {//当老文件被删除后，再将新缓存文件改名为老缓存文件
										 
										File ffa = new File(AppConst.MENU_INFO_DIRECTORY + fName);
										if(ffa.exists()){
											// Stores size, time and source url under "tg_" keys.
											// There is no lookup of an earlier name, so a previous
											// audio file under a different name stays on disk.
											Utils.setAppLonginfo("tg_"+vo.bagtype+"_"+vo.bagid+"_size", ffa.length());
											Utils.setAppLonginfo("tg_"+vo.bagtype+"_"+vo.bagid+"_tick", ffa.lastModified());
											Utils.setAppStringinfo("tg_"+vo.bagtype+"_"+vo.bagid+"_url",vo.url);
											vo.download=true;
										}
									}
								}
  								break;
							// Works like the world logo, storing the url under a "group_" key only
							// after a successful rename.
							case TYPE_GROUP_LOGO:
								final String grouptmpName = fName + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_INFO_DIRECTORY, grouptmpName);//不为空时保存到本地
								File groufile = new File(AppConst.MENU_INFO_DIRECTORY + grouptmpName);
								if(groufile.exists()) {
									File rawFile = new File(AppConst.MENU_INFO_DIRECTORY + fName);
									if(rawFile.exists() == true){
										LogUtil.i("XBL_MENUINFO", "delete cache old file,filename:--->" + fName);
										rawFile.delete();
									}
									if(groufile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + fName)) && new File(AppConst.MENU_INFO_DIRECTORY + fName).exists()) {
										Utils.setAppStringinfo("group_"+vo.bagtype+"_"+vo.bagid+"_LOGO", vo.url);
										vo.download=true;
										LogUtil.i("XBL_MENUINFO", "download group logo success,saveLogourl--->");
									}
								}
 								break;
								
							case TYPE_EJITEM_NEWLOGO:
								// Follows the same steps as TYPE_EJITEM_ML in MENU_INFO_DIRECTORY,
								// but writes the url under an "NXT_ICON_" key.
								final String newlofofTmpName = fName.replace(".png", "") + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_INFO_DIRECTORY, newlofofTmpName);//不为空时保存到本地
								File newlogoFile = new File(AppConst.MENU_INFO_DIRECTORY+newlofofTmpName);
								if(newlogoFile.exists()) {
									String mlfilepath = AppConst.MENU_INFO_DIRECTORY+fName;
									final File mlnewfile = new File(mlfilepath);
									if(mlnewfile.exists()){
										final File deletefiles = new File(mlfilepath+".laji");
										if(mlnewfile.renameTo(deletefiles))
											new Thread(new Runnable() {
												@Override
												public void run() {
													FileUtils.delete(deletefiles);
												}
											}).start();
									}
									newlogoFile.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+fName));
									vo.download=true;
									try {
										String[] strs=fName.replace(".png", "").split("_");
										Utils.setAppStringinfo("NXT_ICON_"+strs[2]+"_"+strs[3], vo.url);
									} catch (Exception e) {
									} 
								}
 								break;
							// Works like the parent image with fixed "wxfan" keys, and also stores
							// the source url.
							case TYPE_WXFAN_LOGO:
								final String tmpfanlogo = fName + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_LOGO, tmpfanlogo);//不为空时保存到本地
								File fileOptImg2 = new File(AppConst.MENU_LOGO + tmpfanlogo);
								if(fileOptImg2.exists()) {
									File rawFile = new File(AppConst.MENU_LOGO + fName);
									if(rawFile.exists() == true){
										LogUtil.i("XBL_MENUINFO", "delete cache old file,filename:--->" + fName);
										rawFile.delete();
									}
									if(fileOptImg2.renameTo(new File(AppConst.MENU_LOGO + fName))) {//当老文件被删除后，再将新缓存文件改名为老缓存文件
										File ff = new File(AppConst.MENU_LOGO + fName);
										if(ff.exists()){
											Utils.setAppStringinfo("wxfan_url", vo.url);
											Utils.setAppLonginfo("wxfan_size", ff.length());
											Utils.setAppLonginfo("wxfan_tick", ff.lastModified());
											
											String file_name = Utils.getAppStringinfo("wxfan");
											if(!TextUtils.isEmpty(file_name)&&!file_name.equals(fName)){
												File old = new File(AppConst.MENU_LOGO+file_name);
												if(old.exists()){
													LogUtil.i("XBL_MENUINFO", "delete last old file,filename:--->"+fName);
													old.delete();
												}
											}
											vo.download=true;
											Utils.setAppStringinfo("wxfan", fName);
										}
									}
								}
								break;
							case TYPE_EJITEM_711LOGO:
								// Follows the same steps as TYPE_EJITEM_NEWLOGO. For example
								// "a_b_3_7.png" yields the key "BL_7_1_1_ICON_3_7".
								final String lofoself711 = fName.replace(".png", "") + ".tmp";
								FileUtils.saveFile(logo, AppConst.MENU_INFO_DIRECTORY, lofoself711);//不为空时保存到本地
								File  filelofoself711 = new File(AppConst.MENU_INFO_DIRECTORY+lofoself711);
								if(filelofoself711.exists()) {
									String mlfilepath = AppConst.MENU_INFO_DIRECTORY+fName;
									final File mlnewfile = new File(mlfilepath);
									if(mlnewfile.exists()){
										final File deletefiles = new File(mlfilepath+".laji");
										if(mlnewfile.renameTo(deletefiles))
											new Thread(new Runnable() {
												@Override
												public void run() {
													FileUtils.delete(deletefiles);
												}
											}).start();
									}
									filelofoself711.renameTo(new File(AppConst.MENU_INFO_DIRECTORY+fName));
									vo.download=true;
									try {
										String[] strs=fName.replace(".png", "").split("_");
										String Gtype = strs[3];
										String key =  "BL_7_1_1_ICON_"+strs[2]+"_"+Gtype;
										Utils.setAppStringinfo(key, vo.url);
									} catch (Exception e) {
									} 
								}
								break;
							// For any other optiontype the bytes are fetched but never saved. The
							// entry stays pending and is fetched again on every pass.
							default:
						}
					}catch(Exception e){
					}

				}
			}
		}   
	}
	
	 
	/**
	 * Pending-download record. url is replaced by addWaitingLogoUrl, and download is set by the
	 * worker; both writes happen under the name_url lock.
	 */
	static class LogoVo{
		public String url;
		public int bagtype;
		public String bagid; 
		public int optiontype;
		/**
		 * False until a pass has placed the file; reset to false whenever a different url is
		 * registered.
		 */
		public boolean download;
		public LogoVo(String url,int bagtype,String bagid,int opttype){
			super();
			this.url=url;
			this.bagtype=bagtype;
			this.bagid=bagid; 
			this.optiontype=opttype;
			this.download=false;
		}
		public static LogoVo getInstance(String url,int bagtype,String bagid,int opttype){
			return new LogoVo(url,bagtype,bagid,opttype);
		}
	}
	
}
