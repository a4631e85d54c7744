/*
 * Parses a menu-list JSON payload for one numbered content type into model objects and hands them
 * to DataInitUtil. It then re-runs that type's init step and refreshes per-item file counts in
 * ContentVo.fileNumMap. Control flows resolveMenuListJsonFromcocos → resolveMenuListJson →
 * initData → initContent, and initContent queues fillFileNumMap on ThreadPoolUtil. Each content
 * type has its own ReentrantReadWriteLock: publishing a parsed list takes the write lock and the
 * init step takes the read lock, so different types never block each other. Shared state touched
 * here includes the Settings max publish times, BaseApplication's lists and mIdsArray,
 * ContentVo.fileNumMap and AppConst.isEverResolvePatchOnce.
 */
package com.norvomex.main.util;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.model.Baoxiang;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.Funny;
import com.norvomex.main.model.Gewu;
import com.norvomex.main.model.Gushi;
import com.norvomex.main.model.Jingdian;
import com.norvomex.main.model.SummerCamp;
import com.norvomex.main.model.Toybox;
import com.norvomex.main.model.Xuetang;
import com.norvomex.main.model.Zhuti;
import com.norvomex.main.model.ZhutiPatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 这个类用来专门负责解析js，填充过滤列表ArrayList,同步操作使用读写锁
 */
public class DataBus{
	
	/**
	 * Read from BaseApplication.INSTANCE once, when DataBus is first loaded; resolveMenuListJson
	 * uses this cached reference, while fillFileNumMap reads INSTANCE afresh on each call.
	 */
	private static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * One lock per menu type. resolveMenuListJson holds the write lock while calling the setNet*
	 * method, and initContent holds the read lock while calling the init* method, so an init for a
	 * type cannot overlap with replacing that type's list.
	 */
	private static ReentrantReadWriteLock  gewu_readwritelock = new ReentrantReadWriteLock();
	/**
	 * Guards type 9 (Jingdian), despite the spelling of the name.
	 */
	private static ReentrantReadWriteLock  jiandian_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  toybox_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  baoxiang_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  summer_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  xuetang_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  gushi_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  zhuti_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  zhutipatch_readwritelock = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock  funny_readwritelock = new ReentrantReadWriteLock();
	
	/**
	 * Runs the init step for one menu type under that type's read lock, using the type codes
	 * listed in fillFileNumMap. An unrecognised type skips every branch but still schedules
	 * fillFileNumMap, which then only resets that type's existing keys to -1.
	 */
	private static void initContent(int nMenuType){
		
		LogUtil.i("XBL_DATABUS","initContent 1--->nMenuType:"+nMenuType+",thread:"+Thread.currentThread().getName()+",tick1:"+System.currentTimeMillis());
	
		if(nMenuType == 1){
			gewu_readwritelock.readLock().lock();
			DataInitUtil.initGewu();
			gewu_readwritelock.readLock().unlock();
		}else if(nMenuType == 2){
			gushi_readwritelock.readLock().lock();
			DataInitUtil.initGushi();
			gushi_readwritelock.readLock().unlock();
		}else if(nMenuType == 5){
			xuetang_readwritelock.readLock().lock();
			DataInitUtil.initXuetang();
			xuetang_readwritelock.readLock().unlock();
		}else if(nMenuType == 4){
			baoxiang_readwritelock.readLock().lock();
			DataInitUtil.initBaoxiang();
			baoxiang_readwritelock.readLock().unlock();
		}else if(nMenuType == 9){
			jiandian_readwritelock.readLock().lock();
			DataInitUtil.initJingdian();
			jiandian_readwritelock.readLock().unlock();
		}else if(nMenuType == 11){
			toybox_readwritelock.readLock().lock();
			DataInitUtil.initToybox();
			toybox_readwritelock.readLock().unlock();
		}else if(nMenuType == 13){
			summer_readwritelock.readLock().lock();
			DataInitUtil.initSummerCamp();
			summer_readwritelock.readLock().unlock();
		}else if(nMenuType == 6){
			zhuti_readwritelock.readLock().lock();
			DataInitUtil.initZhuti();
			zhuti_readwritelock.readLock().unlock();
		}else if(nMenuType == 7){
			zhutipatch_readwritelock.readLock().lock();
			DataInitUtil.initZhutiPatch();
			// Set while still under the read lock and only after initZhutiPatch has returned, so
			// the flag means a patch list has been through init at least once.
			AppConst.isEverResolvePatchOnce = true;
			zhutipatch_readwritelock.readLock().unlock();
		}else if(nMenuType == 17){
			funny_readwritelock.readLock().lock();
			DataInitUtil.initFunny();
			funny_readwritelock.readLock().unlock();
		}
		// The count refresh is queued rather than run inline, so initContent returns before the
		// counts exist; while the task runs, this type's existing keys read -1 until each item is
		// recounted.
		ThreadPoolUtil.execute(()->fillFileNumMap(nMenuType));
		
		LogUtil.i("XBL_DATABUS","initContent 2--->nMenuType:"+nMenuType+",thread:"+Thread.currentThread().getName()+",tick1:"+System.currentTimeMillis());
	}
	
	/**
	 * Thin wrapper that resolveMenuListJson calls after publishing a parsed list; it adds no
	 * locking or checks of its own.
	 */
	private static void initData(int nMenuType){
		initContent(nMenuType);
	}
	
	/**
	 * 以nMenuType为标识统计每个内容目录的文件数量，缓存到ContentVo.fileNumMap
	 * @param nMenuType
	 */
	private static void fillFileNumMap(final int nMenuType){
		
		// Recomputes the file count for every item of one menu type and records it under the key
		// "<type>_<id>", marking each counted item with countFlag.
		LogUtil.i("XBL_DATABUS","DataBus fillFileNumMap start--->nMenuType:"+ nMenuType+",thread:"+Thread.currentThread().getName()+",tick:"+System.currentTimeMillis());
		try{
			BaseApplication mApplication = BaseApplication.INSTANCE;
			//每次调用时都把该类型旧的key的值置为-1
			if(ContentVo.fileNumMap.size() > 0){
				if(ContentVo.fileNumMap.size()>0){
					for(Object item:ContentVo.fileNumMap.keySet()){
						String strKey = (String)item;
						if(strKey.startsWith(String.valueOf(nMenuType)+"_")){
							ContentVo.fileNumMap.put(strKey, -1);
						}
					}
				}
			}
			
			//1:歌舞；2:故事；4:宝箱；5:学堂；6:主题乐园；7:主题补丁；9:经典；11:玩具箱；13:夏令营；17:趣味
			if(nMenuType == 1){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mGewuList.size();i++){
					obj = mApplication.mGewuList.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 2){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mGushilist.size();i++){
					obj = mApplication.mGushilist.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 5){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mXuetangList.size();i++){
					obj = mApplication.mXuetangList.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 4){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mBaoxianglist.size();i++){
					obj = mApplication.mBaoxianglist.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 9){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mJingdianList.size();i++){
					obj = mApplication.mJingdianList.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 11){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mToyboxList.size();i++){
					obj = mApplication.mToyboxList.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 13){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mSummerCampList.size();i++){
					obj = mApplication.mSummerCampList.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 6){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mZhutilist.size();i++){
					obj = mApplication.mZhutilist.get(i);
					if(obj != null){
						// Same as the other branches; the count only passes through a local before
						// being stored.
						int nNum = Utils.countFilesTotal(obj.getFolder());
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), nNum);
						obj.countFlag = true;
					}
				}
			}
			else if(nMenuType == 7){
				// Type 7 counts the patch list in the same way; this runs after initContent has
				// already set AppConst.isEverResolvePatchOnce.
				ContentVo obj = null;
				for(int i=0;i<mApplication.mZhutiPatchlist.size();i++){
					obj = mApplication.mZhutiPatchlist.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
				
			}else if(nMenuType == 17){
				ContentVo obj = null;
				for(int i=0;i<mApplication.mFunnyList.size();i++){
					obj = mApplication.mFunnyList.get(i);
					if(obj != null){
						ContentVo.fileNumMap.put(obj.type+"_"+obj.getId(), Utils.countFilesTotal(obj.getFolder()));
						obj.countFlag = true;
					}
				}
			}
		}catch (Exception e) {
		    e.printStackTrace();
		}
		LogUtil.i("XBL_DATABUS","DataBus fillFileNumMap end--->nMenuType:"+ nMenuType+",thread:"+Thread.currentThread().getName()+",tick:"+System.currentTimeMillis());
	}
	
	/**
	 * Entry point for payloads from cocos. Type 6 is parsed synchronously on the caller's thread,
	 * so its list, locks and init are done when this returns. Every other type is handed to
	 * ThreadPoolUtil and the call returns at once.
	 */
	public static void resolveMenuListJsonFromcocos(final int nMenuType,String jsonStr,boolean isLocalJs) {
		if(nMenuType == 6){//主题在当前线程同步解析
			resolveMenuListJson(nMenuType, jsonStr,isLocalJs);
		}else{
			ThreadPoolUtil.execute(()->resolveMenuListJson(nMenuType, jsonStr,isLocalJs));
		}
	}
	
	/**
	 * Expects an object with info.domain[0].baseurl and an info.bag_info array. Each bag_info
	 * element is parsed into the model class for nMenuType and the list is published under the
	 * write lock. Then the max publish time is updated and persisted if it rose, and initData
	 * re-runs init and counting. Any exception is swallowed.
	 */
	public static void resolveMenuListJson(final int nMenuType,String jsonStr,boolean isLocalJs) {
		LogUtil.i("XBL_DATABUS","resolveMenuListJson 1--->nMenuType:"+nMenuType+",thread:"+Thread.currentThread().getName()+",isLocalJs:"+isLocalJs+",tick1:"+System.currentTimeMillis());

		// Stays empty when info.domain is missing or empty; only the first domain element's
		// baseurl is used, and optString yields "" when that key is absent.
		String baseUrl = "";
		try {
			// The top-level value must be a JSON object; an array or other value makes the cast
			// throw, which lands in the catch below with nothing updated.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr).nextValue();

			if (!jsonObject.isNull("info")) {
				JSONObject info = jsonObject.optJSONObject("info");
				if (!info.isNull("domain")) {
					JSONArray domainArray = info.optJSONArray("domain");
					if (domainArray.length() > 0) {
						JSONObject domianObject = domainArray.optJSONObject(0);
						if (domianObject != null) {
							baseUrl = domianObject.optString("baseurl");
						}
					}
				}
				if (!info.isNull("bag_info")) {
					JSONArray cvList = info.getJSONArray("bag_info");
					int len = cvList.length();
					JSONObject obt = null;
					HashMap<String, Integer> map = null;
					// The map stays null when mIdsArray has no entry for this type, and is passed
					// to parseFromJs as is.
					if(mBaseApplication.mIdsArray.indexOfKey(nMenuType)!=-1){
						map = mBaseApplication.mIdsArray.get(nMenuType);
					}
					// Each branch below follows one pattern: build a fresh list, parse every
					// element, track the highest pubTime, publish the list only if non-empty, then
					// persist the maximum if it grew.
					if(nMenuType == 1){
						List<Gewu> gewulist = new ArrayList<Gewu>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Gewu item = new Gewu();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							gewulist.add(item);
							// Settings.maxGewuPt keeps the highest pubTime seen across all calls,
							// not just this payload. For example, with a stored max of 100 and
							// items at 90, 120 and 110, it becomes 120, hasChanged is set once,
							// and only 120 is persisted.
							if(Settings.maxGewuPt<item.pubTime){
								Settings.maxGewuPt = item.pubTime;
								hasChanged = true;
							}
						}
						// An empty bag_info skips the setNet* call, so the previously published
						// list stays in place; initData below still runs.
						if(gewulist.size()>0){
							gewu_readwritelock.writeLock().lock();
							DataInitUtil.setNetGewuList(gewulist);
							gewu_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							// Persisted once per payload, after the loop, rather than once per
							// item that raised the maximum.
							mBaseApplication.setMaxPublishTime("MAX_GEWU_PT", Settings.maxGewuPt);
						}
					}
					else if(nMenuType == 2){
						List<Gushi> gushilist = new ArrayList<Gushi>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Gushi item = new Gushi();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							gushilist.add(item);
							if(Settings.maxGushiPt<item.pubTime){
								Settings.maxGushiPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(gushilist.size()>0){
							gushi_readwritelock.writeLock().lock();
							DataInitUtil.setNetGushiList(gushilist);
							gushi_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_GUSHI_PT", Settings.maxGushiPt);
						}
					}else if(nMenuType == 5){
						List<Xuetang> xuetanglist = new ArrayList<Xuetang>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Xuetang item = new Xuetang();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							xuetanglist.add(item);
							if(Settings.maxXuetangPt<item.pubTime){
								Settings.maxXuetangPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(xuetanglist.size()>0){
							xuetang_readwritelock.writeLock().lock();
							DataInitUtil.setNetXuetangList(xuetanglist);
							xuetang_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_XUETANG_PT", Settings.maxXuetangPt);
						}
					}
					else if(nMenuType == 4){
						List<Baoxiang> baoxianglist = new ArrayList<Baoxiang>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Baoxiang item = new Baoxiang();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							baoxianglist.add(item);
							if(Settings.maxBaoxiangPt<item.pubTime){
								Settings.maxBaoxiangPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(baoxianglist.size()>0){
							baoxiang_readwritelock.writeLock().lock();
							DataInitUtil.setNetBaoxiangList(baoxianglist);
							baoxiang_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_BAOXIANG_PT", Settings.maxBaoxiangPt);
						}
					}
					else if(nMenuType == 9){
						List<Jingdian> jingdianlist = new ArrayList<Jingdian>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Jingdian item = new Jingdian();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							jingdianlist.add(item);
							if(Settings.maxJingdianPt<item.pubTime){
								Settings.maxJingdianPt = item.pubTime;
								hasChanged = true;
							}
							
						}
						if(jingdianlist.size()>0){
							jiandian_readwritelock.writeLock().lock();
							DataInitUtil.setNetJingdianList(jingdianlist);
							jiandian_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_JINGDIAN_PT", Settings.maxJingdianPt);
						}
					}
					else if(nMenuType == 11){
						List<Toybox> toyboxlist = new ArrayList<Toybox>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Toybox item = new Toybox();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							toyboxlist.add(item);

							if(Settings.maxToyboxPt<item.pubTime){
								Settings.maxToyboxPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(toyboxlist.size()>0){
							toybox_readwritelock.writeLock().lock();
							DataInitUtil.setNetToyboxList(toyboxlist);
							toybox_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_TOYBOX_PT", Settings.maxToyboxPt);
						}
					}
					else if(nMenuType == 13){
						List<SummerCamp> summercamplist = new ArrayList<SummerCamp>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							SummerCamp item = new SummerCamp();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							summercamplist.add(item);
							
							if(Settings.maxSummerCampPt<item.pubTime){
								Settings.maxSummerCampPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(summercamplist.size()>0){
							summer_readwritelock.writeLock().lock();
							DataInitUtil.setNetSummerList(summercamplist);
							summer_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							// The key string is passed exactly as written.
							mBaseApplication.setMaxPublishTime("MAX_SUMMERCAPM_PT", Settings.maxSummerCampPt);
						}
					}
					else if(nMenuType == 6){
						List<Zhuti> zhutilist = new ArrayList<Zhuti>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Zhuti item = new Zhuti();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							zhutilist.add(item);

							if(Settings.maxZhutiPt<item.pubTime){
								Settings.maxZhutiPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(zhutilist.size()>0){
							zhuti_readwritelock.writeLock().lock();
							DataInitUtil.setNetZhutiList(zhutilist);
							zhuti_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_ZHUTI_PT", Settings.maxZhutiPt);
						}
					}
					else if(nMenuType == 7){
						// Patches carry no publish-time tracking; they are only parsed and
						// published.
						List<ZhutiPatch> zhutipatchlist = new ArrayList<ZhutiPatch>();
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							ZhutiPatch item = new ZhutiPatch();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							zhutipatchlist.add(item);
						}
						if(zhutipatchlist.size()>0){
							zhutipatch_readwritelock.writeLock().lock();
							DataInitUtil.setNetZhutiPatchList(zhutipatchlist);
							zhutipatch_readwritelock.writeLock().unlock();
						}
					}
					else if(nMenuType == 17){
						
						List<Funny> funnylist = new ArrayList<Funny>();
						boolean hasChanged = false;
						for (int i = 0; i < len; i++) {
							obt = cvList.getJSONObject(i);
							Funny item = new Funny();
							item.parseFromJs(obt,isLocalJs,baseUrl,map);
							funnylist.add(item);

							if(Settings.maxFunnyPt<item.pubTime){
								Settings.maxFunnyPt = item.pubTime;
								hasChanged = true;
							}
						}
						if(funnylist.size()>0){
							funny_readwritelock.writeLock().lock();
							DataInitUtil.setNetFunnyList(funnylist);
							funny_readwritelock.writeLock().unlock();
						}
						if(hasChanged){
							mBaseApplication.setMaxPublishTime("MAX_FUNNY_PT", Settings.maxFunnyPt);
						}
					}
					//更新数据
					initData(nMenuType);
				}
			}
		} catch (Exception e) {
			// Without this, a failed type 7 parse would leave the flag unset, because initContent
			// never runs; a payload lacking info or bag_info still leaves it unset.
			if(nMenuType == 7){//解析异常时也标记补丁已处理过
				AppConst.isEverResolvePatchOnce = true;
			}
		}
		// Logged on both the normal and the exception path; for non-6 types this runs on a pool
		// thread.
		LogUtil.i("XBL_DATABUS","resolveMenuListJson 2--->nMenuType:"+nMenuType+",thread:"+Thread.currentThread().getName()+",isLocalJs:"+isLocalJs+",tick1:"+System.currentTimeMillis());

	}
}
