package com.norvomex.main.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.WeChatScanLoginActivity;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSceneWebView implements View.OnClickListener{
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private WeakReference<Activity> thisContext;
	private TextView tv_title_text;
	private View view_close;
	private ImageView view_exit;
	private ListenScrollWebview webView;
	private RelativeLayout layout_title;
	private FutureTask<String> statusTask;



	private String bid = "";
	private String urltag = "";
	private String xbl_pay_bdata = "";
	private String title = "";
	private String transparams = "";

	private int regetDataType = 0;//0什么都不做1重新刷新二级列表2重新获取大会员信息
	private int buyErrorType = 0;
	private boolean isFromErjiPopwin = false;
	private ArrayList<String> loadHistoryUrls = new ArrayList<>();
	private boolean needReportScanstatus = false;
	private boolean loginEventDealedBySelf = false;
	private boolean isNeedAdd2List = true;
	private boolean onFinishExecuted = false;

	protected void onDestroy(){
		try{
			if(statusTask!=null){
				statusTask.cancel(true);
				statusTask = null;
			}

			webView.loadUrl("about:blank");
			DataLoaderConst.isWebviewErjiDown = false;
			hideWaitingModel();
			LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);

			if(regetDataType==1){
				LogUtil.i("XBL_PAY","start refresh erji--->");
				Norvomex.sendStatisticsErjiRequestDelay(buyErrorType);
			}else if(regetDataType==2){
				Norvomex.obtainVipMemberinfoDelay(buyErrorType);
			}
			if(needReportScanstatus){
				if(isFromErjiPopwin){
					AppConst.paySuccess2Refreshej = true;
				}
				ApiRequests.reportPayStatus(thisContext.get(),bid, xbl_pay_bdata,true);
			}
			cancelPlayAudio();
		}catch(Exception e){}
	}

	private void setTitleVisibility(boolean visible){
		LogUtil.i("XBL_PAY","setTitleVisibility --->visible:"+visible);
		if(layout_title!=null){
			layout_title.setVisibility(visible?View.VISIBLE:View.GONE);
			changeOpenAppLayoutY();
		}
	}
	private void setTitleText(final String title){
		if(tv_title_text!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					tv_title_text.setText(title);
				}
			});
		}
	}

	private void visitedUrlAdd(String url){
		try{
			LogUtil.i("XBL_PAY","urllist visitedUrlAdd before add loadHistoryUrls.size():"+loadHistoryUrls.size()+",url:"+url);
			if(loadHistoryUrls.indexOf(url)==-1){
				loadHistoryUrls.add(url);
			}
			LogUtil.i("XBL_PAY","urllist visitedUrlAdd after add loadHistoryUrls.size():"+loadHistoryUrls.size());

			if(view_exit!=null){
				if(loadHistoryUrls.size()<=1){
					view_exit.setVisibility(View.GONE);
				}else{
					view_exit.setVisibility(View.VISIBLE);
				}
			}
			changeOpenAppLayoutY();
		}catch(Exception e){}
	}

	private void refreshTopviewVisible(String url){
		try{
			if(url.contains("showCloseBtnUi=1")){
				view_close.setVisibility(View.VISIBLE);
			}else{
				view_close.setVisibility(View.GONE);
			}
		}catch(Exception e){}
	}

	private void resolvePrepayJson(JSONObject jsonobj){
		urltag = xbl_pay_bdata = title = transparams = "";
		urltag = Utils.jsTryStr("urltag",jsonobj);
		xbl_pay_bdata = Utils.jsTryStr("bdata",jsonobj);
		transparams = Utils.jsTryStr("transparams",jsonobj);
		title = Utils.jsTryStr("title",jsonobj);
	}
	public void onDownloadProgress(long downloadLength, long totalLength, int type, String id) {
		try{
			int currentProgress = (int)(80*downloadLength/totalLength);
			if(currentProgress<=80){
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("totalprogress",currentProgress);
				jsonobj.put("downprogress",(int)(100*downloadLength/totalLength));
				jsonobj.put("unzipprogress",0);
				jsonobj.put("type",type);
				jsonobj.put("id",id);
				resSchoolBagload(jsonobj.toString());
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onUnzipProgress(int progress, int type, String id) {
		try{
			int currentProgress = 80 + (int)(20*progress/100);
			if(currentProgress<=100){
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("totalprogress",currentProgress);
				jsonobj.put("downprogress",100);
				jsonobj.put("unzipprogress",progress);
				jsonobj.put("type",type);
				jsonobj.put("id",id);
				resSchoolBagload(jsonobj.toString());
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void schoolBagStatus(String string) {
		LogUtil.i("XBL_PAY","schoolBagStatus--->"+string);
		if(webView!=null){
			webView.loadUrl("javascript:schoolBagStatus(" + (TextUtils.isEmpty(string)?"error":string) + ")" );
		}
	}

	public void resSchoolBagload(String string) {
		LogUtil.i("XBL_PAY","resSchoolBagload--->"+string);
		if(webView!=null){
			webView.loadUrl("javascript:resSchoolBagload(" + string + ")" );
		}
	}

	@JavascriptInterface
	public void downSchoolBag(final String commandJson) {
		LogUtil.i("XBL_PAY","downSchoolBag--->"+commandJson);
		DataLoaderConst.isWebviewErjiDown = true;
		JavaUtil.transValueToCocosOnGlThread(commandJson);
	}
	
	@JavascriptInterface
	public void intoSchoolBag(final String commandJson) {
		LogUtil.i("XBL_PAY","intoSchoolBag--->"+commandJson);
		switch (JavaUtil.getXblStatus()) {
			case "0":
				startActivity(new Intent(thisContext.get(), ActivityUtil.getNorvomexClass()));
				JavaUtil.transValueToCocosOnGlThread(commandJson);
				break;
			case "1":
				ToastUtils.show(thisContext.get(), "小伴龙正在休息~");
				break;
			case "2":
				ToastUtils.show(thisContext.get(), "小伴龙正在睡觉~");
				break;
		}
	}

	@JavascriptInterface
	public void searchBagStatus(final String commandJson) {
		LogUtil.i("XBL_PAY","searchBagStatus--->"+commandJson);
		statusTask = new FutureTask<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				try{
					JSONObject jsonobj = new JSONObject(commandJson);
					int type = jsonobj.optInt("type");
					String ids = jsonobj.optString("ids");
					String[] iids = ids.split("\\|");
					if(iids!=null&&iids.length>0){
						JSONObject root = new JSONObject();
						root.put("type", 5);
						JSONArray array = new JSONArray();
						for(String strId:iids){
							if(statusTask.isCancelled()){
								break;
							}
							JSONObject item = new JSONObject();
							item.put("id", strId);
							item.put("status", mBaseApplication.getContentDecState(type, strId));//获取当前状态码
							array.put(item);
						}
						root.put("list", array);
						return root.toString();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
		});
		ThreadPoolUtil.execute(statusTask);
		try {
			final String result = statusTask.get(10, TimeUnit.SECONDS);
			runOnUiThread(new Runnable() {
				public void run() {
					schoolBagStatus(result);
				}
			});
			statusTask = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			if(statusTask!=null){
				statusTask.cancel(true);
				statusTask = null;
			}
			ToastUtils.show(thisContext.get(), "查询包状态超时了~");
			e.printStackTrace();
		}
	}


	@JavascriptInterface
	public String readMeteData(String key) {
		Utils.initMMKV(thisContext.get());
		MMKV kv = MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA);
		return kv.decodeString(key);
	}
	@JavascriptInterface
	public void writeMeteData(String key,String value){
		Utils.initMMKV(thisContext.get());
		MMKV kv = MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA);
		kv.encode(key,value);
	}
	@JavascriptInterface
	public void deleteMeteData(String key){
		Utils.initMMKV(thisContext.get());
		MMKV kv = MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA);
		kv.remove(key);
	}

	@JavascriptInterface
	public String transValueToPlatform(final String commandJson) {
		try{
			JSONObject jsonobj =  new JSONObject(commandJson);
			int cmd = Utils.jsTryInt("cmd",jsonobj);
			if(cmd==1){
				LogUtil.i("XBL_PAY","urllist remove last url,find loadHistoryUrls.size():"+loadHistoryUrls.size());
				if(!onFinishExecuted){
					isNeedAdd2List = false;
				}else if(loadHistoryUrls.size()>0){
					LogUtil.i("XBL_PAY","urllist remove last url:"+loadHistoryUrls.get(loadHistoryUrls.size()-1));
					loadHistoryUrls.remove(loadHistoryUrls.size()-1);//删去历史堆栈顶部的url
				}
			}else if(cmd==2){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						boolean isMobileInstalled = Utils.isAppInstalled(thisContext.get(),"com.tencent.mm");
						if(!isMobileInstalled){
							loginEventDealedBySelf = true;
							Intent intent = new Intent(thisContext.get(), WeChatScanLoginActivity.class);
							intent.putExtra("type","bind_account");
							startActivity(intent);
						}else{
							DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter() {
								@Override
								public void onRightClick() {
									loginEventDealedBySelf = true;
									Utils.startWeixinLogin(thisContext.get(),false);
								}
							}.putParameter("leftCommand", "取消")
									.putParameter("rightCommand", "打开")
									.putParameter("textGravity",Gravity.CENTER)
									.putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
						}
					}
				});
			}else if(cmd==7){
				JavaUtil.transValueToCocosOnGlThread(commandJson);
			} else if(cmd==12){
				JavaUtil.transValueToCocosOnGlThread(commandJson);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "";
	}
	public void transValueToWeb(final String commandJson){
		LogUtil.i("XBL_PAY","transValueToWeb--->"+commandJson);
		webView.loadUrl("javascript:transValueToWeb(" + commandJson + ")" );
	}
}
