/*
 * Runs the parent settings screen: a profile header, a two-page VIP/SVIP card pager, an
 * auto-flipping banner, timed event and festival entries, and rows that open web pages or other
 * activities. onCreate binds the views, builds both pagers, shows at most one queued popup and
 * registers a local broadcast receiver. onResume then rebuilds login, profile and card state from
 * the static Settings values. A single main-thread Handler drives every repeating timer, each by
 * re-posting its own message id, and onDestroy clears that Handler and unregisters the receiver.
 * Popups and banner items can finish the screen and pass a JSON command to
 * JavaUtil.transValueToCocosOnGlThread; download and unzip progress for that content comes back as
 * broadcasts matched on recommendType and recommendId.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.constant.MarketConst;
import com.norvomex.main.constant.PopupWinConst;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.dialog.CommonPopupwin;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.dialog.InviteAppraiseDialog;
import com.norvomex.main.dialog.SrcLoadPopupwin;
import com.norvomex.main.dialog.WelfarePublicPopupwin;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.YunyingPic;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.service.update.CheckUpdateInterface;
import com.norvomex.main.service.update.UpdateService;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.BannerAdapter;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.ContentVoHelper;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ReusePagerAdapter;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.FixedScroller;
import com.norvomex.main.view.LightingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONObject;

import static com.norvomex.main.util.LogUtil.DEBUG;
import static com.norvomex.main.util.LogUtil.H5_PROTOCOL;

/**
 * The activity is its own OnClickListener and OnTouchListener, so one onClick and one onTouch,
 * each switching on the view id, serve every row. onTouch always returns false, so its press-scale
 * feedback never consumes the event and the click still fires.
 */
public class SettingActivity extends BaseActivity implements OnClickListener, OnTouchListener {
    
    /**
     * Card states cached in currentVipCardType and currentSvipCardType. refreshVipCardBg compares
     * against them so that it reloads a card background only when the state changes. The value -1
     * in those fields means no state has been applied yet.
     */
    private static final int CARD_TYPE_DEFAULT=1;
    private static final int CARD_TYPE_SVIP=2;
    private static final int CARD_TYPE_VIP=3;
    private static final int CARD_TYPE_COUNTDOWN=4;
    
    //配置RED_POINT_SIZE大小，可以调整轮播图片出现红点的大小
    private static final double RED_POINT_SIZE = 4.5;
    //自动翻转广告的间隔，单位为ms
    public static final int INTERVAL_FLIP_BANNER = 5000;
    
    /**
     * Action strings registered in setupBroadcast. The receiver's first branch matches several of
     * them and takes no action for them.
     */
    public static final String NAMESTATECHANGE = "com.norvomex.main.namestatechoange";
    public static final String MY_ZH = "my_zh";
    public static final String EXIT_JIAZHANGSHEZHI_CG = "exit_jiazhangshezhi_CG";     
    public static final String EXIT_JIAZHANGSHEZHI_BCZ= "exit_jiazhangshezhi_bcz";   
    public static final String EXIT_JIAZHANGSHEZHI_XTFM= "exit_jiazhangshezhi_xtfm"; 
    /**
     * Message ids handled by mHandler. The event, festival and new-user refreshes remove their own
     * id before posting it again, so at most one of each is pending.
     */
    public static final int MSG_GETNAME = 10002; 
    public static final int MSG_GET_FULI_IMG = 10009;
    public static final int MSG_GET_ACTIVITY_IMG = 10005;
    public static final int MSG_PROMPT_WEAK_NET = 10012;
    public static final int MSG_GET_XUETANG_IMG = 10008;
    public static final int MSG_CHECKVERSION = 10001;
    public static final int MSG_REFRESH_FESTIVAL = 10013; //刷新春节礼包入口
    public static final int MSG_REFRESH_EVENT = 10014; //刷新活动入口
    public static final int MSG_FLIP_BANNER = 10011; //自动翻转广告的消息
    public static final int MSG_UP_SEX = 10004;
    public static final int MSG_REFRESH_NEWUSER = 10015;  //刷新新用户vip页面
    public static final int SleepSettingsActivity_Result = 2;
    
    public static final String URL_APP_YUNDUO =  H5_PROTOCOL+
            "://h5.company.example/app/yunduo";
    public static final String URL_APP_HAILUOWU = H5_PROTOCOL+
            "://h5.company.example/shop/index?from=parent";
    /**
     * Each of these addresses gains a test host prefix when LogUtil.DEBUG is set. Because they are
     * static finals, the choice is made once when the class is initialized.
     */
    public static final String URL_APP_COUPON = (H5_PROTOCOL+
            "://"+(DEBUG?"test.":"")+"h5.company.example/coupon/index?from=parent"); //优惠券
    public static final String URL_APP_WELFARE = (H5_PROTOCOL+
            "://"+(DEBUG?"test.":"")+"h5.company.example/holidays/2020/vipCode/index"); //免费领福利H5
    public static final String URL_APP_FEEDBACK = (H5_PROTOCOL+
            "://"+(DEBUG?"test.":"")+"h5.company.example/v3/help"); //反馈帮助H5
    public static final String URL_APP_STUDYREPORT = (H5_PROTOCOL+
            "://"+(DEBUG?"test.":"")+"h5.company.example/report/index"); //学习报告H5
    public static final String URL_APP_MOREXBL = (H5_PROTOCOL+
            "://"+(DEBUG?"test.":"")+"h5.company.example/app/parent/satellite"); //更多小伴龙H5
    public static final String URL_APP_WEIXIN = H5_PROTOCOL+ 
            "://h5.company.example/app/push/app_banner";
    public static final String URL_APP_BOOKSHOP = H5_PROTOCOL+
            "://h5.company.example/app/book/index";
    public static final String URL_APP_FESTIVAL = "https://event.company.example/holidays/2020/springGiftCenter"; //春节活动
    
    /**
     * This flag is static, so the nickname prompt sound in initBaoBaoinfo plays at most once per
     * process rather than once per visit to this screen.
     */
    private static boolean hasTellNickNameCustom=false;
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    
    public String babyname;
    public int gender = 0; 
    public String birthday = null; 
    /**
     * Read in initData from the launching intent's nEnterType extra, which defaults to 0.
     */
    private int nEnterType = 0;
    /**
     * Set by taps that lead to another screen (login, sleep settings, welfare, setup, the coupon
     * popup's login). The next onResume consumes it in showInviteAppraiseDialog, so the review
     * dialog is considered only after returning from one of those screens.
     */
    private boolean isShowInviteAppraise = false;
    /**
     * Set when the coupon page is opened. The next onResume then requests parent info once and
     * clears the flag.
     */
    private boolean isNeedRefreshParentInfo = false;
    private LayoutInflater mInflater;
    /**
     * Only one resource popup is tracked at a time. The receiver forwards progress to it, and it
     * is set back to null once its content has been entered.
     */
    private SrcLoadPopupwin mSrcLoadPopupwin=null;
    /**
     * Together with recommendId, identifies the content that the open resource popup refers to.
     * Progress broadcasts are applied only when their type and id match these values, and the cmd
     * 4 and cmd 5 JSON messages carry them.
     */
    private int recommendType=0;
    private String recommendId="";
    /**
     * Pixel distance between the left edges of the first two banner dots, measured once after
     * layout. onPageScrolled multiplies it by the page position to slide the red dot.
     */
    private int mPointDis;
    /**
     * Strategy of the most recently shown popup. handleCouponPopwinClick reads that strategy's
     * address, including when it runs after a login that was started from the popup.
     */
    private int currentStrategy=0;
    /**
     * One-based index of the selected banner page, used in the banner popup statistics.
     */
    private int currentBannerIndex=0;
    /**
     * Epoch milliseconds that bound the festival window; both are parsed lazily. A value of 0
     * means not parsed yet, which makes refreshFestivalView parse again on its next run.
     */
    private long festivalBeginTick=0;
    private long festivalEndTick=0;
    private boolean showCountdownTime=false;
    /**
     * Last festival background applied: 1 is the countdown art, 0 is the other art. The initial -1
     * matches neither, so the first visible refresh always sets a background.
     */
    private int festivalEntryType=-1;
    /**
     * One-shot guard, so the event entry's exposure statistic is sent once per activity instance.
     */
    private boolean isEventRemainViewExposure = false;
    private boolean isMarsViewShow = false;
    private boolean isInviteViewShow = false;
    /**
     * Together with svipLevel, holds the last VIP and SVIP state seen by refreshLoginState, as 1
     * or 0. The initial -1 can never equal the current state, so the first call always refreshes
     * the card pager and schedules the card scaling.
     */
    private int vipLevel = -1;
    private int svipLevel = -1;
    private int currentVipCardType=-1;
    private int currentSvipCardType=-1;
    private Intent thisIntent;
    private BannerAdapter bannerAdapter=null;
    /**
     * Set in onPause when a banner with more than one item had its flip timer removed. onResume
     * then restarts flipping once.
     */
    private boolean everRemoveFlip=false;
    /**
     * Direction of the automatic banner flip: false moves forward, true moves back. onPageSelected
     * reverses it at either end, so the banner bounces between its first and last pages.
     */
    private boolean flipPrevious = false;
    private VipCardAdapter vipCardAdapter;
    
	/**
	 * The views below are injected by ButterKnife.bind in onCreate. Until that call they are null,
	 * so no method that touches them may run earlier.
	 */
	@BindView(R.id.lay_settingss)
	ConstraintLayout lay_settingss;
	@BindView(R.id.vp_card)
	ViewPager vp_card;
	@BindView(R.id.layout_title)
	ImageView layout_title; 
	@BindView(R.id.iv_baobao_head)
	ImageView iv_baobao_head; 
	@BindView(R.id.iv_sleep_logo)
	ImageView iv_sleep_logo;
	@BindView(R.id.iv_setup_logo)
	ImageView iv_setup_logo;
	@BindView(R.id.iv_morexbl_logo)
	ImageView iv_morexbl_logo; 
	@BindView(R.id.iv_studyreport_logo)
	ImageView iv_studyreport_logo; 
	@BindView(R.id.iv_feedback_logo)
	ImageView iv_feedback_logo; 
	@BindView(R.id.iv_welfare_logo)
	ImageView iv_welfare_logo; 
	@BindView(R.id.tv_baobao_head) 
	TextView tv_baobao_head; 
	@BindView(R.id.tv_maininfo_memo)
	TextView tv_maininfo_memo; 
	@BindView(R.id.tv_sleep_text)
	TextView tv_sleep_text; 
	@BindView(R.id.tv_setup_text)
	TextView tv_setup_text; 
	@BindView(R.id.tv_morexbl_text)
	TextView tv_morexbl_text; 
	@BindView(R.id.tv_morexbl_memo)
	TextView tv_morexbl_memo; 
	@BindView(R.id.tv_studyreport_text)
	TextView tv_studyreport_text; 
	@BindView(R.id.tv_welfare_text)
	TextView tv_welfare_text; 
	@BindView(R.id.tv_welfare_memo)
	TextView tv_welfare_memo; 
	@BindView(R.id.tv_feedback_memo)
	TextView tv_feedback_memo; 
	@BindView(R.id.tv_sleep_memo)
	TextView tv_sleep_memo; 
	@BindView(R.id.tv_setup_memo)
	TextView tv_setup_memo; 
	@BindView(R.id.tv_event_remain)
	TextView tv_event_remain;
	@BindView(R.id.tv_login_text)
	TextView tv_login_text; 
	@BindView(R.id.tv_studyreport_memo)
	TextView tv_studyreport_memo; 
	@BindView(R.id.tv_maininfo_text)
	TextView tv_maininfo_text; 
	@BindView(R.id.tv_feedback_text)
	TextView tv_feedback_text; 
	@BindView(R.id.tv_about_privacy)
	TextView tv_about_privacy;
	@BindView(R.id.tv_festival_bonus)
	TextView tv_festival_bonus;
	@BindView(R.id.tv_welfare_public)
	TextView tv_welfare_public;
	@BindView(R.id.btn_Title_value)
	TextView btn_Title_value;
	@BindView(R.id.view_morexbl_button)
	View view_morexbl_button; 
	@BindView(R.id.view_sleep_button)
	View view_sleep_button; 
	@BindView(R.id.view_babyinfo_button)
	View view_babyinfo_button; 
	@BindView(R.id.view_setup_button)
	View view_setup_button; 
	@BindView(R.id.view_happy_grass)
	View view_happy_grass;
	@BindView(R.id.view_login_button)
	View view_login_button; 
	@BindView(R.id.view_login_buttonclk)
	View view_login_buttonclk; 
	@BindView(R.id.view_login_button2)
	View view_login_button2; 
	@BindView(R.id.view_login_arrow2)
	View view_login_arrow2;
	@BindView(R.id.view_login_arrow)
	View view_login_arrow; 
	@BindView(R.id.view_statusbar)
	View view_statusbar; 
	@BindView(R.id.view_maininfo_smallpic)
	View view_maininfo_smallpic; 
	@BindView(R.id.view_studyreport_button)
	View view_studyreport_button; 
	@BindView(R.id.view_feedback_button)
	View view_feedback_button; 
	@BindView(R.id.view_welfare_button)
	View view_welfare_button; 
	@BindView(R.id.view_event_remainbtn)
	View view_event_remainbtn; 
	@BindView(R.id.view_festival_bonusbtn)
	View view_festival_bonusbtn;
	@BindView(R.id.view_vip_crown)
	View view_vip_crown;
	@BindView(R.id.view_account_sj)
	View view_account_sj;
	@BindView(R.id.view_account_wx)
	View view_account_wx;
	@BindView(R.id.view_edit_birth)
	View view_edit_birth;
	@BindView(R.id.view_vip_flag)
	ImageView view_vip_flag;
	@BindView(R.id.view_setting_tsdian)
	View view_setting_tsdian;
	@BindView(R.id.view_studyreport_tsdian)
	View view_studyreport_tsdian;
	@BindView(R.id.view_edit_birth_mask)
	View view_edit_birth_mask;
	@BindView(R.id.cl_scroll_content)
	ConstraintLayout cl_scroll_content;
	@BindView(R.id.nsv_scroll)
	NestedScrollView nsv_scroll;
	@BindView(R.id.rl_dot_container)
	RelativeLayout rl_dot_container;
	@BindView(R.id.iv_red_point)
	View iv_red_point;
	@BindView(R.id.ll_dot_container)
	LinearLayout ll_dot_container;
	@BindView(R.id.vp_lunbo)
	ViewPager vp_lunbo;
	@BindView(R.id.iv_mars_bg)
	ImageView iv_mars_bg;
	@BindView(R.id.iv_parent_topbg2)
	ImageView iv_parent_topbg2;
	@BindView(R.id.iv_invite_bg)
	ImageView iv_invite_bg;
	@BindView(R.id.space_welfare_public)
	Space space_welfare_public;
	@BindView(R.id.back_btn)
	View back_btn; 
	   
    /**
     * Main-thread timer hub built with a Handler.Callback. Each repeating refresh posts its
     * message again after handling it: the banner every INTERVAL_FLIP_BANNER ms, the event and
     * festival entries every second or every few minutes, and the card countdown every second.
     * Returning true marks every message as handled, including ids that have no case.
     */
    private Handler mHandler =new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
	            case MSG_FLIP_BANNER:{
	                // Moves one page in the current direction and schedules the next flip. With
	                // three pages the sequence is 0, 1, 2, then back through 1 to 0, then 1 again,
	                // because onPageSelected flips the direction at the ends.
	                if(flipPrevious) {
	                    vp_lunbo.setCurrentItem(vp_lunbo.getCurrentItem()-1);
                    }else {
                        vp_lunbo.setCurrentItem(vp_lunbo.getCurrentItem()+1);
                    }
	                sendFlipMessage();
                }break;
	            case MSG_REFRESH_EVENT:{
	                refreshEventRemainView();
                }break;
	            case MSG_REFRESH_FESTIVAL:{
	                refreshFestivalView();
                }break;  
                case MSG_REFRESH_NEWUSER:
                    LogUtil.i("XBL_BASE", "MSG_REFRESH_NEWUSER--->");
                    if(vipCardAdapter!=null){
                        vipCardAdapter.refreshVipCardBg();
                    }
                    break;
	            // Stops accepting the name message. If a busy flag was raised, it also shows the
	            // network error toast once and clears the flag so the toast is not repeated.
	            case MSG_GETNAME:{
	            	AppConst.isAcceptMessage=false;
	            	if(AppConst.isShowSystemBusy){
	            		AppConst.isShowSystemBusy=false;
		            	Toast toastC = Toast.makeText(SettingActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT);
		            	toastC.show();
	            	}
	            }break;
            }
            return true;
        }
    });
    
    /**
     * Handles the local broadcasts listed in setupBroadcast by comparing action strings in order.
     * Most branches read a RESULT extra that defaults to 2 and act only when it is 1.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("XBL_SETTING","action : "+action);
            if(action.equals(EXIT_JIAZHANGSHEZHI_CG) || 
            		action.equals(EXIT_JIAZHANGSHEZHI_BCZ) ||
            		action.equals(EXIT_JIAZHANGSHEZHI_XTFM) ||
            		action.equals(NAMESTATECHANGE) ||
            		action.equals(MSG_UP_SEX)  ){
            }
            else if(action.equals("RECEIVE_CHANGE_HEAD")) {
                // Redraws the head image using the gender field that initBaoBaoinfo last stored.
                setBabyHead();
            }
            else if(action.equals("RECEIVE_COINS_BALANCE")){
                intent.getIntExtra("RESULT", 2);
            }
            else if(action.equals("RECEIVE_MSGBOX_RESULT")){
                int result = intent.getIntExtra("RESULT", 2);
                if(result == 1){
                    refreshMsgbox();
                }
            }
            else  if(action.equals(AppConst.RECEIVE_GET_USERINFO)){ //同步保存用户数据结果广播
            	// After a successful user-info sync, the login row and the baby profile are both
            	// redrawn from Settings.
            	int result=intent.getIntExtra("RESULT", 2);
            	if(result==1){
            		refreshLoginState();
	            	initBaoBaoinfo();
            	}
            }
            else if(action.equals("RECEIVE_REFRESH_YUNYINGPIC")){ //刷新运营图标
            	refreshYunyingPic();
            }
            else  if(action.equals("RECEIVE_REFRESH_MSGINFO")){
            	refreshMsginfo();
            }
            else  if(action.equals("RECEIVE_WEIXIN_SUBSCRIBE")){
            	// The result is ignored when AppConst.isScribefromCocos is set or the REASON extra
            	// is anything other than "-1". This screen's popup clears isScribefromCocos just
            	// before it starts a subscription, so its own requests reach the success prompt
            	// below.
            	if(AppConst.isScribefromCocos){
            		return;
            	}
            	if(!"-1".equals(intent.getStringExtra("REASON"))){
            		return;
            	}
            	int result=intent.getIntExtra("RESULT", 2);
            	if(result==1){
            		// On success, a one-button prompt with a title and a blue button tells the
            		// user where the subscription reward was sent.
            		DialogFactory.showSimplePromptDialog(SettingActivity.this, new DialogAdapter().putParameter("closeEnabled",true).putParameter("hideOneButton",true).putParameter("leftCommand","知道了").putParameter("hasTitle",true).putParameter("promptTitle","温馨提示").putParameter("promptSize",9)
                            .putParameter("leftColor",Color.parseColor("#1c7cd0")).putParameter("prompt","微信专属福利已发送,请前往【微信】-\n【服务通知】领取"));
            	}
            }
            else if(action.equals("ACTION_VIP_REFRESH") || action.equals("ACTION_VIP_REFRESH2")){
                int result=intent.getIntExtra("RESULT", 2);
                if(result==1){
                    refreshLoginState();
                    // Setting a non-null tag makes refreshEventRemainView skip its icon download.
                    // When the entry then turns visible, it keeps the bundled picture_event_remain
                    // background that the refresh applies.
                    if(view_event_remainbtn.getVisibility()!=View.VISIBLE){
                        view_event_remainbtn.setTag(false);
                        refreshEventRemainView();
                    }
                }
            }
            else if(action.equals("ACTION_RECEIVE_DOWNPCPIC_COMPLETE")){
                refreshLoginState();
                // Once the card pictures have downloaded, any pending countdown state schedules
                // refreshVipCardBg one second later through MSG_REFRESH_NEWUSER.
                if(Utils.isSvipCardNeedShowCountDown()||Utils.isVipCardNeedShowCountDown()) {
                    Utils.sendEmptyMessageDelayed(mHandler, MSG_REFRESH_NEWUSER, 1000);
                }
            }
            else if(action.equals(AppConst.RECEIVE_LOGIN_SUCCESS)){
                // EXTRA selects the action to resume after a login: 3 invite gift, 4 coupon popup
                // address, 5 coupon page, 6 balance page, 7 welfare page. Any other value does
                // nothing. The coupon popup starts its login with guidetype 4, and the welfare row
                // starts its login with guidetype 7.
                final int type=intent.getIntExtra("EXTRA",0);
                if(type==4){
                    handleCouponPopwinClick();
                }else if(type==3){
                    handleInviteGift();
                }else if(type==5){
                    handleCouponClick();
                }else if(type==6){
                    handleBalanceClick();
                }else if(type==7){
                    handleFuliClick();
                }
            }else if(action.equals(DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS)) {
                int bagType=intent.getIntExtra(DataLoaderConst.CONTENT_TYPE,1);
                String bagId=intent.getStringExtra(DataLoaderConst.CONTENT_ID);
                long hasDownLoad=intent.getLongExtra(DataLoaderConst.LOAD_SIZE,0);
                long totalNum=intent.getLongExtra(DataLoaderConst.TOTAL_SIZE,0);
                // Download progress is forwarded only while a resource popup is open and the
                // broadcast's type and id match the content it shows. Progress for every other
                // download is ignored.
                if(mSrcLoadPopupwin!=null&&recommendType==bagType&&bagId.equals(recommendId)) {
                    mSrcLoadPopupwin.onDownloadProgress(hasDownLoad, totalNum);
                }
            }else if(action.equals(DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS)){
                int bagType=intent.getIntExtra(DataLoaderConst.CONTENT_TYPE,1);
                String bagId=intent.getStringExtra(DataLoaderConst.CONTENT_ID);
                int progress=intent.getIntExtra(DataLoaderConst.UNZIP_PROGRESS,0);
                if(mSrcLoadPopupwin!=null&&recommendType==bagType&&bagId.equals(recommendId)) {
                    mSrcLoadPopupwin.onUnzipProgress(progress);
                    // When unzipping reaches 100, a task posted 300 ms later on back_btn dismisses
                    // the popup, finishes the screen and sends cmd 5 with the same type and id.
                    // This is the same message the popup sends when canIn is true.
                    if (progress == 100) {
                        back_btn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSrcLoadPopupwin.dismiss();
                                    finish();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("cmd", 5);
                                    jsonObject.put("type", recommendType);
                                    jsonObject.put("id", recommendId);
                                    jsonObject.put("web", 0);
                                    JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                    mSrcLoadPopupwin=null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                }
            }
        }
    };
    
    private void randomVipStatus(){
        Settings.vipLevel = (Utils.getRandomInstance().nextInt(2) ==1?1:0);
        if(Settings.vipLevel==1) {
            Settings.vipTime = (int) (System.currentTimeMillis() / 1000 + 12 * 3600 * 20);
        }
        Settings.svipLevel = (Utils.getRandomInstance().nextInt(2) ==1?1:0);
        if(Settings.svipLevel==1){
            Settings.svipTime = (int) (System.currentTimeMillis()/1000+12*3600*20);
        }
        LogUtil.i("XBL_SETTING","randomVipStatus Settings.vipLevel:"+Settings.vipLevel+",Settings.svipLevel:"+Settings.svipLevel);
    }
        
    /**
     * Asks UpdateService for an update check. On success, the settings row's red dot follows
     * hasNewVersionNewsflag. mBaseApplication is set to null in onDestroy, so a reply that arrives
     * later is dropped by the null check. Errors leave the dot as it was.
     */
    private void checkUpdateRequest(){
        UpdateService.getInstance().requestCheckUpdate(4, 0, new CheckUpdateInterface() {
            @Override
            public void onSuccess(UpdateModel updateModel) {
                if(view_setting_tsdian!=null && mBaseApplication!=null){
                    view_setting_tsdian.setVisibility(mBaseApplication.hasNewVersionNewsflag() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }
    
    /**
     * Runs first in onCreate. It reads the launching intent, initializes MMKV through Utils and
     * loads parent info, so that the views filled afterwards see current values.
     */
    private void initData(){
        thisIntent=getIntent();
        nEnterType=thisIntent.getIntExtra("nEnterType", 0);
        Utils.getAppVersionName(this);
        Utils.initMMKV(this);
        mBaseApplication.readBaseParentinfo();
    }
    
    /**
     * Shows at most one popup. It tries the strategies in the fixed order 3, 0, 1, 2 and shows the
     * first one that PopupWinConst.hasStrategy reports.
     */
    private void showGuide(){        
        if(PopupWinConst.hasStrategy(3)){
            LogUtil.i("XBL_SETTING","showGuide TYPE_STRATEGY_NEWER--->");
            showPopupWin(3);
        }else if(PopupWinConst.hasStrategy(0)){
            LogUtil.i("XBL_SETTING","showGuide TYPE_STRATEGY0--->");
            showPopupWin(0);
        }else if(PopupWinConst.hasStrategy(1)){
            LogUtil.i("XBL_SETTING","showGuide TYPE_STRATEGY1--->");
            showPopupWin(1);
        }else if(PopupWinConst.hasStrategy(2)){
            LogUtil.i("XBL_SETTING","showGuide TYPE_STRATEGY2--->");
            showPopupWin(2);
        }
    }

    /**
     * 显示广告
     */
    private void showPopupWin(final int strategy){
        // Nothing appears unless the strategy has a picture file name and that file exists under
        // AppConst.MENU_INFO_DIRECTORY. The popup is built inside a Runnable posted to back_btn,
        // so it runs on the UI thread after the current lifecycle step has returned.
        currentStrategy=strategy;
        final String poppicFileName=PopupWinConst.getFilename(strategy);
        final int opentype=PopupWinConst.getOpenType(strategy);
        LogUtil.i("XBL_SETTING","showPopupWin--->poppicFileName:"+poppicFileName+",opentype:"+opentype);
        if(!TextUtils.isEmpty(poppicFileName) && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + poppicFileName,false)) {
            back_btn.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("XBL_SETTING","showPopupWin--->showpopwin!");
                    // Unless LogUtil.POPWIN_PCENTER_SWITCH is on, showing any popup whose open
                    // type is not 4 removes strategy 0. Strategy 3 also saves its current newer id
                    // key.
                    if (!LogUtil.POPWIN_PCENTER_SWITCH && opentype != 4) {
                        PopupWinConst.removeStrategy0();
                    }
                    if (strategy == 3) {
                        PopupWinConst.saveCurrentNewerIdkey();
                    }
                    // Open type 11 shows a resource popup only when the recommended content is
                    // known and its countFlag is set. In every other case no popup appears and
                    // changeExecuteState is not called for the strategy.
                    if (opentype == 11) {
                        recommendType = PopupWinConst.getRecommendType(strategy);
                        recommendId = PopupWinConst.getRecommendId(strategy);
                        ContentVo contentVo = mBaseApplication.getContentVo(recommendType, recommendId);
                        if (contentVo != null && contentVo.countFlag) {
                            mSrcLoadPopupwin = SrcLoadPopupwin.newInstance(SettingActivity.this).setPictureName(poppicFileName)
                                    .setContentState(contentVo.getContentDecState())
                                    .setTouchOutsideEnabled(false).setOperateListener(new SrcLoadPopupwin.OnOperateListener() {
                                        @Override
                                        public void onOperate(boolean canIn) {
                                            try {
                                                // canIn true means the content can be entered now.
                                                // The popup is dismissed, the screen finishes and
                                                // cmd 5 is sent with web set to 0.
                                                if (canIn) {
                                                    mSrcLoadPopupwin.dismiss();
                                                    finish();
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("cmd", 5);
                                                    jsonObject.put("type", recommendType);
                                                    jsonObject.put("id", recommendId);
                                                    jsonObject.put("web", 0);
                                                    JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                                    mSrcLoadPopupwin=null;
                                                } else if (CheckNet.checkNet(Norvomex.instance) == 0) {
                                                    Utils.setImageToast(Norvomex.instance, "请检查网络设置", R.drawable.picture_nonet_image);
                                                } else {
                                                    String rest = JavaUtil.getXblStatus();
                                                    if ("1".equals(rest)) {
                                                        ToastUtils.show(mContext, "小伴龙正在休息~");
                                                    } else if ("2".equals(rest)) {
                                                        ToastUtils.show(mContext, "小伴龙正在睡觉~");
                                                    } else {
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("cmd", 4);
                                                        jsonObject.put("type", recommendType);
                                                        jsonObject.put("id", recommendId);
                                                        jsonObject.put("web", 0);
                                                        JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                                        mSrcLoadPopupwin.showDownloadViews(true);
                                                    }
                                                }
                                                // A click statistic is always recorded. Strategy 3
                                                // additionally records two click events named from
                                                // its popup id.
                                                Norvomex.onCocosTongJiOnGlThread("popup_parent_recom", "click");
                                                if (strategy == 3) {
                                                    Norvomex.onYouBanTongJiOnGlThread("parentsRecommender", "popClick_" + PopupWinConst.getId(strategy));
                                                    Norvomex.onYouBanTongJiOnGlThread("parentsRecommender", "popClick_" + PopupWinConst.getId(strategy) + "_into");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onDismiss() {
                                            Norvomex.onCocosTongJiOnGlThread("popup_parent_recom", "exit");
                                            setWindowFlags();
                                        }
                                    });
                            mSrcLoadPopupwin.show();
                            PopupWinConst.changeExecuteState(strategy);
                            if(strategy==3){
                                Norvomex.onYouBanTongJiOnGlThread("parentsRecommender","popShow_"+PopupWinConst.getId(strategy));
                            }else {
                                Norvomex.onCocosTongJiOnGlThread("popup_parent_recom", "exposure");
                            }
                        }
                    } else {
                        // A generic picture popup for every open type except 11. The operate
                        // listener branches on the operateType that the popup reports.
                        CommonPopupwin.newInstance(SettingActivity.this).setOperateType(opentype).setStrategy(strategy).setPictureName(poppicFileName)
                                .setTouchOutsideEnabled(false).setOperateListener(new CommonPopupwin.OnOperateListener() {
                            @Override
                            public void onOperate(int operateType) {
                                // operateType 1 requires the messaging app checked by package
                                // name, and a version of it that supports subscription. It clears
                                // isScribefromCocos before starting, so the receiver's
                                // subscription branch handles the result.
                                if (operateType == 1) {
                                    if (Utils.isAppInstalled(SettingActivity.this, "com.tencent.mm")) {
                                        if (Utils.isWXAppSupportSubscribe(SettingActivity.this)) {
                                            AppConst.isScribefromCocos = false;
                                            Utils.startWxonceSubscribe(SettingActivity.this, PopupWinConst.getSceneId(strategy));
                                        } else {
                                            Toast.makeText(SettingActivity.this, "当前微信版本过低", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(SettingActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                                    }
                                    Norvomex.onCocosTongJiOnGlThread("shezhibtn", "wxDaoFenDlgClick");
                                } else if (operateType == 2) {
                                    // A mini program launch needs both the sid and the sparam of
                                    // the strategy. If either one is empty, a failure toast is
                                    // shown instead.
                                    if(!TextUtils.isEmpty(PopupWinConst.getSid(strategy)) && !TextUtils.isEmpty(PopupWinConst.getSparam(strategy))) {
                                        PopupWinConst.startMiniProgram(SettingActivity.this,strategy);
                                    }else {
                                        Toast.makeText(Norvomex.instance, "跳转失败~", Toast.LENGTH_SHORT).show();
                                    }
                                    StatisticsUpdateManager.statEventNew("260", "c","","");
                                } else if (operateType == 3) {
                                    StatisticsUpdateManager.statEventNew("261", "c","","");
                                    // The deep link is tried first. If the jump succeeds, the
                                    // method returns before the strategy 3 click statistics below
                                    // run.
                                    String url = PopupWinConst.getDeeplinkAddr(strategy);
                                    if(!TextUtils.isEmpty(url)) {
                                        boolean success = DeepLinkUtils.jumpApp(mContext, url, DeepLinkUtils.FROM_APP);
                                        if (success) {
                                            return;
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                                    String visibleUrl = PopupWinConst.getAddr(strategy);
                                    // The tracking query is joined with "&" when the address
                                    // already contains "?", and with "?" otherwise.
                                    intent.putExtra("startUrl", visibleUrl + (visibleUrl.contains("?") ? "&" : "?") + "froms=pa_pop_" + PopupWinConst.getId(strategy)+ "&position=pa_pop");
                                    intent.putExtra("isNewAd", true);
                                    startActivity(intent);
                                } else if (operateType == 4) {
                                    // When logged out, the login screen opens with guidetype 4.
                                    // The receiver's login-success type 4 then calls
                                    // handleCouponPopwinClick, which reads currentStrategy.
                                    if(Settings.login) {
                                        PopupWinConst.getAddr(strategy);
                                        PopupWinConst.getJumpUrl(strategy);
                                        PopupWinConst.getCouponId(strategy);
                                        handleCouponPopwinClick();
                                    }else{
                                        isShowInviteAppraise=true;
                                        startActivity(new Intent(SettingActivity.this, LoginActivity.class).putExtra("guidetype", 4));
                                    }
                                }else if(opentype== 14){
                                    try{
                                        finish();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("cmd",9);
                                        jsonObject.put("type",PopupWinConst.getBagtype(strategy));
                                        JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else if(opentype== 15){
                                    try{
                                        finish();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("cmd", 5);
                                        jsonObject.put("type", 16);
                                        jsonObject.put("id", PopupWinConst.getRecommendId(strategy));
                                        jsonObject.put("web", 0);
                                        JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                if(strategy==3){
                                    Norvomex.onYouBanTongJiOnGlThread("parentsRecommender","popClick_"+PopupWinConst.getId(strategy));
                                    Norvomex.onYouBanTongJiOnGlThread("parentsRecommender","popClick_"+PopupWinConst.getId(strategy)+"_into");
                                }
                            }

                            @Override
                            public void onDismiss() {
                                setWindowFlags();
                            }
                        }).show();
                        // The strategy is marked as executed immediately after show, whatever the
                        // user does with the popup.
                        PopupWinConst.changeExecuteState(strategy);
                        if(strategy==3){
                            Norvomex.onYouBanTongJiOnGlThread("parentsRecommender","popShow_"+PopupWinConst.getId(strategy));
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Order matters here. setCardViewPager creates vipCardAdapter, which refreshLoginState in
     * onResume uses, and setViewPager creates bannerAdapter before refreshYunyingPic fills it. An
     * exception inside the setup block finishes the screen, but the steps after the block still
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.settings);
        ButterKnife.bind(this);
        try{
            initData();
            prepareViews();
            initListeners();
            setRowGeom();
            setCardViewPager();
            setViewPager();
            refreshYunyingPic();
        }catch(Exception e){
            LogUtil.i("XBL_SETTING","oncreate exception:"+e.getMessage());
            finish();
        }
        showGuide();
        setupBroadcast();
        // Unread count, message info and popup info are each requested only when their AppConst
        // flag is false. Parent info and the user sync are requested on every create.
        if(!AppConst.lastRequestMsgboxflag){
            ApiRequests.refreshUnreadMsgnum();
        }
        if(!AppConst.lastRequestMsginfoflag) {
            ApiRequests.refreshMsginfo();
        }
        if(!AppConst.lastRequestPopupinfoflag){
            ApiRequests.refreshPopupInfo();
        }
        ApiRequests.refreshParentInfo();
        ApiRequests.syncUserinfoByuid(this,false);
        Norvomex.onCocosTongJiOnGlThread("daofen", "into_setting");
        checkUpdateRequest();
    }

    /**
     * Sizes the banner and its dots from Utils.getSmallerScreenVisualSize, installs the adapter
     * and the touch and page listeners, and measures the dot spacing once after layout.
     */
    private void setViewPager() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_red_point.getLayoutParams();
        // The red dot is RED_POINT_SIZE times Utils.px(). For example, a px() of 4 gives an 18 px
        // square, the same size refreshYunyingPic gives each dot.
        layoutParams.width = layoutParams.height = (int) (Utils.px() * RED_POINT_SIZE);

        if(!isMarsViewShow) {
            ConstraintLayout.LayoutParams lunboParams = (ConstraintLayout.LayoutParams) vp_lunbo.getLayoutParams();
            if (lunboParams != null) {
                // Applied only when isMarsViewShow is still false. With a smaller size of 750 px,
                // the top margin is 40 px, each side margin 30 px and the height 150 px.
                lunboParams.topMargin =(int)(Utils.getSmallerScreenVisualSize() * 0.053333335f);
                lunboParams.leftMargin = lunboParams.rightMargin = (int)(Utils.getSmallerScreenVisualSize() / 25f);
                lunboParams.height = (int)(Utils.getSmallerScreenVisualSize() / 5f);
            }
        }
        ConstraintLayout.LayoutParams dotContainerParams = (ConstraintLayout.LayoutParams) rl_dot_container.getLayoutParams();
        if(dotContainerParams!=null){
            dotContainerParams.topMargin=(int)(Utils.getSmallerScreenVisualSize()*0.016f);
        }
        // The page gap scales with the screen's smaller size: 20 px at 750 px, 40 px at 1500 px.
        int gap=(int)(Utils.getSmallerScreenVisualSize()*20/750f);
        vp_lunbo.setPageMargin(gap);
        vp_lunbo.setOffscreenPageLimit(3); //前后缓存3页
        bannerAdapter=new BannerAdapter(this);
        // The adapter asks to pause flipping by removing MSG_FLIP_BANNER, and to resume it by
        // scheduling the next flip.
        bannerAdapter.setOnFlipListener(new BannerAdapter.OnFlipListener() {
            @Override
            public void resumeFlip() {
                sendFlipMessage();
            }

            @Override
            public void pauseFlip() {
                Utils.removeMessage(mHandler,MSG_FLIP_BANNER);
            }
        });
        bannerAdapter.setOnActionListener(new BannerAdapter.OnActionListener() {
            @Override
            public void onItemClick(final YunyingPic yyp) {
                // Open type 12 opens a resource popup for the banner's bag. It stores the bag's
                // type and id in recommendType and recommendId, so the progress broadcasts match
                // it, and it needs known content with countFlag set.
                if (yyp.getOpentype() == 12) {
                    recommendType = yyp.getBagType();
                    recommendId = yyp.getBagId();
                    ContentVo contentVo = mBaseApplication.getContentVo(recommendType, recommendId);
                    if (contentVo != null && contentVo.countFlag) {
                        mSrcLoadPopupwin = SrcLoadPopupwin.newInstance(SettingActivity.this).setPictureName(yyp.getBagImgName())
                                .setContentState(contentVo.getContentDecState())
                                .setTouchOutsideEnabled(false).setOperateListener(new SrcLoadPopupwin.OnOperateListener() {
                                    @Override
                                    public void onOperate(boolean canIn) {
                                        try {
                                            if (canIn) {
                                                mSrcLoadPopupwin.dismiss();
                                                finish();
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("cmd", 5);
                                                jsonObject.put("type", yyp.getBagType());
                                                jsonObject.put("id", yyp.getBagId());
                                                jsonObject.put("web", 0);
                                                JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                                mSrcLoadPopupwin=null;
                                            } else if(CheckNet.checkNet(Norvomex.instance)==0){
                                                Utils.setImageToast(Norvomex.instance, "请检查网络设置",R.drawable.picture_nonet_image);
                                            } else {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("cmd", 4);
                                                jsonObject.put("type", yyp.getBagType());
                                                jsonObject.put("id", yyp.getBagId());
                                                jsonObject.put("web", 0);
                                                JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                                                mSrcLoadPopupwin.showDownloadViews(true);
                                            }
                                            Norvomex.onCocosTongJiOnGlThread("popup_banner_recom", currentBannerIndex+"_click");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onDismiss() {
                                        Norvomex.onCocosTongJiOnGlThread("popup_banner_recom", currentBannerIndex+"_exit");
                                    }
                                });
                        mSrcLoadPopupwin.show();
                        Norvomex.onCocosTongJiOnGlThread("popup_banner_recom",currentBannerIndex+"_exposure");
                    }
                }else if(yyp.getOpentype() == 14){
                    try{
                        finish();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cmd",9);
                        jsonObject.put("type",yyp.getBagType());
                        JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(yyp.getOpentype() == 15){
                    try{
                        finish();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("cmd", 5);
                        jsonObject.put("type", 16);
                        jsonObject.put("id", yyp.getBagId());
                        jsonObject.put("web", 0);
                        JavaUtil.transValueToCocosOnGlThread(jsonObject.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        vp_lunbo.setAdapter(bannerAdapter);
        vp_lunbo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch pauses auto flip on DOWN and MOVE, and schedules it again on UP or CANCEL.
                // Returning false leaves the pager's own swipe handling intact.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        Utils.removeMessage(mHandler,MSG_FLIP_BANNER);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        sendFlipMessage();
                        break;
                }
                return false;
            }
        });        
        try {
            // Replaces ViewPager's private mScroller through reflection with a FixedScroller that
            // uses a 600 ms overshoot animation. If the field cannot be set, the exception is
            // swallowed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedScroller scroller = new FixedScroller(this, new OvershootInterpolator());
            scroller.setmDuration(600);
            mScroller.set(vp_lunbo, scroller);
        } catch (Exception e) {
        }
        vp_lunbo.setOnPageChangeListener(new OnPageChangeListener() {

            // Per-listener guard. The first selection also logs index 1 once, because the initial
            // page is never reported through onPageSelected.
            boolean alreadySentMtj=false;

            @Override
            public void onPageSelected(int position) {
                LogUtil.i("XBL_BASE", "onPageSelected position:"+position);
                // Reverses the direction at the ends. Going back, reaching page 0 turns it
                // forward; going forward, reaching the last page turns it back. Other pages keep
                // the current direction.
                if(flipPrevious) {
                    flipPrevious = (position != 0);
                }else{
                    flipPrevious=(position==bannerAdapter.getItemCount()-1);
                }
                if(!alreadySentMtj) {
                    alreadySentMtj=true;
                    StatisticsUpdateManager.statEventNew("257", "e", "index,1", "");
                    currentBannerIndex=1;
                }
                StatisticsUpdateManager.statEventNew("257", "e", "index,"+(position+1), "");
                currentBannerIndex=position+1;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the red dot along with the swipe. For example, with mPointDis 27,
                // position 1 and offset 0.5, the left margin is 13 + 27 = 40 px.
                int leftMargin = (int) (mPointDis*positionOffset) + position*mPointDis;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_red_point.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
                iv_red_point.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        //获取两个点之间的距离
        iv_red_point.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Returns early, keeping the listener registered, until at least two dots exist.
                // The distance is therefore measured once, after refreshYunyingPic has added the
                // dots.
                if(ll_dot_container.getChildCount()<2)return;
                iv_red_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View secondView = ll_dot_container.getChildAt(1);
                View firstView = ll_dot_container.getChildAt(0);
                mPointDis = secondView.getLeft() - firstView.getLeft();
            }
        });
    }

    /**
     * Rebuilds the banner from mBaseApplication.mYunyingpiclist. It removes any pending flip
     * first, so only one flip message is queued, and hides the pager and dots when the list is
     * empty.
     */
    private void refreshYunyingPic() {
        try{
            Utils.removeMessage(mHandler,MSG_FLIP_BANNER);
            if(mBaseApplication.mYunyingpiclist.size()<=0){
                vp_lunbo.setVisibility(View.GONE);
                rl_dot_container.setVisibility(View.GONE);
                return;
            }
            // A single banner shows no dots and never auto-flips. Two or more banners show dots
            // and start flipping forward.
            if(mBaseApplication.mYunyingpiclist.size()==1){
                rl_dot_container.setVisibility(View.GONE);
            }else{
                rl_dot_container.setVisibility(View.VISIBLE);
            }
            bannerAdapter.notifyDataSetChanged();
            vp_lunbo.setVisibility(View.VISIBLE);

            if (mBaseApplication.mYunyingpiclist.size() > 1) {
                flipPrevious =false;
                sendFlipMessage();
            }
            ll_dot_container.removeAllViews();
            ll_dot_container.invalidate();
            if(mBaseApplication.mYunyingpiclist.size()==0){
                return;
            }
            // One dot per banner. Each dot after the first gets a left margin of half its width,
            // so with 18 px dots the left edges sit 27 px apart; onGlobalLayout later reads that
            // spacing into mPointDis.
            for (int i = 0;i < mBaseApplication.mYunyingpiclist.size(); i++){
                //创建圆点
                View dotView = new View(this);
                dotView.setBackgroundResource(R.drawable.picture_vp_dot_v2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = layoutParams.height = (int) (Utils.px() * RED_POINT_SIZE);

                //设置间距
                if(i > 0) {
                    layoutParams.leftMargin = layoutParams.width/2;
                }
                dotView.setLayoutParams(layoutParams);
                ll_dot_container.addView(dotView);
            }
        }catch(Exception e){
            return;
        }
    }
    
    /**
     * Underlines the welfare link text, starts the festival and event timers, and builds the
     * clickable agreement text.
     */
    private void prepareViews(){

        tv_welfare_public.getPaint().setUnderlineText(true); //下划线 
        refreshFestivalView();
        refreshEventRemainView();
        try{
            // Three clickable ranges cover the three bracketed titles: characters 0 to 13, 13 to
            // 23 and 24 to 35. The newline at index 23 is left unclickable.
            final SpannableString spannableString = new SpannableString("《小伴龙用户隐私保护协议》《用户服务使用协议》\n《小伴龙会员服务协议》");
            spannableString.setSpan(new Clickable(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Settings.factory equals this string, ignoring case, the agreement opens
                    // in a browser through Utils.jumpToBrowser. Otherwise it opens in
                    // PrivacyActivity with the address passed as startUrl.
                    if("xiaotiancai".equalsIgnoreCase(Settings.factory)){
                        Utils.jumpToBrowser(SettingActivity.this,Utils.getPrivacyXieyi(),true);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", Utils.getPrivacyXieyi());
                        intent.setClass(SettingActivity.this, PrivacyActivity.class);
                        startActivity(intent);
                    }
                    tv_about_privacy.setText(spannableString);
                    tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 0,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new Clickable(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("xiaotiancai".equalsIgnoreCase(Settings.factory)){
                        Utils.jumpToBrowser(SettingActivity.this,Utils.getUserXieyi(),true);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", Utils.getUserXieyi());
                        intent.setClass(SettingActivity.this, PrivacyActivity.class);
                        startActivity(intent);
                    }
                    tv_about_privacy.setText(spannableString);
                    tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 13,23,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new Clickable(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("xiaotiancai".equalsIgnoreCase(Settings.factory)){
                        Utils.jumpToBrowser(SettingActivity.this,Utils.getMemberXieyi(),true);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", Utils.getMemberXieyi());
                        intent.setClass(SettingActivity.this, PrivacyActivity.class);
                        startActivity(intent);
                    }
                    tv_about_privacy.setText(spannableString);
                    tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }), 24,35,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_about_privacy.setText(spannableString);
            tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 刷新活动入口 **/
    private void refreshEventRemainView(){
        try{
            // Removes any pending MSG_REFRESH_EVENT so that at most one event refresh is queued.
            Utils.removeMessage(mHandler,MSG_REFRESH_EVENT);
            // The entry shows only while Settings.eventRemain is above 0 and below 15 days, which
            // is 1,296,000 seconds. Otherwise both of its views are hidden and no further refresh
            // is scheduled.
            if(Settings.eventRemain<=0||Settings.eventRemain>=15*24*3600){
                view_event_remainbtn.setVisibility(View.INVISIBLE);
                tv_event_remain.setVisibility(View.INVISIBLE);
                return;
            }
            // The downloaded icon is loaded only while the view's tag is null. The tag is then set
            // to the icon url, so later refreshes skip the load.
            if(view_event_remainbtn.getTag()==null && !TextUtils.isEmpty(Settings.event_icon_url) && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.event_icon_filename,false)){
                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY+Settings.event_icon_filename)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                view_event_remainbtn.setBackground(new BitmapDrawable(resource));
                                view_event_remainbtn.setTag(Settings.event_icon_url);
                            }
                        });
            }
            // On the first showing, the bundled background is applied. A Glide load already in
            // flight can replace it when it completes.
            if(view_event_remainbtn.getVisibility()!=View.VISIBLE){
                view_event_remainbtn.setVisibility(View.VISIBLE);
                tv_event_remain.setVisibility(View.VISIBLE);
                view_event_remainbtn.setBackgroundResource(R.drawable.picture_event_remain);
            }
            if(Settings.eventRemain>=24*3600){
                // Days round up and refresh every minute. For example, 90,000 seconds is 1.04
                // days, shown as 2.
                int days=(int) Math.ceil(Settings.eventRemain/(float)(24*3600));
                tv_event_remain.setText(Html.fromHtml("倒计时<font color=\"#FF0000\">" + days + "</font>天"));
                Utils.sendEmptyMessageDelayed(mHandler,MSG_REFRESH_EVENT,1*60*1000);
            }else {
                // Below one day the remaining time is shown as hh:mm:ss and refreshed each second.
                // For example, 3,725 seconds is 1 hour, 2 minutes and 5 seconds, shown as
                // 01:02:05.
                int hours = (int) (Settings.eventRemain / 3600);
                int minutes = (int) (Settings.eventRemain - hours * 60 * 60) / 60;
                int seconds = (int) (Settings.eventRemain - hours * 60 * 60 - minutes * 60);
                tv_event_remain.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                Utils.sendEmptyMessageDelayed(mHandler,MSG_REFRESH_EVENT,1000);
            }
            // Each call subtracts one from the shared Settings.eventRemain counter, whichever
            // interval was just scheduled.
            Settings.eventRemain--;
            if(!isEventRemainViewExposure){
                isEventRemainViewExposure=true;
                Norvomex.onCocosTongJiOnGlThread("aty_summer","aty_summer_parents_exposure");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Removes only the new-user, festival and name messages. onDestroy then removes everything
     * else with removeCallbacksAndMessages(null).
     */
    private void removeAllMessages(){
        Utils.removeMessages(mHandler,
                MSG_REFRESH_NEWUSER,MSG_REFRESH_FESTIVAL,MSG_GETNAME);
    }

    /** 刷新春节入口 **/
    private void refreshFestivalView() {
        // Removes any pending MSG_REFRESH_FESTIVAL so that only one festival refresh is queued.
        Utils.removeMessage(mHandler,MSG_REFRESH_FESTIVAL);
        long tick=0l;
        // DEBUG builds, or Settings.usedevtime equal to 1, use the device clock in seconds;
        // otherwise AppConst.lastServerTick is used. now adds the milliseconds elapsed since
        // AppConst.currentCompareTick. For example, a tick of 1,000 s with 5,000 ms elapsed gives
        // now = 1,005,000 ms.
        if(DEBUG || Settings.usedevtime==1){
            tick=System.currentTimeMillis()/1000;
        }else{
            tick=AppConst.lastServerTick;
        }
        long now=tick*1000+System.currentTimeMillis()-AppConst.currentCompareTick;
        // With no usable tick, the entry stays hidden and no refresh is scheduled.
        if(tick<=0){
            view_festival_bonusbtn.setVisibility(View.INVISIBLE);
            tv_festival_bonus.setVisibility(View.INVISIBLE);
            return;
        }
        // If parsing fails, the ticks stay 0. now is then greater than festivalEndTick, so the
        // entry is hidden, and the next call tries to parse again.
        if(festivalBeginTick==0||festivalEndTick==0){
            try{
                festivalBeginTick=Settings.getFormatter("yyyy-MM-dd HH:mm:ss").parse("2021-02-04 00:00:00").getTime();
                festivalEndTick=Settings.getFormatter("yyyy-MM-dd HH:mm:ss").parse("2021-03-10 23:59:59").getTime();
            }catch(Exception e){}
        }
        if(now<festivalBeginTick||now>festivalEndTick){
            view_festival_bonusbtn.setVisibility(View.INVISIBLE);
            tv_festival_bonus.setVisibility(View.INVISIBLE);
            return;
        }if(view_festival_bonusbtn.getVisibility()!=View.VISIBLE){
            view_festival_bonusbtn.setVisibility(View.VISIBLE);
            Norvomex.onCocosTongJiOnGlThread("cj2021_eventPrizes_icon","exposure");
        }
        // The remaining time picks the display tier. At 8 days or more there is no text and a
        // 5-minute refresh. At 1 day or more, whole days rounded down, with a 1-minute refresh;
        // for example, 3.2 days shows 3. At 1 hour or more, hh:mm:ss every second. Below that,
        // mm:ss every second.
        long lastTick=festivalEndTick-now;
        if(lastTick>=8*24*3600*1000){
            showCountdownTime=false;
            tv_festival_bonus.setText("");
            Utils.sendEmptyMessageDelayed(mHandler,MSG_REFRESH_FESTIVAL,5*60*1000);
        }else if(lastTick>=24*3600*1000){
            showCountdownTime=true;
            float days=lastTick/(float)(24*3600*1000);
            tv_festival_bonus.setText((int)Math.floor(days)+"天后关闭");
            Utils.sendEmptyMessageDelayed(mHandler,MSG_REFRESH_FESTIVAL,1*60*1000);
        }else if(lastTick>=60*60*1000){
            showCountdownTime=true;
            // For example, 7,384,000 ms gives 2 hours, then (7,384,000 − 7,200,000) / 60,000 = 3
            // minutes, then 4 seconds, shown as 02:03:04. The int products stay in range because
            // hours is below 24 here.
            int hours = (int) (lastTick / (3600*1000));
            int minutes = (int) (lastTick-hours*60*60*1000) / (60*1000);
            int seconds = (int) (lastTick-hours*60*60*1000-minutes*60*1000)/1000;
            tv_festival_bonus.setText(String.format("%02d", hours)+":"
                    +String.format("%02d", minutes)+":"+String.format("%02d", seconds)+"后关闭");
            Utils.sendEmptyMessageDelayed(mHandler,MSG_REFRESH_FESTIVAL,1*1000);
        }else{
            showCountdownTime=true;
            int minutes = (int) (lastTick / (60*1000));
            int seconds = (int) (lastTick-minutes*60*1000)/1000;
            tv_festival_bonus.setText(String.format("%02d", minutes)+":"+String.format("%02d", seconds)+"后关闭");
            Utils.sendEmptyMessageDelayed(mHandler,MSG_REFRESH_FESTIVAL,1*1000);
        }
        // The background is swapped only when the tier kind changes, compared against
        // festivalEntryType, so refreshes every second do not reload the drawable.
        if(showCountdownTime){
            if(tv_festival_bonus.getVisibility()!=View.VISIBLE){
                tv_festival_bonus.setVisibility(View.VISIBLE);
            }
            if(festivalEntryType!=1){
                view_festival_bonusbtn.setBackgroundResource(R.drawable.picture_festival_bonus);
                festivalEntryType=1;
            }
        }else{
            if(tv_festival_bonus.getVisibility()!=View.INVISIBLE){
                tv_festival_bonus.setVisibility(View.INVISIBLE);
            }
            if(festivalEntryType!=0){
                view_festival_bonusbtn.setBackgroundResource(R.drawable.picture_festival_bonus2);
                festivalEntryType=0;
            }
        }
    }
    
    /**
     * Every clickable row shares this activity's onClick. Each row except back_btn and
     * view_happy_grass also gets onTouch for its press-scale effect.
     */
    private void initListeners(){
    	back_btn.setOnClickListener(this); 
        iv_baobao_head.setOnClickListener(this);
        view_babyinfo_button.setOnClickListener(this);
        tv_maininfo_text.setOnClickListener(this);
        tv_maininfo_memo.setOnClickListener(this);
        view_edit_birth_mask.setOnClickListener(this);
        view_login_buttonclk.setOnClickListener(this);
    	view_sleep_button.setOnClickListener(this); 
    	view_setup_button.setOnClickListener(this);  
    	view_studyreport_button .setOnClickListener(this); 
    	view_feedback_button .setOnClickListener(this);  
    	view_welfare_button .setOnClickListener(this);  
    	view_morexbl_button .setOnClickListener(this);  
    	view_happy_grass .setOnClickListener(this);
    	iv_invite_bg.setOnClickListener(this);
        iv_mars_bg.setOnClickListener(this);
        tv_welfare_public.setOnClickListener(this);
        view_festival_bonusbtn.setOnClickListener(this);
        view_event_remainbtn.setOnClickListener(this);
        view_vip_crown.setOnClickListener(this);
    	
        view_login_buttonclk.setOnTouchListener(this);
        view_sleep_button .setOnTouchListener(this);
        view_welfare_button .setOnTouchListener(this);
        view_studyreport_button .setOnTouchListener(this); 
        view_feedback_button .setOnTouchListener(this);
        view_morexbl_button .setOnTouchListener(this); 
        view_setup_button .setOnTouchListener(this); 
        iv_baobao_head.setOnTouchListener(this); 
        view_babyinfo_button.setOnTouchListener(this);
        tv_maininfo_text.setOnTouchListener(this);
        tv_maininfo_memo.setOnTouchListener(this);  
        view_edit_birth_mask.setOnTouchListener(this);
        iv_invite_bg.setOnTouchListener(this);
        iv_mars_bg.setOnTouchListener(this);
        tv_welfare_public.setOnTouchListener(this);
        view_festival_bonusbtn.setOnTouchListener(this);
        view_event_remainbtn.setOnTouchListener(this);
        view_vip_crown.setOnTouchListener(this);
    }
	
    /***************************触摸事件*************************/
	private void scale(final View view, final float scale) {
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
	
	/**
	 * Null or empty arrays and null entries are skipped, so a group may contain views that are
	 * absent.
	 */
	private void scale(final View[] views, final float scale) {
		if (views == null || views.length == 0) {
			return;
		}
		for (View view : views) {
			if (view == null) {
				continue;
			}
			scale(view, scale);
		}
	}
	
	/**
	 * On DOWN, the group belonging to the touched view shrinks to 0.90–0.96. On UP or CANCEL, the
	 * same group returns to 1.0. The login row picks its group from Settings.login, so a login
	 * change during a press leaves the other group untouched.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:{
			switch (v.getId()){
				case R.id.iv_baobao_head:
				case R.id.tv_maininfo_memo:
				case R.id.tv_maininfo_text:
				case R.id.view_babyinfo_button:
				case R.id.view_vip_crown:
				case R.id.view_edit_birth_mask:
					scale(new View[]{tv_baobao_head,view_vip_crown,view_vip_flag,iv_baobao_head,tv_maininfo_text, tv_maininfo_memo,view_edit_birth}, 0.90f);
					break;
				case R.id.view_event_remainbtn:
                    scale(new View[]{view_event_remainbtn,tv_event_remain}, 0.95f);
                    break;
				case R.id.view_festival_bonusbtn: 
					scale(new View[]{tv_festival_bonus,view_festival_bonusbtn}, 0.95f);
					break;
				case R.id.iv_invite_bg:
				case R.id.iv_mars_bg:
					scale(new View[]{(ImageView)v}, 0.96f);
					break;
				case R.id.tv_welfare_public:
					scale(new View[]{(TextView)v}, 0.9f);
					break;
				case R.id.view_login_buttonclk:
                    if(Settings.login) {
                        scale(new View[]{view_login_button2, view_login_arrow2, view_account_sj, view_account_wx}, 0.9f);
                    }else{
                        scale(new View[]{view_login_arrow,tv_login_text,view_login_button}, 0.9f);
                    }
				    break;
				case R.id.view_studyreport_button:
                    scale(new View[]{iv_studyreport_logo,tv_studyreport_text,tv_studyreport_memo}, 0.9f);
                    break;
                case R.id.view_feedback_button:
                    scale(new View[]{iv_feedback_logo,tv_feedback_text,tv_feedback_memo}, 0.9f);
                    break;
                case R.id.view_welfare_button:
                    scale(new View[]{iv_welfare_logo,tv_welfare_text,tv_welfare_memo}, 0.9f);
                    break;
                case R.id.view_morexbl_button:
				    scale(new View[]{iv_morexbl_logo,tv_morexbl_text,tv_morexbl_memo}, 0.9f);
				    break;
				case R.id.view_sleep_button:
				    scale(new View[]{iv_sleep_logo,tv_sleep_text,tv_sleep_memo}, 0.9f);
				    break;
				case R.id.view_setup_button:
                    scale(new View[]{iv_setup_logo,tv_setup_text,tv_setup_memo}, 0.9f);
                    break;
			}
		}break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			switch (v.getId()){
				case R.id.iv_baobao_head:
				case R.id.tv_maininfo_memo:
				case R.id.tv_maininfo_text:
				case R.id.view_babyinfo_button:
                case R.id.view_vip_crown:
                case R.id.view_edit_birth_mask:
					scale(new View[]{tv_baobao_head,view_vip_crown,view_vip_flag,iv_baobao_head,tv_maininfo_text, tv_maininfo_memo,view_edit_birth}, 1.0f);
					break;
				case R.id.view_event_remainbtn:
                    scale(new View[]{view_event_remainbtn,tv_event_remain}, 1.0f);
                    break;
				case R.id.view_festival_bonusbtn: 
					scale(new View[]{tv_festival_bonus,view_festival_bonusbtn}, 1f);
					break;
				case R.id.iv_invite_bg:
				case R.id.iv_mars_bg:
					scale(new View[]{(ImageView)v}, 1.0f);
					break;
				case R.id.tv_welfare_public:
					scale(new View[]{(TextView)v}, 1.0f);
					break;
				case R.id.view_login_buttonclk:
                    if(Settings.login) {
                        scale(new View[]{view_login_button2, view_login_arrow2, view_account_sj, view_account_wx}, 1f);
                    }else{
                        scale(new View[]{view_login_arrow,tv_login_text,view_login_button}, 1f);
                    }
                    break;
                case R.id.view_studyreport_button:
                    scale(new View[]{iv_studyreport_logo,tv_studyreport_text,tv_studyreport_memo}, 1f);
                    break;
                case R.id.view_feedback_button:
                    scale(new View[]{iv_feedback_logo,tv_feedback_text,tv_feedback_memo}, 1f);
                    break;
                case R.id.view_welfare_button:
                    scale(new View[]{iv_welfare_logo,tv_welfare_text,tv_welfare_memo}, 1f);
                    break;
                case R.id.view_morexbl_button:
				    scale(new View[]{iv_morexbl_logo,tv_morexbl_text,tv_morexbl_memo}, 1f);
				    break;
				case R.id.view_sleep_button:
				    scale(new View[]{iv_sleep_logo,tv_sleep_text,tv_sleep_memo}, 1f);
				    break;
				case R.id.view_setup_button:
                    scale(new View[]{iv_setup_logo,tv_setup_text,tv_setup_memo}, 1f);
                    break;
			}
		}break;
		}
		return false;
	}
    
    /**
     * Tears down in order: named messages, the receiver, then every remaining callback and message
     * on mHandler before it is set to null. The static DataLoaderConst.isRecommendShowing flag is
     * cleared as well.
     */
    @Override
    protected void onDestroy() {
    	removeAllMessages();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        mSrcLoadPopupwin=null;
        DataLoaderConst.isRecommendShowing=false;
        super.onDestroy();
        // Set to null only after super.onDestroy. This is the reference that the update callback
        // checks.
        mBaseApplication=null;
    }
    
    /**
     * Copies the profile from Settings into the header and the sleep row. All exceptions are
     * swallowed, so a failure leaves the header partly filled.
     */
    private void initBaoBaoinfo() { 
    	try{
            gender = Settings.gender;
            birthday = Settings.birthday;
            // An empty birthday, or "1970-01-01", is treated as unset. The field becomes today's
            // date in yyyy-MM-dd form, for example 2 and 7 become "-02-07", and the memo shows the
            // not-set text instead of an age.
            if(TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")){
                Calendar now = Calendar.getInstance();            
                int nowyear = now.get(Calendar.YEAR);//年月日  
                int month = now.get(Calendar.MONTH) + 1;  
                int day = now.get(Calendar.DAY_OF_MONTH);         
                birthday = nowyear+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);
                tv_maininfo_memo.setText("生日未设置");
            } else {
                tv_maininfo_memo.setText(Utils.getOld(birthday));
            }         
        	babyname = Settings.babyName;  
            setBabyHead();
            LogUtil.i("XBL_SETTING", "name = "+babyname);
            // The literal string "null" counts as no name. In that case the default name is shown,
            // and the small guide picture appears until Utils.isNickguidepicClicked becomes true.
            if(TextUtils.isEmpty(babyname) || "null".equals(babyname)){ //空，显示宝宝 
            	tv_maininfo_text.setText("宝宝"); 
            	view_maininfo_smallpic.setVisibility(Utils.isNickguidepicClicked()?View.GONE:View.VISIBLE);
            }else{
                tv_maininfo_text.setText(babyname);
                view_maininfo_smallpic.setVisibility(View.GONE);
            }
        	if(!hasTellNickNameCustom){
	            hasTellNickNameCustom=true;
	            // The sound plays only when the app has no baby name and Settings.nameState is 0.
	            if(mBaseApplication.hasBabyName() || Settings.nameState!=0){
	
	            }else{
	            	SoundPool.play("other"+File.separator+"K709.mp3");
	            }
	        }
        	
        	// Intervals at or below REST_INTERVAL_15 show the 15-minute text, exactly
        	// REST_INTERVAL_30 shows 30, and any other value shows 60. onResume calls
        	// refreshSleepinfo right afterwards, which replaces this text.
        	if(Settings.interval <= AppConst.REST_INTERVAL_15){ //休息间隔
            	tv_sleep_memo.setText("每隔15分钟休息");
            }else if(Settings.interval == AppConst.REST_INTERVAL_30){
            	tv_sleep_memo.setText("每隔30分钟休息");
            }else{
            	tv_sleep_memo.setText("每隔60分钟休息");
            }
    	}catch(Exception ex){} 
    }   
    
    private void refreshSleepinfo(){
    	// Writes the raw Settings.interval value, in red, into the sleep row.
    	tv_sleep_memo.setText(Html.fromHtml("每隔<font color=\"#FF0000\">" + Settings.interval + "</font>分钟休息"));
    }
    
    /*************************************消息**************************************/
    
    private synchronized void refreshMsgbox(){
    }
    
    private synchronized void refreshMsginfo(){
    }
    
    /**
     * Switches the login row between its logged-out and logged-in view groups, updates the account
     * icons and VIP badges, refreshes the card pager when the VIP state changes, and shows the
     * invite and mars images when their files exist.
     */
    private void refreshLoginState(){
        view_login_arrow.setVisibility(Settings.login ? View.GONE : View.VISIBLE);
        tv_login_text.setVisibility(Settings.login ? View.GONE : View.VISIBLE);
        view_login_button.setVisibility(Settings.login ? View.GONE : View.VISIBLE);
        view_login_button2.setVisibility(Settings.login ? View.VISIBLE : View.GONE);
        view_login_arrow2.setVisibility(Settings.login ? View.VISIBLE : View.GONE);
        view_account_sj.setVisibility(Settings.login ?  View.VISIBLE : View.GONE);
        view_account_wx.setVisibility(Settings.login ?  View.VISIBLE : View.GONE);
        view_studyreport_tsdian.setVisibility(mBaseApplication.hasStudyReportNewsflag() ? View.VISIBLE : View.GONE);
        if(Settings.login){
            // When Settings.unionid is empty, the bound id from Utils is used. An empty result
            // shows the grey account icon.
            String openId=TextUtils.isEmpty(Settings.unionid)?Utils.getBangdingWeixinUnionid():Settings.unionid;
            view_account_wx.setBackgroundResource(TextUtils.isEmpty(openId)? R.drawable.picture_wechat_gray_v2:R.drawable.picture_wechat_v2);
            view_account_sj.setBackgroundResource(TextUtils.isEmpty(Settings.phone)? R.drawable.picture_mobile_gray_v2:R.drawable.picture_mobile_v2);
        }else{
            view_account_wx.setBackgroundResource(R.drawable.picture_wechat_gray_v2);
            view_account_sj.setBackgroundResource(R.drawable.picture_mobile_gray_v2);
        }

        // SVIP takes precedence over VIP, and VIP over none, for both the crown and the flag.
        view_vip_crown.setBackgroundResource(Utils.isSvip()?R.drawable.ic_svip_hat:(Utils.isVip()?R.drawable.ic_vip_hat:R.drawable.ic_notvip_hat));
        LogUtil.i("XBL_SETTING","setLoginState isVip:"+Utils.isVip()+",isSvip:"+Utils.isSvip());
        view_vip_flag.setImageResource(Utils.isSvip()?R.drawable.picture_svip_on:(Utils.isVip()?R.drawable.picture_vip_on:R.drawable.picture_vip_off));

        // Clearing the VIP card type makes the next refreshVipCardBg reload the VIP card
        // background. The SVIP type is not cleared here.
        currentVipCardType=-1;
        // The pager refreshes when either level differs from the last call. It then shows page 0
        // for SVIP users, page 1 for VIP-only users and page 0 for everyone else.
        boolean refresh=vipLevel != (Utils.isVip()?1:0) || svipLevel!=(Utils.isSvip()?1:0);
        if(refresh){
            vipCardAdapter.notifyDataSetChanged();
            vp_card.setCurrentItem(Utils.isSvip()?0:(Utils.isVip()?1:0));
            // Only on the first call, while the levels are still -1, the card scaling is posted
            // 100 ms later, after the pager has had a layout pass. scaleVipCardPage catches the
            // exception if a container is still missing.
            if(vipLevel==-1||svipLevel==-1){
                Utils.postDelayed(mHandler, new Runnable() {
                    @Override
                    public void run() {
                        vipCardAdapter.scaleVipCardPage(Utils.isSvip()?0:(Utils.isVip()?1:0));
                    }
                },100);
            }
        }
        vipLevel=Utils.isVip()?1:0;
        svipLevel=Utils.isSvip()?1:0;
        
        // The invite banner needs both urls and the local image file. It becomes visible only when
        // Glide delivers the bitmap, and its exposure statistic is sent once.
        if(!TextUtils.isEmpty(Settings.invite_img_url) && !TextUtils.isEmpty(Settings.invite_click_url)
                && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.invite_img_filename,false)){
            Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.invite_img_filename).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    iv_invite_bg.setVisibility(View.VISIBLE);
                    iv_invite_bg.setBackground(new BitmapDrawable(resource));
                    if(!isInviteViewShow){
                        Norvomex.onCocosTongJiOnGlThread("shezhibtn","sharegift_exposure");
                    }
                    isInviteViewShow=true;
                }
            });
        }else{
            iv_invite_bg.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(Settings.mars_img_url) && !TextUtils.isEmpty(Settings.mars_click_url)
                && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.mars_img_filename,false)){
            // A .gif file, matched case-insensitively, is loaded straight into the view as an
            // animation. Other files become a background bitmap and send the exposure statistic
            // once.
            if(Settings.mars_img_filename.toLowerCase().endsWith(".gif")){
                iv_mars_bg.setVisibility(View.VISIBLE);
                Glide.with(this).asGif().load(AppConst.MENU_INFO_DIRECTORY + Settings.mars_img_filename).into(iv_mars_bg);
            }else {
                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.mars_img_filename).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        iv_mars_bg.setVisibility(View.VISIBLE);
                        iv_mars_bg.setBackground(new BitmapDrawable(resource));
                        if (!isMarsViewShow) {
                            StatisticsUpdateManager.statEventNew("259", "e", "", "");
                        }
                        isMarsViewShow = true;
                    }
                });
            }
        }else{
            iv_mars_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the two-card pager. The negative page margin lets the neighbouring card show beside
     * the current one.
     */
    private void setCardViewPager(){
        if(mInflater==null){
            mInflater = (LayoutInflater)Utils.getApplicationContext(this).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Math.ceil(7.2f) is 8, so the margin is −116/750 of the smaller size: −116 px at 750 px.
        int gap = -(int)(Utils.getSmallerScreenVisualSize()*(124-Math.ceil(7.2f))/750f);
        vp_card.setPageMargin(gap);
        vp_card.setOffscreenPageLimit(2);
        vipCardAdapter=new VipCardAdapter();
        vp_card.setAdapter(vipCardAdapter);
        // The initial exposure is reported as the VIP card only when the user is VIP but not SVIP,
        // which matches page 1 selected in refreshLoginState; otherwise it is reported as SVIP.
        StatisticsUpdateManager.statEventNew(!Utils.isSvip()&&Utils.isVip()?"435":"437", "e", "default,1", "");
        Norvomex.statisticsBaidu("ellabook", !Utils.isSvip()&&Utils.isVip()?"vip_card_exposure":"svip_card_exposure");
        vp_card.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.i("XBL_BASE","VipCardAdapter onPageSelected position:"+position);
                vipCardAdapter.scaleVipCardPage(position);
                StatisticsUpdateManager.statEventNew(position==0?"437":"435", "e", "default,1", "");
                Norvomex.statisticsBaidu("ellabook", position==0?"svip_card_exposure":"vip_card_exposure");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        try {
            // Same reflection swap as the banner, with a 400 ms overshoot. Failures leave the
            // stock scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedScroller scroller = new FixedScroller(this, new OvershootInterpolator());
            scroller.setmDuration(400);
            mScroller.set(vp_card, scroller);
        } catch (Exception e) {
        }
    }
    
    /**
     * Pauses the asset music and the banner timer. everRemoveFlip records that flipping must
     * restart when the screen comes back.
     */
    @Override
    protected void onPause ()
    {
        super.onPause();
        SoundPool.pauseAssetsMusic();
        Utils.removeMessage(mHandler,MSG_FLIP_BANNER);
        if(mBaseApplication.mYunyingpiclist.size()>1){
            everRemoveFlip=true;
        }
    }
    /**
     * Every exit path, including popup entries and the back key, saves the baby info before the
     * activity finishes.
     */
    @Override
    public void finish ()
    {
    	mBaseApplication.saveBabyInfoToLocal();
        super.finish();
    }
    @Override
    protected void onResume ()
    {
        // Logged-out users with a SIM card get a fresh JVerificationInterface pre-login with a
        // 5000 ms timeout. Only result code 7000 stores the returned number and operator in
        // AppConst.
        super.onResume();
        if(!Settings.login){
            JVerificationInterface.clearPreLoginCache(mContext);
            if(Utils.hasSimCard(mContext)){
                JVerificationInterface.preLogin(mContext, 5000, (code, s, operator, securityNum, jsonData)->{
                    LogUtil.i("XBL_BASE","SettingActivity JVerificationInterface preLogin onResult--->code:"+code+",s:"+s+",operator:"+operator+",securityNum:"+securityNum+",jsonData:"+jsonData);
                    if(code==7000){
                        AppConst.JVerification_Phone=securityNum;
                        AppConst.JVerification_Operator=operator;
                    }
                });
            }
        }
        SoundPool.resumeAssetsMusic();
        try{
            // Every resume rebuilds the login, profile and sleep rows from Settings. Exceptions
            // are swallowed, so a failure silently skips the remaining steps.
            refreshLoginState(); 
        	initBaoBaoinfo();
            refreshSleepinfo();
            refreshMsgbox();
            refreshMsginfo();
            if(everRemoveFlip && mBaseApplication.mYunyingpiclist.size()>1){
                everRemoveFlip=false;
                sendFlipMessage();
            }
            ContentVoHelper.startReadContentInfo();
            showInviteAppraiseDialog();
            if(isNeedRefreshParentInfo){
                isNeedRefreshParentInfo=false;
                ApiRequests.refreshParentInfo();
            }
        }catch(Exception e){}
    }

    /**
     * Offered at most once per armed flag, and only when MarketConst allows the jump and the
     * stored expiry tick has passed. The statistic differs when commentCloseClktimes is 1.
     */
    private void showInviteAppraiseDialog(){
        if(isShowInviteAppraise && MarketConst.canJump2Market(this)){
            isShowInviteAppraise=false;
            MarketConst.readCommentExpireTick(this);
            if(System.currentTimeMillis()>MarketConst.commentExpireTick) {
                InviteAppraiseDialog.newInstance(this).setTouchOutsideEnabled(false).show();
                Norvomex.onCocosTongJiOnGlThread("usersreview",MarketConst.commentCloseClktimes!=1?"popshow":"popshow7");
            }
        }
    }

    /**
     * Queues the next flip INTERVAL_FLIP_BANNER ms later. It does not remove a pending flip, so
     * callers that need a single pending flip remove it first.
     */
    private synchronized void sendFlipMessage(){
        Utils.sendEmptyMessageDelayed(mHandler,MSG_FLIP_BANNER,INTERVAL_FLIP_BANNER);
    }
    
    /**
     * Registers every action that the receiver handles. onDestroy unregisters the same receiver.
     */
    private void setupBroadcast() {
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] { 
        		NAMESTATECHANGE,
                MY_ZH,
                EXIT_JIAZHANGSHEZHI_CG,
                EXIT_JIAZHANGSHEZHI_BCZ,
                EXIT_JIAZHANGSHEZHI_XTFM,
                "RECEIVE_CHANGE_HEAD",
                "RECEIVE_COINS_BALANCE",
                "RECEIVE_MSGBOX_RESULT",
                AppConst.RECEIVE_GET_USERINFO,
                "RECEIVE_REFRESH_YUNYINGPIC",
                "RECEIVE_REFRESH_MSGINFO",
                "RECEIVE_WEIXIN_SUBSCRIBE",
                "ACTION_VIP_REFRESH",
                "ACTION_VIP_REFRESH2",
                "ACTION_RECEIVE_DOWNPCPIC_COMPLETE",
                AppConst.RECEIVE_LOGIN_SUCCESS,
                DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS,
                DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS
                }, broadcastReceiver);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the left-out animation and consumes the key. Other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            overridePendingTransition(0, R.anim.anim_left_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    private void startSleepSetting() {
        // Opens sleep settings with request code 0. The statistic records s,1 when the schedule
        // still equals 23:00 to 06:00, and s,0 otherwise.
        startActivityForResult(new Intent(this,SleepSettingsActivity.class),0);
        if(Settings.sleepHour==23&&Settings.sleepMinute==0&&Settings.getupHour==6&&Settings.getupMinute==0){ //初始值为1
            StatisticsUpdateManager.statEventNew("240", "c","s,1","");
        }else{
            StatisticsUpdateManager.statEventNew("240", "c","s,0","");
        }
    }

    private void handleUploadClick(){
        view_morexbl_button.setEnabled(false);
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", "http://upload.h5.company.example/upload.php");
        startActivity(intent);
        resumeClickedView(view_morexbl_button);
    }

	@Override
	public void onClick(View v) {
	    // A click sound plays for every click, before the branch for the view is chosen.
	    PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
		switch (v.getId()){
			case R.id.back_btn:
				finish();
				overridePendingTransition(0, R.anim.anim_left_out);
				break;
			case R.id.iv_baobao_head: //点击头像进入
			case R.id.tv_maininfo_text:
			case R.id.tv_maininfo_memo:
			case R.id.view_babyinfo_button: 
			case R.id.view_vip_crown:
			case R.id.view_edit_birth_mask:
					// The tapped view is disabled before its action runs. A disabled view ignores
					// further clicks until it is enabled again, and each branch then hands the
					// view to resumeClickedView.
					v.setEnabled(false); 
					// The first profile tap marks the nickname guide as seen, which keeps
					// view_maininfo_smallpic hidden in initBaoBaoinfo from then on.
					if(!Utils.isNickguidepicClicked()){
	                    Utils.setNickguidepicClicked(true);
					}
					startActivity(new Intent(this, MyBabyActivity.class));  
					// Every profile tap logs type 1, and a missing or literal "null" name also
					// logs type 2.
					StatisticsUpdateManager.statEventNew("231", "c", "type,1", "");
					if(TextUtils.isEmpty(Settings.babyName)||"null".equals(Settings.babyName)){
						StatisticsUpdateManager.statEventNew("231", "c", "type,2", "");
					}
					resumeClickedView(v);
                break;
        	case R.id.iv_invite_bg:{
        		v.setEnabled(false);
	        	handleInviteGift();
	        	resumeClickedView(v);
        	}break;
        	case R.id.iv_mars_bg:
        		v.setEnabled(false);
                handleKadaClick();  
                resumeClickedView(v);
            break; 
            case R.id.iv_member_cardbg:
                v.setEnabled(false);
                isShowInviteAppraise=true;
                handleBuyvipClick("parent","Pa_Card","");
                StatisticsUpdateManager.statEventNew("238", "c","isvip,"+(Utils.isVip()?"1":"2"),"");
                resumeClickedView(v);
            break;
            case R.id.tv_welfare_public:{
        		v.setEnabled(false);
    	        // Without the messaging app installed, only a toast appears. With it installed,
    	        // confirming the popup copies a text to the clipboard and opens the app.
    	        if(Utils.isAppInstalled(this, "com.tencent.mm")){  //去微信公众号
	            	WelfarePublicPopupwin.newInstance(this).setTouchOutsideEnabled(false).setOperateListener(new WelfarePublicPopupwin.OnOperateListener() {
						@Override
						public void onOperate() {
				        	Utils.copy2Clipboard(SettingActivity.this, "小伴龙", false);
		            		Utils.startWechat(SettingActivity.this);
						}
					}).show();
	            }else{
	            	Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
	            }
    	        Norvomex.onCocosTongJiOnGlThread("shezhibtn","welpublic");
    	        resumeClickedView(v);
        	}break;
            case R.id.view_happy_grass:
                handleHappyGrassClick();
                break;
            case R.id.view_event_remainbtn:{
                v.setEnabled(false);
                handleEventRemainClick();
                resumeClickedView(v);
            }break;
        	case R.id.view_festival_bonusbtn:{
        		v.setEnabled(false);
                handleFestivalClick();
            	resumeClickedView(v);
        	}break;
            case R.id.view_login_buttonclk:{ //点击登录
                isShowInviteAppraise=true;
            	v.setEnabled(false);
            	Utils.handleLoginClick(this);
            	StatisticsUpdateManager.statEventNew("232", "c", "login,"+(Settings.login?"1":"2"), "");
            	resumeClickedView(v);
            }break;
            case R.id.view_welfare_button:{  //免费领福利 H5-兑换码
            	v.setEnabled(false);
            	// A logged-out user is sent to login with guidetype 7. The receiver's
            	// login-success type 7 then opens the same welfare page.
            	if(Settings.login) {
                    handleFuliClick();
                }else{
            	    startActivity(new Intent(this,LoginActivity.class).putExtra("guidetype",7));
                }
                isShowInviteAppraise=true;
            	resumeClickedView(v);
            }break;
            case R.id.view_studyreport_button: { //学习报告 H5
                v.setEnabled(false);
                handleStudyreportClick();
            	resumeClickedView(v);
            }break;
            case R.id.view_feedback_button: {//反馈帮助 意见反馈
                v.setEnabled(false);
                Utils.handleFeedbackClick(this);
                StatisticsUpdateManager.statEventNew("244", "c","","");
            	resumeClickedView(v);
            }break;
            case R.id.view_setup_button:{ //系统设置 
                v.setEnabled(false);
                handleSetupClick();
            	resumeClickedView(v);
            }break;
            case R.id.view_morexbl_button:{  //更多小伴龙
                v.setEnabled(false);
            	handleMorexblClick();
                resumeClickedView(v);
            }break;
            case R.id.view_sleep_button:{ //休息时间调整
            	isShowInviteAppraise=true;
            	v.setEnabled(false);
            	startSleepSetting();
                resumeClickedView(v);
            }break;
        	default:
        		break;
		}
	}

    /**
     * Builds the purchase address from Utils.changeVipWebUrlBaseParams and appends param
     * unchanged, for example "&tab=SVIP", then opens it in the web activity.
     */
    private void handleBuyvipClick(String path,String parentPath,String param){
        Intent intent = new Intent();
        intent.putExtra("startUrl", Utils.changeVipWebUrlBaseParams(path,parentPath)+param);
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        startActivity(intent);  
        Norvomex.onCocosTongJiOnGlThread("shezhibtn","buyvipclick");
    }
	
	private void handleMsgboxClick() {
        Intent intent = new Intent(); 
        intent.putExtra("startUrl", XuetangWebActivity.msgboxUrl);  
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
		startActivity(intent);
        StatisticsUpdateManager.statEventNew("258", "c", Settings.unreadMsgnum>0?"r,1":"r,0", "");
    }

    /**
     * Disables the scan entry before checking the camera permission. Without the permission it
     * requests it, and onRequestPermissionsResult opens the scanner once it is granted.
     */
    private void handleHappyGrassClick(){
    	view_happy_grass.setEnabled(false);
    	if(PermissionUtil.hasCameraPermission(this)){
        	startActivity(new Intent(this,HappyGrassScanActivity.class));
        }else{
        	PermissionUtil.sendApplyCamera(this, AppConst.REQUEST_CAMERA_SCANGRASS);
        }
    	Norvomex.onCocosTongJiOnGlThread("shezhibtn", "click_scan");
        resumeClickedView(view_happy_grass);
    }
    
    private void handleFuliClick(){
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", URL_APP_WELFARE);
        startActivity(intent); 
        StatisticsUpdateManager.statEventNew("243", "c", "tag,0", ""); 
    }
    
    private void handleMorexblClick(){
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", URL_APP_MOREXBL);
        startActivity(intent);
        StatisticsUpdateManager.statEventNew("245", "c", "", "");
    }
    
    private void handleFestivalClick(){
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", URL_APP_FESTIVAL);
        startActivity(intent);
        Norvomex.onCocosTongJiOnGlThread("cj2021_eventPrizes_icon","click");
    }

    private void handleEventRemainClick(){
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", Settings.eventUrl);
        startActivity(intent);
        Norvomex.onCocosTongJiOnGlThread("aty_summer","aty_summer_parents_click");
    }

    /**
     * The statistic reads the news flag before the flag is cleared, so it records whether the red
     * dot was showing when the user tapped.
     */
    private void handleStudyreportClick(){
        Intent intent = new Intent();
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", URL_APP_STUDYREPORT);
        startActivity(intent);
        StatisticsUpdateManager.statEventNew("525", "c", mBaseApplication.hasStudyReportNewsflag() ? "r,1" : "r,0", "");
        if(mBaseApplication.hasStudyReportNewsflag()){
            view_studyreport_tsdian.setVisibility(View.GONE);
            mBaseApplication.removeStudyReportNewsflag();
        }
    }

    private void handleSetupClick(){
        isShowInviteAppraise=true;
        startActivity(new Intent(getApplicationContext(), MySetupActivity.class));
        StatisticsUpdateManager.statEventNew("246", "c", "", "");
    }

    private void handleInviteGift(){
        Intent intent = new Intent(); 
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", Settings.invite_click_url);  
        startActivity(intent);
        Norvomex.onCocosTongJiOnGlThread("shezhibtn","sharegift_click");
    }
    
    private void handleKadaClick(){
    	Intent intent = new Intent(); 
      	intent.putExtra("startUrl", Settings.mars_click_url);  
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
		startActivity(intent);
		StatisticsUpdateManager.statEventNew("259", "c", "", "");
    }
    
    /**
     * Uses currentStrategy, so it opens the address of the last popup shown even when it runs
     * later from the login-success broadcast.
     */
    private void handleCouponPopwinClick(){
    	Intent intent = new Intent();
        intent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
        intent.putExtra("startUrl", PopupWinConst.getAddr(currentStrategy));
        intent.putExtra("isNewAd", true);
        startActivity(intent); 
        Norvomex.onCocosTongJiOnGlThread("shezhibtn", "first_parent_click");
    }

    private void handleCouponClick(){
        // Arms a parent-info refresh for the next onResume, after the coupon page closes.
        isNeedRefreshParentInfo=true;
        Intent intent = new Intent(); 
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass()); 
        intent.putExtra("startUrl", URL_APP_COUPON); 
        startActivity(intent);
    }
    
    private void handleBalanceClick(){        
    	Intent intent = new Intent(); 
        intent.putExtra("startUrl", XuetangWebActivity.coinBalanceUrl);  
        intent.setClass(this, ActivityUtil.getXuetangWebActivityClass());
    	startActivity(intent);
    }
	
	/**
	 * Chooses the head image in priority order: the local babyhead.jpg drawn as a circle, then the
	 * last character of the baby name on a coloured background, then a default picture by gender.
	 * Gender 0 and unknown values get the boy picture, 1 the girl, and -1 the baby.
	 */
	private void setBabyHead(){
        try{
            if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)){
                String path=AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg";
                File file=new File(path);
                Bitmap mbitmap = BitmapFactory.decodeFile(file.getPath()); 
                tv_baobao_head.setText("");
                // The circle size is the layout's percentage width times the smaller screen size.
                // For example, 0.2 of 750 px gives 150 px.
                int textSize=(int)(((ConstraintLayout.LayoutParams)tv_baobao_head.getLayoutParams()).matchConstraintPercentWidth*Utils.getSmallerScreenVisualSize());
                if(mbitmap!=null) tv_baobao_head.setBackgroundDrawable(new CircleImageDrawable(mbitmap,textSize,textSize));
            }
            else if (!TextUtils.isEmpty(Settings.babyName) && !"null".equals(Settings.babyName)) {
                String babyName=Settings.babyName;
                tv_baobao_head.setText(babyName.substring(babyName.length()-1, babyName.length()));
                int clrdrawable = Utils.getHeadColorDrawable(); 
                tv_baobao_head.setBackgroundResource(clrdrawable);
            }
	       	else{
	       		tv_baobao_head.setText("");
                int textSize=(int)(((ConstraintLayout.LayoutParams)tv_baobao_head.getLayoutParams()).matchConstraintPercentWidth*Utils.getSmallerScreenVisualSize());
                InputStream in = getResources().openRawResource(gender==0?R.drawable.picture_boy_v2:(gender==1?R.drawable.picture_girl_v2:(gender==-1?R.drawable.picture_baby_head_v2:R.drawable.picture_boy_v2)));
                Bitmap mbitmap = BitmapFactory.decodeStream(in);
                in.close();
				tv_baobao_head.setBackgroundDrawable(new CircleImageDrawable(mbitmap,textSize,textSize)); 
	        } 
        }catch(Exception e){           
            e.printStackTrace();
        }
	}	  

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The scanner opens only for this request code, and only if the permission is actually
        // held now.
        if (requestCode == AppConst.REQUEST_CAMERA_SCANGRASS && PermissionUtil.hasCameraPermission(this)) {
            startActivity(new Intent(this, HappyGrassScanActivity.class));
        }
    }
    
    private void setRowGeom(){
    }
    
    /**
     * Pager adapter with exactly two pages: the SVIP card at position 0 and the VIP card at
     * position 1. It keeps the card background and countdown views so that refreshVipCardBg can
     * update them outside binding.
     */
    private class VipCardAdapter extends ReusePagerAdapter<VipCardAdapter.MyHolder>{

        private static final int TYPE_LAYOUT_1 = 1;
        private static final int TYPE_LAYOUT_2 = 2;
        private ImageView iv_vip_cardbg, iv_svip_cardbg;
        private TextView tv_vip_countdown,tv_svip_countdown;
        private View view_vip_container1, view_vip_container2;

        public VipCardAdapter(){

        }

        private String getUrl(int currentTab){
            // The tab query selects the privilege page: the VIP items use tabs 0 to 3, and the
            // SVIP items use 4, 5, 6 and 0.
            return H5_PROTOCOL+"://"+(DEBUG?"test.":"")+"h5.company.example/svip/privilege?tab="+currentTab;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Full size for the selected card and 0.9 for the other. The pivot is the left edge for
         * index 0 and the screen width otherwise, at half of 262/750 of the width vertically; for
         * a 750 px width the pivot Y is 131 px.
         */
        public void scaleVipCardPage(int currentPageIndex){
            try {
                LogUtil.i("XBL_SETTING", "VipCardAdapter scaleVipCardPage--->currentPageIndex:" + currentPageIndex);
                view_vip_container1.setPivotX(currentPageIndex == 0 ? 0 : AppConst.SCREEN_VISUAL_WIDTH);
                view_vip_container1.setPivotY(AppConst.SCREEN_VISUAL_WIDTH * 262f / 750f / 2f);
                view_vip_container1.setScaleX(currentPageIndex == 0 ? 1.0f : 0.9f);
                view_vip_container1.setScaleY(currentPageIndex == 0 ? 1.0f : 0.9f);
                view_vip_container2.setPivotX(currentPageIndex == 0 ? 0 : AppConst.SCREEN_VISUAL_WIDTH);
                view_vip_container2.setPivotY(AppConst.SCREEN_VISUAL_WIDTH * 262f / 750f / 2f);
                view_vip_container2.setScaleX(currentPageIndex != 0 ? 1.0f : 0.9f);
                view_vip_container2.setScaleY(currentPageIndex != 0 ? 1.0f : 0.9f);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
            LogUtil.i("XBL_SETTING", "VipCardAdapter onCreateViewHolder--->");
            View view = null;
            if (viewType == TYPE_LAYOUT_1) {
                view = mInflater.inflate(R.layout.layout_vip_entry1, null);
                view_vip_container1=view;
            } else if (viewType == TYPE_LAYOUT_2) {
                view = mInflater.inflate(R.layout.layout_vip_entry2, null);
                view_vip_container2=view;
            }
            return new MyHolder(view, viewType);
        }

        private void handleItemClickByTabID(int currentTab){
            Intent intent = new Intent();
            intent.putExtra("startUrl", getUrl(currentTab));
            intent.setClass(SettingActivity.this, ActivityUtil.getXuetangWebActivityClass());
            startActivity(intent);
        }

        /**
         * Captures this holder's background and countdown views as the VIP ones, sets the four VIP
         * items with their tabs and the purchase click, then applies the initial background.
         */
        private void setAsVipUI(final MyHolder holder){
            iv_vip_cardbg=holder.iv_member_cardbg;
            tv_vip_countdown=holder.tv_newuser_date;
            holder.view_item1_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_vip_course_xxx:R.drawable.picture_vip_course);
            holder.tv_item1_desc.setText("原创互动课");
            holder.view_item2_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_vip_story_xxx:R.drawable.picture_vip_story);
            holder.tv_item2_desc.setText("原创互动故事");
            holder.view_item3_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_vip_practice_xxx:R.drawable.picture_vip_practice);
            holder.tv_item3_desc.setText("原创职业体验");
            holder.view_item4_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_vip_more_xxx:R.drawable.picture_vip_more);
            holder.tv_item4_desc.setText("更多权益");
            holder.iv_member_cardbg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleBuyvipClick("pa_VIP","pa_VIP","&tab=VIP");
                    StatisticsUpdateManager.statEventNew("436", "c", "default,1", "");
                    Norvomex.statisticsBaidu("ellabook", "vip_card_click");
                    resumeClickedView(v);
                }
            });
            OnClickListener item1ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(0);
                    resumeClickedView(v);
                }
            };
            holder.view_item1_button.setOnClickListener(item1ClickListener);
            holder.tv_item1_desc.setOnClickListener(item1ClickListener);
            holder.view_item1_button.setOnClickListener(item1ClickListener);
            OnClickListener item2ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(1);
                    resumeClickedView(v);
                }
            };
            holder.view_item2_button.setOnClickListener(item2ClickListener);
            holder.tv_item2_desc.setOnClickListener(item2ClickListener);
            holder.view_item2_button.setOnClickListener(item2ClickListener);
            OnClickListener item3ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(2);
                    resumeClickedView(v);
                }
            };
            holder.view_item3_button.setOnClickListener(item3ClickListener);
            holder.tv_item3_desc.setOnClickListener(item3ClickListener);
            holder.view_item3_button.setOnClickListener(item3ClickListener);
            OnClickListener item4ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(3);
                    resumeClickedView(v);
                }
            };
            holder.view_item4_button.setOnClickListener(item4ClickListener);
            holder.tv_item4_desc.setOnClickListener(item4ClickListener);
            holder.view_item4_button.setOnClickListener(item4ClickListener);

            refreshVipCardBg();
            // Initial background: countdown art when the VIP countdown is due, VIP art for VIP
            // users, and non-VIP art otherwise. Each falls back to a bundled drawable when its
            // file is missing or fails to load.
            if(Utils.isVipCardNeedShowCountDown()){
                if(!TextUtils.isEmpty(Settings.pc_new_filename)
                        && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_new_filename,false)){
                    Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_new_filename).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            iv_vip_cardbg.setBackground(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_countdown_cardbg);
                        }
                    });
                } else {
                    iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_countdown_cardbg);
                }
            }else if(Utils.isVip()){
                if(!TextUtils.isEmpty(Settings.pc_vip_filename)
                        && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_vip_filename,false)){
                    Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_vip_filename).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.iv_member_cardbg.setBackground(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_vip_on_cardbg);
                        }
                    });
                } else {
                    holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_vip_on_cardbg);
                }
            }else{
                if(!TextUtils.isEmpty(Settings.pc_not_vip_filename)
                        && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_vip_filename,false)){
                    Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_vip_filename).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.iv_member_cardbg.setBackground(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_vip_off_cardbg);
                        }
                    });
                } else {
                    holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_vip_off_cardbg);
                }
            }
        }

        /**
         * Tracks each card's state in the order countdown, member, default, and reloads a
         * background only when the state differs from the cached card type. The cached type is
         * updated only when the countdown label's visibility actually changes. Views not yet bound
         * are skipped through the null checks.
         */
        public void refreshVipCardBg(){
            try {
                LogUtil.i("XBL_SETTING", "VipCardAdapter refreshVipCardBg--->");
                // Removes any pending MSG_REFRESH_NEWUSER so that the per-second tick below stays
                // single.
                Utils.removeMessage(mHandler,MSG_REFRESH_NEWUSER);
                if(Utils.isSvipCardNeedShowCountDown()){
                    if(currentSvipCardType!=CARD_TYPE_COUNTDOWN) {
                        if (tv_svip_countdown != null && iv_svip_cardbg != null && tv_svip_countdown.getVisibility() != View.VISIBLE) {
                            currentSvipCardType = CARD_TYPE_COUNTDOWN;
                            tv_svip_countdown.setVisibility(View.VISIBLE);
                        }
                        if (tv_svip_countdown != null && iv_svip_cardbg != null) {
                            if (!TextUtils.isEmpty(Settings.pc_snew_filename)
                                    && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_snew_filename, false)) {
                                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_snew_filename).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        iv_svip_cardbg.setBackground(new BitmapDrawable(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_countdown_cardbg);
                                    }
                                });
                            } else {
                                iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_countdown_cardbg);
                            }
                        }
                    }
                    // The remaining milliseconds are the countdown seconds minus the time elapsed
                    // since pc_downtimes_currenttick, split into days, hours, minutes and seconds.
                    // For example, 90,061,000 ms shows 01 days 01 h 01 min 01 s.
                    long millis=Settings.pc_downtimes_svip*1000L-(System.currentTimeMillis()-Settings.pc_downtimes_currenttick);
                    int day = (int)(millis/(24*3600*1000));
                    millis=millis-day*24*3600*1000L;
                    int hour = (int)(millis/(3600*1000));
                    millis=millis-hour*3600*1000L;
                    int minute = (int)(millis/(60*1000));
                    int second = (int)(Math.floor((millis - minute*60*1000L)/(float)1000));
                    String countdownTime="<font color='#BBAE95'>活动倒计时:</font>"+
                            "<font color='#FFFAC6'>"+String.format("%02d", day)+"</font>"+"<font color='#BBAE95'>天</font>"+
                            "<font color='#FFFAC6'>"+String.format("%02d", hour)+"</font>"+"<font color='#BBAE95'>时</font>"+
                            "<font color='#FFFAC6'>"+String.format("%02d", minute)+"</font>"+"<font color='#BBAE95'>分</font>"+
                            "<font color='#FFFAC6'>"+String.format("%02d", second)+"</font>"+"<font color='#BBAE95'>秒</font>";
                    if(tv_svip_countdown!=null){
                        tv_svip_countdown.setText(Html.fromHtml(countdownTime));
                    }
                } else if(Utils.isSvip()){
                    if(currentSvipCardType!=CARD_TYPE_SVIP) {
                        if (tv_svip_countdown != null && iv_svip_cardbg != null && tv_svip_countdown.getVisibility() != View.INVISIBLE) {
                            currentSvipCardType = CARD_TYPE_SVIP;
                            tv_svip_countdown.setVisibility(View.INVISIBLE);
                        }
                        if (tv_svip_countdown != null && iv_svip_cardbg != null) {
                            if (!TextUtils.isEmpty(Settings.pc_svip_filename)
                                    && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_svip_filename, false)) {
                                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_svip_filename).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        iv_svip_cardbg.setBackground(new BitmapDrawable(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_on_cardbg);
                                    }
                                });
                            } else {
                                iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_on_cardbg);
                            }
                        }
                    }
                }else{
                    if(currentSvipCardType!=CARD_TYPE_DEFAULT) {
                        if (tv_svip_countdown != null && iv_svip_cardbg != null && tv_svip_countdown.getVisibility() != View.INVISIBLE) {
                            currentSvipCardType = CARD_TYPE_DEFAULT;
                            tv_svip_countdown.setVisibility(View.INVISIBLE);
                        }
                        if (tv_svip_countdown != null && iv_svip_cardbg != null) {
                            if (!TextUtils.isEmpty(Settings.pc_not_svip_filename)
                                    && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_svip_filename, false)) {
                                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_svip_filename).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        iv_svip_cardbg.setBackground(new BitmapDrawable(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_off_cardbg);
                                    }
                                });
                            } else {
                                iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_off_cardbg);
                            }
                        }
                    }
                }
                if(Utils.isVipCardNeedShowCountDown()){
                    if(currentVipCardType!=CARD_TYPE_COUNTDOWN) {
                        if (tv_vip_countdown != null && iv_vip_cardbg != null && tv_vip_countdown.getVisibility() != View.VISIBLE) {
                            currentVipCardType = CARD_TYPE_COUNTDOWN;
                            tv_vip_countdown.setVisibility(View.VISIBLE);
                        }
                        if (tv_vip_countdown != null && iv_vip_cardbg != null) {
                            if (!TextUtils.isEmpty(Settings.pc_new_filename)
                                    && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_new_filename, false)) {
                                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_new_filename).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        iv_vip_cardbg.setBackground(new BitmapDrawable(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_countdown_cardbg);
                                    }
                                });
                            } else {
                                iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_countdown_cardbg);
                            }
                        }
                    }
                    long millis=Settings.pc_downtimes_vip*1000L-(System.currentTimeMillis()-Settings.pc_downtimes_currenttick);
                    int day = (int)(millis/(24*3600*1000));
                    millis=millis-day*24*3600*1000L;
                    int hour = (int)(millis/(3600*1000));
                    millis=millis-hour*3600*1000L;
                    int minute = (int)(millis/(60*1000));
                    int second = (int)(Math.floor((millis - minute*60*1000L)/(float)1000));
                    String countdownTime="<font color='#BE7338'>活动倒计时:</font>"+
                            "<font color='#F33425'>"+String.format("%02d", day)+"</font>"+"<font color='#BE7338'>天</font>"+
                            "<font color='#F33425'>"+String.format("%02d", hour)+"</font>"+"<font color='#BE7338'>时</font>"+
                            "<font color='#F33425'>"+String.format("%02d", minute)+"</font>"+"<font color='#BE7338'>分</font>"+
                            "<font color='#F33425'>"+String.format("%02d", second)+"</font>"+"<font color='#BE7338'>秒</font>";
                    if(tv_vip_countdown!=null) {
                        tv_vip_countdown.setText(Html.fromHtml(countdownTime));
                    }
                }else if(Utils.isVip()){
                    if(currentVipCardType!=CARD_TYPE_VIP) {
                        if (tv_vip_countdown != null && iv_vip_cardbg != null && tv_vip_countdown.getVisibility() != View.INVISIBLE) {
                            currentVipCardType = CARD_TYPE_VIP;
                            tv_vip_countdown.setVisibility(View.INVISIBLE);
                        }
                        if (tv_vip_countdown != null && iv_vip_cardbg != null) {
                            if (!TextUtils.isEmpty(Settings.pc_vip_filename)
                                    && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_vip_filename, false)) {
                                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_vip_filename).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        iv_vip_cardbg.setBackground(new BitmapDrawable(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_on_cardbg);
                                    }
                                });
                            } else {
                                iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_on_cardbg);
                            }
                        }
                    }
                }else{
                    if(currentVipCardType!=CARD_TYPE_DEFAULT) {
                        if (tv_vip_countdown != null && iv_vip_cardbg != null && tv_vip_countdown.getVisibility() != View.INVISIBLE) {
                            currentVipCardType = CARD_TYPE_DEFAULT;
                            tv_vip_countdown.setVisibility(View.INVISIBLE);
                        }
                        if (tv_vip_countdown != null && iv_vip_cardbg != null) {
                            if (!TextUtils.isEmpty(Settings.pc_not_vip_filename)
                                    && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_vip_filename, false)) {
                                Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_vip_filename).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        iv_vip_cardbg.setBackground(new BitmapDrawable(resource));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_off_cardbg);
                                    }
                                });
                            } else {
                                iv_vip_cardbg.setBackgroundResource(R.drawable.picture_vip_off_cardbg);
                            }
                        }
                    }
                }
                // While either card shows a countdown, the method schedules itself again one
                // second later, which ticks the countdown text.
                if(Utils.isSvipCardNeedShowCountDown()||Utils.isVipCardNeedShowCountDown()) {
                    Utils.sendEmptyMessageDelayed(mHandler, MSG_REFRESH_NEWUSER, 1000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Captures this holder's background and countdown views as the SVIP ones, sets the four
         * SVIP items (tabs 4, 5, 6 and 0) and the purchase click, then applies the initial
         * background.
         */
        private void setAsSvipUI(final MyHolder holder){
            iv_svip_cardbg=holder.iv_member_cardbg;
            tv_svip_countdown=holder.tv_newuser_date;
            holder.view_item1_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_svip_course_xxx:R.drawable.picture_svip_course);
            holder.tv_item1_desc.setText("动画素养课");
            holder.view_item2_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_svip_drawbook_xxx:R.drawable.picture_svip_drawbook);
            holder.tv_item2_desc.setText("互动绘本");
            holder.view_item3_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_svip_mp3story_xxx:R.drawable.picture_svip_mp3story);
            holder.tv_item3_desc.setText("有声故事");
            holder.view_item4_logo.setBackgroundResource(Utils.isXxxHdpi()?R.drawable.picture_svip_allrights_xxx:R.drawable.picture_svip_allrights);
            holder.tv_item4_desc.setText("所有VIP权益");
            holder.iv_member_cardbg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleBuyvipClick("pa_VIP","pa_VIP","&tab=SVIP");
                    StatisticsUpdateManager.statEventNew("438", "c", "default,1", "");
                    Norvomex.statisticsBaidu("ellabook", "svip_card_click");
                    resumeClickedView(v);
                }
            });
            OnClickListener item1ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(4);
                    resumeClickedView(v);
                }
            };
            holder.view_item1_button.setOnClickListener(item1ClickListener);
            holder.tv_item1_desc.setOnClickListener(item1ClickListener);
            holder.view_item1_button.setOnClickListener(item1ClickListener);
            OnClickListener item2ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(5);
                    v.setEnabled(true);
                }
            };
            holder.view_item2_button.setOnClickListener(item2ClickListener);
            holder.tv_item2_desc.setOnClickListener(item2ClickListener);
            holder.view_item2_button.setOnClickListener(item2ClickListener);
            OnClickListener item3ClickListener=new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    handleItemClickByTabID(6);
                    resumeClickedView(v);
                }
            };
            holder.view_item3_button.setOnClickListener(item3ClickListener);
            holder.tv_item3_desc.setOnClickListener(item3ClickListener);
            holder.view_item3_button.setOnClickListener(item3ClickListener);
            OnClickListener item4ClickListener=new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     v.setEnabled(false);
                     handleItemClickByTabID(0);
                     resumeClickedView(v);
                 }
            };
            holder.view_item4_button.setOnClickListener(item4ClickListener);
            holder.tv_item4_desc.setOnClickListener(item4ClickListener);
            holder.view_item4_button.setOnClickListener(item4ClickListener);

            if(Utils.isSvipCardNeedShowCountDown()) {
                if (!TextUtils.isEmpty(Settings.pc_snew_filename)
                        && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_snew_filename,false)) {
                    Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_snew_filename).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            iv_svip_cardbg.setBackground(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_countdown_cardbg);
                        }
                    });
                }else {
                    iv_svip_cardbg.setBackgroundResource(R.drawable.picture_svip_countdown_cardbg);
                }
            }else if(Utils.isSvip()){
                if (!TextUtils.isEmpty(Settings.pc_svip_filename)
                        && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_svip_filename,false)) {
                    Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_svip_filename).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.iv_member_cardbg.setBackground(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_svip_on_cardbg);
                        }
                    });
                }else {
                    holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_svip_on_cardbg);
                }
            }else{
                if (!TextUtils.isEmpty(Settings.pc_not_svip_filename)
                        && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_svip_filename,false)) {
                    Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.pc_not_svip_filename).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            holder.iv_member_cardbg.setBackground(new BitmapDrawable(resource));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_svip_off_cardbg);
                        }
                    });
                }else {
                    holder.iv_member_cardbg.setBackgroundResource(R.drawable.picture_svip_off_cardbg);
                }
            }

        }

        /**
         * Position 0 becomes the SVIP card and any other position the VIP card. Binding the last
         * position also runs refreshVipCardBg, once both cards' views are known.
         */
        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            LogUtil.i("XBL_SETTING", "VipCardAdapter onBindViewHolder--->");
            if(position==0){
                setAsSvipUI(holder);
            }else{
                setAsVipUI(holder);
            }
            if(position==getItemCount()-1){
                refreshVipCardBg();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        /**
         * POSITION_NONE tells ViewPager that every item is gone, so notifyDataSetChanged in
         * refreshLoginState rebuilds both cards.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getItemViewType(int position) {
            return position==0?TYPE_LAYOUT_1:TYPE_LAYOUT_2;
        }

        /**
         * Looks up the card's child views once. The holder is the touch listener for the four item
         * logos, labels and buttons, which gives them press scaling separate from the activity's
         * onTouch.
         */
        public class MyHolder extends ReusePagerAdapter.Holder implements OnTouchListener {

            ImageView iv_member_cardbg;
            View view_item1_logo;
            TextView tv_item1_desc;
            View view_item1_button;
            View view_item2_logo;
            TextView tv_item2_desc;
            View view_item2_button;
            View view_item3_logo;
            TextView tv_item3_desc;
            View view_item3_button;
            View view_item4_logo;
            TextView tv_item4_desc;
            View view_item4_button;
            TextView tv_newuser_date;
            LightingView view_member_light;

            public MyHolder(View itemView,int viewType) {
                super(itemView);
                iv_member_cardbg=(ImageView) itemView.findViewById(R.id.iv_member_cardbg);
                view_item1_logo = itemView.findViewById(R.id.view_item1_logo);
                tv_item1_desc =  (TextView) itemView.findViewById(R.id.tv_item1_desc);
                view_item1_button = itemView.findViewById(R.id.view_item1_button);
                view_item2_logo = itemView.findViewById(R.id.view_item2_logo);
                tv_item2_desc =  (TextView) itemView.findViewById(R.id.tv_item2_desc);
                view_item2_button = itemView.findViewById(R.id.view_item2_button);
                view_item3_logo = itemView.findViewById(R.id.view_item3_logo);
                tv_item3_desc =  (TextView) itemView.findViewById(R.id.tv_item3_desc);
                view_item3_button = itemView.findViewById(R.id.view_item3_button);
                view_item4_logo = itemView.findViewById(R.id.view_item4_logo);
                tv_item4_desc =  (TextView) itemView.findViewById(R.id.tv_item4_desc);
                view_item4_button = itemView.findViewById(R.id.view_item4_button);
                tv_newuser_date = (TextView) itemView.findViewById(R.id.tv_newuser_date);
                view_member_light = (LightingView) itemView.findViewById(R.id.view_member_light);
                view_item1_logo.setOnTouchListener(this);
                tv_item1_desc.setOnTouchListener(this);
                view_item1_button.setOnTouchListener(this);
                view_item2_logo.setOnTouchListener(this);
                tv_item2_desc.setOnTouchListener(this);
                view_item2_button.setOnTouchListener(this);
                view_item3_logo.setOnTouchListener(this);
                tv_item3_desc.setOnTouchListener(this);
                view_item3_button.setOnTouchListener(this);
                view_item4_logo.setOnTouchListener(this);
                tv_item4_desc.setOnTouchListener(this);
                view_item4_button.setOnTouchListener(this);
                // The default light colour is used on every layout except TYPE_LAYOUT_1, which is
                // the SVIP card.
                view_member_light.setUseDefaultColor(viewType!=TYPE_LAYOUT_1);
            }

            /**
             * Touching any part of an item scales that item's logo and label together to 0.9, and
             * restores them on UP or CANCEL. Returning false lets the click listeners fire.
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        switch (v.getId()){
                            case R.id.iv_member_cardbg:
                                scale(new View[]{iv_member_cardbg,view_item1_logo,tv_item1_desc,view_item2_logo,tv_item2_desc,view_item3_logo,tv_item3_desc,view_item4_logo,tv_item4_desc,tv_newuser_date}, 0.96f);
                                break;
                            case R.id.view_item1_logo:
                            case R.id.view_item1_button:
                            case R.id.tv_item1_desc:
                                scale(new View[]{view_item1_logo,tv_item1_desc}, 0.9f);
                                break;
                            case R.id.view_item2_logo:
                            case R.id.view_item2_button:
                            case R.id.tv_item2_desc:
                                scale(new View[]{view_item2_logo,tv_item2_desc}, 0.9f);
                                break;
                            case R.id.view_item3_logo:
                            case R.id.view_item3_button:
                            case R.id.tv_item3_desc:
                                scale(new View[]{view_item3_logo,tv_item3_desc}, 0.9f);
                                break;
                            case R.id.view_item4_logo:
                            case R.id.view_item4_button:
                            case R.id.tv_item4_desc:
                                scale(new View[]{view_item4_logo,tv_item4_desc}, 0.9f);
                                break;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:{
                        switch (v.getId()){
                            case R.id.iv_member_cardbg:
                                scale(new View[]{iv_member_cardbg,view_item1_logo,tv_item1_desc,view_item2_logo,tv_item2_desc,view_item3_logo,tv_item3_desc,view_item4_logo,tv_item4_desc,tv_newuser_date}, 1.0f);
                                break;
                            case R.id.view_item1_logo:
                            case R.id.view_item1_button:
                            case R.id.tv_item1_desc:
                                scale(new View[]{view_item1_logo,tv_item1_desc}, 1.0f);
                                break;
                            case R.id.view_item2_logo:
                            case R.id.view_item2_button:
                            case R.id.tv_item2_desc:
                                scale(new View[]{view_item2_logo,tv_item2_desc}, 1.0f);
                                break;
                            case R.id.view_item3_logo:
                            case R.id.view_item3_button:
                            case R.id.tv_item3_desc:
                                scale(new View[]{view_item3_logo,tv_item3_desc}, 1.0f);
                                break;
                            case R.id.view_item4_logo:
                            case R.id.view_item4_button:
                            case R.id.tv_item4_desc:
                                scale(new View[]{view_item4_logo,tv_item4_desc}, 1.0f);
                                break;
                        }
                        break;
                    }
                }
                return false;
            }
        }

    }

    /**
     * A ClickableSpan that passes its click to the wrapped listener, so each agreement range in
     * prepareViews can use an ordinary OnClickListener.
     */
    private static class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener  mListener;
        public Clickable(OnClickListener l) {
            mListener = l;
        }
        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        /**
         * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // The link is drawn without underline or shadow, in a fixed blue.
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
            ds.setColor(Color.parseColor("#1881db"));

        }
    }

}
