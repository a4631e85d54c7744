/*
 * Shows a parent message screen with a rotating banner pager above a list of message rows, both
 * built from AppConst.actCenterList, or from built-in entries when that list is empty. onCreate
 * registers a version-check receiver, builds the pager and its dots, scales the views and then
 * adds the message rows, in that order, because later steps read views and lists that earlier
 * steps set. Entries with atype "1" become banner pages and entries with atype "0" become rows.
 * Remote images are fetched on worker threads and handed back through handler, which finds the
 * target view by URL in urlBitmapHash. A background thread advances the banner every three seconds
 * through viewHandler until onPause.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ParentMsgItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ParentMsgActivity extends BaseActivity {
	private ImageView mIvTitle_background;
	private Button mBtn_Title_value;
	private Button mBackBtn;
	private ImageView imageView;

	/**
	 * Created in code in initViewPager and added to pagerLayout, not inflated from the layout.
	 */
	private ViewPager adViewPager;// 广告栏轮播器
	private List<View> pageViews;// 广告页面的集合
	private AdPageAdapter adapter;// 页面适配器
	/**
	 * One dot per banner page; its length also bounds the page index that atomicOption cycles
	 * through.
	 */
	private ImageView[] imageViews;// 加载广告滚动条小点点
	private RelativeLayout rlMsgListContainer;
	private LinearLayout pagerLayout;
	
	String id;
	
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private MyBroadcastReceiver mReceiver;
	
	/**
	 * Current banner index, shared by the rotation thread, which advances it, and
	 * AdPageChangeListener, which resets it to a page the user swipes to.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	/**
	 * Read by the rotation thread on every pass; onPause sets it false, which ends that thread's
	 * loop.
	 */
	private boolean isContinue = true;
	/**
	 * Maps each image download URL to the view whose background receives the bitmap; banners and
	 * row logos share this map, so every key must be unique.
	 */
	private HashMap<String, ImageView> urlBitmapHash = new HashMap<String, ImageView>();
	/**
	 * Maps an item id to its row's unread marker view, so click handlers and onStart can hide the
	 * marker.
	 */
	private HashMap<String, ImageView> weiDumapHash = new HashMap<String, ImageView>();
	/**
	 * Link opened by each built-in row when the server list is empty, keyed by the same id as
	 * weiDumapHash.
	 */
	private HashMap<String, String> neizhiurlmapHash = new HashMap<String, String>();
	
	
	public final static int MSG_CHECKVERSION = 10001;
	public final static int MSG_GETNAME = 10002;
	public final static int CHANGE_BANNER_LOGO = 10003;
	public final static int CHANGE_WD = 10005;

	private ProgressDialog mCheckVersionProgressDialog = null;
	
	private ParentMsgItem item;
	
	/**
	 * Broadcast action that ends a pending version check; MyBroadcastReceiver listens for it.
	 */
	public final static String CHECKVERSION = "norvomex_checkversion";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parentmsgpage);
		
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(CHECKVERSION);

		registerReceiver(mReceiver, filter);
		
		findViews();
		initViewPager();
		
		// Must follow initViewPager, because pagerLayout is among the views being scaled and is
		// only assigned there.
		scalParam();
		
		// 添加消息模块
		addMessageLayout();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When the flag that Utils holds is not set, every unread marker collected so far is
		// hidden, whatever its stored click state.
		if (!Utils.hasHuoDongNewsflag()) {
			Set<Map.Entry<String, ImageView>> allweiDumap = weiDumapHash.entrySet();  
			Iterator<Map.Entry<String, ImageView>> iter = allweiDumap.iterator();  
			while (iter.hasNext()) {  
				Map.Entry<String, ImageView> entry = iter.next();  
				ImageView imageItme = entry.getValue();
				imageItme.setVisibility(View.GONE);
			}
		}
	}
	
	private void findViews(){
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);
		mBtn_Title_value = (Button) findViewById(R.id.btn_Title_value);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new onClickListener());
		rlMsgListContainer = (RelativeLayout) findViewById(R.id.rlMsgListContainer);
	}
	
	private void scalParam() {
		RelativeLayout rlMsgListContainer = (RelativeLayout) findViewById(R.id.rlMsgListContainer);
		// Each of these views gets the same Utils.scalParam call, so none of them may be null at
		// this point.
		View[] views = { pagerLayout, rlMsgListContainer, mIvTitle_background,
				mBtn_Title_value, mBackBtn,  };
		for (int i = 0; i < views.length; i++) {
			Utils.scalParam(views[i]);
		}
	}
	
	/**
	 * Adds a row for each entry with atype "0", skipping banner entries, and wires its logo
	 * download and click action.
	 */
	private void addMessageItme() {
		
		// Counts only the rows actually added, so rows stack with no gap where banner entries were
		// skipped.
		int count = 0;
		
		for (int i = 0; i < AppConst.actCenterList.size(); i++) {
			final Map<String, String> list = AppConst.actCenterList.get(i);
			final String img = list.get("img");
			final String title = list.get("title");
			final String desc = list.get("desc");
			final String ctype = list.get("ctype");
			final String mid = list.get("mid");
			final String atype = list.get("atype");
			item = new ParentMsgItem(this, null, 0);
			item.setMid(mid);
			int random = (int) (Math.random() * 100000);
			// The random number and index make each key unique even when two entries share an
			// image, so handler paints the right row. For example, i = 2 and random 4711 give base
			// + img + "?r=4711&i=2". This string is also the URL requested.
			String urlKey = Utils.getBaseUrl() + img + "?r=" + random + "&i=" + i;
			
			//如果是消息下放
			if (atype.equals("0")) {
				urlBitmapHash.put(urlKey, item.mImgMessagelogo);
				weiDumapHash.put(mid, item.mImgMessageWeiDu);
				// A stored click value of 1 means the row was opened before, so its unread marker
				// starts hidden.
				if (Utils.getHuoDongItemClick(mid) == 1) {
					item.setMyWeiDuGone();
				}
				item.mImghuodongbg.setOnClickListener(new View.OnClickListener() {
					
							@Override
							public void onClick(View arg0) {
								id = mid;
								final String gtype = list.get("gtype");
								final String url = list.get("url");
								final String exturl = list.get("exturl");
								// Hiding the marker and then saving the click keeps the marker
								// hidden when the screen is rebuilt.
								weiDumapHash.get(mid).setVisibility(View.GONE);
								
								Utils.setHuoDongItemClick(mid, 1);
								
								// With no network, no visit is reported and no action runs.
								// Otherwise the visit is sent and gtype picks the action; values
								// not listed here do nothing.
								if (CheckNet.checkNet(ParentMsgActivity.this) == 0) {
									Utils.isCheckNet(ParentMsgActivity.this);
								} else {
									mBaseApplication.sendBlvisitumsg(id);
									if (gtype.equals("0")) {
										openWebView(url);
									} else if (gtype.equals("2")) {
										checkVersion();
									} else if (gtype.equals("3")) {
										goMyMemberActivity();
									} else if (gtype.equals("4")) {
										openUrl(url);
									} else if (gtype.equals("6")) {
										goPurchaseMemberActivity();
									}else if (gtype.equals("7")) {
										// Uses the string form of the SDK level. At 14 or above it
										// starts a separate activity, passing the url as extra
										// "openiid" and the title. Below 14 it opens exturl in a
										// web view, but only when exturl is neither null nor
										// empty.
										int sysVersion = Integer.parseInt(Build.VERSION.SDK);//获取安卓系统版本
										Log.d("taobaoSDK", sysVersion + "");
										if (sysVersion>=14) {
											Intent it= new Intent();
											it.setClass(ParentMsgActivity.this, TaobaoActivity.class);
											it.putExtra("openiid", url);
											it.putExtra("title", title);
											startActivity(it); 
										}else {
											if(exturl != null && !exturl.equals("")){
												Utils.openWebView(exturl, Norvomex.instance, 1);
											}
										}  
									}else if (gtype.equals("8")) {
										Utils.openWebView(url+Utils.linkurlParameters(ParentMsgActivity.this), ParentMsgActivity.this, 1);
									}
								}
							}
						});
				
				// Offline rows get the bundled logo at once; online rows keep their default until
				// the download finishes.
				if (CheckNet.checkNet(this) == 0) {
					item.setMyLogo(R.drawable.morenlogo);
				}else {
					getUrlBitMap(urlKey, CHANGE_BANNER_LOGO);
				}
				
				if (ctype.equals("1")) {
					item.setMyZuiXin(R.drawable.zuixintag);
				}
				if (ctype.equals("2")) {
					item.setMyReMen(R.drawable.rementag);
				}
				item.setMyTitle(title);
				item.setMyMessage(desc);
				// Rows are placed absolutely in a 320-wide, 83-high slot 93 units apart from 208
				// down, so the third row (count 2) sits at y = 394.
				AnimUtil.addChildToParent(rlMsgListContainer, item, 0, count
						* 93 + 208, 320, 83);
				count += 1;
			}
		}
	}
	
	/**
	 * Chooses between two built-in rows, used when the server list is empty, and the server rows
	 * from addMessageItme.
	 */
	private void addMessageLayout() {
		//无内容，显示站内消息
		if (AppConst.actCenterList.size() < 1) {
			int[] ids = { 18, 34 };

			for (int i = 0; i < 2; i++) {
				item = new ParentMsgItem(this, null, 0);
				// The numeric id becomes the string key shared by weiDumapHash, neizhiurlmapHash
				// and the stored click state.
				final String id = new StringBuilder().append(ids[i]).toString();
				weiDumapHash.put(id, item.mImgMessageWeiDu);
				if (i == 0) {
					item.setMyLogo(R.drawable.morenlogo_b);
					item.setMyTitle("【通知】零流量下载内容");
					item.setMyMessage("您可以从电脑下载更多小伴龙内容，导入到手机即可使用.");
					neizhiurlmapHash.put(id, "http://app.example/show.php?id=28");
				} else {
					item.setMyTitle("小伴龙致家长的一封信");
					item.setMyMessage("亲爱的用户，感谢您为孩子选择小伴龙");
					item.setMyLogo(R.drawable.morenlogo_a);
					neizhiurlmapHash.put(id, "http://app.example/show.php?id=67");
				}
				if (Utils.getHuoDongItemClick(id) == 1) {
					item.setMyWeiDuGone();
				}
				// Unlike server rows, the whole item is clickable here, and offline clicks show
				// Utils.showNetWork instead of Utils.isCheckNet.
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						weiDumapHash.get(id).setVisibility(View.GONE);
						
						Utils.setHuoDongItemClick(id, 1);
						
						if (CheckNet.checkNet(ParentMsgActivity.this) == 0) {
							Utils.showNetWork(ParentMsgActivity.this);
						}else {
							openWebView(neizhiurlmapHash.get(id));
						}
					}
				});
				// Same slot geometry as server rows, using the loop index, so the two rows land at
				// y = 208 and y = 301.
				AnimUtil.addChildToParent(rlMsgListContainer, item, 0, i * 93
						+ 208, 320, 83);
			}
		}else if (AppConst.actCenterList.size() >= 1) {//否则显示服务器的消息
			addMessageItme();
		}
		
	}
	
	/**
	 * Hands the URL to whichever app handles a VIEW intent for it.
	 */
	private void openUrl(String url){
		Intent intent=new Intent();   
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse(url);   
		intent.setData(content_url);  
	    startActivity(intent);
	}
	
	private void openWebView(String url){
		Utils.openWebView(url, this, 1);
	}
	
	private void goMyMemberActivity() {
		// Sets the static flag that MyMemberActivity reads before it is started.
		MyMemberActivity.isMember = true;
		Intent hy = new Intent();
		hy.setClass(this, MyMemberActivity.class);
		startActivity(hy);
	}

	private void goPurchaseMemberActivity() {
		MyMemberActivity.isMember = true;
		Utils.goPurchaseMemberActivity(this);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
	     // The back key always ends in goBack and reports the event handled; other keys go to the
	     // superclass.
	     boolean result = true;
	     if (keyCode == KeyEvent.KEYCODE_BACK)
	     {
	    	 goBack();
	     }
	     else
	     {
	        result = super.onKeyDown(keyCode, event) ;
	     }
	         
	     return result;
	 }
	 
	 private void goBack() {
		 // Clears the flag that onStart checks before the screen closes.
		 Utils.removeHuoDongNewsflag();
			finish();
	 }
	 
	 @Override
	 protected void onPause() {
		 this.isContinue = false;
		 super.onPause();
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; clearing the field keeps a second call from
		// unregistering again.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * Starts a version check that ends one of three ways: the CHECKVERSION broadcast arrives, the
	 * 15 second timeout message fires, or the dialog is dismissed. The last two both remove the
	 * pending timeout.
	 */
	public void checkVersion() {

		AppConst.CVT_TYPE = 1;
		AppConst.isAcceptMessage = true;
		// Cleared by the dialog's dismiss listener or the timeout itself, so the timeout shows its
		// error toast at most once, and not at all after the dialog is dismissed.
		AppConst.isShowSystemBusy = true; // 如果没有获得软件升级数据，请显示系统繁忙
		Message msg = new Message();
		msg.what = MSG_CHECKVERSION;
		handler.sendMessageDelayed(msg, 15000);
		showCheckVersionProgressDialog(this);

	}
	
	
	/**
	 * Creates the dialog only once per check; its dismiss listener resets the field to null, so
	 * the next check builds a new one.
	 */
	public void showCheckVersionProgressDialog(Context context) {
		if (mCheckVersionProgressDialog == null) {
			mCheckVersionProgressDialog = new ProgressDialog(context);
			mCheckVersionProgressDialog.setMessage(context.getResources()
					.getString(R.string.checking));
			mCheckVersionProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							AppConst.isShowSystemBusy = false;
							handler.removeMessages(MSG_CHECKVERSION);
							mCheckVersionProgressDialog = null;
						}
					});
			mCheckVersionProgressDialog.show();
		} else {
			mCheckVersionProgressDialog.show();
		}
	}

	/**
	 * Dismissing fires the listener set in showCheckVersionProgressDialog; the timeout message is
	 * removed here too, in case no dialog exists.
	 */
	private void dismissCheckVersionProgressDialog() {
		if (mCheckVersionProgressDialog != null) {
			mCheckVersionProgressDialog.dismiss();
			mCheckVersionProgressDialog = null;
		}
		handler.removeMessages(MSG_CHECKVERSION);
	}
	
	/**
	 * Builds the pager, fills its pages, then creates the dots. initCirclePoint must follow
	 * initPageAdapter, because it sizes the dot array from pageViews.
	 */
	private void initViewPager() {
		pagerLayout = (LinearLayout)findViewById(R.id.view_pager_content);
		adViewPager = new ViewPager(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取分辨率
		// The size is fixed at 289 by 107 design units, scaled by the app's density factors, so
		// the metrics read above do not affect it.
		adViewPager.setLayoutParams(new ViewGroup.LayoutParams((int) (289 * AppConst.X_DENSITY), (int) (107 * AppConst.Y_DENSITY))); //设置页面大小
		pagerLayout.addView(adViewPager);

		initPageAdapter();
		initCirclePoint();

		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());

		// Posts the current index and then advances it, every three seconds, until isContinue is
		// false; viewHandler moves the pager on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isContinue) {
					viewHandler.sendEmptyMessage(atomicInteger.get());
					atomicOption();
				}
			}
		}).start();
	}

	/**
	 * Advances the shared page index and sleeps 3 seconds. Once the index passes the last dot, it
	 * is set back to 0. For example, with 3 dots, index 3 becomes 0.
	 */
	private void atomicOption() {
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > imageViews.length - 1) {
			atomicInteger.set(0);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 无内容时的处理
	 */
	private void onNetWort() {
		//无内容显示内置广告图
		if (AppConst.actCenterList.size() < 1) {
			int[] imageResId = { R.drawable.banner_a };
			for (int i = 0; i < imageResId.length; i++) {
				ImageView imageView = new ImageView(this);
				Utils.setBackground(imageView, this, imageResId[i]);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						goMyMemberActivity();
					}
				});
				pageViews.add(imageView);
			}
			 adapter = new AdPageAdapter(pageViews);
		}
	}
	
	/**
	 * 填充ViewPager控件页面
	 * 
	 */
	private void initPageAdapter() {
		pageViews = new ArrayList<View>();

		onNetWort();
		//广告图按照服务器给的广告图循环摆放
		if (AppConst.actCenterList.size()>=1) {
			for (final Map<String, String> list : AppConst.actCenterList) {
				final String bimg = list.get("bimg");
				final String atype = list.get("atype");
				final String mid = list.get("mid");
				if (atype.equals("1")) {
					ImageView mImg = new ImageView(this);
					// Tagged with the entry's mid and keyed by the plain image URL, with no query
					// added, unlike row logos.
					mImg.setTag(mid);
					urlBitmapHash.put(Utils.getBaseUrl() + bimg, mImg); // 把图片url与ImageView的关系保存到hash表中
					mImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Same dispatch as message rows, except that gtype "7" does nothing
							// here.
							final String gtype = list.get("gtype");
							final String url = list.get("url");
							if (CheckNet.checkNet(ParentMsgActivity.this) == 0) {
								Utils.isCheckNet(ParentMsgActivity.this);
							} else {
								mBaseApplication.sendBlvisitumsg(mid);
								if (gtype.equals("0")) {
									openWebView(url);
								} else if (gtype.equals("2")) {
									checkVersion();
								} else if (gtype.equals("3")) {
									goMyMemberActivity();
								} else if (gtype.equals("4")) {
									openUrl(url);
								} else if (gtype.equals("6")) {
									goPurchaseMemberActivity();
								} else if (gtype.equals("7")) {

								}else if (gtype.equals("8")) {
									Utils.openWebView(url+Utils.linkurlParameters(ParentMsgActivity.this), ParentMsgActivity.this, 1);
								}
							}
						}
					});

					if (CheckNet.checkNet(this) == 0) {
						Utils.setBackground(mImg, this, R.drawable.morenbanner);
					} else {
						getUrlBitMap(
								Utils.getBaseUrl() + bimg,
								CHANGE_BANNER_LOGO);
					}
					pageViews.add(mImg);
				}
			}
			// Replaces any adapter built by onNetWort, but onNetWort builds one only for an empty
			// list, so at most one is created.
			adapter = new AdPageAdapter(pageViews);
		}
	}
	
	/**
	 * 广告页面适配器
	 * 
	 */
	private final class AdPageAdapter extends PagerAdapter {

		/**
		 * Holds the same list passed in, so the pages are created once and reused rather than
		 * inflated per position.
		 */
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Removes the page at that position from the pager; the view stays in the list for reuse.
		 */
		public void destroyItem(View view, int arg1, Object arg2) {
			((ViewPager) view).removeView(views.get(arg1));
		}

		public int getCount() {
			return views.size();
		}

		/**
		 * Inserts the page at child index 0 and returns the view itself as the key, which
		 * isViewFromObject compares by identity.
		 */
		public Object instantiateItem(View view, int index) {
			((ViewPager) view).addView(views.get(index), 0);
			return views.get(index);
		}

		public boolean isViewFromObject(View view, Object arg1) {
			return view == arg1;
		}

	}
	
	
	/**
	 * Downloads on a new thread and hands the decoded bitmap to handler with path as its key. The
	 * method itself always returns null. A non-200 response or any exception leaves the view with
	 * whatever background it had.
	 */
	public byte[] getUrlBitMap(final String path, final int msgType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection httpURLconnection = null;
				InputStream in = null;
				try {
					String ul = path;
					URL url = new URL(ul);
					httpURLconnection = (HttpURLConnection) url
							.openConnection();
					httpURLconnection.setRequestMethod("GET");
					httpURLconnection.setReadTimeout(6000);
					if (httpURLconnection.getResponseCode() == 200) {
						// 获得图片的流
						in = httpURLconnection.getInputStream();
						byte[] result = Utils.readStream(in);
						int length = result.length;
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// RGB_565 stores 2 bytes per pixel instead of 4, halving memory for each
						// banner or logo.
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inPurgeable = true;
						opt.inInputShareable = true;

						// 得到图片
						Bitmap bitMap = BitmapFactory.decodeByteArray(result, 0,
								length, opt);
						// Every caller passes CHANGE_BANNER_LOGO, so handler treats banners and
						// row logos alike, keyed by path.
						Message msg = new Message();
						msg.what = msgType;
						UrlBitmap ub = new UrlBitmap(path,
								bitMap);
						msg.obj = ub;
						handler.sendMessage(msg);// 发送消息更改界面图片
						Log.i("info", "url===" + path);
					}
				} catch (Exception e) {
					Log.w("info", "image load failed: " + path, e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (httpURLconnection != null) {
						httpURLconnection.disconnect();
					}
				}
			}
		}).start();

		return null;
	}
	
	
	private void initCirclePoint() {
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		// Both arrays match the page count, giving one 10 by 10 dot per page, each followed by a 5
		// by 5 spacer view.
		imageViews = new ImageView[pageViews.size()];
		TextView[] tv = new TextView[pageViews.size()];
		/*
		 * 循环加入点点
		 */
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			imageViews[i] = imageView;

			TextView tve = new TextView(this);
			tve.setLayoutParams(new ViewGroup.LayoutParams(5, 5));
			tv[i] = tve;

			// The first dot starts focused, matching the pager's initial page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
			}
			group.addView(imageViews[i]);
			group.addView(tv[i]);
		}
	}
	
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page index posted by the rotation thread, not a message type.
			adViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 检查版本超时，提示网络错误
			case MSG_CHECKVERSION:
				dismissCheckVersionProgressDialog();
				AppConst.isAcceptMessage = false;
				if (AppConst.isShowSystemBusy) {
					AppConst.isShowSystemBusy = false;
					Toast.makeText(
							ParentMsgActivity.this,
							getResources()
									.getString(R.string.networkerror), 0)
							.show();
				}
				break;
			case CHANGE_BANNER_LOGO:
				UrlBitmap ub = (UrlBitmap) msg.obj;
				Bitmap bt = ub.bm;
				BitmapDrawable bd = new BitmapDrawable(bt);
				// Looks up the target view by the same URL the download used, so the key must
				// match the one stored before the request.
				urlBitmapHash.get(ub.url).setBackgroundDrawable(bd); // 根据url去找到hash表中对应的imageview，然后进行image绘制
				
				break;
			}
		}
	};
	
	// 广告ViewPagerd页面改变事件监听器
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Moving the shared index to the shown page makes automatic rotation continue from
			// where the user swiped.
			atomicInteger.getAndSet(arg0);
			// Each pass marks the selected dot focused and every other dot unfocused, so exactly
			// one dot is focused afterwards.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.point_focused);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_unfocused);
				}
			}

		}

	}


	
	class MyBroadcastReceiver extends BroadcastReceiver {

		public MyBroadcastReceiver() {

		}

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Ends the pending check. With no version data nothing else happens. A "0" from
			// getHaveversion shows the latest-version toast; any other value shows the version
			// prompt.
			if (intent.getAction().equals(CHECKVERSION)) {
				dismissCheckVersionProgressDialog();
				if (AppConst.mVersionData != null) {
					if (AppConst.mVersionData.getHaveversion().equals("0")) {
						Toast.makeText(
								ParentMsgActivity.this,
								getResources()
										.getString(R.string.latestversion),
								Toast.LENGTH_LONG).show();
					} else {
						// what the settings screen's showVersionInfo does
						new com.norvomex.main.view.VersionInfoView(ParentMsgActivity.this).showVersionPrompt(false);
					}

				}
			}
		}

	}

	
	private class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back button is wired to this listener; other ids fall through to default.
			switch (v.getId()) {
			case R.id.back_btn:
				goBack();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 广告图对应的UrlBitmap
	 * 
	 * 
	 */
	private class UrlBitmap {

		public String url;
		public Bitmap bm;

		public UrlBitmap(String url, Bitmap bm) {
			this.url = url;
			this.bm = bm;
		}
	}
	
}
