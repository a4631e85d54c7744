/*
 * Shows an update prompt for one update model and carries out the user's choice. The choice is
 * either installing a package already on disk whose MD5 matches, opening a device app store, or
 * downloading through a bound DownloadService. The dialog callbacks call downloadUpdateAPK, which
 * binds the service and sends its progress, failure and completion back to the prompt dialog or
 * the forced-update dialog. startInstallApk then hands the file to the system installer. The
 * service connection and the last progress are static and shared by all instances, while the
 * dialogs and flags belong to one instance and are read by callbacks long after the click that
 * started them.
 */
package com.norvomex.main.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.CheckForceAdapter;
import com.norvomex.main.dialog.CheckForceDialog;
import com.norvomex.main.dialog.CheckUpdateAdapter;
import com.norvomex.main.dialog.CheckUpdateDialog;
import com.norvomex.main.manager.DownloadService;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateStaticsManager;
import com.norvomex.main.service.update.model.UpdateAutoDeleteModel;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.service.update.model.UpdateRecordModel;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.StringUtils;
import com.norvomex.main.util.Utils;

import java.io.File;

public class CheckUpdateView {
	private Context mContext = null;
	/**
	 * Replaced by show with whatever model is passed, including null. The callbacks read this
	 * field when they fire, not when they were created.
	 */
	private UpdateModel currentModel = new UpdateModel();
	private CheckUpdateDialog updateDialog = null;
	private CheckForceDialog forceDialog = null;
	/**
	 * True when a finished package matching the model's MD5 is on disk, or after a download
	 * completes. It turns the left button from downloading into installing.
	 */
	private Boolean isInstalledGuideTag = false;
	/**
	 * While true, download progress goes to the forced-update dialog instead of the prompt dialog.
	 * A failed download resets it to false.
	 */
	private Boolean isClickForceDownloadTag = false;
	/**
	 * Highest progress already shown in the forced dialog, kept so that its bar only moves
	 * forward.
	 */
	private int forceDownloadLastProcess = 0;
	private DownloadService myService = null;//下载服务
	/**
	 * Static, so a later instance can unbind a connection that an earlier instance bound.
	 */
	private static ServiceConnection downloadConn = null;//下载服务连接事件
	/**
	 * 最近一次下载的进度
	 */
	private static int currentProgress = 0;

	public CheckUpdateView(Context context) {
		this.mContext = context;
	}
	
	public void bindDownloadService(){
	}
	
	/**
	 * 解绑服务
	 */
	public void unBindDownloadService() {
		// Unbinding a connection the system no longer holds throws, so the error is only logged.
		try {
			if (mContext != null && downloadConn != null) {
				mContext.unbindService(downloadConn);
			}
		} catch (Exception e) {
			LogUtil.e("CheckUpdateView", e.getLocalizedMessage());
		}
		// Cleared even when unbinding failed, so the next download always builds a fresh
		// connection.
		downloadConn = null;

	}

	public void dismissDialog() {
		if (updateDialog != null) {
			updateDialog.dismissDialog();
		}
	}

	public void performClickClose() {
		// A missing model or a forced update (status 2) cannot be closed here. Otherwise the
		// dialog created by show handles the close.
		if (currentModel == null || currentModel.status == 2) {// 强制更新 没有关闭
			return;
		}

		updateDialog.performClickClose();

	}

	public void show(UpdateModel model) {
		// Assigned before the null check, so show(null) also clears the current model.
		this.currentModel = model;
		if (model == null || mContext == null) {
			return;
		}
		showDialog();
		//重新设置下载的进度
		if (DownloadService.isDownloading&&model.status!=2) {
			updateProcess(currentProgress, true);	
		}
	}
	
	/*
	 * 根据手机品牌，调用本地对应的应用市场（调用应用商店）来进行下载安装，	手动操作，直接跳转的
	 */
	private static boolean judgeDownBymarket(Context mContext, String packageName) {
		// Picks one store from the device manufacturer, or from a build channel marker, and opens
		// this app's detail page there. If none of those apply, it tries the generic stores in a
		// fixed order. Returns false when the manufacturer string is empty or no matching store is
		// installed.
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(Utils.getDeviceManufacturer())) {
			if (Utils.isOppoDevice() && (Utils.isAppInstalled(mContext, "com.oppo.market") || Utils
					.isAppInstalled(mContext, "com.heytap.market"))) {//oppo
				// When both store packages are installed, the first one is used.
				if (Utils.isAppInstalled(mContext, "com.oppo.market")) {
					isSuccess = Utils.launchAppDetail(mContext, packageName, "com.oppo.market");
				} else {
					isSuccess = Utils.launchAppDetail(mContext, packageName, "com.heytap.market");
				}
			} else if (Utils.isHuaweiDevice() && Utils.isAppInstalled(mContext, "com.huawei.appmarket")) {//华为
				isSuccess = Utils.launchAppDetail(mContext, packageName, "com.huawei.appmarket");

			} else if (Utils.isHonorDevice() && Utils.isAppInstalled(mContext, "com.hihonor.appmarket")) {//荣耀
				isSuccess = Utils.launchAppDetail(mContext, packageName, "com.hihonor.appmarket");

			} else if ("vivo".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(mContext,
					"com.bbk.appstore")) {//vivo
				isSuccess = Utils.launchAppDetail(mContext, packageName, "com.bbk.appstore");

			} else if (Utils.isXiaomiDevice() && Utils.isAppInstalled(mContext, "com.xiaomi.market")) {//小米
				isSuccess = Utils.launchAppDetail(mContext, packageName, "com.xiaomi.market");

			} else if ("samsung".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(mContext,
					"com.sec.android.app.samsungapps")) {//三星
				isSuccess = Utils.goToSamsungappsMarket(mContext, packageName);

			} else if ("meizu".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(mContext,
					"com.meizu.mstore")) {//魅族
				isSuccess = Utils.launchAppDetail(mContext, packageName, "com.meizu.mstore");

			} else if ("eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer()) && Utils.isAppInstalled(mContext,
					"com.eebbk.bbkmiddlemarket")) {//eebbk
				isSuccess = Utils.launchAppDetail(mContext, packageName, "com.eebbk.bbkmiddlemarket");

			} else if (Settings.BaiduMobAd_CHANNEL.contains("dushulang") && Utils.isAppInstalled(mContext,
					"cn.dream.android.appstore")) {//读书郎
				isSuccess = Utils.launchDushulangAppDetail(mContext, packageName);

			} else {
				// The first installed store in this order wins, and none means false.
				if (Utils.isAppInstalled(mContext, "com.tencent.android.qqdownloader")) {//应用宝
					isSuccess = Utils.launchAppDetail(mContext, packageName, "com.tencent.android.qqdownloader");

				} else if (Utils.isAppInstalled(mContext, "com.qihoo.secstore")) {//360手机助手
					isSuccess = Utils.launchAppDetail(mContext, packageName, "com.qihoo.secstore");

				} else if (Utils.isAppInstalled(mContext, "com.wandoujia.phoenix2")) {//豌豆荚
					isSuccess = Utils.launchAppDetail(mContext, packageName, "com.wandoujia.phoenix2");

				} else if (Utils.isAppInstalled(mContext, "com.baidu.appsearch")) {//百度手机助手
					isSuccess = Utils.launchAppDetail(mContext, packageName, "com.baidu.appsearch");

				} else {
					isSuccess = false;
				}

			}
		}
		return isSuccess;
	}

	private void showForceUpdateDialog() {
		if (mContext == null) {
			return;
		}
		// Built anew on each close of a forced prompt. The forced prompt cannot simply close, so
		// the user can only upgrade or quit.
		forceDialog = new CheckForceDialog(mContext, new CheckForceAdapter() {

			@Override
			public void onLeftClick() {
				//去升级
				if (mContext instanceof UpdateDelegate) {
					((UpdateDelegate) mContext).invokeUpdate();
				}

			}

			@Override
			public void onRightClick() {
				//取消下载，杀死进程
				UpdateStaticsManager.staUPEnforceUpBreakReClick(currentModel.id);
				if (myService != null) {
					myService.cancelAllNotification();
				}
				unBindDownloadService();
				Norvomex.instance.killProcessArbitrary(false);

			}
		});
		forceDialog.showWithModel(currentModel);

		UpdateStaticsManager.staUPEnforceUpReclick(currentModel.id);
		// The id parameter is "id," plus the model id, or empty when the id is empty.
		StatisticsUpdateManager.statEventNew("605", "e", (currentModel != null && !TextUtils.isEmpty(currentModel
				.getId())) ? ("id," + currentModel.getId()) : "", "");
	}

	private void showDialog() {
		if (currentModel == null) {
			return;
		}
		// Reset for each prompt so that a stale result from an earlier model is not reused.
		isInstalledGuideTag = false;//升级时，是否检测安装包所在路径
		try {
			String savePath = currentModel.makeSavePath();
			String fileName = currentModel.makeSaveName() + currentModel.fileExtension;
			File file = new File(savePath, fileName);//savePath +"/"+fileName
			if (file.exists()) {//文件确保已下载，但未安装
				// A partly downloaded file exists but gives a different MD5, so this stays false
				// and the button downloads again. Any exception, such as a missing MD5, also means
				// "not downloaded".
				isInstalledGuideTag = currentModel.fileMD5.equals(Utils.file2MD5(file));
			}
		} catch (Exception err) {
			isInstalledGuideTag = false;
		}

		try {
			updateDialog = new CheckUpdateDialog(mContext, new CheckUpdateAdapter() {
				// For a normal update it records one of two close events, depending on whether the
				// install guide or a running download was shown. A forced update opens the
				// quit-or-upgrade dialog instead.
				public void onCloseClick() {
					if (currentModel.status == 1) {//正常更新
						if (isInstalledGuideTag || DownloadService.isDownloading) {
							UpdateStaticsManager.staUPSteerUpGuideReClick(currentModel.id);// 安装引导框显示时，点击“关闭”按钮
						} else {
							UpdateStaticsManager.staUPSteerUpReClick(currentModel.id);// 引导显示时，点击“关闭”按钮
						}

					} else if (currentModel.status == 2) {//强制更新
						showForceUpdateDialog();
					}
				};

				@Override
				public void onLeftClick() {
					StatisticsUpdateManager.statEventNew("606", "c", (currentModel != null && !TextUtils.isEmpty
							(currentModel.getId())) ?
							("id," + currentModel.getId()) : "",
							"");

					// While a download is running, the button only hides the dialog and the
					// service keeps downloading.
					if (DownloadService.isDownloading) {
						if (updateDialog != null) {
							updateDialog.dismissDialog();
						}
						return;
					}

					// targetFile is set by the completion callback. If the MD5 check passed but no
					// file is recorded, the else branch downloads again.
					if (isInstalledGuideTag && currentModel.targetFile != null) {//下载过，本地已经有刚才下拉的文件
						LogUtil.i("XBL_UPDATE", "onLeftClick--->isGuideDialogType=true");

						startInstallApk(currentModel.targetFile);//直接安装
						return;
					} else {
						// 0 when the dialog exists and its delete option is off, otherwise 1. The
						// value is saved as autoDelete for the package.
						int type = (updateDialog != null && !updateDialog.isSelectDelTag) ? 0 : 1;
						// 加入channel逻辑判断，去市场下载
						if (!LogUtil.MARKET_DEBUG) {
							if ((currentModel.platform == 0 && judgeDownBymarket(mContext, "com.norvomex.main"))) {
							} else {
								downloadUpdateAPK(false, type);
							}
						} else {
							downloadUpdateAPK(false, type);
						}
					}

					if (updateDialog != null) {
						// Only a normal update outside the install-guide flow closes the dialog.
						// Forced and guide dialogs stay open to show progress or to restart.
						if (currentModel != null && currentModel.status == 1 && !currentModel
								.isGuideDialogType()) {
							updateDialog.dismissDialog();//非引导流程，直接下载
						}
					}

					if (currentModel != null) {

						if (currentModel.status == 1) {
							if (isInstalledGuideTag) {
								UpdateStaticsManager.staUPSteerUpGuideImmClick(currentModel.id);// 引导安装钮点击
							} else {

								UpdateStaticsManager.staUPSteerUpImmClick(currentModel.id);// 引导更新钮点击
							}
						} else if (currentModel.status == 2) {

							if (updateDialog != null) {
								if (updateDialog.isRestartTag) {
									UpdateStaticsManager.staUPEnforceUpAgClick(currentModel.id);// 强更安装失败，界面点击“重新下载”按钮
								} else {
									UpdateStaticsManager.staUPEnforceUpImmClick(currentModel.id);// “立即升级”点击被触发
								}
							}
						}
					}
				}

				@Override
				public void onDismissDialog() {
					// For fromType 1, the Cocos layer is told on its GL thread before the
					// adapter's own dismiss handling runs.
					if (currentModel.fromType == 1) {
						JavaUtil.transValueToCocosOnGlThread("{\"cmd\":23}");//通知Cocos层
					}
					super.onDismissDialog();
				}

			});

			updateDialog.showWithModel(currentModel, isInstalledGuideTag);
			StatisticsUpdateManager.statEventNew("605", "e", (currentModel != null && !TextUtils.isEmpty
					(currentModel.getId())) ? ("id,"
					+ currentModel.getId()) : "", "");

			if (isInstalledGuideTag) {
				UpdateStaticsManager.staUPSteerUpGuideExposure(currentModel.id);// 引导安装曝光
			}

			if (currentModel.status == 1) {
				UpdateStaticsManager.staUPSteerUpExposure(currentModel.id);// 引导更新曝光
			} else if (currentModel.status == 2) {
				UpdateStaticsManager.staUPEnforceUpExposure(currentModel.id);// 强制更新曝光
			}

			// Reads the stored pop-up record and falls back to a new one when it is empty or not
			// valid JSON. It stamps today on the install or the normal pop date and writes the
			// record back, keeping the other date.
			if (currentModel != null) {
				String jsonString = Utils.getLastPopNormalUpdateRecord();
				UpdateRecordModel model = null;
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						model = new Gson().fromJson(jsonString, UpdateRecordModel.class);
					} catch (Exception e) {
						model = null;
					}
				}
				if (model == null) {
					model = new UpdateRecordModel();
				}
				if (currentModel.isGuideDialogType()) {
					model.lastInstallPopDate = Utils.currentDayString();
				} else {
					model.lastPopDate = Utils.currentDayString();
				}

				jsonString = new Gson().toJson(model);
				Utils.setLastPopNormalUpdateRecord(jsonString);
			}
		} catch (Exception e) {
			// Any failure while building or showing the prompt is only logged, so the prompt may
			// not appear.
			LogUtil.e("CheckUpdateView", "showDialog error " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * 通过浏览器打开下载地址
	 */
	private void openInBroswer(String url) {
		// Empty URLs are ignored, and a failure such as no app to handle the URL is only logged.
		if (StringUtils.isNotEmpty(url)) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				mContext.startActivity(intent);
			} catch (Exception e) {
				LogUtil.e("CheckUpdateView", "openInBroswer error " + e.getLocalizedMessage());
			}
		}
	}

	/*
	 * 更新进度
	 */
	private void updateProcess(int process, boolean isHidden) {
		try {
			if (updateDialog != null) {
				// isHidden is passed straight to the dialog. Non-forced progress uses true, and
				// completion sends 101.
				updateDialog.updateUIProgress(process, isHidden);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 更新强制更新进度
	 */
	private void updateForceProcess(int process) {
		try {
			// With a last value of 40, an incoming 35 is dropped and 60 is shown and stored.
			// Values that arrive before the force flag is set are not stored.
			if (process < forceDownloadLastProcess) {
				return;
			}
			if (forceDialog != null && isClickForceDownloadTag) {
				forceDialog.updateUIProgress(process);
				forceDownloadLastProcess = process;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 下载更新的文件
	 */
	private void downloadUpdateAPK(boolean isAutoStart, int isSelectDel) {
		if (currentModel == null) {
			return;
		}
		final String url = currentModel.downloadUrl;
		// Without a model or a download URL, nothing is recorded or bound.
		if (!StringUtils.isNotEmpty(url)) {
			return;
		}
		// Copied into final locals so the callbacks keep this download's URL, path and checksum
		// even if show later replaces currentModel.
		final Boolean isAuto = isAutoStart;
		final String savePath = currentModel.makeSavePath();
		final String fileName = currentModel.makeSaveName();
		final String fileExtension = currentModel.fileExtension;
		final String md5String = currentModel.fileMD5;
		
		//记录版本、保存路径、文件名、是否自动删除
		UpdateAutoDeleteModel updateModel = new UpdateAutoDeleteModel();
		updateModel.version = currentModel.version;
		updateModel.autoDelete = isSelectDel;
		updateModel.savePath = savePath;
		updateModel.fileName = fileName + fileExtension;
		try {
			String jsonValue = new Gson().toJson(updateModel);
			Utils.setCheckUpdateAutoDelete(jsonValue);
		} catch (Exception e) {
		}
		if (downloadConn != null) {
			// Any earlier connection is unbound first, so the service holds only this class's
			// newest connection.
			unBindDownloadService();//先解绑，防止多次绑定
			downloadConn = null;
		}

		if (downloadConn == null) {
			downloadConn = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					// The download starts only once the bind completes, which is asynchronous to
					// this method.
					DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
					myService = binder.getService();
					// Set before downloadApk so the service sees it for this download.
					myService.isAutoStart = isAuto;
					myService.downloadApk(url, savePath, fileName, fileExtension, md5String, new DownloadService
							.DownloadCallback() {

						@Override
						public void onProgress(int process) {
							LogUtil.i("XBL_UPDATE", "CheckUpdateView onProgress--->progress:"+process);
							// Kept in the static field so that a later show can restore the bar.
							currentProgress = process;//记录最新下载的进度[0-100]
							if (isClickForceDownloadTag) {//需要强制更新
								updateForceProcess(process);
							} else {
								updateProcess(process, currentModel.status != 2);
							}
						}

						@Override
						public void onPrepare() {
							// Resets the active dialog's bar to 0 when the service prepares the
							// download.
							if (isClickForceDownloadTag) {
								updateForceProcess(0);
							} else {
								updateProcess(0, currentModel.status != 2);
							}
						}

						@Override
						public void onInterrupt() {
							if (mContext != null) {
								Toast.makeText(mContext, "取消下载~", Toast.LENGTH_SHORT).show();
							}
							// Only a normal update's dialog closes on interrupt; a forced prompt
							// stays up.
							if (currentModel.status == 1) {
								if (updateDialog != null) {
									updateDialog.dismissDialog();
								}
							}

						}

						@Override
						public void onFailToast(String msg) {
							// Clears the shared downloading flag so the next left click starts a
							// new download instead of just hiding the dialog. Both dialogs switch
							// to their restart state.
							DownloadService.isDownloading = false;
							if (mContext != null) {
								Toast.makeText(mContext, "升级遇到问题了，下次重试吧！", Toast.LENGTH_SHORT).show();
							}
							if (currentModel != null) {
								if (currentModel.status == 1) {
									UpdateStaticsManager.staUPSteerUpDloadMiss(currentModel.id);// 引导更新，下载失败时
								} else if (currentModel.status == 2) {
									UpdateStaticsManager.staUPEnforceUpDloadMiss(currentModel.id);// 下载包报错
								}

							}
							if (updateDialog != null) {
								updateDialog.updateUIRestart();
							}
							if (forceDialog != null) {
								isClickForceDownloadTag = false;
								forceDialog.updateUIRestart();
							}

						}

						@Override
						public void onFailNeedOpenBrowser(String message) {
							// Falls back to opening the same download URL in an external viewer.
							openInBroswer(url);
						}

						@Override
						public void onComplete(File targetFile, Boolean localFileError) {
							// Marks a package as ready and records the file. A forced update
							// installs at once unless the service reported a local file error. A
							// normal update receives 101, one above the 0 to 100 range of
							// onProgress.
							isInstalledGuideTag = true;
							if (currentModel != null) {
								currentModel.targetFile = targetFile;
								if (currentModel.status == 2) {
									if (!localFileError) {
										startInstallApk(targetFile);
									}
								} else {
									updateProcess(101, true);
								}
							}
						}

					});
				}

				public void onServiceDisconnected(ComponentName name) {

				}
			};
		} else {
			LogUtil.i("CheckUpdateView", "downloadConn is not null");
		}
		try {
			Intent intent = new Intent(mContext, DownloadService.class);
			// BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected then
			// begins the download.
			mContext.bindService(intent, downloadConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			LogUtil.e("CheckUpdateView", e.getLocalizedMessage());
		}
	}

	/**
	 * 安装应用
	 */
	private void startInstallApk(File targetFile) {

		try {
			String applicationId = mContext.getApplicationContext().getPackageName();
			// The authority must match a FileProvider the app declares; otherwise getUriForFile
			// throws, and the error is only printed.
			String authority = applicationId + ".fileprovider";
			Uri contentUri = FileProvider.getUriForFile(mContext, authority, targetFile);
			Intent intentApp = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start from a context that may not be an activity.
			intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// From Android 7.0 a file URI cannot be handed to another app, so a content URI with a
			// read grant is used. Older versions pass the file URI directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容安卓7.0
				intentApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intentApp.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				intentApp.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
			}
			mContext.startActivity(intentApp);
		} catch (Exception exx) {
			exx.printStackTrace();
		}

	}

}
