/*
 * Downloads an update package in the background with resumable HTTP range requests, checks it
 * against an expected MD5 and reports each stage to a DownloadCallback. A client binds, gets the
 * service through DownloadBinder and calls downloadApk; OkHttp then writes into a ".temp" file on
 * its own thread and posts status messages to the handler. The handler runs the callback, updates
 * or cancels the progress notification and stops the service after every final outcome. Outside
 * code can set the static interruptFlag to end the read loop, and can read isDownloading to see
 * whether a transfer is running.
 */
package com.norvomex.main.manager;

import android.annotation.SuppressLint;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressLint("DefaultLocale")
public class DownloadService extends Service {

	/**
	 * Passed unchanged to onComplete, so the receiver can decide what to do with the finished
	 * file; nothing in this class sets it.
	 */
	public Boolean isAutoStart = false;

	/**
	 * Created in initNotifications in the same call that sets mNotificationManager, so the handler
	 * only touches it after checking that the manager is non-null.
	 */
	private Notification.Builder builder;
	private DownloadBinder binder = new DownloadBinder();
	/**
	 * Set by downloadApk before any message is posted; the handler dereferences it without a null
	 * check.
	 */
	private DownloadCallback callback;

	// 用于显示下拉通知栏
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;

	// 用于点击通知栏后,找到Activity
	private PendingIntent contentIntent;
	/**
	 * One id for every update, so each progress notify replaces the same notification and a single
	 * cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 3;
	/**
	 * Static, so the state is shared by every instance; it is true from just before the request is
	 * sent until a failure, a missing body or the end of reading.
	 */
	public static boolean isDownloading = false;
	/**
	 * Reset to false at the start of each downloadApk and read by the loop on the network thread
	 * after each buffer.
	 */
	public static boolean interruptFlag = false;

	/**
	 * Last percentage posted; a new progress message is sent only when the whole percent changes.
	 */
	private float rate = 0;

	// Android 8.0 使用NotificationChannel, 设置渠道

	public String CHANNEL = "notification_id";

	private String targetDownloadURL = "";
	private String targetSavePath = "";
	private String targetSaveName = "";
	private String targetFileExtension = "";
	private String targetMD5 = "";

	private File tempsaveFile;
	private RandomAccessFile accessFile = null;
	/**
	 * Byte offset to resume from: the current length of the temp file, or 0 when the server
	 * ignores the range.
	 */
	private long startIndex = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DOWNLOAD_PREPARE:
					callback.onPrepare();
					break;
				case MSG_DOWNLOAD_COMPLETE:
					callback.onComplete((File)msg.obj, isAutoStart);

					//清除通知消息
					if(ActivityLifeUtil.isOnForeground())
					{
						if (mNotificationManager != null){//清空消息通知
							mNotificationManager.cancel(NOTIFICATION_ID);
						}
					}
					else
					{
						if (mNotificationManager != null){//清空消息通知
							mNotificationManager.cancel(NOTIFICATION_ID);
						}
					}
					stopSelf();
					break;
				case MSG_DOWNLOAD_PROGRESS:
					// A boxed percentage from 0 to 100, computed in the read loop.
					int progress = (Integer) msg.obj;
					callback.onProgress(progress);

					if (mNotificationManager != null) {
						// Max 100 and not indeterminate, so the bar shows the same percentage as
						// the callback.
						builder.setProgress(100, progress, false);
						mNotificationManager.notify(NOTIFICATION_ID, builder.build());
					}
					break;
				// CANCEL carries a user-facing text for a toast; FAIL (a checksum failure) routes
				// to the open-in-browser callback instead, and INTERRUPT carries no text.
				case MSG_DOWNLOAD_CANCEL:
					if (mNotificationManager != null) {
						mNotificationManager.cancel(NOTIFICATION_ID);
					}
					callback.onFailToast((String) msg.obj);
					stopSelf();
					break;
				case MSG_DOWNLOAD_INTERRUPT:
					if (mNotificationManager != null) {
						mNotificationManager.cancel(NOTIFICATION_ID);
					}
					callback.onInterrupt();
					stopSelf();
					break;
				case MSG_DOWNLOAD_FAIL:
					if (mNotificationManager != null) {
						mNotificationManager.cancel(NOTIFICATION_ID);
					}
					callback.onFailNeedOpenBrowser((String) msg.obj);
					stopSelf();
					break;
			}
			// Returning false lets Handler fall through to its own handleMessage, which is not
			// overridden here.
			return false;
		}
	});

	/**
	 * Hands the service instance itself to a client in the same process, so the client can call
	 * downloadApk directly.
	 */
	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Notifications are set up on each first bind, so a download started through the binder
		// has a manager and a builder.
		initNotifications();
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if(mNotificationManager != null)
		{
			mNotificationManager.cancelAll();
		}
		mNotificationManager = null;
		mBuilder = null;
		// Returning true makes the system call onRebind rather than onBind on later binds, which
		// is why onRebind sets up the notifications again.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		initNotifications();
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		if(mNotificationManager != null)
		{
			mNotificationManager.cancelAll();
		}
		mNotificationManager = null;
		mBuilder = null;
	}

	public void cancelAllNotification() {
		if (mNotificationManager != null)
			mNotificationManager.cancelAll();
	}

	@SuppressLint("NewApi")
	private void initNotifications() {

		mNotificationManager = (NotificationManager) Utils.getApplicationContext(this).getSystemService(NOTIFICATION_SERVICE);

		//升级结束后，点击通知栏启动啊界面
		// 添加点击通知栏后找到Activity
		Intent intent = new Intent(this, ActivityUtil.getNorvomexClass());
		// API 31 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used there;
		// older versions use a one-shot intent.
		contentIntent = PendingIntent.getActivity(this, 0, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists keeps the user's settings, so repeated
			// binds do no harm; sound is turned off so progress updates stay silent.
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL, "APP_NAME", NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setSound(null, null);
			if (mNotificationManager != null)
				mNotificationManager.createNotificationChannel(notificationChannel);


			builder = new Notification.Builder(this, CHANNEL);
			builder.setContentTitle("小伴龙更新");
			builder.setContentText("小伴龙下载");
			builder.setSmallIcon(R.drawable.icon);
			// Re-notifying with the same id then updates the bar without alerting again.
			builder.setOnlyAlertOnce(true);
		} else {
			// Before API 26 there are no channels, so sound and lights are set on the builder
			// itself.
			builder = new Notification.Builder(this);
			builder.setSound(null, null);
			builder.setContentTitle("小伴龙更新");
			builder.setContentText("小伴龙下载");
			builder.setSmallIcon(R.drawable.icon);
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			builder.setOnlyAlertOnce(true);
		}
		builder.setContentIntent(contentIntent);
	}

	/**
	 * Posts a final auto-cancel notification only when the compat builder exists, then stops the
	 * service in every case.
	 */
	private void complete(String msg) {
		if (mBuilder != null) {
			mBuilder.setContentTitle("新版本").setContentText(msg);
			Notification notification = mBuilder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动删除
			if (mNotificationManager != null) {
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			}
		}
		stopSelf();//停止服务
	}


	//Service通讯interface
	public interface DownloadCallback {
		//下载准备时回调间接封，如提示下载信息
		void onPrepare();
		//下载中，通知上层下载进度
		void onProgress( int progress );

		//下载完成，提供下载下来文件，外部自己处理安装问题
		void onComplete(File apkFile, Boolean isAutoStart );

		//下载失败，错误
		void onFailToast(String errorMsg);

		//下载中断
		void onInterrupt();

		//下载失败，跳转到浏览器
		void onFailNeedOpenBrowser(String errorMsg);
	}

	/**
	 * Requires a non-null callback, which is invoked directly on bad input and otherwise through
	 * the handler; the extension may be empty, and with an empty expected MD5 an existing file is
	 * never reused.
	 */
	public void downloadApk(String url ,String savePath, String saveName, String fileExtension, String apkMD5, DownloadCallback callback) {
		LogUtil.i("XBL_UPDATE", "downloadApk--->url:" + url +",savePath:" + savePath + ",saveName:" + saveName + ",fileExtension:" + fileExtension );

		targetDownloadURL = url;
		targetSavePath = savePath;
		targetSaveName = saveName;
		targetFileExtension = fileExtension;
		targetMD5 = apkMD5;
		this.callback = callback;

		// This failure is reported synchronously on the caller's thread rather than through the
		// handler, and complete also stops the service.
		if (TextUtils.isEmpty(targetDownloadURL) || TextUtils.isEmpty(targetSavePath) || TextUtils.isEmpty(targetSaveName)) {
			complete("下载路径错误"); //显示新版本
			callback.onFailToast("下载路径错误");
			return;
		}

		// 已下载文件校验一致时直接完成
		try
		{
			// The final file name is the name plus the extension, e.g. "app" + ".apk" gives
			// app.apk in savePath.
			File tempDownloadFile = new File(targetSavePath, targetSaveName + targetFileExtension);
			if (tempDownloadFile.exists()) {
				String currentMD5 = Utils.file2MD5(tempDownloadFile);
				// An empty hash on either side skips the reuse check, so the file is downloaded
				// again.
				if (currentMD5.length() > 0 && targetMD5.length() > 0) {
					LogUtil.i("XBL_UPDATE", "downloadApk--->currentMD5:" + currentMD5 + ",targetMD5:" + targetMD5 );
					if (currentMD5.equals(targetMD5)) {
						Message message = Message.obtain();
						message.what = MSG_DOWNLOAD_COMPLETE;
						message.obj = tempDownloadFile.getAbsoluteFile();
						// The file already matches, so COMPLETE is posted without PREPARE and no
						// network request is made.
						handler.sendMessage(message);
						return;
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		handler.sendEmptyMessage(MSG_DOWNLOAD_PREPARE);

		// The temp name drops the extension, e.g. "app" becomes app.temp in the same folder as the
		// final file.
		String tempsaveName = targetSaveName + ".temp";

		//创建临时保存文件
		try {
			startIndex = 0;
			tempsaveFile = null;
			accessFile = null;
			// Clears any interrupt left over from an earlier download so it does not stop this
			// one.
			interruptFlag = false;//下载标记，外边中断下载使用
			//创建临时下载文件作为将要下载Apk存储

			tempsaveFile = new File(targetSavePath, tempsaveName);

			//文件，获取已下载长度
			tempsaveFile.getParentFile().mkdirs();
			// Opening in "rwd" mode creates the file if it is missing and writes content straight
			// through to storage; the length of a leftover file becomes the resume point, e.g.
			// 400,000 bytes already on disk makes startIndex 400,000.
			accessFile = new RandomAccessFile(tempsaveFile,"rwd");

			if(tempsaveFile != null && tempsaveFile.exists())
			{
				startIndex = accessFile.length();
			}
			LogUtil.i("XBL_UPDATE", "downloadApk--->startIndex:" + startIndex );

		} catch (Exception e) {
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = MSG_DOWNLOAD_CANCEL;
			message.obj = "下载路径错误";
			handler.sendMessage(message);
			return;
		}

		this.isDownloading = true;

		// "bytes=N-" asks for everything from offset N; with N = 0 it asks for the whole file.
		final Request request = new Request.Builder()
				.header("RANGE", "bytes=" + startIndex + "-")
				.url(targetDownloadURL)
				.build();

		final OkHttpClient OkClient = new OkHttpClient();
		Call call = OkClient.newCall(request);

		// enqueue runs both callbacks on OkHttp's worker thread, which is why every result goes
		// back through the handler.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

				// The temp file is closed but kept, so the next downloadApk resumes from its
				// length.
				isDownloading = false;
				try
				{
					if (accessFile != null) {
						accessFile.close();
					}
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
				Message message = Message.obtain();
				message.what = MSG_DOWNLOAD_CANCEL;
				try
				{
					// A CheckNet result of 0 gets a generic network message; any other result, or
					// an exception from the check, passes on the exception text.
					if(CheckNet.checkNet(getApplicationContext()) == 0){
						message.obj = "网络异常，请稍后重试";
					}
					else
					{
						message.obj = e.getMessage();
					}
				}
				catch(Exception ex)
				{
					message.obj = e.getMessage();
				}

				handler.sendMessage(message);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int what = MSG_DOWNLOAD_COMPLETE;
				InputStream is = null;
				if (response.body() == null) {

					isDownloading = false;
					//下载失败需要删除下载文件吗??
					Message message = Message.obtain();
					message.what = MSG_DOWNLOAD_CANCEL ;
					message.obj = "下载内容出错(1)";
					handler.sendMessage(message);
					return;
				}
				byte[] buf = new byte[2048];
				int len;
				// 读取正常结束且未被中断时才进行校验
				boolean finished = false;
				try {
					is = response.body().byteStream();
					// Thrown inside the try, so the finally block reports it as CANCEL with error
					// (2).
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// A plain 200 reply to a range request carries the whole file, so the temp
					// file is truncated and writing restarts at 0; appending it after the partial
					// bytes would corrupt the file.
					if (startIndex > 0 && response.code() != 206) {
						startIndex = 0;
						accessFile.setLength(0);
					}
					// Expected full size is the remaining body plus the bytes already saved, e.g.
					// 1,000,000 + 400,000 = 1,400,000.
					final long total = response.body().contentLength() + startIndex;
					long sum = startIndex;
					// Writes start right after the bytes already saved, or at 0 after a
					// truncation.
					accessFile.seek(startIndex);

					// The read happens before the flag is checked, so the buffer read after an
					// interrupt is discarded.
					while ((len = is.read(buf)) != -1 && !interruptFlag) {

						accessFile.write(buf, 0, len);

						sum += len;
						// E.g. sum 700,000 of total 1,400,000 gives 50.
						int progress = (int) (sum * 1.0f / total * 100);

						LogUtil.i("XBL_UPDATE", "downloadApk--->progress:" + progress);
						// 下载中
						if (total >= startIndex && rate != progress) {
							Message message = Message.obtain();
							message.what = MSG_DOWNLOAD_PROGRESS;
							message.obj = progress;
							handler.sendMessage(message);
							rate = progress;
						}
					}
					finished = !interruptFlag;

				} catch (Exception e) {

					e.printStackTrace();
				}
				finally
				{
					try
					{
						// Streams are closed before hashing and renaming so the file on disk is
						// complete.
						isDownloading = false;
						if (is != null) {
							is.close();
						}
						if (accessFile != null) {
							accessFile.close();
						}

						if (finished) {
							File file = new File(targetSavePath, tempsaveName);

							// Hashes the whole temp file, including any part saved by an earlier
							// resumed run.
							String malidateMD5 = Utils.file2MD5(file);
							if(malidateMD5.length() > 0)
							{
								LogUtil.i("XBL_BASE", "DownloadService onResponse complete download--->currentMD5:" + malidateMD5 + ",targetMD5:" + targetMD5);
								if(malidateMD5.equals(targetMD5))
								{
									String repackFileName = targetSaveName + targetFileExtension;
									// Any existing final file is replaced; a false result is
									// reported as interrupt or cancel with error (4).
									if(renameFile(targetSavePath, tempsaveName, repackFileName))
									{
										File completeFile = new File(targetSavePath, repackFileName);
										Message message = Message.obtain();
										message.what = MSG_DOWNLOAD_COMPLETE ;
										message.obj = completeFile.getAbsoluteFile();
										handler.sendMessage(message);
										return;
									}
									else
									{
										what = interruptFlag ? MSG_DOWNLOAD_INTERRUPT : MSG_DOWNLOAD_CANCEL;
										Message message = Message.obtain();
										message.what = what ;
										message.obj = "下载内容出错(4)";
										handler.sendMessage(message);
										return;
									}
								}
								else
								{
									//下载文件出错，删除错误临时apk文件
									if(file.exists())
									{
										LogUtil.w("xbl-locate-bug DownloadService 1 delete filepath:" + file.getAbsolutePath());
										// A mismatch deletes the temp file so the next attempt
										// starts from 0 instead of resuming corrupt bytes.
										file.delete();
									}

									what = interruptFlag ? MSG_DOWNLOAD_INTERRUPT : MSG_DOWNLOAD_FAIL;
									Message message = Message.obtain();
									message.what = what ;
									message.obj = "下载内容校验出错(1)";
									handler.sendMessage(message);
									return;
								}
							}
							else
							{
								//下载文件出错，删除错误临时apk文件
								if(file.exists())
								{
									LogUtil.w("xbl-locate-bug DownloadService 2 delete filepath:" + file.getAbsolutePath());
									file.delete();
								}

								what = interruptFlag ? MSG_DOWNLOAD_INTERRUPT : MSG_DOWNLOAD_FAIL;
								Message message = Message.obtain();
								message.what = what ;
								message.obj = "下载内容校验出错(2)";
								handler.sendMessage(message);
								return;
							}
						} else {

							// Interrupted or failed reads keep the temp file, so a later call
							// resumes from its length.
							what = interruptFlag ? MSG_DOWNLOAD_INTERRUPT : MSG_DOWNLOAD_CANCEL;
							Message message = Message.obtain();
							message.what = what ;
							message.obj = "下载内容出错(2)";
							handler.sendMessage(message);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();

						// Covers errors from closing, hashing or renaming.
						what = interruptFlag ? MSG_DOWNLOAD_INTERRUPT : MSG_DOWNLOAD_CANCEL;
						Message message = Message.obtain();
						message.what = what ;
						message.obj = "下载内容出错(3)";
						handler.sendMessage(message);
					}
				}
			}
		});
	}
	//重命名文件
	private boolean renameFile(String filepath,String oldfilename,String newfilename){
		// Returns false when the old file is missing or any error occurs; otherwise returns the
		// result of renameTo after removing an existing target.
		try
		{
			File oldFile =new File(filepath,oldfilename);
			if(oldFile.exists())
			{
				File newFile = new File(filepath, newfilename);
				if(newFile.exists())
				{
					LogUtil.w("xbl-locate-bug DownloadService 3 delete filepath:" + newFile.getAbsolutePath());
					newFile.delete();
				}
				return oldFile.renameTo(newFile);
			}
			return false;
		}
		catch (Exception err)
		{
			return false;
		}
	}
	//创建文件
	private File createFile(String filepath,String filename)
	{
		// Replaces any existing file with a new empty one; returns null on IOException.
		try
		{
			File tempFile = new File(filepath, filename);
			if(tempFile.exists())
			{
				LogUtil.w("xbl-locate-bug DownloadService 4 delete filepath:" + tempFile.getAbsolutePath());
				tempFile.delete();
			}
			tempFile.createNewFile();
			return tempFile;
		}
		catch (IOException err)
		{
			err.printStackTrace();
			return null;
		}
	}
	/**
	 * 判断程序是否在前台运行
	 */
	private boolean onFront() {
		// True only if a running process named like this package has foreground importance; a null
		// or empty list gives false.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null && !list.isEmpty()) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.processName.equals(getPackageName())
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取需要安装APK文件的Intent
	 */
	private Intent installIntent(String apkPath) {
		// Builds a view intent for the package file: from API 24 the URI comes from FileProvider
		// under the authority packageName + ".fileProvider", before that a file URI is used; any
		// exception, such as a path the provider does not cover, returns null.
		try {
			File file = new File(apkPath);
			String authority = getApplicationContext().getPackageName() + ".fileProvider";
			Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			return intent;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Message codes used by the handler switch; they only need to be distinct.
	 */
	private static final int MSG_DOWNLOAD_PREPARE = 0;
	private static final int MSG_DOWNLOAD_CANCEL = 1;
	private static final int MSG_DOWNLOAD_PROGRESS = 2;
	private static final int MSG_DOWNLOAD_COMPLETE = 3;
	private static final int MSG_DOWNLOAD_FAIL = 4;
	private static final int MSG_DOWNLOAD_INTERRUPT = 5;

	@Override
	public void onDestroy() {
		mNotificationManager = null;
		super.onDestroy();
	}
}
