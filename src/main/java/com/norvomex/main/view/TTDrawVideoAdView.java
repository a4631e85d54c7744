/*
 * Keeps one instance per Activity that loads draw-style express video ads through the ByteDance ad
 * SDK and caches the rendered ones with their load time. It then shows a randomly chosen cached ad
 * inside a caller-supplied container, with two overlay buttons. loadExpressDrawNativeAd asks for
 * ads at most once per 5 s, renders each ad returned, and adds it to mainAdList only when
 * rendering succeeds. Callers check hasDrawVideo, which also drops entries older than 55 minutes,
 * then call startPrePlay. That posts to mainHandler, which runs startPlay on the UI thread;
 * setPlayerYLocation positions the container and stop hides and resets it. The ad lists are shared
 * between SDK callbacks and UI code under a lock on the class object, and global play flags live
 * in AdvertConst.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.LightingActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.TTAdManagerHolder;
import com.norvomex.main.util.UIUtils;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TTDrawVideoAdView {
    /**
     * Stored in Item.type for every ad added in onRenderSuccess.
     */
    private static final int TYPE_AD_ITEM=2;//广告
    /**
     * Message codes handled by mainHandler; they are public so callers can post them through
     * sendEmptyMessage(int).
     */
    public static final int MSG_PLAYER_YLOCATION=3001;
    public static final int MSG_PRE_PLAYAD=3002;
    public static final int MSG_STOP_PLAYAD=3003;
    public static final int MSG_ACTIVATE_BY_EMPTYACTIVITY=3004;
    public static final int MSG_BREATHE=3005;
    public static final int MSG_CLEAR_CACHE=3006;
    public static final int MSG_CLICK_SHUT=3007;
    public static final int MSG_CLICK_CONFIRM=3008;

    protected String bagid;
    protected int bagtype;
    /**
     * Static registry keyed by Activity, so repeated getInstance calls for one Activity return the
     * same object; entries for finished activities are pruned on each lookup.
     */
    private static Map<Activity, TTDrawVideoAdView> bannerMap = new HashMap<Activity, TTDrawVideoAdView>();

    protected Activity activity;
    protected ViewGroup drawVideoContainer;
    /**
     * mainAdList receives every successfully rendered ad; secondAdList is only read as a fallback
     * by hasDrawVideo and getAdItem and is emptied by clearCache.
     */
    private List<Item> mainAdList;
    private List<Item> secondAdList;
    /**
     * The ad whose view is in the container; startPlay compares against it to avoid rebuilding,
     * expiry pruning never destroys it, and stop, clearCache and onVideoAdComplete reset it to
     * null.
     */
    private Item currentItem;
    /**
     * Minimum gap between requests; lastRequestTick is refreshed on errors, empty results and each
     * render outcome, so the next request waits 5 s after the latest of these.
     */
    private static final long TICK_ONCE_REQ_LIMIT=5*1000;
    private long lastRequestTick;
    private boolean isLoading;
    private TTAdNative mTTAdNative;

    /**
     * Reached only through getInstance, which always passes an Activity; the SDK is initialised
     * before createAdNative is called with that activity.
     */
    private TTDrawVideoAdView(Context _context, ViewGroup _reqAdView) {
        this.currentItem=null;
        this.mainAdList=new ArrayList<>();
        this.secondAdList=new ArrayList<>();
        this.lastRequestTick=0;
        this.isLoading=false;
        if(_context instanceof Activity)
            activity = (Activity)_context;

        drawVideoContainer=_reqAdView;
        Utils.initToutiaoMobAdSdk();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
    }

    /**
     * Fluent setter returning this so it can be chained after getInstance.
     */
    public TTDrawVideoAdView setBagtype(int _bagtype){
        bagtype=_bagtype;
        return this;
    }

    public TTDrawVideoAdView setBagid(String _bagid){
        bagid=_bagid;
        return this;
    }

    /**
     * Returns null if either argument is null; on later calls for the same Activity the cached
     * instance keeps its first container and _view is ignored.
     */
    public static TTDrawVideoAdView getInstance(Activity _activity, ViewGroup _view){
        if(_activity==null||_view==null)
            return null;

        Utils.removeFinishedActivities(bannerMap,_activity);

        if(bannerMap.containsKey(_activity))
            return bannerMap.get(_activity);

        TTDrawVideoAdView banner=new TTDrawVideoAdView(_activity,_view);
        bannerMap.put(_activity,banner);

        return banner;
    }

    /**
     * Removing a pending MSG_PRE_PLAYAD first collapses several quick calls into one startPlay on
     * the main thread.
     */
    public void startPrePlay(){
        if(mainHandler.hasMessages(MSG_PRE_PLAYAD)){
            mainHandler.removeMessages(MSG_PRE_PLAYAD);
        }
        mainHandler.sendEmptyMessage(MSG_PRE_PLAYAD);
    }

    /**
     * Prunes expired ads from mainAdList and reports true if any remain; secondAdList is pruned
     * and checked only when mainAdList ends up empty, and any exception leaves the result false.
     */
    public boolean hasDrawVideo(){
        boolean result=false;
        try{
            if(mainAdList!=null&&mainAdList.size()>0){
                synchronized (TTDrawVideoAdView.class){
                    Iterator it=mainAdList.iterator();
                    while(it.hasNext()){
                        Item _item=(Item)it.next();
                        // 55*60*1000 is 3,300,000 ms; an ad added at time t is dropped by the
                        // first call after t plus 55 minutes.
                        if(System.currentTimeMillis()- _item.addtime>55*60*1000){
                            // The ad on screen is removed from the list but not destroyed, because
                            // its view is still attached to the container.
                            if(_item!=currentItem)
                                _item.ad.destroy();
                            it.remove();
                        }
                    }
                    if(mainAdList.size()>0)
                        result=true;
                }
            }

            if(!result){
                if(secondAdList!=null&&secondAdList.size()>0){
                    synchronized (TTDrawVideoAdView.class) {
                        Iterator it = secondAdList.iterator();
                        while (it.hasNext()) {
                            Item _item = (Item) it.next();
                            if (System.currentTimeMillis() - _item.addtime > 55 * 60 * 1000) {
                                if (_item != currentItem)
                                    _item.ad.destroy();
                                it.remove();
                            }
                        }
                        if (secondAdList.size() > 0)
                            result = true;
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView hasDrawVideo--->result:"+result);
        return result;
    }

    /**
     * Requests only when mainAdList is empty, and the request itself is still subject to the 5 s
     * throttle.
     */
    public void preLoad(){
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView preLoad--->");
        if(mainAdList.size()<1){
            loadExpressDrawNativeAd(3);
        }
    }

    /**
     * Writes the visibility only when it differs from the current value, so repeated calls cause
     * no redundant view updates.
     */
    protected void setVisibility(View view, int _visibility){
        if(view!=null){
            if(view.getVisibility()!=_visibility)
                view.setVisibility(_visibility);
        }
    }

    /**
     * Picks uniformly at random, so with 3 cached ads nextInt(3) yields index 0, 1 or 2.
     * secondAdList is used only when mainAdList is empty, and nothing is pruned here, so call
     * hasDrawVideo first to drop expired ads.
     */
    private Item getAdItem(){
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView getAdItem--->mainAdList.size:"+(mainAdList==null? 0:mainAdList.size())+",secondAdList.size:"+(secondAdList==null? 0:secondAdList.size()));
        if(mainAdList!=null&&mainAdList.size()>0){

            return mainAdList.get(Utils.getRandomInstance().nextInt(mainAdList.size()));
        }

        if(secondAdList!=null&&secondAdList.size()>0){
           return secondAdList.get(Utils.getRandomInstance().nextInt(secondAdList.size()));
        }

        return null;
    }

    /**
     * Makes the container visible and picks an ad. If none is cached it requests more and returns
     * false. It returns true without touching views when the pick is already on screen. Otherwise
     * it rebuilds the container as the ad view plus two buttons, returning false if anything
     * throws.
     */
    public boolean startPlay(){
        try{
            LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay--->");
            setVisibility(drawVideoContainer, View.VISIBLE);

            Item _item=getAdItem();
            if(_item!=null){
                // With one cached ad every call picks it again, so repeated calls land here and
                // leave the existing views in place.
                if(currentItem==_item)
                    return true;
                currentItem=_item;
                _item.showLightFlag=false;
                LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay--->mainFlag:"+currentItem.mainFlag+",ad.hashCode:"+currentItem.ad.hashCode());
            }
            else{
                // No ad was available: start a throttled request and report failure so the caller
                // can retry later.
                if(_item==null||!_item.mainFlag){
                    loadExpressDrawNativeAd(3);
                }
                return false;
            }


            final TTNativeExpressAd ad=_item.ad;

            View expressView = ad.getExpressAdView(); //获取模板View
            // Clearing first makes the express ad view child 0, which hideDrawAD and showDrawAD
            // address through getChildAt(0).
            drawVideoContainer.removeAllViews();
            drawVideoContainer.bringToFront();
            // Order matters: the container is raised first and the stay-time view after it, so
            // that view ends up above the ad.
            Norvomex.bringStayTimeViewToFront();
            drawVideoContainer.addView(expressView); //将模板添加到布局中

            // 返回首页按钮
            View view_back= new View(activity);
            view_back.setBackgroundResource(R.drawable.home_selecter);

            // Button side is 1/7 of the smaller screen dimension in integer math; for 1080 px that
            // is 154 px, with left margin 1080/36 = 30 and top margin 1080/24 = 45.
            RelativeLayout.LayoutParams backrlp=new RelativeLayout.LayoutParams(Utils.getSmallerScreenVisualSize()*1/7, Utils.getSmallerScreenVisualSize()*1/7);
            backrlp.leftMargin=Utils.getSmallerScreenVisualSize()*1/36;
            backrlp.topMargin=Utils.getSmallerScreenVisualSize()*1/24;

            drawVideoContainer.addView(view_back,backrlp);
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay click exit to home button--->");
                    // stop empties and hides the container and clears the play flags before a
                    // fixed JSON command is handed to the Cocos side on its GL thread.
                    stop();
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":14}");
                }
            });

            // 会员免广告按钮
            View view_member_freead= new View(activity);
            view_member_freead.setBackgroundResource(R.drawable.member_freead_selecter);

            // A 56 dp square, vertically centred at the right edge; these RelativeLayout rules
            // take effect only when the container is a RelativeLayout.
            RelativeLayout.LayoutParams memberrlp=new RelativeLayout.LayoutParams(Utils.dip2px(activity, 56.0F),Utils.dip2px(activity, 56.0F));
            memberrlp.addRule(RelativeLayout.CENTER_VERTICAL);
            memberrlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            drawVideoContainer.addView(view_member_freead,memberrlp);
            view_member_freead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView prePlay click view_member_freead to open vip--->");
                    // Hides only child 0, the ad view, so the buttons and currentItem stay in
                    // place while the dialog opens.
                    hideDrawAD();
                    JavaUtil.showDialogForUrlOnGlThread("12777","1", LogUtil.H5_PROTOCOL+"://h5.example/vip/intro?froms=clearadvert");
                }
            });

            return true;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Marks the current ad as shown. It sets the global flags and posts y location 0, which makes
     * the container fill its parent in the MSG_PLAYER_YLOCATION handler. It does nothing when
     * currentItem is null.
     */
    public void setAlreadyPlayFlag(){
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView startPlay--->currentItem==null:"+(currentItem==null));
        try{
            if(currentItem!=null){
                boolean _mainFlag=currentItem.mainFlag;
                AdvertConst.isDrawVideoPlaying=true;
                AdvertConst.isVipBuying=false;
                setPlayerYLocation(0);
                LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView startPlay--->set AdvertConst.isDrawVideoPlaying=true");
            }
            if(currentItem!=null&&!currentItem.showLightFlag){
                currentItem.showLightFlag=true;
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts a single deduplicated message whose handler starts LightingActivity from the stored
     * activity.
     */
    private void activateByLightingActivity(){
        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView activateByLightingActivity--->");
        if(mainHandler.hasMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY)){
            mainHandler.removeMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY);
        }
        mainHandler.sendEmptyMessage(MSG_ACTIVATE_BY_EMPTYACTIVITY);
    }

    /**
     * ylocation is a fraction of AppConst.SCREEN_HEIGHT, boxed into msg.obj as a Float that the
     * handler unboxes. These posts are not deduplicated, so each call is queued.
     */
    public void setPlayerYLocation(float ylocation){
        Message message=new Message();
        message.what=MSG_PLAYER_YLOCATION;
        message.obj = ylocation;
        mainHandler.sendMessage(message);
    }

    /**
     * Cancels every pending message code handled by mainHandler, so a queued reposition or play
     * cannot re-show the container after stop.
     */
    protected void removeAllMessages(){
        LogUtil.i("XBL_BASE",getClass().getName()+" removeAllMessages--->");
        if(mainHandler.hasMessages(MSG_PRE_PLAYAD)){
            mainHandler.removeMessages(MSG_PRE_PLAYAD);
        }
        if(mainHandler.hasMessages(MSG_PLAYER_YLOCATION)){
            mainHandler.removeMessages(MSG_PLAYER_YLOCATION);
        }
        if(mainHandler.hasMessages(MSG_STOP_PLAYAD)){
            mainHandler.removeMessages(MSG_STOP_PLAYAD);
        }
        if(mainHandler.hasMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY)){
            mainHandler.removeMessages(MSG_ACTIVATE_BY_EMPTYACTIVITY);
        }
        if(mainHandler.hasMessages(MSG_BREATHE)){
            mainHandler.removeMessages(MSG_BREATHE);
        }
        if(mainHandler.hasMessages(MSG_CLEAR_CACHE)){
            mainHandler.removeMessages(MSG_CLEAR_CACHE);
        }
        if(mainHandler.hasMessages(MSG_CLICK_SHUT)){
            mainHandler.removeMessages(MSG_CLICK_SHUT);
        }
        if(mainHandler.hasMessages(MSG_CLICK_CONFIRM)){
            mainHandler.removeMessages(MSG_CLICK_CONFIRM);
        }
    }

    /**
     * Same message as setPlayerYLocation, kept under a second name.
     */
    public void sendMessage(float _location){
        Message message=new Message();
        message.what=MSG_PLAYER_YLOCATION;
        message.obj=_location;
        mainHandler.sendMessage(message);
    }

    /**
     * Generic deduplicated post: any pending message with the same code is removed before the new
     * one is queued.
     */
    public void sendEmptyMessage(int _what){
        if(mainHandler.hasMessages(_what)){
            mainHandler.removeMessages(_what);
        }
        mainHandler.sendEmptyMessage(_what);
    }

    /**
     * stop runs first so nothing is displayed, then every cached ad is destroyed, including the
     * one that was current, and both lists are emptied; exceptions are swallowed.
     */
    private void clearCache(){
        try{
            stop();
            currentItem=null;
            for(Item _item:mainAdList)
                _item.ad.destroy();
            for(Item _item:secondAdList)
                _item.ad.destroy();
            mainAdList.clear();
            secondAdList.clear();
        }
        catch(Exception e){

        }
    }

    /**
     * Hides and empties the container, clears the global play flags, and restores topMargin 0 with
     * a size of smaller by bigger screen dimension. It assumes FrameLayout.LayoutParams, and any
     * exception is swallowed after the earlier steps have already run.
     */
    public void stop(){
        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView stop--->set AdvertConst.isDrawVideoPlaying=false");
        try{
            currentItem=null;
            removeAllMessages();
            setVisibility(drawVideoContainer, View.GONE);
            drawVideoContainer.removeAllViews();
            AdvertConst.isDrawVideoPlaying=false;
            AdvertConst.isVipBuying=false;

            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)drawVideoContainer.getLayoutParams();
            layoutParams.topMargin=0;
            layoutParams.width=Utils.getSmallerScreenVisualSize();
            layoutParams.height=Utils.getBiggerScreenVisualSize();
            drawVideoContainer.setLayoutParams(layoutParams);
        }
        catch(Exception e){

        }
    }

    /**
     * Hides child 0, the ad view, while the overlay buttons stay visible; MSG_CLICK_CONFIRM and
     * the member button route here.
     */
    private void hideDrawAD(){
        if(currentItem!=null){
            if(currentItem.ad instanceof NativeUnifiedADData) {
                NativeUnifiedADData ad = (NativeUnifiedADData) currentItem.ad;
                if(ad!=null){
                    ad.pauseVideo();
                }
            }
        }
        setVisibility(drawVideoContainer.getChildAt(0),View.GONE);
    }

    /**
     * Counterpart of hideDrawAD, reached through MSG_CLICK_SHUT, making child 0 visible again.
     */
    private void showDrawAD(){
        if(currentItem!=null){
            if(currentItem.ad instanceof NativeUnifiedADData) {
                NativeUnifiedADData ad = (NativeUnifiedADData) currentItem.ad;
                if(ad!=null)
                    ad.resumeVideo();
            }
        }
        setVisibility(drawVideoContainer.getChildAt(0),View.VISIBLE);
    }

    //拉取广告信息
    private void loadExpressDrawNativeAd(final int _count){
        // Requests draw express ads asynchronously. Each ad returned gets video and interaction
        // listeners and is rendered, and it joins mainAdList only in onRenderSuccess, so ads that
        // fail to render are never cached.
        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView loadExpressDrawNativeAd--->isLoading:"+isLoading);
        // Throttle: with the last tick at 10,000 ms, a call at 13,000 gives 3,000 < 5,000 and
        // returns, while a call at 15,000 proceeds.
        if(System.currentTimeMillis()-lastRequestTick<TICK_ONCE_REQ_LIMIT){
            return;
        }
        // Set before the asynchronous call, so further calls within 5 s are dropped while this
        // request is in flight.
        lastRequestTick=System.currentTimeMillis();

        Norvomex.statisticsBaidu("ttdraw","request_draws");
        // Width comes in dp from UIUtils.getScreenWidthDp and height from UIUtils.getHeight; both
        // are passed as the accepted express size.
        final float expressViewWidth= UIUtils.getScreenWidthDp(activity);
        final float expressViewHeight= UIUtils.getHeight(activity);

        // The slot asks the SDK for 2 ads per request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_DRAW_VIDEO_CODE_ID")   //广告位id
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();

        LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView ad.hashCode mainAdList.size:"+(mainAdList==null?0:mainAdList.size())+",secondAdList.size:"+(secondAdList==null?0:secondAdList.size())+",start request loadExpressDrawNativeAd--->");
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onError--->code:"+code+",message:"+message+",set isLoading=false");
                // Refreshing the tick makes a retry wait a full 5 s after the failure.
                lastRequestTick=System.currentTimeMillis();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onNativeExpressAdLoad--->ads size:"+(ads==null? 0:ads.size())+",set isLoading=false");
                if (ads == null || ads.isEmpty()) {
                    // An empty result also restarts the 5 s wait.
                    lastRequestTick=System.currentTimeMillis();
                    return;
                }
                for (final TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay() {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView ad.hashCode onVideoAdStartPlay--->");
                    }

                    @Override
                    public void onVideoLoad() {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoLoad--->");
                        if(currentItem!=null){
                            LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoLoad--->mainFlag:"+currentItem.mainFlag+",hascode:"+currentItem.hashCode());
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoError--->");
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
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onVideoAdComplete--->set currentItem=null");
                        // Clearing currentItem lets the next startPlay rebuild the views even when
                        // the random pick is the same ad.
                        currentItem=null;
                    }

                    @Override
                    public void onClickRetry() {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onClickRetry--->");
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }
                });
                ad.setCanInterruptVideoPlay(true);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onAdClicked--->type:"+type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onAdShow--->type:"+type);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onRenderFail--->msg:"+msg+",code:"+code);
                        // A render failure restarts the throttle window; the ad is not added to
                        // any list.
                        lastRequestTick=System.currentTimeMillis();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //广告渲染成功后加入可用列表
                        LogUtil.e("XBL_DRAWVIDEO","TTDrawVideoAdView onRenderSuccess--->width:"+width+",height:"+height+",ad.hashCode:"+ad.hashCode()+",start add to mainAdList!");
                        // Same lock as the pruning in hasDrawVideo, so an add cannot interleave
                        // with iterator removal there.
                        synchronized (TTDrawVideoAdView.class) {
                            mainAdList.add(new TTDrawVideoAdView.Item(TTDrawVideoAdView.TYPE_AD_ITEM, ad,-1,-1,System.currentTimeMillis()));
                        }
                        lastRequestTick=System.currentTimeMillis();
                    }
                });
                ad.render();

                }
            }
        });
    }

    /**
     * Bound to the main looper, so all view changes posted here run on the UI thread whichever
     * thread called the public methods.
     */
    Handler mainHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case MSG_PLAYER_YLOCATION:
                    try{
                        drawVideoContainer.bringToFront();
                        Norvomex.bringStayTimeViewToFront();
                        setVisibility(drawVideoContainer, View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)drawVideoContainer.getLayoutParams();

                        float ylocation=(Float)msg.obj;
                        // For example, SCREEN_HEIGHT 1920 and ylocation 0.25 give topMargin -480,
                        // shifting the container up; the cast truncates toward zero.
                        int topMargin=-(int)(AppConst.SCREEN_HEIGHT*ylocation);
                        layoutParams.topMargin=topMargin;
                        LogUtil.i("XBL_BASE", "TTDrawVideoAdView MSG_PLAYER_YLOCATION--->topmargin:" + topMargin);
                        // Only an exact 0 gives full MATCH_PARENT size; any other value keeps the
                        // fixed smaller by bigger screen size.
                        if(topMargin==0){//铺满全屏
                            layoutParams.width= FrameLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.height= FrameLayout.LayoutParams.MATCH_PARENT;
                        }
                        else{//限定为视频区域宽高
                            layoutParams.width=Utils.getSmallerScreenVisualSize();
                            layoutParams.height=Utils.getBiggerScreenVisualSize();
                        }

                        drawVideoContainer.setLayoutParams(layoutParams);
                    }
                    catch(Exception e){
                    }
                    break;
                case MSG_PRE_PLAYAD:
                    LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView MSG_START_PLAYAD startPrePlay--->");
                    startPlay();
                    break;
                case MSG_STOP_PLAYAD:
                    stop();
                    break;
                case MSG_ACTIVATE_BY_EMPTYACTIVITY:
                    LogUtil.i("XBL_DRAWVIDEO","TTDrawVideoAdView MSG_ACTIVATE_BY_EMPTYACTIVITY start LightingActivity--->");
                    // Started from the Activity this instance is registered under.
                    Intent intent=new Intent(activity, LightingActivity.class);
                    activity.startActivity(intent);
                    break;
                case MSG_CLEAR_CACHE:
                    LogUtil.i("XBL_DRAWVIDEO","GroupDrawVideoAdView MSG_CLEAR_CACHE--->");
                    clearCache();
                    break;
                case MSG_CLICK_SHUT:
                    LogUtil.i("XBL_DRAWVIDEO","GroupDrawVideoAdView MSG_CLICK_SHUT--->");
                    showDrawAD();
                    break;
                case MSG_CLICK_CONFIRM://确认
                    LogUtil.i("XBL_DRAWVIDEO","GroupDrawVideoAdView MSG_CLICK_CONFIRM--->");
                    hideDrawAD();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps a cached ad with its load time for the 55-minute expiry. onRenderSuccess passes -1 for
     * both ids, and the constructor sets mainFlag to true. showLightFlag is reset in startPlay and
     * set to true in setAlreadyPlayFlag.
     */
    private static class Item {
        public int type;
        public TTNativeExpressAd ad;
        public int videoId;//videoId
        public int ImgId;//imgId
        public long addtime;
        public boolean mainFlag;//主用标识
        public boolean showLightFlag;
        public Item(int _type, final TTNativeExpressAd _ad, int _videoId, int _imgId, long _addtime){
            type=_type;
            ad=_ad;
            videoId=_videoId;
            ImgId=_imgId;
            addtime=_addtime;
            mainFlag=true;
            showLightFlag=false;
        }
    }
}
