/*
 * Installs a Handler.Callback on the ActivityThread's mH handler through reflection, so that
 * messages to that main-thread handler pass through HandlerCallBack first. For messages whose what
 * is 100, the callback reads the intent field from msg.obj and may redirect its component to
 * EmptyActivity before the handler processes the message. The context given to hookHandlerCallback
 * is stored and used to build those component names.
 */
package com.norvomex.main.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.EmptyActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;

import java.lang.reflect.Field;

public class HookUtil{
	
	private Context context;
	
	private static final String TAG="HookUtil";

    public void hookHandlerCallback(Context cnx) {
        // Stored before the callback is installed, so the context is in place for the first
        // intercepted message.
        this.context = cnx;
        try {
            Class<?> mActivityThreadClass = Class.forName("android.app.ActivityThread");
            Field mCurrentActivityThreadFiled = mActivityThreadClass.getDeclaredField("sCurrentActivityThread");
            mCurrentActivityThreadFiled.setAccessible(true);

            Object mActivityThread = mCurrentActivityThreadFiled.get(null);

            Field mhFiled = mActivityThreadClass.getDeclaredField("mH");
            mhFiled.setAccessible(true);
            Handler mh = (Handler) mhFiled.get(mActivityThread);
            /**
             * 下面进行替换我们自己创建的Handler.Callback的对象
             */
            Class<?> handlerClass = Handler.class;
            Field mCallBackField = handlerClass.getDeclaredField("mCallback");
            mCallBackField.setAccessible(true);
            // Any callback already in mCallback is replaced, not chained.
            mCallBackField.set(mh, new HandlerCallBack(mh));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class HandlerCallBack implements Handler.Callback {

        private Handler mH;

        public HandlerCallBack(Handler mh) {
            this.mH = mh;
        }

        /**
         * Redirection runs first, so the handler sees the changed intent. Returning true after
         * calling mH.handleMessage directly tells Handler.dispatchMessage not to run handleMessage
         * a second time.
         */
        public boolean handleMessage(Message msg) {

            try {
                handleLaunchActivity(msg);
                mH.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                // The framework's own failure goes on to the looper, as it would without the hook.
                throw e;
            }
            return true;
        }

        /**
         * Three checks are tried in order. A push intent is passed to BannerConst and counted
         * before it is redirected. An intent that needs an interstitial is redirected. Any other
         * intent that fails isValidIntent is also redirected, and valid ones are left unchanged.
         * Reflection failures are only logged, and the message then goes on unchanged.
         */
        private void handleLaunchActivity(Message msg) {
            Object obj = msg.obj;
            try {
                switch (msg.what) {
                    case 100: {
                    	Log.d(TAG, "捕捉到启动activity消息");
                        // getDeclaredField searches only obj's own class, so if that class has no
                        // intent field the call throws, and the catch below absorbs it.
                        Field intentFilied = obj.getClass().getDeclaredField("intent");
                        intentFilied.setAccessible(true);
                        final Intent launchIntent = (Intent) intentFilied.get(obj);
                        if(BannerConst.isJpushIntent(launchIntent)){ //激光Intent特殊打开
                        	BannerConst.dealJpushWithOnline(launchIntent);
                        	Norvomex.statisticsBaidu("push", "jg_online_click");//开启OnLine的统计
                        	// The component is changed in place on the intent object held by the
                        	// message, so the launch that follows uses EmptyActivity.
                        	launchIntent.setComponent(new ComponentName(context,EmptyActivity.class));
                        }else if(AdvertConst.needInterAdvert(launchIntent)){//需要广告
                        	launchIntent.setComponent(new ComponentName(context,EmptyActivity.class));
                        }else{ //一切非正常和非合法的意图均被截
                        	if(!BannerConst.isValidIntent(launchIntent, "fromhook")){
                        		launchIntent.setComponent(new ComponentName(context,EmptyActivity.class));
                        	}
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
