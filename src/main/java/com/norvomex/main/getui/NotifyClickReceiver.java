/*
 * Handles a notification click broadcast by reading the push fields from the intent extras and
 * stopping the EllaBookUtils SDK if it is playing. It then either opens the url in a browser when
 * action is "web", or copies every field onto the intent from NotifyPushUtil.getIntent and starts
 * it. Both paths record the click with NotifyPushUtil.saveNotifyClickTj.
 */
package com.norvomex.main.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;

public class NotifyClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("XBL_PUSH", "NotifyClickReceiver getuiclick--->");
		String action = intent.getStringExtra("action");
		String url = intent.getStringExtra("url");
		// Missing extras default to isonline true and gtaction 60002; every other field stays
		// null.
		boolean isonline = intent.getBooleanExtra("isonline", true);
		int gtaction = intent.getIntExtra("gtaction", 60002);
		String gttask = intent.getStringExtra("gttask");
		String messageid = intent.getStringExtra("messageid");
		String pushId = intent.getStringExtra("pushId");
		String bagType = intent.getStringExtra("bagType");
		String bagId = intent.getStringExtra("bagId");
		String templet = intent.getStringExtra("templet");
		
		if(EllaBookUtils.isEllaPlaying){
			// A failure while destroying the SDK is only printed, so the click is still handled.
			try {
				EllaBookUtils eb = (EllaBookUtils)EllaBookUtils.getInstance();
				eb.destroySdk();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Because equalsIgnoreCase is called on the literal, a null action takes the else branch.
		if("web".equalsIgnoreCase(action)){
			Utils.jumpToBrowser(context, url, true); 
			NotifyPushUtil.saveNotifyClickTj(context);
		}else{
			Log.i("XBL_PUSH", "NotifyClickReceiver getuiclick--->2");
			Intent openIntent = NotifyPushUtil.getIntent(context);
			openIntent.putExtra("action", action);
			openIntent.putExtra("url", url);
			openIntent.putExtra("isonline", isonline);
			openIntent.putExtra("gtaction", gtaction);
			openIntent.putExtra("pushId", pushId);
			openIntent.putExtra("bagType", bagType);
			openIntent.putExtra("bagId", bagId);
			openIntent.putExtra("gttask", gttask);
			openIntent.putExtra("messageid", messageid);
			openIntent.putExtra("templet", templet);
			NotifyPushUtil.saveNotifyClickTj(context);
			context.startActivity(openIntent);
		}
	}

	
}
