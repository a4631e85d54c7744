/*
 * Process-wide facade over MusicService. Playback commands are posted to a main-looper Handler and
 * act only while the static MusicService.musicService reference is non-null. setCirculationType
 * and setMusicList retry once after a second if the service is not up yet. Native methods carry
 * status changes out and are invoked through execOnGLThread where this class calls them. The class
 * also keeps one ongoing playback notification built from RemoteViews, and accumulates home-screen
 * listening time in the user_center MMKV store.
 */
package com.norvomex.main.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicUtil {
	/**
	 * Created lazily by whichever getter runs first. Both getters return this same object, with
	 * getInstance typed as Object.
	 */
	private static MusicUtil instance;
	public static boolean isHome = false;
	/**
	 * Start timestamp in milliseconds for the home play-time tracker; 0 means no interval is open.
	 */
	public static long starttime = 0;
	public static Object getInstance(){
		if(instance==null){
			instance = new MusicUtil();
		}
		return instance;
	}
	
	public static MusicUtil getInstanceMusicUtil(){
		if(instance==null){
			instance = new MusicUtil();
		}
		return instance;
	}
	
	// 音频服务是否存在
	public boolean getIsPlayMusic() {
		// Reports whether a service instance is registered, not whether audio is actually playing.
		if (MusicService.musicService != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Bound to the main looper, so every posted command runs on the UI thread whatever the
	 * caller's thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	// 启动音频服务
	public int intoType = 1;// 入口类型
	public void startService(final int it) {
		LogUtil.d("XBL_RADIO", "MusicUtil startService--->");
		handler.post(new Runnable() {
			@Override
			public void run() {
				intoType = it;
				if (MusicService.musicService != null) {
					// An existing service is stopped first, and the new one is started 1000 ms
					// later instead of immediately.
					MusicService.musicService.stopSelf();// 销毁前一service
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Norvomex.instance, MusicService.class);
							Norvomex.instance.startService(intent);
						}
					}, 1000);
				} else {
					Intent intent = new Intent(Norvomex.instance, MusicService.class);
					Norvomex.instance.startService(intent);
				}
			}
		});
	}

	// 停止音频服务
	public void closeService() {
		LogUtil.d("XBL_RADIO", "MusicUtil closeService--->");
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (MusicService.musicService != null) {
							MusicService.musicService.stopSelf();
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("XBL_RADIO", "MusicUtil closeService--->Exception1:"+e.getMessage());
					}
				}
			});
			// Besides the posted call, stopSelf is also invoked immediately on the caller's
			// thread. The posted one re-checks the reference when it runs.
			if (MusicService.musicService != null) {
				MusicService.musicService.stopSelf();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("XBL_RADIO", "MusicUtil closeService--->Exception2:"+e.getMessage());
		}
	}

	// 1列表循环2单曲循环
	private boolean tag = false;

	public void setCirculationType(final int circulationType) {
		LogUtil.d("XBL_RADIO", "MusicUtil setCirculationType--->circulationType:"+circulationType);
		// tag is shared with setMusicList. It allows one delayed retry when the service is absent
		// and is cleared once that retry is scheduled, so a later call to either method re-arms
		// it.
		tag = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					MusicService.musicService.setCirculationType(circulationType);
					Norvomex.execOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 1 shows the list-loop toast; any other value shows the single-loop
							// toast.
							if(circulationType==1){
								ToastUtils.show(BaseApplication.INSTANCE.getApplicationContext(),"已选择列表循环模式");
							}else{
								ToastUtils.show(BaseApplication.INSTANCE.getApplicationContext(),"已选择单曲循环模式");
							}
						}
					});
					
				} else {
					Log.d("XBL_RADIO", "请先启动service1");
					if (tag) {
						handler.postDelayed(this, 1000);
						tag = false;
					}
				}
			}
		});
	}

	// 设置播放列表
	public void setMusicList(final String musiclist, final int index) {
		LogUtil.d("XBL_BASE", "MusicUtil setMusicList--->"+musiclist+",index:"+index);
		tag = true;
		// The first attempt is already delayed 1000 ms, and a missing service adds one more 1000
		// ms retry.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					List<MusicBean> mb = new LinkedList<MusicBean>();
					// musiclist must be a JSON array of objects with keys such as bagId, sBagName
					// and sZipUrl. An empty string yields an empty playlist that is still passed
					// on.
					if (!TextUtils.isEmpty(musiclist)) {
						try {
							JSONArray array = new JSONArray(musiclist);
							for (int i = 0; i < array.length(); i++) {
								// A non-object element makes obj null. The resulting exception,
								// like a JSON syntax error, stops parsing, but entries added
								// before it are kept.
								JSONObject obj = array.optJSONObject(i);
								MusicBean b = new MusicBean();
								b.setBagid(obj.optInt("bagId"));
								b.setDuration(obj.optInt("duration"));
								b.setName(obj.optString("sBagName"));
								b.setMp3Name(obj.optString("mp3Name"));
								b.setSubtitle(obj.optString("subtitle"));
								b.setUrl1(obj.optString("sZipUrl"));
								b.setLogo(obj.optString("logoFilePath"));
								b.setBuy(obj.optInt("buy"));
								mb.add(b);
							}
						} catch (Exception e) {
							LogUtil.d("XBL_RADIO", "MusicUtil setMusicList--->Exception:"+e.toString());
							e.printStackTrace();
						}
					}
					LogUtil.d("XBL_RADIO", "MusicUtil setMusicList--->song num:"+mb.size());
					MusicService.musicService.setPlayList(mb, index);
				} else {
					LogUtil.d("XBL_RADIO", "MusicUtil setMusicList--->请先启动service");
					if (tag) {
						handler.postDelayed(this, 1000);
						tag = false;
					}
				}
			}
		}, 1000);

	}

	// 切换播放状态,播放,如果当前是暂停状态就可以播放
	public void start() {
		LogUtil.d("XBL_RADIO", "MusicUtil start--->");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					// Only status 3 lets the call through; in any other state the request is
					// dropped silently.
					if (MusicService.musicService.getPalyStutis() != 3) {
						return;
					}
					MusicService.musicService.start();
				}
			}
		});
	}
	
	// 暂停
	public void pause() {
		LogUtil.d("XBL_RADIO", "MusicUtil pause--->");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					MusicService.musicService.pause();
				}
			}
		});
	}
	
	// 打开定时弹窗
	private DsDialog dialog;
	public void showDJSDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// One dialog is created on first use and reused, and DsDialog.show ignores calls
				// while it is already showing.
				if (dialog == null) {
					dialog = new DsDialog(Norvomex.instance);
				}
				dialog.show();
			}
		});
	}
	
	
	
	// 当前歌曲时间
	public int getDuration() {
		// Unlike the commands, the getters run on the caller's thread and return 0 when no service
		// exists.
		LogUtil.d("XBL_RADIO", "MusicUtil getDuration--->");
		if (MusicService.musicService != null) {
			return MusicService.musicService.getDuration();
		}
		return 0;
	}
	
	// 当前播放位置
	public int getCurrentPosition() {
		if (MusicService.musicService != null) {
			return MusicService.musicService.getCurrentPosition();
		}
		return 0;
	}

	// 跳转到指定位置
	public void setSeekTo(final int pos) {
		LogUtil.d("XBL_RADIO", "MusicUtil setSeekTo--->pos:"+pos);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					MusicService.musicService.setSeekTo(pos);
				}
			}
		});
	}
	
	// 下一首
	public void playNext(){
		LogUtil.d("XBL_RADIO", "MusicUtil playNext--->");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					MusicService.musicService.playNext();
				}
			}
		});
	}
	
	// 上一首
	public void previous() {
		LogUtil.d("XBL_RADIO", "MusicUtil previous--->");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					MusicService.musicService.previous();
				}
			}
		});
	}
	
	// 毫秒 //停止时间
	public void setCountDown(final int ms) {
		LogUtil.d("XBL_RADIO", "MusicUtil setCountDown--->ms:"+ms);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (MusicService.musicService != null) {
					MusicService.musicService.setCountDown(ms);
					// Once the service has the new countdown, native code is notified through
					// execOnGLThread via updateMusicDS.
					Norvomex.execOnGLThread(new Runnable() {
						@Override
						public void run() {
							updateMusicDS();// 设置定时
						}
					});
				}
			}
		});
	}
	
	//返回定时状态
	public int getCountDownTime(){
		LogUtil.d("XBL_RADIO", "MusicUtil getCountDownTime--->");
		if(MusicService.musicService != null){
			 return MusicService.musicService.getCountDownTime();
		}
		// Returns -1 without a service, the same value DsDialog sends to turn the timer off.
		return -1;
	}
	
	// 通知native层修改播放信息
	public static native void updateMusicPlayStutis(int paly);// 播放状态

	public static native void updateMusicInfo(int bagId, String sBagName, String url);// 音频信息更新

	public static native void updateMusicStutis(int paly);// 歌曲信息更新

	// 播放完列表
	public static native void musicPlayOver();

	public static native void updateMusicBuy(int bagId);// 购买音频

	// 更新定时
	public static native void updateMusicDS();

	public void onResume() {
		LogUtil.d("XBL_RADIO", "MusicUtil onResume--->");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With a service, state is refreshed and any open home play-time interval is
				// closed. Without one, native code gets status 0 through execOnGLThread.
				isHome = false;
				if (MusicService.musicService != null) {
					MusicService.musicService.updateOnResume();
					updateTimeLong(false);
				} else {
					Norvomex.execOnGLThread(new Runnable() {
						@Override
						public void run() {
							updateMusicStutis(0);// 没有播放状态
						}
					});
				}
			}
		});
	}

	//更新通知栏
	private RemoteViews views = null;
	public static String PAUSEORSTART="com.norvomex.music.pause";
	public static String NEXTMUSIC="com.norvomex.music.next";
	public static String NEXTMSYS="com.norvomex.music.syc";
	NotificationManager mNotificationManager=null;
	NotificationCompat.Builder builder=null;
	private static final String MUSIC_CHANNEL_ID = "music_play";
	public void updateNotification(String name,String iconPath,int stutis){
		try {
			// The RemoteViews and its three click intents are built only once, and only when a
			// non-empty name is given. Later calls with an empty name still update the icon and
			// status.
			if(views==null){
				if(TextUtils.isEmpty(name)){
					return;
				}
				views = new RemoteViews(Norvomex.instance.getPackageName(), R.layout.layout_notification);
				View view = View.inflate(Norvomex.instance, views.getLayoutId(), null);
                MeasureUtils.adaptationLayer(view);//自适应
				//点击事件
				Intent btnIntent = new Intent(PAUSEORSTART);
				btnIntent.putExtra("FLAG","pause");
				// Each button broadcasts a distinct action with a FLAG extra. Because the actions
				// differ, the shared request code 0 still yields three separate PendingIntents.
				PendingIntent pi = PendingIntent.getBroadcast(Norvomex.instance,0, btnIntent, PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.music_stutis,pi);
				//点击播放下一首
				Intent nextIntent = new Intent(NEXTMUSIC);
				nextIntent.putExtra("FLAG","nextmusic");
				PendingIntent nextPi = PendingIntent.getBroadcast(Norvomex.instance,0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.music_next,nextPi);
				//点击跳转至音频页面
				Intent nextIntent2 = new Intent(NEXTMSYS);
				nextIntent2.putExtra("FLAG","musicsys");
				PendingIntent nextPi2 = PendingIntent.getBroadcast(Norvomex.instance,0, nextIntent2, PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.music_sys,nextPi2);
			}
			if(!TextUtils.isEmpty(name)){//标题
				views.setTextViewText(R.id.music_title, name);
			}
			// Status 2 shows music_jx; any other value shows music_zt.
			views.setImageViewResource(R.id.music_stutis,(stutis == 2 ? R.drawable.music_jx : R.drawable.music_zt));
			// The icon is replaced only when the path names an existing file; otherwise the
			// previous image stays.
			if(!TextUtils.isEmpty(iconPath)){
				File file = new File(iconPath);
				if(file.exists()){
					views.setImageViewUri(R.id.music_icon, Uri.parse(iconPath));
				}
			}
			// Builder and manager are created once and reused. The low-importance channel is
			// created only on Android O and later, before the first notify.
			if(builder==null){
				builder = new NotificationCompat.Builder(BaseApplication.getContext(), MUSIC_CHANNEL_ID)
						.setSmallIcon(R.drawable.icon) //设置通知图标
						.setShowWhen(true)
						.setOngoing(true)
						.setWhen(System.currentTimeMillis());
			}
			if(mNotificationManager==null){
				Object manager = Norvomex.instance;
				manager = Utils.getApplicationContext((Context)manager);
				mNotificationManager = (NotificationManager) ((Context)manager).getSystemService(Context.NOTIFICATION_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mNotificationManager.createNotificationChannel(new NotificationChannel(MUSIC_CHANNEL_ID, "音乐播放", NotificationManager.IMPORTANCE_LOW));
				}
			}
			// cancalNotification uses the same id 10000, and each update replaces the previous
			// notification.
			int notifyId = 10000;
			final Notification notification = builder.build();
			// The custom layout is attached after build by setting contentView directly.
			notification.contentView = views;
			mNotificationManager.notify(notifyId, notification);
			LogUtil.d("XBL_RADIO", "MusicUtil updateNotification--->");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	//取消某一个通知
	public void cancalNotification(){
		try {
			// There is nothing to cancel until the first updateNotification has created the
			// manager.
			if(mNotificationManager!=null){
				int notificationId = 10000;
				mNotificationManager.cancel(notificationId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	//获取上一次播放的bagid
	public int getLastTimePlayBagId(){
		// The key is prefixed with Settings.uid, so each user keeps a separate last bag id.
		return SharedPreferencesMMKV.getInstance(Norvomex.instance, "user_center").getInt(Settings.uid+"_music_bagid");
	}
	
	//获取首页播放时长
	public int getHomePlayTime(){
		// Read-and-clear: returns the accumulated seconds, narrowed to int, and resets the stored
		// total to 0.
		long ts = SharedPreferencesMMKV.getInstance(Norvomex.instance, "user_center").getLong("music_home_time");
		int time = (int)ts;
		SharedPreferencesMMKV.getInstance(Norvomex.instance, "user_center").putLong("music_home_time",0L);
		return time;
	}
	
	//记录首页播放时长
	public void updateTimeLong(boolean isStart){
		if(isStart){
			starttime = System.currentTimeMillis();
		}else{
			if(starttime>0){
				long nowtime = System.currentTimeMillis();
				// Counts elapsed whole seconds; for example, a start of 1000000 ms and a current
				// time of 1065500 ms give 65. An interval under one second adds nothing but still
				// closes the interval.
				long time = (nowtime - starttime)/1000;
				if(time>0){
					long oldtime = SharedPreferencesMMKV.getInstance(Norvomex.instance, "user_center").getLong("music_home_time");
					oldtime += time;
					SharedPreferencesMMKV.getInstance(Norvomex.instance, "user_center").putLong("music_home_time",oldtime);
				}
				starttime = 0;
			}
		}
	}

	public void setOneHourClose(){
		if(MusicService.musicService != null){
			MusicService.musicService.setOneHourClose();
		}
	}
}
