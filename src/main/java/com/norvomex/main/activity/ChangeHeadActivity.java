/*
 * Lets the user set a child's head image by taking a photo or picking one from the gallery, then
 * hands it to a clipping screen and uploads the result. A click first passes permission checks
 * (camera, or media read on API 33+), then launches the camera or picker with
 * startActivityForResult. onActivityResult rotates camera shots where needed and starts Clipimage.
 * A local RECEIVE_CLIP_HEADIMG broadcast calls setBabyHead(true), which redraws the saved
 * babyhead.jpg and, with network, starts the upload and a 15-second timeout on mHandler;
 * RECEIVE_UPLOAD_HEADIMG ends that wait.
 */
package com.norvomex.main.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeHeadActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Handler message for the upload timeout. It shares the value 1 with CODE_FOR_TAKE_PIC, but
	 * Handler what codes and activity request codes are separate spaces, so they don't clash.
	 */
	private static final int MSG_CHECK_TIMEOUT = 1;

	// 拍照
	private static final int CODE_FOR_TAKE_PIC = 1;
	// 相册
	private static final int CODE_FOR_PICK_PIC = 2;
	// 裁剪
	private static final int REQUEST_CROP = 3;
	/**
	 * Created on the first takePhoto call and then reused for every photo file name, in any
	 * instance of this activity.
	 */
	private static SimpleDateFormat mSimpleDateFormat=null;

	private RelativeLayout layout_title;
	private View view_title_back;
	private View view_title_bg;
	private TextView tv_title_text;  
	private RelativeLayout rl_prompt_bg;
	private TextView tv_prompt_title;
	private TextView tv_prompt_memo;
	private ImageView civ_head_image;
	private TextView tv_head_image;
	private RelativeLayout rl_bottompanel;
	private RelativeLayout rl_bottombtns; 
	private TextView tv_takephoto; 
	private TextView tv_selectphoto;
	
	/**
	 * Mask shown while the system camera prompt or the camera guide dialog is up; hidden again
	 * when the permission result arrives or the guide is dismissed.
	 */
	private RelativeLayout rl_prompt_maskbg;

	/**
	 * Upload progress dialog set by setBabyHead(true); it is cleared only through closeProDialog,
	 * which both the timeout and the upload broadcast call.
	 */
	private ProgressDialog proDialog;
	
	private File cropOutputFile;

	private RelativeLayout rl_head_bg;
	/**
	 * Absolute path of the last photo requested from the camera; empty until takePhoto builds it,
	 * and onActivityResult ignores a camera result while it is still empty.
	 */
	private String dcimJpgpath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changehead_v2);

		// prepareViews must run first, because setRowGeom reads the layout params of the views it
		// looks up.
		prepareViews(); 
		setRowGeom(); 

		// false only draws the current head; no upload is started when the screen opens.
		setBabyHead(false);
		
		// Both actions are handled by broadcastReceiver below and unregistered again in onDestroy.
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] { "RECEIVE_CLIP_HEADIMG", "RECEIVE_UPLOAD_HEADIMG" }, broadcastReceiver);
		
		Norvomex.onWriteToCocosFileOnGlThread("进入家长中心-设置头像界面", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		// Drops a pending MSG_CHECK_TIMEOUT so the failure toast cannot appear after the screen is
		// gone.
		if (this.mHandler != null) {
			this.mHandler.removeCallbacksAndMessages(null);
			this.mHandler = null;
		} 
	}

	private void setRowGeom() { 
		Utils.scalParamFix(layout_title, 48); 
		Utils.scalParamFix(view_title_back, 48);
		Utils.scalParamFix(rl_prompt_bg, 50);
		Utils.scalParamFix(tv_prompt_title, 3);
		Utils.scalParamFix(tv_prompt_memo, 3);
		Utils.scalParamFix(tv_head_image, 48);
		Utils.scalParamFix(rl_bottombtns, 32);
		Utils.scalParamFix(tv_takephoto, 51);
		Utils.scalParamFix(tv_selectphoto, 51);

		// The head area is a square whose side is the smaller screen size, capped by the longer
		// size minus minDensity*136 and Y_DENSITY*50. E.g. longer 1920, shorter 1080, both
		// densities 3: diffright = 1920 - (408 + 150) = 1362, so the side is 1080.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.rl_head_bg.getLayoutParams();
		if (lp != null) {
			int diffright = Utils.getBiggerScreenVisualSize() - (int) (Utils.getMinDensity() * 136.0 + AppConst.Y_DENSITY * 50.0F);
			int rightwidth = Utils.getSmallerScreenVisualSize() > diffright ? diffright : Utils.getSmallerScreenVisualSize();
			lp.height = rightwidth;
			lp.width = rightwidth;
			// Only when the square is narrower than the space left does the bottom panel take the
			// rest: 1920 - 150 - 1080 = 690 in the example. When the cap applies, or the two are
			// equal, the panel keeps its layout height.
			if (Utils.getSmallerScreenVisualSize() < diffright) {
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) this.rl_bottompanel.getLayoutParams();
				if (lp2 != null) {
					lp2.height = Utils.getBiggerScreenVisualSize() - (int) (50 * AppConst.Y_DENSITY) - rightwidth;
				}
			}
		}
	}

	/**
	 * Looks up each view once and wires the back arrow and the two photo buttons to onClick; the
	 * other views are only used for sizing, text and visibility.
	 */
	private void prepareViews() { 
		this.layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		this.view_title_back = findViewById(R.id.view_title_back);
		this.view_title_back.setOnClickListener(this);
		this.view_title_bg = findViewById(R.id.view_title_bg);
		this.tv_title_text = (TextView) findViewById(R.id.tv_title_text); 
		this.rl_prompt_maskbg = (RelativeLayout) findViewById(R.id.rl_prompt_maskbg);
		this.rl_prompt_bg = (RelativeLayout) findViewById(R.id.rl_prompt_bg);
		this.tv_prompt_title = (TextView) findViewById(R.id.tv_prompt_title);
		this.tv_prompt_memo = (TextView) findViewById(R.id.tv_prompt_memo);
		this.rl_head_bg = (RelativeLayout) findViewById(R.id.rl_head_bg);
		this.civ_head_image = (ImageView) findViewById(R.id.civ_head_image);
		this.tv_head_image = (TextView) findViewById(R.id.tv_head_image);
		this.rl_bottompanel = (RelativeLayout) findViewById(R.id.rl_bottompanel);
		this.rl_bottombtns = (RelativeLayout) findViewById(R.id.rl_bottombtns);
		this.tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
		this.tv_takephoto.setOnClickListener(this);
		this.tv_selectphoto = (TextView) findViewById(R.id.tv_selectphoto);
		this.tv_selectphoto.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly; any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 




	/**
	 * Launches the system camera with EXTRA_OUTPUT pointing at a fresh, empty JPEG in
	 * AppConst.DIRECTORY_DCIM, named by the current time to the second. Returns silently without
	 * external storage, shows a toast when no camera app or camera feature exists, and logs any
	 * exception instead of throwing.
	 */
	private void takePhoto() {
		if (!Utils.hasSdcard()) { // 无SD卡
			return;
		}
		Norvomex.onWriteToCocosFileOnGlThread("拍照界面准备中", 0);
		if(mSimpleDateFormat==null) {
			mSimpleDateFormat = Settings.getFormatter("yyyyMMddHHmmss");
		}
		try {
			PackageManager pm = getPackageManager();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (intent.resolveActivity(pm) != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				String photoFileName = File.separator + mSimpleDateFormat.format(new Date()) + ".jpg";
				dcimJpgpath = AppConst.DIRECTORY_DCIM + photoFileName;
				// A photo taken within the same second would reuse the name, so an existing file
				// of that name is removed first.
				if (new File(dcimJpgpath).exists()) {
					LogUtil.w("xbl-locate-bug ChangeHeadActivity 1 delete filepath:" + dcimJpgpath);
					new File(dcimJpgpath).delete();
				}
				File outputFile = new File(dcimJpgpath);
				if (outputFile.exists()) {
					LogUtil.w("xbl-locate-bug ChangeHeadActivity 2 delete filepath:" + dcimJpgpath);
					outputFile.delete();
				}

				// The DCIM folder may not exist yet; createNewFile needs its parent directory in
				// place.
				if(!new File(AppConst.DIRECTORY_DCIM).exists()){
					new File(AppConst.DIRECTORY_DCIM).mkdirs();
				}
				outputFile.createNewFile();    // 创建新文件

				// 指定路径
				Uri outputUri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					outputUri = FileProvider.getUriForFile(this, "com.norvomex.main.fileprovider", outputFile);
				} else {
					outputUri = Uri.fromFile(outputFile);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
				startActivityForResult(intent, CODE_FOR_TAKE_PIC);
				Norvomex.onWriteToCocosFileOnGlThread("拍照界面启动中", 0);
			} else {
				Toast.makeText(this, "当前设备不支持拍照", Toast.LENGTH_SHORT).show(); 
				Norvomex.onWriteToCocosFileOnGlThread("当前设备不支持拍照", 0);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			Norvomex.onWriteToCocosFileOnGlThread("拍照界面启动异常,原因:" + e.getMessage(), 0);
		} 
	}


	/**
	 * 申请SD卡读写权限
	 */
	private void applySdPermission(){
		// Only the permissions still missing are requested, and no prompt appears when both are
		// granted. Request code 100 is answered in onRequestPermissionsResult.
		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(ChangeHeadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(ChangeHeadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if(!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, 
					permissionList.toArray(new String[0]), 100);
		} 
	}

	/**
	 * (API Level 33) Android 13.0+(33)
	 */
	private void applySdPermissionForAndroid13(){
		// Asks for whichever of the three media permissions are missing under code 100;
		// onRequestPermissionsResult then checks only READ_MEDIA_IMAGES to decide whether to open
		// the gallery.
		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(ChangeHeadActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
		}
		if (ContextCompat.checkSelfPermission(ChangeHeadActivity.this, Manifest.permission.READ_MEDIA_VIDEO)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
		}
		if (ContextCompat.checkSelfPermission(ChangeHeadActivity.this, Manifest.permission.READ_MEDIA_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
		}
		if(!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, 
					permissionList.toArray(new String[0]), 100);
		} 
	}

	/**
	 * 显示SD卡权限手动开启提示框
	 */
	private void showSdPermissionGuide() { 
		// The right button opens this app's system settings page so storage access can be enabled
		// by hand; the left button only cancels. Unlike the camera guide, it does not touch the
		// prompt mask.
		DialogFactory.showSimplePromptDialog(this, new DialogAdapter(){ 
			@Override 
			public void onRightClick() {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			} 
		}.putParameter("leftCommandRid", R.string.cancel).putParameter("rightCommand", "设置") 
				.putParameter("rightColor", Color.parseColor("#ff0000")).putParameter("leftColor", Color.parseColor("#000000"))
				.putParameter("fontBold", true).putParameter("promptSize", 11).putParameter("textGravity", Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
				.putParameter("promptRId", R.string.sdguidetip));
	}

	/**
	 * The media permission gate applies only when the device runs API 33+ and the app also targets
	 * 33+; otherwise the picker opens at once. When the permission is missing, the gallery opens
	 * later from onRequestPermissionsResult if READ_MEDIA_IMAGES was granted. Exceptions are
	 * swallowed, so a failed launch leaves the screen unchanged.
	 */
	private void selectPhoto() {
		try {
			if (Build.VERSION.SDK_INT >= 33 && (getApplicationInfo().targetSdkVersion >= 33)) {
				boolean isHasSDCardPremission = ContextCompat.checkSelfPermission(ChangeHeadActivity.this,
						Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
				if(isHasSDCardPremission) {
					Norvomex.onWriteToCocosFileOnGlThread("跳转【相册选择】界面1", 0);
					openPhotoGallery();

				} else {
					Norvomex.onWriteToCocosFileOnGlThread("申请【安卓13.0相册权限】", 0);
					applySdPermissionForAndroid13();
				}
			} else {
				Norvomex.onWriteToCocosFileOnGlThread("跳转【相册选择】界面3", 0);
				openPhotoGallery();
			}
		} catch (Exception e) { 
		}
	}


	/**
	 * Asks a system crop activity for a 300x300 square JPEG written straight to babyhead.jpg in
	 * MENU_INFO_DIRECTORY instead of being returned as data. It first broadcasts a media scan of
	 * the source URI. Its REQUEST_CROP result is handled the same way as startPhotoZoom's.
	 */
	private void cropPhoto(Uri uri) { 
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("scale", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 裁剪时最终返回的结果（图片）的宽高度
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("noFaceDetection", true);// 是否关闭人脸参数的识别参数
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// 不返回Bitmap，结果写入下面指定的文件
		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg")));
		//刷新媒体库
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
		scanIntent.setData(uri); 
		sendBroadcast(scanIntent); 
		
		startActivityForResult(intent, REQUEST_CROP);
	}


	// 裁切图片
	public void startPhotoZoom(Uri uri) {
		// When storage is not mounted, cropOutputFile is not refreshed and the previous or null value
		// becomes the crop output.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Each call with storage mounted gets a new millisecond-stamped name in the app's
			// external pictures folder, so successive crops don't overwrite each other.
			cropOutputFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		}
		// Same crop request as cropPhoto but 600x600 and written to cropOutputFile. The
		// REQUEST_CROP handling then signals RECEIVE_CLIP_HEADIMG, which reloads babyhead.jpg
		// rather than reading cropOutputFile.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 读写权限
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 横向宽高比
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; a cancelled camera, picker or crop leaves the screen as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_FOR_TAKE_PIC:
				try {
					Norvomex.onWriteToCocosFileOnGlThread("拍照完成", 0);
					if (TextUtils.isEmpty(dcimJpgpath)) {
						return;
					}
					// The camera may store the shot unrotated with an EXIF orientation. Only 90
					// and 270 are corrected here; any other angle passes through unchanged.
					int degreeval = Utils.readPictureDegree(dcimJpgpath);
					if (degreeval == 90 || degreeval == 270) {
						try {
							Norvomex.onWriteToCocosFileOnGlThread("开始旋转所拍照片角度", 0);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Decoding at half width and height keeps memory low, so the rewritten
							// file is half size: e.g. a 4000x3000 shot becomes 2000x1500, then
							// 1500x2000 after rotation.
							opts.inSampleSize = 2;
							Bitmap bitmpa = BitmapFactory.decodeFile(dcimJpgpath, opts);
							Matrix matrix = new Matrix();
							int width = bitmpa.getWidth();
							int height = bitmpa.getHeight();
							matrix.setRotate(degreeval);
							Bitmap newbitmpa = Bitmap.createBitmap(bitmpa, 0, 0, width, height, matrix, true);
							// The original is renamed aside and deleted before the rotated JPEG is
							// written to the same path, so the clip screen reads the corrected
							// image from dcimJpgpath.
							if(new File(dcimJpgpath).renameTo(new File(dcimJpgpath + AppConst.deleteFileEndFix))) {
								LogUtil.w("xbl-locate-bug ChangeHeadActivity 3 delete filepath:" + dcimJpgpath + AppConst.deleteFileEndFix);
								new File(dcimJpgpath + AppConst.deleteFileEndFix).delete();
							}
							File newpicFile = new File(dcimJpgpath);
							BufferedOutputStream bos = null;
							try {
								bos = new BufferedOutputStream(new FileOutputStream(newpicFile));
								newbitmpa.compress(Bitmap.CompressFormat.JPEG, 100, bos);

								bos.flush();
							} finally {
								if (bos != null) {
									bos.close();
								}
							}
							newbitmpa.recycle();
							newbitmpa = null;
						} catch (Exception e) {
							e.printStackTrace(); 
							Norvomex.onWriteToCocosFileOnGlThread("旋转所拍照片角度时发生异常,原因:" + e.getMessage(), 0);
						}
					}
					// 通知图库刷新
					File file = new File(dcimJpgpath);// 这个就是你的拍照生产的图片
					// From Android 10 the photo is also inserted into the media store and a scan
					// is requested so it appears in the gallery. The media store refuses the _data
					// column to apps on scoped storage; that refusal must not stop the clip.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					    ContentValues values = new ContentValues();
						//保存图片
						values.put(MediaStore.Images.Media.DATA, file.toString());
						values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						//保存图片
						try {
							getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The scan broadcast is sent even when the media store insert above
						// failed.
						Uri uri = Uri.fromFile(file);
						Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(sendIntent);
					}  
					
					// Camera path: the file path goes to Clipimage with a 1:1 ratio and
					// setIsTakePhoto(true). The gallery branch below passes the picked content URI
					// string with false instead.
					Clipimage.prepare().aspectX(1).aspectY(1).setIsTakePhoto(true).inputPath(dcimJpgpath).start(this);
					
					Norvomex.onWriteToCocosFileOnGlThread("开始跳转照片裁剪界面Clipimage", 0);
				} catch (Exception e) { 
					e.printStackTrace(); 
					Norvomex.onWriteToCocosFileOnGlThread("头像处理时发生异常,原因:" + e.getMessage(), 0);
				} 
				break;

			case CODE_FOR_PICK_PIC: 
				try {
					if (data != null) {
						// Any failure while building this request, including a missing data URI,
						// is caught and logged.
						Clipimage.prepare().aspectX(1).aspectY(1).setIsTakePhoto(false).inputPath(data.getData().toString()).start(this);
						Norvomex.onWriteToCocosFileOnGlThread("照片选取完成,开始跳转照片裁剪界面Clipimage", 0);
					}
				} catch (Exception e) { 
					e.printStackTrace(); 
					Norvomex.onWriteToCocosFileOnGlThread("头像处理时发生异常,原因:" + e.getMessage(), 0);
				}
				break;
			case REQUEST_CROP: 
				try { 
					// Crop completion is not processed here. The local RECEIVE_CLIP_HEADIMG
					// broadcast reaches broadcastReceiver, which reloads the head and starts the
					// upload.
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CLIP_HEADIMG"));
				} catch (Exception e) { 
					e.printStackTrace(); 
					Norvomex.onWriteToCocosFileOnGlThread("头像处理时发生异常,原因:" + e.getMessage(), 0);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Probes the camera by opening it and writing back its own parameters; an exception in either
	 * step reports false. Whenever open succeeded, the camera is released before returning, so a
	 * true result leaves it free.
	 */
	public boolean cameraIsCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			mCamera.setParameters(mCamera.getParameters());
		} catch (Exception e) {
			isCanUse = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isCanUse;
	}

	/**
	 * Main-thread handler whose only job is the upload timeout. MSG_CHECK_TIMEOUT is posted 15 s
	 * after an upload starts; unless a RECEIVE_UPLOAD_HEADIMG broadcast removes it first, it
	 * closes the progress dialog and shows a failure toast.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MSG_CHECK_TIMEOUT:
						// Removes any other queued timeout so the failure is reported once.
						Utils.removeMessage(ChangeHeadActivity.this.mHandler, MSG_CHECK_TIMEOUT);
						closeProDialog();
						Toast.makeText(ChangeHeadActivity.this, "上传头像失败!", Toast.LENGTH_SHORT).show();

						Norvomex.onWriteToCocosFileOnGlThread("上传头像失败!", 0);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	});

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.view_title_back) {
			finish();
		} else if (id == R.id.tv_takephoto) {
			Norvomex.onWriteToCocosFileOnGlThread("点击【拍照上传】按钮", 0);
			// With camera permission the camera opens at once. Without it,
			// AppConst.applyCameraShouldShow decides between the system prompt and the settings
			// guide.
			if (PermissionUtil.hasCameraPermission(ChangeHeadActivity.this)) { // 已开启摄像头权限
				takePhoto();

			} else { // 未开启摄像头权限
				// -1 or 1 go to the system prompt. 0 is written by onRequestPermissionsResult
				// after a denial once the system will no longer show a rationale, and leads to the
				// manual guide instead.
				if(AppConst.applyCameraShouldShow == -1
						|| AppConst.applyCameraShouldShow == 1 ) { // 向系统申请权限
					Norvomex.onWriteToCocosFileOnGlThread("开始申请【拍照】权限1", 0);
					if(this.rl_prompt_maskbg != null) {
						this.rl_prompt_maskbg.setVisibility(View.VISIBLE); // 显示遮罩
					}
					PermissionUtil.sendApplyCamera(ChangeHeadActivity.this, AppConst.REQUEST_CAMERA_HEAD); // 申请拍照权限

				} else { // 引导手动开启拍照权限
					Norvomex.onWriteToCocosFileOnGlThread("跳转手动打开【拍照】权限界面2", 0);
					showCameraPermissionGuide();
				}
			}
			// The statistics event is sent on every tap, whether or not the camera actually
			// opened.
			Norvomex.onCocosTongJiOnGlThread("touxiang", "paizhao");

		} else if (id == R.id.tv_selectphoto) {
			Norvomex.onWriteToCocosFileOnGlThread("点击【从相册选择】按钮", 0);
			selectPhoto();
			Norvomex.onCocosTongJiOnGlThread("touxiang", "xiangce");
		}
	}


	/**
	 * 显示摄像头权限手动开启提示框
	 */
	private void showCameraPermissionGuide() {  
		// The mask is shown here and hidden by onDismissDialog, so it covers the screen for as
		// long as the guide is up. The right button opens this app's system settings page.
		if(this.rl_prompt_maskbg != null) {
			this.rl_prompt_maskbg.setVisibility(View.VISIBLE); // 显示遮罩
		}
		DialogFactory.showSimplePromptDialog(this, new DialogAdapter(){ 
			@Override 
			public void onRightClick() {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			} 

			@Override
			public void onDismissDialog() {  
				super.onDismissDialog();
				if(ChangeHeadActivity.this.rl_prompt_maskbg != null) { 
					ChangeHeadActivity.this.rl_prompt_maskbg.setVisibility(View.GONE); // 隐藏遮罩
				}
			} 
		}.putParameter("leftCommandRid", R.string.cancel).putParameter("rightCommand", "设置") 
				.putParameter("rightColor", Color.parseColor("#ff0000")).putParameter("leftColor", Color.parseColor("#000000"))
				.putParameter("fontBold", true).putParameter("promptSize", 11).putParameter("textGravity", Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
				.putParameter("KEY_HAS_SHADOW_EFFECT", false).putParameter("promptRId", R.string.cameraguidetip));
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 100) { // 100相册权限申请结果
			// On API 33+ targeting 33+, the result is re-read from READ_MEDIA_IMAGES instead of
			// grantResults, because the request may have covered up to three permissions. A denial
			// does nothing further.
			if (Build.VERSION.SDK_INT >= 33 && (getApplicationInfo().targetSdkVersion >= 33)) { // Android 13.0+(33)
				boolean isAgree = ContextCompat.checkSelfPermission(ChangeHeadActivity.this,
						Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
				if (isAgree) {
					openPhotoGallery(); // 打开相册选择
				}

			} else if(Build.VERSION.SDK_INT >= 23 && (Build.VERSION.SDK_INT < 29)) { // Android 6.0(23)-Android9.0(28)
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openPhotoGallery(); // 打开相册选择
				} else {
					AppConst.applySdShouldShow = ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							|| !ActivityCompat.shouldShowRequestPermissionRationale(ChangeHeadActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							? 0
							: 1;
					showSdPermissionGuide();
				}
			}

		} else if (requestCode == AppConst.REQUEST_CAMERA_HEAD) { // 101拍照权限申请结果
			// The system prompt has closed either way, so the mask is hidden.
			if(this.rl_prompt_maskbg != null) {
				this.rl_prompt_maskbg.setVisibility(View.GONE); // 隐藏遮罩
			}
			// An empty grantResults does nothing. After a denial, applyCameraShouldShow becomes 0
			// if the permission is in fact granted or no rationale will be shown, else 1, and
			// onClick reads it on the next tap. The guide appears in both cases.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else if (grantResults.length > 0) {

				AppConst.applyCameraShouldShow = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						|| !ActivityCompat.shouldShowRequestPermissionRationale(ChangeHeadActivity.this,
						Manifest.permission.CAMERA)
						? 0
						: 1;
				showCameraPermissionGuide();
			}
		}
	}




	/**
	 * Opens an image picker on EXTERNAL_CONTENT_URI. If no app handles ACTION_PICK, the storage
	 * settings guide is shown instead of starting an activity that cannot resolve.
	 */
	private void openPhotoGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		PackageManager packageManager = getPackageManager();
		if(packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			showSdPermissionGuide();

		} else {
			startActivityForResult(intent, CODE_FOR_PICK_PIC);
		}
	}

	/**
	 * A second call finds the field null and does nothing, so both the timeout and the upload
	 * broadcast may call it.
	 */
	private void closeProDialog() {
		if (this.proDialog != null) {
			this.proDialog.dismiss();
			this.proDialog = null;
		}
	}

	/**
	 * Chooses the head display in this order: the saved babyhead.jpg, else the last character of
	 * Settings.babyName on a colour background, else a circular gender picture. With isReload true
	 * and the image present, it also starts an upload. Any exception is logged and leaves the
	 * views as they were at that point.
	 */
	private void setBabyHead(boolean isReload) {
		try { 
			if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) { // 头像存在
				this.tv_head_image.setVisibility(View.GONE);
				civ_head_image.setVisibility(View.VISIBLE);
				this.tv_head_image.setText("");
				String path =  AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"; 
				File frontgroundfile = new File(path);
				Bitmap bit = BitmapFactory.decodeFile(frontgroundfile.getPath()); 
				if(bit != null) {
					civ_head_image.setImageBitmap(bit);
				}
				if(isReload == true) { 
					int resetTimes = LogUtil.DEBUG ? 3: 10;
					// Resets the stored KEY_BABYHEAD_UPLOADTIMES counter each time an upload is
					// started from here.
					Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", resetTimes);
					
					// With no network (checkNet returns 0) only a toast appears; no timeout,
					// dialog or request is set up.
					if (CheckNet.checkNet(this) == 0) {
						Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
						return;
					} 					
					String[] strs = new String[] { "上传中..", "上传宝宝头像中..请稍候...." };
					// The timeout is armed before the request is sent, so even a quick upload
					// broadcast finds a message to remove.
					Utils.sendEmptyMessageDelayed(this.mHandler, MSG_CHECK_TIMEOUT, 15000L);
					proDialog = ProgressDialog.show(ChangeHeadActivity.this, strs[0], strs[1], true, true);
					proDialog.show();  
					ApiRequests.saveBabyHead(false, true);
				}
			} else if(!TextUtils.isEmpty(Settings.babyName) && !"null".equals(Settings.babyName)) {
				civ_head_image.setVisibility(View.GONE);
				this.tv_head_image.setVisibility(View.VISIBLE);
				// substring(length-1, length) is the last character, so a one-character name shows
				// itself. The check above rules out empty names and the literal text "null".
				String istr = Settings.babyName.substring(Settings.babyName.length() - 1, Settings.babyName.length());
				this.tv_head_image.setText(istr); 
				int rid = Utils.getHeadColorDrawable(); 
				this.tv_head_image.setBackgroundResource(rid);
			} else {
				civ_head_image.setVisibility(View.GONE);
				this.tv_head_image.setVisibility(View.VISIBLE);
				this.tv_head_image.setText(""); 
				
				// Gender 0 and any unknown value use the boy picture, 1 the girl picture and -1
				// the generic baby picture. Nothing is drawn when tv_head_image has no layout
				// params.
				int babyGender = Settings.gender;
				ViewGroup.LayoutParams viewGroupGenderLayoutParams = this.tv_head_image.getLayoutParams();
				Bitmap backgroudBitmap;
				if(viewGroupGenderLayoutParams != null) {
					switch (babyGender) {
					case 0:
						backgroudBitmap = BitmapFactory.decodeStream(getResources()
								.openRawResource(R.drawable.picture_boy_v2));
						break;
					case 1:
						backgroudBitmap = BitmapFactory.decodeStream(getResources()
								.openRawResource(R.drawable.picture_girl_v2));
						break;
					case -1:
						backgroudBitmap = BitmapFactory.decodeStream(getResources()
								.openRawResource(R.drawable.picture_baby_head_v2));
						break;
					default:
						backgroudBitmap = BitmapFactory.decodeStream(getResources()
								.openRawResource(R.drawable.picture_boy_v2));
						break;
					}
					// The picture is wrapped in a CircleImageDrawable sized to the view's layout
					// width and height.
					this.tv_head_image.setBackgroundDrawable(new CircleImageDrawable(backgroudBitmap,
							viewGroupGenderLayoutParams.width,
							viewGroupGenderLayoutParams.height));
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
			Norvomex.onWriteToCocosFileOnGlThread("头像处理时发生异常,原因:" + e.getMessage(), 0);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RECEIVE_UPLOAD_HEADIMG")) { // 上传
				// A missing RESULT counts as 2, a failure. The timeout and dialog are cleared for
				// any result: 1 closes the screen, 2 or 3 show a toast, and any other value only
				// ends the wait.
				int result = intent.getIntExtra("RESULT", 2); 
				Utils.removeMessage(ChangeHeadActivity.this.mHandler, MSG_CHECK_TIMEOUT);
				closeProDialog();
				if(result == 1) { // 上传成功
					finish();
					Norvomex.onWriteToCocosFileOnGlThread("上传头像成功!", 0);
				} else if(result == 2 || result == 3) { // 上传失败
					int failcode = intent.getIntExtra("FAILCODE", 0);
					String failmsg = "上传头像失败!";
					switch (failcode) {
					// Only code 1793 takes its text from FAILMSG and also redraws the head with
					// setBabyHead(false); every other code uses the generic text.
					case 1793: 
						failmsg = intent.getStringExtra("FAILMSG");
						setBabyHead(false);
						break;
					default:
						break;
					}
					// An empty or absent FAILMSG falls back to the generic failure text, both in
					// the toast and in the log.
					Toast.makeText(ChangeHeadActivity.this, TextUtils.isEmpty(failmsg) ? "上传头像失败!" :failmsg, Toast.LENGTH_SHORT).show();

					Norvomex.onWriteToCocosFileOnGlThread(!TextUtils.isEmpty(failmsg) ? failmsg:"上传头像失败!", 0);
				}

			} else if (action.equals("RECEIVE_CLIP_HEADIMG")) {	// 设置头像
				// true redraws the head from babyhead.jpg and starts the upload; the JSON command
				// is then passed to the Cocos side.
				ChangeHeadActivity.this.setBabyHead(true);
				JavaUtil.transValueToCocosOnGlThread("{\"cmd\":16}");
			}
		}
	};
}
