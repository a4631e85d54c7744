/*
 * Shares text through the system chooser and reports whether any app can receive a plain-text
 * share. Each of the three public popShareWin overloads builds an ACTION_SEND text/plain intent,
 * sets the subject from R.string.share, and starts a chooser from the application context with
 * FLAG_ACTIVITY_NEW_TASK. Each returns early when Settings.factory equals one fixed value. The
 * three-argument overload reads a title from a per-content info file and puts it into one of the
 * fixed share templates. The private helpers copy an asset image to external storage, or send an
 * image straight to a fixed external share activity.
 */
package com.norvomex.main.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PopShare {
	/**
	 * Shares the fixed message from R.string.sharecontent.
	 */
	public static void popShareWin() {
		//小天才功能屏蔽
		if(Settings.factory.equals("xiaotiancai")){
			   return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);  
		intent.setType("text/plain");  
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  AppConst.getActivity().getResources().getString(R.string.share));  
		intent.putExtra(android.content.Intent.EXTRA_TEXT, AppConst.getActivity().getResources().getString(R.string.sharecontent));  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		AppConst.getContext().startActivity(Intent.createChooser(intent, AppConst.getActivity().getResources().getString(R.string.share))); 
	}
	
	/**
	 * share other content
	 * @param content  share content
	 */
	public static void popShareWin(String content) {
		//小天才功能屏蔽
		if(Settings.factory.equals("xiaotiancai")){
			   return;
		}	
		Intent intent = new Intent(Intent.ACTION_SEND);  
		intent.setType("text/plain");  
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  AppConst.getActivity().getResources().getString(R.string.share));  
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "我家宝宝的最爱，每天都要看小伴龙，跟着小伴龙学了不少好习惯呢，而且还时常更新内容，真的很满意，宝宝的好玩伴！"+content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		AppConst.getContext().startActivity(Intent.createChooser(intent, AppConst.getActivity().getResources().getString(R.string.share))); 
	}
	
	/**
	 * Returns true when at least one installed activity answers a text/plain ACTION_SEND intent,
	 * so callers can hide a share control when nothing could receive it.
	 */
	public static boolean getShareVisible(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		List<ResolveInfo> resInfos = null;
		// The package query is serialized with other code that locks on Norvomex.class.
		synchronized (Norvomex.class) {
			resInfos = AppConst.getActivity().getPackageManager().queryIntentActivities(sendIntent,0);
		}
		return !resInfos.isEmpty();
	}
	
	
	/**
	 * @param type 内容类型（43、44、45、55），决定分享语和信息文件的位置
	 * @param id 内容ID，用于定位其 background 目录下的 info.txt / info.cfg
	 * @param infoUrl 未使用
	 */
	public static void popShareWin(String type,String id,String infoUrl) {
		//小天才功能屏蔽
		if(Settings.factory.equals("xiaotiancai")){
			   return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Both paths start relative, for example type "43" and id "7" give
		// "43/7/background/info.txt"; the branches below decide whether AppConst.SD is put in
		// front.
		String cfg_txt_path = type+"/"+id+"/background/info.txt";
		String cfg_cfg_path = type+"/"+id+"/background/info.cfg"; 
		intent.setType("text/plain");
		String share_msg = null;
		// For types 43 and 44, one default id per type ("12" and "3") keeps the relative path, and
		// every other id reads from under AppConst.SD.
		if(type.equals("43")) {
			boolean is_default = id.equals("12");
			share_msg = shareerge;
			cfg_txt_path = is_default ? cfg_txt_path : AppConst.SD+cfg_txt_path;
		}else if(type.equals("44")) {
			boolean is_default = id.equals("3");
			share_msg = sharetangshi;
			cfg_txt_path = is_default ? cfg_txt_path : AppConst.SD+cfg_txt_path;
		}else if(type.equals("45")) {
			cfg_txt_path = AppConst.SD+cfg_txt_path; 
			share_msg = sharestory;
		}else if(type.equals("55")) {
			// For type 55, id "134" reads the relative info.cfg if it exists and otherwise keeps
			// the relative info.txt. Other ids prefer SD info.cfg and fall back to SD info.txt.
			if(!id.equals("134")) {
				String fileName = AppConst.SD+cfg_cfg_path;
				if(!new File(fileName).exists()) {
					fileName = AppConst.SD+cfg_txt_path;
					cfg_txt_path = fileName;
				}else {
					cfg_txt_path =  fileName;
				}
			}else if(new File(cfg_cfg_path).exists()){
				cfg_txt_path = cfg_cfg_path;
			}
			share_msg = sharestory;
		}
		// The file is expected to hold '|'-separated fields, and the second field is the title.
		// For "x|Moon|y" every "A" in the template becomes "Moon".
		String txt = AnimUtil.getStrFromFile(cfg_txt_path);
		// A type outside the four cases leaves share_msg null. A missing file, or text with no
		// '|', makes the split or replace throw. In each of these cases the exception is printed
		// here and no chooser opens.
		try {
			String str = share_msg.replace("A", txt.split("\\|")[1]);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  AppConst.getActivity().getResources().getString(R.string.share));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, str);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppConst.getContext().startActivity(Intent.createChooser(intent, AppConst.getActivity().getResources().getString(R.string.share)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final String sharestory = "宝宝喜欢跟#小伴龙#玩 《A》的故事，很可爱的，会用小手指点点屏幕，咿咿呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://app.example";
	
	private static final String shareerge = "宝宝喜欢跟#小伴龙#听儿歌《A》，很可爱的，会用小手指点点屏幕，咿咿呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://app.example";
	/**我家宝宝的最爱，每天都要看小伴龙，跟着小伴龙学了不少好习惯呢，而且还时常更新内容，真的很满意，宝宝的好玩伴！*/
	private static final String shareWebview = "我家宝宝的最爱，每天都要看小伴龙，跟着小伴龙学了不少好习惯呢，而且还时常更新内容，真的很满意，宝宝的好玩伴！";
	
	private static final String sharetangshi = "宝宝喜欢跟#小伴龙#看唐诗《A》，很可爱的，会用小手指点点屏幕，咿咿呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://app.example";
	
	/**
	 * Returns a file URI for defaultstory14.png under AppConst.SD. The asset named by pushImgKey
	 * is copied there in 400000-byte chunks only on the first call. If the copy fails, the URI is
	 * still returned.
	 */
	private static Uri getAssestUri(String pushImgKey){
		File storticalFile = new File(AppConst.SD,"defaultstory14.png");
		if (storticalFile.exists()) {
			return Uri.fromFile(storticalFile);
		}
		try {
			InputStream in = AppConst.getActivity().getResources().getAssets().open(pushImgKey);
			if (!storticalFile.exists()) {
				 FileOutputStream fos = new FileOutputStream(storticalFile);     
			     byte[] buf = new byte[400000];     
			     int len;          
			     while((len = in.read(buf)) > 0){     
			         fos.write(buf, 0, len);     
			     }     
			     fos.close(); 
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(storticalFile);
	}
	
	private void shareToTimeLine(File file){
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		Uri uri = null;
		if(Build.VERSION.SDK_INT >= 24){
			uri = FileProvider.getUriForFile(Norvomex.instance, "com.norvomex.main.fileprovider", file);
		}else{
			uri = Uri.fromFile(file);
		}
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		AppConst.getContext().startActivity(intent); 
	}
	
	/**
	 * Same as shareToTimeLine except for the target activity class.
	 */
	private void shareToFriend(File file){
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		Uri uri = null;
		if(Build.VERSION.SDK_INT >= 24){
			uri = FileProvider.getUriForFile(Norvomex.instance, "com.norvomex.main.fileprovider", file);
		}else{
			uri = Uri.fromFile(file);
		}
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		AppConst.getContext().startActivity(intent); 
	}
}
