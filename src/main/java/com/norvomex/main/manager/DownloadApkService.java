/*
 * A bound Android service that downloads a file over HTTP with OkHttp into a ".temp" file,
 * resuming from the temp file's current length, then renames it to the final name. A client must
 * bind first, because onBind sets up the notification manager and tap intent, then calls
 * downloadApk with a DownloadCallback. The OkHttp worker thread reports each stage as a Message
 * with what 0 to 4. The Handler turns these on the service's main thread into callback calls and
 * progress notification updates. The per-download notification state lives in a ThreadLocal on the
 * worker thread and travels inside each message.
 */
package com.norvomex.main.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.norvomex.main.R;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadApkService extends Service {

	public Boolean isAutoStart = false;
	private static final int NO_3 = 3;
	private DownloadBinder binder = new DownloadBinder();
	private DownloadCallback callback;
	/**
	 * Last percent reported, kept so the loop only posts a progress message when the whole-number
	 * percent changes.
	 */
	private float rate=0;
	private NotificationManager mNotificationManager;
	private PendingIntent contentIntent;
	public  String CHANNEL = "notification_id";
	private NotificationCompat.Builder mBuilder;
	private String targetDownloadURL = "";
	private String targetSavePath = "";
	private String targetSaveName = "";
	private String targetFileExtension = "";
	/**
	 * Set up anew on every downloadApk call. The callback captures them into final locals, so a
	 * later call cannot swap the file under a running download.
	 */
	private RandomAccessFile accessFile = null;
	private long startIndex = 0;
	private File tempsaveFile;
	/**
	 * Holds the NotificationConfig for the download running on the current OkHttp thread.
	 * onResponse reads it after createNotificationBuilder or an explicit set has filled it on that
	 * same thread.
	 */
	private ThreadLocal<NotificationConfig>  threadLocal=new ThreadLocal<>();

	/**
	 * Carries one download's notification builder, ID, progress, result file and error text from
	 * the worker thread to the Handler as Message.obj.
	 */
	private static class NotificationConfig{
		public Notification.Builder notificationBuilder;
		public int  notifyID;
		public String title;
		public String content;
		public int progress;
		public File file;
		public String message;
	}

	/**
	 * Notification IDs handed out so far. Each successful response takes the last ID plus one,
	 * starting at 100, so concurrent downloads get separate notifications.
	 */
	private List<Integer> notifyIDList = new ArrayList<>();
	/**
	 * The Handler is created on the thread that builds the service, so its callbacks and
	 * notification updates run there rather than on the OkHttp thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message codes: 0 is start, 1 is failure with a toast, 2 is progress, 3 is complete,
			// and 4 is failure that asks the client to open a browser.
			switch (msg.what){
				case 0:
					//准备下载
					LogUtil.i("XBL_ADVERT","DownloadApkService handleMessage what:0");
					if (callback != null) {
						callback.onStart();
					}
					break;
				case 1:
					LogUtil.i("XBL_ADVERT","DownloadApkService handleMessage what:1");
					NotificationConfig notifyConfig = (NotificationConfig) msg.obj;
					if(notifyConfig!=null){
						if (mNotificationManager != null) {
							mNotificationManager.cancel(notifyConfig.notifyID);
						}
						if (callback != null) {
							callback.onFailToast(notifyConfig.message);
						}
						// While a client is still bound, stopSelf does not tear the service down;
						// it ends once no binding remains.
						stopSelf();
					}
					break;
				case 2:
					LogUtil.i("XBL_ADVERT","DownloadApkService handleMessage what:2");
					//更新进度
					NotificationConfig progressConfig = (NotificationConfig) msg.obj;
					if(progressConfig!=null) {
						if (callback != null) {
							callback.onProgress(progressConfig.progress);
						}
						if (mNotificationManager != null) {
							// Progress is a 0–100 percent, so the maximum is fixed at 100.
							// Re-notifying with the same ID updates the one notification in place.
							progressConfig.notificationBuilder.setProgress(100, progressConfig.progress, false);
							mNotificationManager.notify(progressConfig.notifyID, progressConfig.notificationBuilder.build());
						}
					}
					break;
				case 3:
					LogUtil.i("XBL_ADVERT","DownloadApkService handleMessage what:3");
					//完成
					NotificationConfig finishConfig = (NotificationConfig) msg.obj;
					if (finishConfig!=null){
						if (callback != null) {
							callback.onComplete(finishConfig.file);
						}
						// The notification is cancelled in both branches, so completion leaves no
						// notification whatever the foreground state.
						if(ActivityLifeUtil.isOnForeground()){
				        	//如果应用位于前台，直接取消通知
                            if (mNotificationManager != null) {
                                mNotificationManager.cancel(finishConfig.notifyID);
                            }
						}else{
							if (mNotificationManager != null) {
								mNotificationManager.cancel(finishConfig.notifyID);
							}
						}
						stopSelf();
					}
					break;
				case 4:
					LogUtil.i("XBL_ADVERT", "DownloadApkService handleMessage what:4");
					NotificationConfig browserConfig = (NotificationConfig) msg.obj;
					if (browserConfig != null){
						if (mNotificationManager != null) {
							mNotificationManager.cancel(browserConfig.notifyID);
						}
						if (callback != null){
							callback.onFailNeedOpenBrowser(browserConfig.message);
						}
						stopSelf();
					}
				default:
					break;
			}

			return false;
		}
	});

	/**
	 * Callbacks run on the Handler's thread, never on the OkHttp worker thread.
	 */
	public interface DownloadCallback {
		public void onStart();
		public void onFailToast(String msg);
		public void onFailNeedOpenBrowser(String msg);
		public void onProgress(int progress);
		public void onComplete(File saveFile);
	}

	/**
	 * Binding is what creates mNotificationManager and contentIntent. Without a bind, progress and
	 * cancel steps are skipped because the manager is null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		initNotifications();
		return binder;
	}
	/**
	 * Lets a same-process client get the service instance and call downloadApk directly.
	 */
	public class DownloadBinder extends Binder {
		public DownloadApkService getService(){
			return DownloadApkService.this;
		}
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		mNotificationManager.cancelAll();
		mNotificationManager = null;
		mBuilder = null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		mNotificationManager = null;
		mBuilder = null;
		return super.onUnbind(intent);
	}


	/**
	 * 初始化Notification的各种属性(在绑定服务的时候调用)
	 */
	private void initNotifications() {
		mNotificationManager = (NotificationManager) Utils.getApplicationContext(this).getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, ActivityUtil.getNorvomexClass());
		contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 创建下载进度通知
	 */
	private void createNotificationBuilder(String temtitle,String temcontent,int notifyID) {
		Notification.Builder hsBuilder;
		// API 26 and above requires a channel. Creating a channel with an existing ID again is
		// allowed, so this runs on every download.
		if(Build.VERSION.SDK_INT>=26){
			//通道优先级
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannelDowning = new NotificationChannel(CHANNEL, "APP_NAME", importance);
			// A null sound keeps the high-importance channel from sounding on each progress
			// update.
			notificationChannelDowning.setSound(null, null);
			if(mNotificationManager!=null){
				mNotificationManager.createNotificationChannel(notificationChannelDowning);
			}
			hsBuilder = new Notification.Builder(this,CHANNEL);
			if (!TextUtils.isEmpty(temtitle)) {
				hsBuilder.setContentTitle(temtitle);
			} else {
				hsBuilder.setContentTitle("正在下载");
			}
			if (!TextUtils.isEmpty(temcontent)) {
				hsBuilder.setContentText(temcontent);
			}
			hsBuilder.setSmallIcon(R.drawable.icon);
			hsBuilder.setOnlyAlertOnce(true); //防止震动
		}else{
			hsBuilder = new Notification.Builder(this);
			hsBuilder.setSound(null, null);
			if (!TextUtils.isEmpty(temtitle)) {
				hsBuilder.setContentTitle(temtitle);
			} else {
				hsBuilder.setContentTitle("正在下载");
			}
			if (!TextUtils.isEmpty(temcontent)) {
				hsBuilder.setContentText(temcontent);
			}
			hsBuilder.setSmallIcon(R.drawable.icon);
			hsBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
			hsBuilder.setOnlyAlertOnce(true); //防止震动
		}
		hsBuilder.setContentIntent(contentIntent);
		NotificationConfig notifyConfig=new NotificationConfig();
		notifyConfig.title=temtitle;
		notifyConfig.content=temcontent;
		notifyConfig.notificationBuilder=hsBuilder;
		notifyConfig.notifyID=notifyID;
		// The config is stored for the current OkHttp thread. onResponse then fills in progress
		// and the result file on it before each message.
		threadLocal.set(notifyConfig);
	}

	/**
	 * 下载新版本APK
	 */
	public void downloadApk(String url, String savePath, String fileName, String fileExtension, String temtitle, String temcontent, final DownloadCallback callback) {
		LogUtil.i("XBL_UPDATE", "downloadApk--->url:" + url +
				",savePath:" + savePath +
				",saveName:" + fileName +
				",fileExtension:" + fileExtension);
		targetDownloadURL = url;
		targetSavePath = savePath;
		targetSaveName = fileName;
		targetFileExtension = fileExtension;
		this.callback = callback;
		LogUtil.i("XBL_ADVERT", "start download file:" + targetSaveName+".temp");
		handler.sendEmptyMessage(0);
		// Data is written to "<name>.temp" and renamed to name + extension only after the whole
		// body is read, so a partial file never carries the final name.
		String temSaveName=targetSaveName+".temp";
		try {
			startIndex=0;
			tempsaveFile=null;
			accessFile = null;
			tempsaveFile=new File(targetSavePath,temSaveName);
			tempsaveFile.getParentFile().mkdirs();
			// Opening with "rwd" creates the file if it is missing and writes each change through
			// to storage, so the length read next matches what was saved before an interruption.
			accessFile =  new RandomAccessFile(tempsaveFile, "rwd");
			//如果文件存在,则获取文件的长度
			if(tempsaveFile!=null&&tempsaveFile.exists()){
				startIndex=accessFile.length();
			}
			LogUtil.i("XBL_UPDATE", "downloadApk--->startIndex:" + startIndex);
		}catch (Exception e){
			e.printStackTrace();
			Message failMsg = Message.obtain();
			failMsg.what = 1;
			NotificationConfig failConfig = new NotificationConfig();
			failConfig.message = e.getMessage();
			failMsg.obj = failConfig;
			handler.sendMessage(failMsg);
			return;
		}
		final RandomAccessFile saveAccessFile = accessFile;
		final long saveStartIndex = startIndex;
		// Asks the server to resume at startIndex. For example, 1000 saved bytes gives
		// "bytes=1000-", and an empty temp file gives "bytes=0-".
		Request request = new Request.Builder()
				.header("RANGE", "bytes=" + startIndex + "-")
				.url(url)
				.build();
		OkHttpClient client = new OkHttpClient();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				try {
					saveAccessFile.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				Message  msg=Message.obtain();
				msg.what=1;
				try {
					threadLocal.set(new NotificationConfig());
					// A checkNet result of 0 is mapped to a fixed network-error text; any other
					// result passes the OkHttp exception's message through.
					if(CheckNet.checkNet(getApplicationContext())==0){
                        threadLocal.get().message="网络异常，请稍后重试";
						msg.obj = threadLocal.get();
					}else{
                        threadLocal.get().message = e.getMessage();
                        msg.obj = threadLocal.get();
					}
				} catch (Exception e1) {
                    threadLocal.get().message = e1.getMessage();
					msg.obj = threadLocal.get();
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				Message   msg;
				// A missing body or a non-2xx code closes the file and fails before any
				// notification ID is allocated.
				if (response.body()==null || !response.isSuccessful()){
					try {
						saveAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					msg=Message.obtain();
					msg.what=1;
					threadLocal.set(new NotificationConfig());
                    threadLocal.get().message="下载内容出错(1)";
					msg.obj = threadLocal.get();
					handler.sendMessage(msg);
					return;
				}
				//下载进度通知
				int notifyID;
				if(notifyIDList.size()>0){
					notifyID = notifyIDList.get(notifyIDList.size()-1)+1;
				}else{
					notifyID = 100;
				}
				notifyIDList.add(notifyID);
				createNotificationBuilder(temtitle,temcontent,notifyID);
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len;
				long sum = 0;
				long total = 0;
				boolean finished = false;
				try {
					is = response.body().byteStream();
					// Appending is only valid when the server honoured the range with 206 Partial
					// Content. On a plain 200 the file is cut to 0 and rewritten from the start.
					long offset = response.code() == 206 ? saveStartIndex : 0;
					saveAccessFile.setLength(offset);
					// Total is the remaining body length plus what is already saved. For example,
					// 1000 saved plus a 3000-byte body gives 4000.
					total = response.body().contentLength()+offset;
					saveAccessFile.seek(offset);//这个是追加。如果要重新下载的话，可以去除。
					sum=offset;
					while ((len = is.read(buf)) != -1) {
						saveAccessFile.write(buf, 0, len);
						sum += len;
						// Continuing that example, the first 2048-byte chunk makes sum 3048, and
						// 3048 / 4000 × 100 = 76.2 truncates to 76.
						int rate = (int) (sum * 1.0f / total * 100);
						LogUtil.i("XBL_UPDATE", "downloadApk--->progress:" + rate);
						// Only a change in the whole percent posts a message, so a large file
						// sends at most about 101 progress updates instead of one per 2 KB chunk.
						if(DownloadApkService.this.rate!=rate){
							msg=Message.obtain();
							msg.what=2;
                            threadLocal.get().progress = rate;
                            msg.obj = threadLocal.get();
							handler.sendMessage(msg);
							DownloadApkService.this.rate=rate;
						}
					}
					finished = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 下载中断时关闭流并通知失败
					if (!finished) {
						try {
							if (is != null)
								is.close();
							if (saveAccessFile != null)
								saveAccessFile.close();
							msg=Message.obtain();
							msg.what=1;
							threadLocal.get().message="下载内容出错(2)";
							msg.obj = threadLocal.get();
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							msg=Message.obtain();
							msg.what=1;
							threadLocal.get().message="下载内容出错(3)";
							msg.obj = threadLocal.get();
							handler.sendMessage(msg);
						}
					}
				}
				if (!finished) {
					return;
				}
				try {
					if (is != null)
						is.close();
					if (saveAccessFile != null)
						saveAccessFile.close();
					File temSaveFile = new File(savePath, temSaveName);
					// The digest is used only as a check that the finished temp file can be read
					// in full. An empty result means reading failed.
					String tempMd5 =file2MD5(temSaveFile);
					if(tempMd5.length()>0){
						String fileName2=fileName+fileExtension;
						// On success, the absolute path of the renamed file goes to onComplete. A
						// failed rename is reported as an ordinary failure with code 1.
						if(renameFile(savePath, temSaveName, fileName2)){
							File saveFile = new File(savePath, fileName2);
							msg=Message.obtain();
							msg.what=3;
							threadLocal.get().file=saveFile.getAbsoluteFile();
							msg.obj = threadLocal.get();
							handler.sendMessage(msg);
						}else{
							msg=Message.obtain();
							msg.what=1;
							threadLocal.get().message="下载内容出错(4)";
							msg.obj = threadLocal.get();
							handler.sendMessage(msg);
						}
					}else{
						// A temp file that could not be read is deleted, so the next attempt
						// starts from 0 instead of resuming bad data. Code 4 asks the client to
						// fall back to a browser.
						if (temSaveFile.exists()) {
							LogUtil.w("xbl-locate-bug DownloadApkService 1 delete filepath:"+temSaveFile.getAbsolutePath());
							temSaveFile.delete();
						}
						msg=Message.obtain();
						msg.what=4;
						threadLocal.get().message="下载内容校验出错(2)";
						msg.obj = threadLocal.get();
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg=Message.obtain();
					msg.what=1;
					threadLocal.get().message="下载内容出错(3)";
					msg.obj = threadLocal.get();
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 重命名文件
	 *
	 * @param filePath
	 * @param oldfileName
	 * @param newfileName
	 * @return
	 */
	private boolean renameFile(String filePath, String oldfileName, String newfileName) {
		// Returns true only when the source exists and File.renameTo succeeds. Any existing target
		// is deleted first so the rename is not blocked by it.
		try {
			File oldFile = new File(filePath, oldfileName);
			if (oldFile != null && oldFile.exists()) {
				File newFile = new File(filePath, newfileName);
				if (newFile.exists()) {
					LogUtil.w("xbl-locate-bug DownloadApkService 2 delete filepath:"+newFile.getAbsolutePath());
					newFile.delete();
				}
				return oldFile.renameTo(newFile);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 文件转md5
	 *
	 * @param file
	 * @return：文件md5
	 */
	private String file2MD5(File file) {
		// Streams the file in 8 KB blocks through MD5 and returns 32 lowercase hex digits. A null
		// file or any exception returns an empty string.
		if (file == null) {
			return "";
		}
		String value = null;
		FileInputStream in = null;
		try {
			byte[] buffer = new byte[8192];
			int len;
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			byte[] bytes = digest.digest();
			value = new StringBuilder(bytes.length * 2).toString();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xFF);
				// Integer.toHexString drops leading zeros, so a byte such as 0x0A gives "a" and a
				// '0' is added to keep two digits per byte.
				if (hex.length() < 2) {
					value = value + 0;
				}
				value = value + hex;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}


	/**
	 * Deletes any existing file at the path, then creates an empty one. Returns null if creation
	 * throws an IOException.
	 */
	private File createFile( String path, String fileName) {
		File file = null;
		try {
			file = new File(path, fileName);
			if (file.exists()) {
				LogUtil.w("xbl-locate-bug DownloadApkService 3 delete filepath:"+file.getAbsolutePath());
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	//判断app是否处于前台
	private boolean onFront() {
		// Returns true only if a running process named after this package reports
		// IMPORTANCE_FOREGROUND. A null or empty process list gives false.
		ActivityManager activityManager=(ActivityManager)Utils.getApplicationContext(this).getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses=activityManager.getRunningAppProcesses();
		if(appProcesses!=null && !appProcesses.isEmpty()){
			for(ActivityManager.RunningAppProcessInfo appProcess:appProcesses){
				if(appProcess.processName.equals(getPackageName())&&appProcess.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		mNotificationManager = null;
		super.onDestroy();
	}

	/**
	 * 兼容7.0
	 *
	 * @param path
	 * @return
	 */
	private Intent installIntent(String path) {
		try {
			File file = new File(path);
			// The content URI authority is the package name plus ".fileProvider". Any exception
			// while building the intent, including from FileProvider, makes this return null.
			String authority = getApplicationContext().getPackageName()+".fileProvider";
			Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// From API 24 a content URI with read permission is used. Older versions get a plain
			// file URI for the same file.
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			return intent;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
