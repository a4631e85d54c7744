/*
 * Shows a full-screen, vertically paged feed that mixes locally bundled videos with template ads
 * loaded through the Toutiao ad SDK, inside a container owned by a host Activity. getInstance
 * keeps one instance per Activity; start posts a delayed message whose handler calls show, which
 * inflates the page layout, builds the RecyclerView pager, attaches page listeners and requests
 * the ads. Loaded ads are added to the shared datas list only after they render, and the adapter
 * then rebinds every page. Page selection and release play or stop the VideoView found inside the
 * attached child views, and stop tears everything down and clears pending messages on both
 * handlers.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkUtils;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.UIUtils;
import com.norvomex.main.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the Handler.Callback for mainHandler, so delayed messages posted by start and the
 * refresh helpers come back through handleMessage on the looper of the constructing thread.
 */
public class TTDrawVideoAdView2 implements Handler.Callback {

    //全局静态
    protected static final int DURATION_DISPLAY_FEED = 800;
    protected static final int DURATION_DISPLAY_BANNER = 800;
    protected static final int DURATION_DISPLAY_VIPOFF = 5000;
    /**
     * Message codes for mainHandler; handleMessage reacts only to MSG_DELAY_SHOW_BANNER and
     * MSG_CONTINUOUS_BANNER, and the others are only posted or removed.
     */
    protected static final int MSG_DELAY_SHOW_BANNER = 3001;
    protected static final int MSG_CONTINUOUS_BANNER = 3002;
    protected static final int MSG_RESTART_SHOW_BANNER = 3003;
    protected static final int MSG_DELAY_SHOW_CLOSEBTN = 3004;
    protected static final int MSG_BUTTERFLY_SETUP = 3005;
    protected static final int MSG_BUTTERFLY_MOVE = 3006;
    protected static final int MSG_START_INIT_BANNER2 = 3007;
    protected static final int MSG_RESTART_FOR_FAIL = 3008;
    protected static final int MSG_SHOW_VIP_OFFAD = 3009;
    protected static final int MSG_GDT_FEED_TIMEOUT = 3010;
    protected static final int MSG_SHOW_FEED2 = 4001;
    protected static final int MSG_SHOW_FEED3 = 4002;

    protected Activity activity;
    protected ViewGroup bannerContainer;
    /**
     * Built in the constructor with this object as callback; carries all MSG_* messages, separate
     * from mHandler below.
     */
    protected Handler mainHandler;
    protected String bagid;
    protected int bagtype;
    /**
     * Set by setLatime: milliseconds when a positive seconds value is given, otherwise 10.
     */
    protected int latime;
    protected String bannerPosID = "";
    protected String bannerAppID = "";
    /**
     * Delay in milliseconds used by setRefreshTask and sendFailRestartMsg; setCotime keeps it at
     * 10000 or more.
     */
    protected int cotime = 10000;
    /**
     * Milliseconds; setNetime keeps it at 60000 or more.
     */
    protected int netime = 60000;

    /**
     * Cache of one instance per Activity; entries are removed only in stop, and only when that
     * Activity is finishing or changing configuration.
     */
    private static Map<Activity, TTDrawVideoAdView2> bannerMap = new HashMap<>();

    /**
     * Parallel arrays of local video and thumbnail resource ids; entry i of imgs is used as the
     * thumbnail for entry i of videos, so imgs must be at least as long as videos.
     */
    private int[] imgs = new int[0];
    private int[] videos = new int[0];
    private static final String TAG = "DrawNativeExpressVideo";
    private TTAdNative mTTAdNative;
    /**
     * Page list shared by reference with MyAdapter; ad items are inserted into it from render
     * callbacks, so any change must be followed by an adapter notification.
     */
    private List<Item> datas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayout mBottomLayout;
    private RelativeLayout mTopLayout;
    /**
     * Bound to the main looper and only cleared in stop through removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in initView, so initListener and stop depend on initView having run first.
     */
    private ViewPagerLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private static final int NATIVE_BIG_PIC = 1;//大图信息流
    private static final int TYPE_COMMON_ITEM = 1;//普通视频
    private static final int TYPE_AD_ITEM = 2;//广告视频

    private RelativeLayout feedHolder1 = null, feedHolder2 = null, feedHolder3 = null;
    private View mGoToVipPay = null;
    private List<NativeResponse> nrAdList1 = new ArrayList<>(), nrAdList2 = new ArrayList<>(),
                                 nrAdList3 = new ArrayList<>();
    private ImageView iv_feed1 = null, iv_feed2 = null, iv_feed3 = null;
    private int mAdPatternType = 1;
    private String baiduLogoUrl = "", adFontLogoUrl = "";
    private int shakeRate = 100;
    long lastClickTick;

    /**
     * 每个Activity对应唯一的TTDrawVideoAdView 推广位
     */
    public static TTDrawVideoAdView2 getInstance(Activity activity, ViewGroup container) {
        // Returns the cached instance for this Activity if there is one, in which case the
        // container argument is ignored and the first container stays in use.
        if (activity == null || container == null) return null;
        if (bannerMap.containsKey(activity)) {
            return bannerMap.get(activity);
        } else {
            TTDrawVideoAdView2 ads = new TTDrawVideoAdView2(activity, container);
            bannerMap.put(activity,ads);
            return ads;
        }
    }


    protected void setVisibility(View v, int val) {
        if (v != null && v.getVisibility() != val) {
            v.setVisibility(val);
        }
    }

    /**
     * When ctx is not an Activity, activity stays null and is still passed to the SDK calls below.
     */
    private TTDrawVideoAdView2(Context ctx, ViewGroup container) {
        if (ctx instanceof Activity) {
            activity = (Activity)ctx;
        }
        bannerContainer = container;
        mainHandler = new Handler(this);
        // The SDK is initialized before createAdNative, which the ad loader later needs through
        // mTTAdNative.
        Utils.initToutiaoMobAdSdk();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
    }

    /**
     * Only two codes have a case here; any other code falls through, and returning false lets the
     * Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SHOW_BANNER:
                LogUtil.i("XBL_BASE","TTDrawVideoAdView MSG_DELAY_SHOW_BANNER--->");
                show();
                break;
            case MSG_CONTINUOUS_BANNER:
                LogUtil.i("XBL_BASE","TTDrawVideoAdView MSG_CONTINUOUS_BANNER--->");
                break;

        }

        return false;
    }

    /**
     * Replaces any pending MSG_RESTART_FOR_FAIL so at most one is queued, delayed by cotime
     * milliseconds.
     */
    protected void sendFailRestartMsg() {
        if(mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)) mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
        mainHandler.sendEmptyMessageDelayed(MSG_RESTART_FOR_FAIL,cotime);
    }

    public TTDrawVideoAdView2 setBagtype(int bagtype) {
        this.bagtype = bagtype;
        return this;
    }

    public TTDrawVideoAdView2 setBagid(String bagid) {
        this.bagid = bagid;
        return this;
    }

    public TTDrawVideoAdView2 setBannerAppID(String appid) {
        this.bannerAppID = appid;
        return this;
    }

    public TTDrawVideoAdView2 setBannerPosID(String posid) {
        this.bannerPosID = posid;
        return this;
    }

    /**
     * Seconds are turned into milliseconds: 5 gives 5000, while 0 or a negative value gives 10.
     */
    public TTDrawVideoAdView2 setLatime(int time) {
        latime = (time > 0) ? (time * 1000) : 10;
        return this;
    }

    /**
     * Values above 10 seconds are used as given, so 15 gives 15000; 10 or less, e.g. 8, gives the
     * 10000 floor.
     */
    public TTDrawVideoAdView2 setCotime(int time) {
        cotime = (time > 10) ? (time * 1000) : 10 * 1000;
        return this;
    }

    /**
     * Same rule with a 60 second floor: 90 gives 90000, 30 gives 60000.
     */
    public TTDrawVideoAdView2 setNetime(int time) {
        netime = (time > 60) ? (time * 1000) : 60 * 1000;
        return this;
    }

    /**
     * Any earlier pending show request is dropped first, so repeated calls within 500 ms lead to a
     * single show.
     */
    public void start() {
        if(mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        mainHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BANNER, 500);
    }

    /**
     * Cancels the MSG_* codes on mainHandler one by one; messages on mHandler are not touched
     * here.
     */
    protected void removeAllMessages(){
        LogUtil.i("XBL_BASE",getClass().getName() + " removeAllMessages--->");
        if(mainHandler.hasMessages(MSG_DELAY_SHOW_BANNER)) mainHandler.removeMessages(MSG_DELAY_SHOW_BANNER);
        if(mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        if(mainHandler.hasMessages(MSG_RESTART_SHOW_BANNER)) mainHandler.removeMessages(MSG_RESTART_SHOW_BANNER);
        if(mainHandler.hasMessages(MSG_DELAY_SHOW_CLOSEBTN)) mainHandler.removeMessages(MSG_DELAY_SHOW_CLOSEBTN);
        if(mainHandler.hasMessages(MSG_BUTTERFLY_SETUP)) mainHandler.removeMessages(MSG_BUTTERFLY_SETUP);
        if(mainHandler.hasMessages(MSG_BUTTERFLY_MOVE)) mainHandler.removeMessages(MSG_BUTTERFLY_MOVE);
        if(mainHandler.hasMessages(MSG_START_INIT_BANNER2)) mainHandler.removeMessages(MSG_START_INIT_BANNER2);
        if(mainHandler.hasMessages(MSG_RESTART_FOR_FAIL)) mainHandler.removeMessages(MSG_RESTART_FOR_FAIL);
        if(mainHandler.hasMessages(MSG_SHOW_VIP_OFFAD)) mainHandler.removeMessages(MSG_SHOW_VIP_OFFAD);
        if(mainHandler.hasMessages(MSG_SHOW_FEED2)) mainHandler.removeMessages(MSG_SHOW_FEED2);
        if(mainHandler.hasMessages(MSG_SHOW_FEED3)) mainHandler.removeMessages(MSG_SHOW_FEED3);
    }

    /**
     * Runs from handleMessage; the order matters because initView creates mLayoutManager and
     * mAdapter, which initListener and the ad render callback then use.
     */
    private void show() {

        setVisibility(bannerContainer, View.VISIBLE);
        // Inflated with a null parent so the RelativeLayout params passed to addView below decide
        // its size.
        ViewGroup bannerView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.activity_draw_native_video,null);
        bannerContainer.addView(bannerView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        Norvomex.statisticsBaidu("ttdraw","request_draws");

        //判断无网络
        if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.NONE) {
            // With no network the inflated layout stays in the container but no pager is built and
            // no ads are requested.
            return;
        }
        initView();
        initListener();
        loadExpressDrawNativeAd();

    }

    /**
     * Queues MSG_CONTINUOUS_BANNER after cotime milliseconds, replacing any pending one;
     * handleMessage only logs it.
     */
    private void setRefreshTask(){
        LogUtil.i("XBL_BASE","TTDrawVideoAdView setRefreshTask--->");
        if (mainHandler.hasMessages(MSG_CONTINUOUS_BANNER)) mainHandler.removeMessages(MSG_CONTINUOUS_BANNER);
        mainHandler.sendEmptyMessageDelayed(MSG_CONTINUOUS_BANNER,cotime);
    }

    /**
     * Resets IDs, ad lists, messages, held views and container content; the instance stays cached
     * unless the Activity is finishing or changing configuration.
     */
    public void stop() {
        LogUtil.i("XBL_BASE","TTDrawVideoAdView stop--->");
        bannerAppID = "";
        bannerPosID = "";
        nrAdList1.clear();nrAdList2.clear();nrAdList3.clear();

        removeAllMessages();

        setVisibility(bannerContainer, View.GONE);
        feedHolder1 = null;
        feedHolder2 = null;
        feedHolder3 = null;
        mGoToVipPay = null;
        iv_feed1 = null;
        iv_feed2 = null;
        iv_feed3 = null;
        // Clears the container's background and child views so the next show starts from an empty
        // container.
        bannerContainer.setBackgroundResource(R.color.transparent);
        bannerContainer.removeAllViews();
        bannerContainer.postInvalidate();

        BannerConst.setTypeUnknow();
        // Detaching the pager listener stops page callbacks from reaching views that were just
        // removed.
        if(mLayoutManager!=null) mLayoutManager.setOnViewPagerListener(null);
        mHandler.removeCallbacksAndMessages(null);
        // A cached instance survives stop while the Activity lives on, so a later getInstance
        // returns this same object.
        if (activity != null && (activity.isFinishing() || activity.isChangingConfigurations())) {
            bannerMap.remove(activity);
        }
    }


    /**
     * 加载Draw信息流模板广告,大小:宽=屏幕宽(dp),高=屏幕高
     */
    private void loadExpressDrawNativeAd() {
        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView loadExpressDrawNativeAd--->");

        // Width is asked for in dp from the screen width; the accepted size is given to the SDK as
        // the wanted template view size.
        float expressViewWidth = UIUtils.getScreenWidthDp(activity);
        float expressViewHeight = UIUtils.getHeight(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946267723") //广告id
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望个性化模板广告view的size,单位dp
                .setAdCount(3) //请求广告数量为1到3条
                .build();
        //广告请求回调
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // On load failure the SDK message is logged and forwarded to showToast; no retry is
            // scheduled here.
            @Override
            public void onError(int code, String message) {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onError--->code:" + code + ",message:" + message);
                showToast(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onNativeExpressAdLoad--->ads size:" + (ads == null ? 0 : ads.size()));
                // A null or empty result leaves datas unchanged, so the pager keeps only what
                // initView seeded.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                //添加5个普通视频
                for (int i = 0; i < 5 && videos.length > 0; i++) {
                    //随机生成一个
                    int newPositon = (int) (Math.random() * 100) % videos.length;
                    // The index is (int)(Math.random() * 100) % videos.length; for a random value
                    // of 0.37 and four videos this is 37 % 4 = 1. With an empty videos array the
                    // loop adds nothing.
                    Item item = new Item(TYPE_COMMON_ITEM,null,videos[newPositon], imgs[newPositon]);
                    datas.add(item);
                }
                // Each ad is set up with listeners and then rendered; it enters datas only when
                // onRenderSuccess fires, not when it is loaded.
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoLoad--->");
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoError--->");
                        }

                        @Override
                        public void onProgressUpdate(long duration, long totalDuration) {
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoAdStartPlay--->");
                        }

                        @Override
                        public void onVideoAdPaused() {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoAdPaused--->");
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoAdContinuePlay--->");
                        }

                        @Override
                        public void onVideoAdComplete() {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoAdComplete--->");
                        }

                        //模板广告视频重试
                        @Override
                        public void onClickRetry() {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onClickRetry--->");
                        }
                    });
                    //设置是否允许click播放
                    ad.setCanInterruptVideoPlay(true);
                    // The interaction listener carries the render result, so this is where the ad
                    // becomes a page.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onAdClicked--->type:" + type);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onAdShow--->type:" + type);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onRenderFail--->msg:" + msg + ",code:" + code);
                        }

                        // Runs once per ad that renders; ads that fail to render never get a page.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onRenderSuccess--->width:" + width + ",height:" + height);
                            // Picks a random slot the same way as the local items, or 0 when
                            // videos is empty; e.g. 42 % 3 gives 0 for three videos.
                            int newPositon = videos.length > 0 ? (int) (Math.random() * 100) % videos.length : 0;
                            //避免插到第一个位置
                            if(newPositon == 0 && !datas.isEmpty()){
                                // Slot 0 is bumped to 1 whenever datas already has a page, so the
                                // first page stays a local video; on an empty list the ad goes to
                                // slot 0.
                                newPositon++;
                            }
                            // Ad items carry -1 for both resource ids, since onBindViewHolder
                            // takes their view from the ad instead.
                            Item item = new Item(TYPE_AD_ITEM, ad,-1, -1);
                            datas.add(newPositon,item);
                            // A full data set change makes every page rebind, which re-creates the
                            // VideoView on local pages.
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    // Rendering is asynchronous and reports back through the interaction listener
                    // set above.
                    ad.render();
                }
            }
        });
    }

    private void initView() {

        // Seeds page 0 with a local item, if there is one, so the pager has a first page before
        // any ad arrives.
        if (videos.length > 0 && imgs.length > 0) {
            Item item = new Item(TYPE_COMMON_ITEM,null,videos[0], imgs[0]);
            datas.add(item);
        }

        // The ids are looked up inside bannerContainer, so show must have added the inflated
        // layout before this runs.
        mRecyclerView = bannerContainer.findViewById(R.id.recycler);
        mBottomLayout = bannerContainer.findViewById(R.id.bottom);
        mTopLayout = bannerContainer.findViewById(R.id.top);
        // A vertical ViewPagerLayoutManager gives one full page per item and supplies the page
        // callbacks used in initListener.
        mLayoutManager = new ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL);
        // The adapter gets the same list object as datas, so later inserts are seen once it is
        // notified.
        mAdapter = new MyAdapter(datas);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }


    /**
     * Binds each Item to an item_view_pager page, putting either a new local VideoView or the ad's
     * express view into the page's video_layout.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Same list reference as the outer datas field.
         */
        List<Item> datas;

        public MyAdapter(List<Item> datas) {
            this.datas = datas;
        }

        /**
         * Every view type uses the same page layout; only what is placed into video_layout
         * differs.
         */
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Builds the page content on every bind, so a local page gets a fresh VideoView each time
         * it is bound.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Placeholder used when datas is null or the item is an ad without an ad object, so
            // addView below always gets a view.
            View expressView = new View(activity);
            Item item = null;
            if (datas != null) {
               item = datas.get(position);
               //普通视频
                if (item.type == TYPE_COMMON_ITEM) {
                    // The thumbnail is shown under the video until releaseVideo or a later bind
                    // changes it.
                    holder.img_thumb.setImageResource(item.ImgId);
                    expressView = getView();
                    VideoView videoView = (VideoView) expressView;
                    // Points the VideoView at a raw resource by building an android.resource URI
                    // from the package name and the resource id.
                    videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + item.videoId));
                } else if (item.type == TYPE_AD_ITEM && item.ad != null) {
                    // The ad's own view is reused across binds instead of creating a new one.
                    expressView = item.ad.getExpressAdView();
                }
            }
            // Clears the content of the previous bind, since holders are recycled between pages.
            holder.videoLayout.removeAllViews();
            // A View can have only one parent and addView throws if it already has one, which can
            // happen when an ad view moves from one recycled holder to another.
            if(expressView.getParent() != null){
                ((ViewGroup)(expressView.getParent())).removeView(expressView);
            }
            holder.videoLayout.addView(expressView);
            // The play and thumbnail views are toggled only when an item was read.
            if(item != null){
                changeUIVisibility(holder,item.type);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Returns the Item type, TYPE_COMMON_ITEM or TYPE_AD_ITEM, as the RecyclerView view type.
         */
        @Override
        public int getItemViewType(int position) {
            Log.d(TAG ,"getItemViewType--" + position);
            return datas.get(position).type;
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        /**
         * Caches the views of one page; videoLayout receives the content and img_play and
         * img_thumb are toggled per type.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            FrameLayout videoLayout;
            ImageView img_play;
            ImageView img_thumb;
            CircleImageView img_head_icon;
            RelativeLayout rootView;
            LinearLayout verticalIconLauout;

            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = itemView.findViewById(R.id.img_thumb);
                videoLayout = itemView.findViewById(R.id.video_layout);
                img_play = itemView.findViewById(R.id.img_play);
                rootView = itemView.findViewById(R.id.root_view);
                verticalIconLauout = itemView.findViewById(R.id.vertical_icon);
                img_head_icon = itemView.findViewById(R.id.head_icon);
            }
        }
    }


    @NonNull
    private View getView() {
        // FrameLayout params are required because playVideo casts the VideoView's params to
        // FrameLayout.LayoutParams when sizing it.
        VideoView video = new FullScreenVideoView(activity);
        video.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        return video;
    }

    /**
     * Links pager events to playback: the first layout and each selected page start the local
     * video and toggle the top and bottom bars, and a released page stops its video.
     */
    private void initListener() {

        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                onLayoutComplete();
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onInitComplete--->");
            }

            // Released position is an adapter position, but releaseVideo works on an index among
            // the RecyclerView's attached children.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onInitComplete--->"+",释放位置:" + position + " 下一页:" + isNext);
                // Moving to the next page releases child 0 and moving back releases child 1.
                int index = 0;
                if (!isNext){
                    index = 1;
                }
                // Only local pages hold a VideoView, so ad pages need no release.
                Item item = datas.get(position);
                if(item.type == TYPE_COMMON_ITEM){
                    releaseVideo(index);
                }
            }

            // Local pages start playback in child 0 and show the top and bottom bars; ad pages
            // hide both bars.
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onInitComplete--->"+",选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                Item item = datas.get(position);
                //普通视频
                if(item.type == TYPE_COMMON_ITEM){
                    playVideo(0);
                    changeBottomTopLayoutVisibility(true);
                }else if(item.type == TYPE_AD_ITEM){
                    changeBottomTopLayoutVisibility(false);
                }
            }


            /**
             * 第一次布局完成时的处理
             */
            private void onLayoutComplete() {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onLayoutComplete--->");
                // Reads adapter position 0, so datas must already hold at least one item when the
                // first layout completes.
                Item item = datas.get(0);
                //普通视频
                if(item.type == TYPE_COMMON_ITEM){
                    playVideo(0);
                    changeBottomTopLayoutVisibility(true);
                }else if(item.type == TYPE_AD_ITEM){
                    changeBottomTopLayoutVisibility(false);
                }

            }
        });
    }


    /**
     * Shows or hides the top and bottom overlay bars together.
     */
    private void changeBottomTopLayoutVisibility(boolean video) {
        mBottomLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        mTopLayout.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    /**
     * The position is a child index among attached views, not an adapter position; a missing child
     * makes this a no-op.
     */
    private void playVideo(int position) {
        View itemView = mRecyclerView.getChildAt(position);
        if (itemView == null) {
            return;
        }
        ImageView imgThumb = itemView.findViewById(R.id.img_thumb);
        final FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
        // The first child of video_layout is what onBindViewHolder added, so only local pages
        // match the VideoView check.
        View child = videoLayout.getChildAt(0);
        if (child != null) {
            if (child instanceof VideoView) {
                final VideoView videoView = (VideoView) child;
                final ImageView imgPlay = itemView.findViewById(R.id.img_play);
                // One-element array lets the anonymous listener store the MediaPlayer into a local
                // of this method.
                final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
                // Playback is started before the listeners below are set; the info listener then
                // applies looping and sizing once the player reports info.
                videoView.start();
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        mediaPlayer[0] = mp;
                        LogUtil.i(TAG, "onInfo");
                        // Looping is set on the player from the first info callback, so the local
                        // video repeats until released.
                        mp.setLooping(true);
                        //按视频宽高比铺满屏幕高度并水平居中
                        if (mp != null) {
                            if (videoView != null) {
                                int videoWidth = mp.getVideoWidth();
                                int videoHeight = mp.getVideoHeight();
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView

                                        .getLayoutParams();
                                // Sizing is skipped when either video dimension is zero, which
                                // also keeps the division below from dividing by zero.
                                if ((videoWidth > 0) && (videoHeight > 0) && (layoutParams != null)) {
                                    // The height is set to the larger screen size and the width
                                    // scaled by aspect ratio; a 720x1280 video on a 2340 screen
                                    // gives 720 * 2340 / 1280 = 1316 in integer math.
                                    layoutParams.width = (videoWidth * Utils.getBiggerScreenVisualSize())
                                            / videoHeight;
                                    layoutParams.height = Utils.getBiggerScreenVisualSize();
                                    // A negative left margin centres the wider view: with a 1080
                                    // smaller side, -(1316 - 1080) / 2 = -118.
                                    layoutParams.leftMargin = -(layoutParams.width -
                                            Utils.getSmallerScreenVisualSize()) / 2;
                                    videoView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                        // Returns false, so the info event is not marked as handled.
                        return false;
                    }
                });

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onPrepared--->");
                    }
                });

                // The click listener is set again each time this page is played, replacing the one
                // from the previous call.
                imgPlay.setOnClickListener(new View.OnClickListener() {
                    boolean isPlaying = true;

                    @Override
                    public void onClick(View v) {
                        // The toggle follows the VideoView's own playing state; the icon is faded
                        // in on pause and out on resume.
                        if (videoView.isPlaying()) {
                            LogUtil.i(TAG, "isPlaying:" + videoView.isPlaying());
                            imgPlay.animate().alpha(1f).start();
                            videoView.pause();
                            isPlaying = false;
                        } else {
                            LogUtil.i(TAG, "isPlaying:" + videoView.isPlaying());
                            imgPlay.animate().alpha(0f).start();
                            videoView.start();
                            isPlaying = true;
                        }

                    }
                });
            }
        }
    }

    /**
     * Stops the VideoView in the attached child at this index and restores the thumbnail, doing
     * nothing when the child, its video_layout or a VideoView is missing.
     */
    private void releaseVideo(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView == null) {
            return;
        }
        FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
        if(videoLayout == null){
            return;
        }
        View child = videoLayout.getChildAt(0);
        if (child != null) {
            if (child instanceof VideoView) {
                VideoView videoView = (VideoView) child;
                ImageView image = itemView.findViewById(R.id.img_thumb);
                ImageView imgPlay = itemView.findViewById(R.id.img_play);
                // stopPlayback ends this playback; the next play of this page happens through a
                // later bind and playVideo.
                videoView.stopPlayback();

                image.animate().alpha(1).start();
                imgPlay.animate().alpha(0f).start();
            }
        }
    }

    /**
     * Ad pages hide the play icon and thumbnail so the ad view is not covered; local pages show
     * both.
     */
    private void changeUIVisibility(MyAdapter.ViewHolder holder,int type){
        boolean visibilable = false;
        if (type == TYPE_AD_ITEM) {
            visibilable = false;
        } else {
            visibilable = true;
        }
        Log.d(TAG,"是否展示：visibilable=" + visibilable);
        holder.img_play.setVisibility(visibilable ? View.VISIBLE : View.GONE);
        holder.img_thumb.setVisibility(visibilable ? View.VISIBLE : View.GONE);
    }


    private void showToast(String msg) {
    }

    /**
     * One page of the pager: a local video with its thumbnail, or a rendered ad.
     */
    private static class Item {
        // 1：普通视频，2：广告视频
        public int type;

        /**
         * Set only for TYPE_AD_ITEM items; local items pass null.
         */
        public TTNativeExpressAd ad;

        //视频资源id
        public int videoId;
        //图片
        public int ImgId;

        /**
         * For ads both resource ids are -1; for local items ad is null.
         */
        public Item(int type, TTNativeExpressAd ad, int videoId, int ImgId) {
            this.type = type;
            this.ad = ad;
            this.videoId = videoId;
            this.ImgId = ImgId;
        }
    }
}
