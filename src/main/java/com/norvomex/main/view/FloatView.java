/*
 * Shows a draggable floating button inside an Activity's FrameLayout and plays a sequence of timed
 * beads on its ring progress bar. One instance per Activity is kept in a static map. A caller gets
 * it through getInstance and then calls show with a starting bead. From there, timing runs
 * entirely through messages on mainHandler: refresh ticks fill the ring and, near the end, request
 * the next cycle over the network. Polling then waits for an unused bead at the end of
 * AppConst.spiritBeadList, and a reward bead first plays the hulu_anim frames and a bouncing icon
 * before the next bead starts. Once the cycle count reaches total + 1, the button fades to partial
 * alpha while it is not being touched. stop() cancels every pending message and resets the views.
 */
package com.norvomex.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.SpiritBeadPopupwin;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 灵珠悬浮按钮。
 *
 */
public class FloatView {


    /**
     * Activity the button belongs to; it is used for orientation checks, the popup and the cycle
     * query, and the static stop with isRemove sets it to null.
     */
    private Activity thisContext = null;
    private View floatView = null;
    private ImageView iv_drag_thumb = null;
    private ImageView iv_reward = null;
    private ImageView iv_bead_full = null;
    /**
     * Set only while the one-shot hulu_anim drawable plays; stop() halts it and
     * MSG_ANIM_PLAYCOMPLETE drops it.
     */
    private AnimationDrawable huluAnim = null;
    private RingProgressBar progress_drag_thumb = null;
    private long floatView_lastTouchTick = 0;
    /**
     * Single params object that the touch handlers and the snap animator mutate in place; it is
     * re-read from the view on every ACTION_DOWN and in performActionUp.
     */
    private FrameLayout.LayoutParams floatViewLp = null;
    private TouchListener mTouchListener = null;
    /**
     * Built with handleMessage as its callback, so every delayed step of bead playback arrives
     * there on the thread that created this instance.
     */
    private Handler mainHandler = new Handler(this::handleMessage);

    private SpiritBead currentSpiritBead = null;  // 所有的逻辑，都是基于这个当前的灵珠。

    /**
     * Guards show() so that a second call while shown neither refreshes the bead nor starts a
     * second tick chain; only stop() clears it.
     */
    private boolean visible = false;

    /**
     * Polls left before MSG_CHECK_NEXTBEAD stops rescheduling itself; it is reset to the maximum
     * each time a bead's ring fills.
     */
    private int checkNextBeadTimes = maxCheckNextBeadTimes;


    private static final int perCheckNextBeadDuration = 500;
    /**
     * 7200 polls at 500 ms each give 3,600,000 ms of waiting for a next bead.
     */
    private static final int maxCheckNextBeadTimes = 7200;  // 1小时
    /**
     * Each instance ticks at the rate set by its own most recently refreshed bead.
     */
    private int freshProgressDuration = 100;

    /**
     * Number of one-step ticks needed to fill the ring for the current bead;
     * refreshCurrentSpiritBead keeps it at 100 or more.
     */
    private int maxProgress = 100;  // 动画的进度条最大值。


    /**
     * Both limits are set to one sixth of the smaller visual screen side in the constructor;
     * performActionUp clamps the top margin to at least this value.
     */
    private int minTopMargin; // destYTop
    /**
     * Used doubled as the gap kept below the button: for a 1920 px tall portrait screen with 1080
     * px width, the largest top margin is 1920 - 2 * 180 = 1560.
     */
    private int minBottomMargin; // destYBottom

    /**
     * Time of the last popup actually shown, used to ignore taps arriving within 600 ms of it.
     */
    private long lastPopupwinShowTick = 0;

    /**
     * Ring progress value at which the next cycle is requested; it is computed per bead in
     * refreshCurrentSpiritBead.
     */
    private int queryLinzhuBeadCycle_Progress = 0;
    protected ViewGroup floatviewContainer;


    /**
     * Gates all alpha handling: the reset in show(), the restore on touch, and the delayed fade
     * after a full circle.
     */
    private boolean needTurnDownAlpha = true;
    private float floatViewAlpha = 1;
    private static float floatViewlittleAlpha = 0.6f;

    private SpiritBeadPopupwin mSpiritBeadPopupwin = null;

    /**
     * Static, so the button size computed by the most recently constructed instance is the one
     * every instance uses for snapping and pivots.
     */
    public static int floatViewWidth;



    /**
     * Each Activity keeps its instance until stop(activity, true) removes it or, once the Activity
     * is finished, the next getInstance for another Activity. currentInstance is
     * changed only by getInstance.
     */
    private static FloatView currentInstance = null;
    /**
     * Keyed by Activity so that repeated getInstance calls for the same page return the same
     * button instead of adding another view.
     */
    private static Map<Activity,FloatView> floatViewMap = new HashMap<Activity, FloatView>();
    /**
     * 判断当前是否有对应的悬浮球实例
     *
     * @param activity 活动页面
     * @return true表示有
     */
    public static boolean containsKey(Activity activity) {
        return floatViewMap.containsKey(activity);
    }

    /**
     * 获取当前悬浮球实例
     *
     * @param activity 活动页面
     * @param group     悬浮球容器
     * @return 当前悬浮球实例
     */
    public static FloatView getInstance(Activity activity, ViewGroup group) {
        if (activity == null) return null;
        // Prunes the map before the lookup, so a finished Activity's entry cannot be returned or
        // kept alive here.
        Utils.removeFinishedActivities(floatViewMap, activity);
        // The group argument is used only when a new instance is created; a later call with
        // another group still returns the instance attached to the first one.
        if (floatViewMap.containsKey(activity)) {
            currentInstance = floatViewMap.get(activity);
        } else {
            FloatView instance = new FloatView(activity, group);
            floatViewMap.put(activity, instance);
            currentInstance = instance;
        }
        return currentInstance;
    }

    /**
     * 获取当前悬浮球实例
     *
     * @return 当前悬浮球实例
     */
    public static FloatView getCurrentInstance() {
        return currentInstance;
    }

    /**
     * 停止当前悬浮球实例
     *
     * @param activity 活动页面
     * @param isRemove 是否在实例列表中删除
     */
    public static void stop(Activity activity, boolean isRemove) {
        // The instance stop() runs before any references are cleared, so pending handler messages
        // are removed while mainHandler is still set.
        if (activity == null) return;
        try {
            if (floatViewMap.containsKey(activity)) {
                FloatView view = floatViewMap.get(activity);
                if (view != null) {
                    view.stop();
                    if (isRemove) {
                        // After these assignments the instance can no longer be shown, because its
                        // views and handler are gone, so it is also dropped from the map.
                        view.thisContext = null;
                        view.floatviewContainer = null;

                        view.iv_drag_thumb = null;
                        view.iv_reward = null;
                        view.iv_bead_full = null;
                        view.huluAnim = null;

                        view.progress_drag_thumb = null;
                        view.floatViewLp = null;
                        view.mTouchListener = null;
                        view.mainHandler = null;

                        view.currentSpiritBead = null;
                        floatViewMap.remove(activity);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private FloatView(Activity activity, ViewGroup group) {
        // With a null activity or group the constructor leaves floatView null; show() then only
        // sets the visible flag.
        if (activity == null) return;
        if (group == null) return;
        if (floatView != null) return;
        try {
            this.thisContext = activity;
            this.floatviewContainer = group;
            // The button is inflated and added only for a FrameLayout container, because its
            // placement relies on FrameLayout.LayoutParams gravity and margins.
            if (group instanceof FrameLayout) {
                floatView = LayoutInflater.from(activity).inflate(R.layout.layout_drag_float, null);
                iv_drag_thumb = floatView.findViewById(R.id.iv_drag_thumb);
                iv_reward = floatView.findViewById(R.id.iv_reward);
                iv_bead_full = floatView.findViewById(R.id.iv_bead_full);
                progress_drag_thumb = floatView.findViewById(R.id.progress_drag_thumb);

                // Button side is a fixed fraction of the smaller visual screen dimension, and the
                // same value is used for both width and height.
                floatViewWidth = (int)(Utils.getSmallerScreenVisualSize() * 0.22962964f);

                floatViewLp = new FrameLayout.LayoutParams(floatViewWidth, floatViewWidth);
                floatViewLp.gravity = Gravity.RIGHT | Gravity.TOP;
                // This assignment exists to set both margin limits; the top margin itself is
                // replaced on the next line.
                floatViewLp.topMargin = minTopMargin = minBottomMargin = Utils.getSmallerScreenVisualSize()/6;
                // Vertical start is a fixed fraction of the free height (screen height in the
                // current orientation minus the button size), and show() recomputes it the same
                // way.
                floatViewLp.topMargin = (int)(0.47760418f * ((Utils.isOrientationPortrait(thisContext) ? Utils.getBiggerScreenVisualSize() : Utils.getSmallerScreenVisualSize())-floatViewWidth));
                floatViewLp.width = floatViewWidth;
                floatViewLp.height = floatViewWidth;


                LogUtil.i("XBL_BASE", "FloatView spirit-bead-log FloatView-constructor--->" + "floatViewLp.leftMargin:" + floatViewLp.leftMargin+",floatViewLp.topMargin:"+floatViewLp.topMargin+",smallerScreenVisualSize:"+Utils.getSmallerScreenVisualSize() + ",biggerScreenVisualSize:"+Utils.getBiggerScreenVisualSize() + ",biggerScreenSize:"+Utils.getBiggerScreenSize()+",floatViewWidth:"+ floatViewWidth);

                // Anchors scaling and rotation of the whole button at its top-left corner.
                floatView.setPivotX(0);
                floatView.setPivotY(0);

                floatView.setOnTouchListener(mTouchListener = new TouchListener());
                // Starts hidden; show() makes it visible.
                floatView.setVisibility(View.GONE);

                ((FrameLayout)group).addView(floatView,floatViewLp);
            }
        }catch (Exception e){
            // Any failure while inflating leaves floatView null, and every view-dependent step
            // elsewhere then does nothing.
            floatView = null;
        }
    }




    /**
     * 显示灵珠按钮，并开始播放指定的灵珠。
     * @param spiritBead 灵珠bean
     *
     *                   当 AppConst.lastPlaySpiritCycle == currentSpiritBead.getTotal() + 1 的时候，表示已经完成了所有灵珠。
     */
    public void show(SpiritBead spiritBead) {
        LogUtil.i("XBL_BASE", "FloatView spirit-bead-log show--->" + "visible:" + visible);
        // Returns early while already shown, so the running tick chain is not duplicated.
        if (visible) return;
        visible = true;

        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
            // Re-docks the button to the right edge at the default height each time it is shown,
            // discarding any earlier drag position.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            if (lp != null) {
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.rightMargin = 0;
                lp.topMargin = (int)(0.47760418f * ((Utils.isOrientationPortrait(thisContext) ? Utils.getBiggerScreenVisualSize() : Utils.getSmallerScreenVisualSize()) - floatViewWidth));
                floatView.requestLayout();
            }
            // Resets the alpha because a previous full circle may have left the button faded.
            if (needTurnDownAlpha) {
                floatViewAlpha = 1;
                floatView.setAlpha(1f);
            }
            // The progress is not reset here; stop() sets it to 0, so showing after a stop starts
            // the ring from empty.
            refreshCurrentSpiritBead(spiritBead);
            // Starts the tick chain that MSG_REFRESH_PROGRESS keeps rescheduling until the ring is
            // full.
            Utils.sendEmptyMessageDelayed(mainHandler,MSG_REFRESH_PROGRESS,freshProgressDuration);
        }
    }

    /**
     * Returns false when no bead is current.
     */
    private boolean isCompleteTurnCircle(){
        if (currentSpiritBead != null){
            if (AppConst.lastPlaySpiritCycle == currentSpiritBead.getTotal() + 1){
                return true;
            }
        }
        return false;
    }

    private void refreshCurrentSpiritBead(SpiritBead spiritBead){
        // A new bead carrying a reward means the current bead has been earned, so it is added to
        // the success list before it is replaced and the popup list is refreshed.
        if (currentSpiritBead != null && spiritBead.getRewardBeadId() > 0){
            if (AppConst.spiritBeadSuccList == null) AppConst.spiritBeadSuccList = new ArrayList<SpiritBead>();
            AppConst.spiritBeadSuccList.add(currentSpiritBead);

            SpiritBeadPopupwin.refresh();
        }
        // A bead with an empty icon is not adopted, and the previous current bead, its timing and
        // the ring maximum all stay in place.
        if (!TextUtils.isEmpty(spiritBead.getIcon())) {
            spiritBead.setUsed(true);

            currentSpiritBead = spiritBead;
            AppConst.spiritBeadTotal = currentSpiritBead.getTotal();
            // Beads longer than 10 seconds get ten ticks per second; others get 100 ticks. For
            // example, a duration of 30 gives 300 ticks and a duration of 5 gives 100.
            maxProgress = currentSpiritBead.getDuration() > 10 ? currentSpiritBead.getDuration() * 10 : 100;
            maxProgress = maxProgress >= 100 ? maxProgress : 100;
            // Tick interval in ms that spreads the duration over maxProgress ticks: 30 s over 300
            // ticks gives 100 ms, and 5 s over 100 ticks gives 50 ms. Any duration above 10 always
            // comes out at exactly 100 ms.
            freshProgressDuration = (int)(currentSpiritBead.getDuration() * 1000L/maxProgress);
            freshProgressDuration = freshProgressDuration >= 0 ? freshProgressDuration : 100;

            // Tick index that falls two seconds before the end: for 30 s at 100 ms, (30 - 2) *
            // 1000 / 100 = 280 of 300. For durations of 2 or less, the request happens at the last
            // tick.
            queryLinzhuBeadCycle_Progress = (currentSpiritBead.getDuration() - 2) > 0 ? (currentSpiritBead.getDuration() - 2) * 1000/freshProgressDuration : maxProgress;

            // The icon is downloaded ahead of time so that MSG_ANIM_PLAYCOMPLETE can show it from
            // disk; without the file, the default bonus icon is shown.
            if (!Utils.isFileExist(currentSpiritBead.getIconFilePath(),false)) {
                Utils.startDownloadFile(spiritBead.getIcon(),currentSpiritBead.getIconName(), AppConst.LINGZHU_DIRECTORY);
            }

            // Must follow the maxProgress calculation so that the ring's scale matches the tick
            // count.
            progress_drag_thumb.setMaxProgress(maxProgress);
            LogUtil.i("XBL_BASE", "FloatView spirit-bead-log refreshCurrentSpiritBead--->" + "freshProgressDuration:" + freshProgressDuration+",icon:" + currentSpiritBead.getIcon()+",iconName:" + currentSpiritBead.getIconName()+",total:" + currentSpiritBead.getTotal() + ",maxProgress:" + maxProgress + ",queryLinzhuBeadCycle_Progress:" + queryLinzhuBeadCycle_Progress);
        }
    }

    /**
     * 停止并隐藏当前的灵珠按钮。
     */
    public void stop() {
        LogUtil.i("XBL_BASE", "FloatView spirit-bead-log hide--->" + "");
        try {
            // Clearing the flag first lets show() work again even if a later step throws.
            visible = false;

            // Removes every message type this class sends, so no tick, animation step, poll or
            // fade can arrive after stopping.
            Utils.removeMessages(mainHandler,MSG_REFRESH_PROGRESS,MSG_ANIM_PLAYCOMPLETE,MSG_BONUS_SHOWCOMPLETE,MSG_CHECK_NEXTBEAD,MSG_TURN_DOWN_ALPHA);

            currentSpiritBead = null;
            AppConst.spiritBeadTotal = 0;

            // Without a view there is nothing to reset, so the method ends here; the messages and
            // bead state are already cleared.
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }else{
                return;
            }
            if (huluAnim != null) {
                huluAnim.stop();
                huluAnim = null;
            }
            // Returns the thumb to the static hulu frame in case the frame animation was
            // interrupted midway.
            if (iv_drag_thumb != null) iv_drag_thumb.setImageResource(R.drawable.picture_hulu0028);
            if (iv_reward != null) {iv_reward.setScaleX(1.0f);iv_reward.setScaleY(1.0f);iv_reward.setVisibility(View.GONE);iv_reward.setImageResource(R.color.transparent);}
            if (progress_drag_thumb != null) progress_drag_thumb.setProgress(0);
            if (iv_bead_full != null) iv_bead_full.setVisibility(View.GONE);
            if (mTouchListener != null) mTouchListener.isPressed = false;

            // Also closes any open popup and clears the shared bead list, so the next show()
            // starts with no queued beads.
            dismissSpiritBeadPopupwin();
            Utils.clearSpiritBeadList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * 悬浮按钮重新布局。
     */
    public void requestLayout() {
        // Passing null skips applying a finger position, so the button only snaps to the nearer
        // edge and is clamped vertically from its current margins.
        if (mTouchListener != null) mTouchListener.performActionUp(null);
    }



//--------------------------------------------------------------------------------------------------------------
//  灵珠悬浮按钮触摸监听器事件，悬浮按钮拖动和点击的处理。
//--------------------------------------------------------------------------------------------------------------
    /**
     * 灵珠悬浮按钮触摸监听器事件
     */
    private class TouchListener implements View.OnTouchListener {
        /**
         * Margin (right or left, depending on gravity) and top margin at ACTION_DOWN; each move
         * adds the finger's raw offset to these values.
         */
        private float startX,startY;
        private float startRawX,startRawY;

        /**
         * Set once the finger moves more than 10 px from the down point; while it stays false, the
         * release counts as a tap.
         */
        private boolean draggedFlag = false;

        private int currentgravity = (Gravity.LEFT | Gravity.RIGHT);
        /**
         * Read by MSG_BONUS_SHOWCOMPLETE so that no fade is scheduled while the finger is down.
         */
        private boolean isPressed = false;

        /**
         * Snaps the button to whichever side edge its centre is nearer, clamps its top margin, and
         * animates it there over a time proportional to the horizontal distance.
         */
        private void performActionUp(MotionEvent event) {   // gravity 间距处理
            floatViewLp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            int originalMargin;
            // Captured before the release position is applied, so the side decision uses the
            // margin set by the last ACTION_MOVE.
            if ((floatViewLp.gravity & Gravity.RIGHT) == Gravity.RIGHT)
                originalMargin = floatViewLp.rightMargin;
            else
                originalMargin = floatViewLp.leftMargin;

            // Width of the screen in the current orientation: the smaller side in portrait, the
            // bigger side in landscape.
            int screenWidth = Utils.isOrientationPortrait(thisContext) ? Utils.getSmallerScreenVisualSize() : Utils.getBiggerScreenVisualSize();

            if (event != null) {
                if ((floatViewLp.gravity & Gravity.RIGHT) == Gravity.RIGHT)
                    floatViewLp.rightMargin = (int) (startX - (event.getRawX() - startRawX));
                else
                    floatViewLp.leftMargin = (int) (startX + event.getRawX() - startRawX);

                floatViewLp.topMargin = (int) (startY + event.getRawY() - startRawY);
            }

            int destX = 0;
            // Distance from the docked edge to the button centre; at half the screen width or
            // more, the button is closer to the other edge.
            int compareDisX = originalMargin + floatViewWidth / 2;
            if ((floatViewLp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                if (compareDisX < (screenWidth / 2)) {
                    destX = 0;
                    LogUtil.i("XBL_BASE", "FloatView spirit-bead-log 1 right " + " compareDisX:" + compareDisX + ",screenWidth / 2:" + screenWidth / 2 + ",destX:" + destX + ",originalMargin:" + originalMargin);

                } else {
                    // Switching to left gravity: with a 1080 px screen, a 200 px button and
                    // rightMargin 600, the left edge sits at 1080 - 600 - 200 = 280.
                    // originalMargin becomes 280 so the slide starts from where the button was and
                    // animates leftMargin down to 0.
                    destX = 0;
                    floatViewLp.gravity = (Gravity.LEFT | Gravity.TOP);
                    floatViewLp.leftMargin = destX;
                    floatView.requestLayout();
                    originalMargin = (screenWidth - originalMargin-floatViewWidth);
                    LogUtil.i("XBL_BASE", "FloatView spirit-bead-log 2 change2Left " + " compareDisX:" + compareDisX + ",screenWidth / 2:" + screenWidth / 2 + ",destX:" + destX + ",originalMargin:" + originalMargin);

                }
            } else {
                if (compareDisX < (screenWidth / 2)) {
                    destX = 0;
                    LogUtil.i("XBL_BASE", "FloatView spirit-bead-log 3 left " + " compareDisX:" + compareDisX + ",screenWidth / 2:" + screenWidth / 2 + ",destX:" + destX + ",originalMargin:" + originalMargin);

                } else {
                    destX = 0;
                    floatViewLp.gravity = (Gravity.RIGHT | Gravity.TOP);
                    floatViewLp.rightMargin = destX;
                    floatView.requestLayout();
                    originalMargin = (screenWidth - originalMargin-floatViewWidth);
                    LogUtil.i("XBL_BASE", "FloatView spirit-bead-log 4 change2Right " + " compareDisX:" + compareDisX + ",screenWidth / 2:" + screenWidth / 2 + ",destX:" + destX + ",originalMargin:" + originalMargin);
                }
            }



            int destY = 0;
            // Keeps the button between minTopMargin and the screen height minus twice
            // minBottomMargin; inside that range the top margin is left as is.
            if (floatViewLp.topMargin < minTopMargin) {
                destY = minTopMargin ;
            } else if (floatViewLp.topMargin > (Utils.isOrientationPortrait(thisContext) ? Utils.getBiggerScreenVisualSize() : Utils.getSmallerScreenVisualSize()) - (minBottomMargin * 2)) {
                destY = (Utils.isOrientationPortrait(thisContext) ? Utils.getBiggerScreenVisualSize() : Utils.getSmallerScreenVisualSize()) - (minBottomMargin * 2);
            } else {
                destY = floatViewLp.topMargin;
            }

            // Only the animated fraction is used; the integer values 1 to 60 are ignored.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
            valueAnimator.setInterpolator(new DecelerateInterpolator());

            int finalOriginalMargin = originalMargin;
            int finalDestY = destY;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private IntEvaluator mEvaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // The side margin goes from originalMargin to 0, which lands the button flush
                    // against the chosen edge.
                    if ((floatViewLp.gravity & Gravity.RIGHT) == Gravity.RIGHT)
                        floatViewLp.rightMargin = mEvaluator.evaluate(fraction, finalOriginalMargin, 0);
                    else
                        floatViewLp.leftMargin = mEvaluator.evaluate(fraction, finalOriginalMargin, 0);

                    // Each frame starts from the top margin the previous frame left, moving toward
                    // finalDestY by the current fraction.
                    floatViewLp.topMargin = mEvaluator.evaluate(fraction, floatViewLp.topMargin, finalDestY);
                    floatView.requestLayout();
                }
            });

            int moveX = Math.abs(originalMargin + 0);
            int totalSplace = (Utils.isOrientationPortrait(thisContext) ? Utils.getSmallerScreenVisualSize() : Utils.getBiggerScreenVisualSize()) - floatViewWidth;
            // The time is a share of one second equal to the share of the free width travelled:
            // 280 px of 880 px gives 318 ms, and no horizontal travel gives 0 ms.
            int duration = (int) (1000 * (moveX/(float)totalSplace));
            valueAnimator.setDuration(duration).start();
            LogUtil.i("XBL_BASE", "FloatView spirit-bead-log 5 " + " moveX:" + moveX + ",totalSplace:" + totalSplace + ",duration:" + duration + ",destX:" + destX + ",destY:" + destY+ ",originalMargin:" + originalMargin);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    {
                        // Marks the press so that a bonus ending during the touch does not
                        // schedule a fade.
                        isPressed = true;
                        draggedFlag = false;

                        floatView.bringToFront();
                        floatViewLp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
                        floatView_lastTouchTick = System.currentTimeMillis();
                        // The margin on the currently docked side is recorded, because ACTION_MOVE
                        // adjusts only that side.
                        startX = (floatViewLp.gravity & Gravity.RIGHT) == Gravity.RIGHT ? floatViewLp.rightMargin : floatViewLp.leftMargin;
                        startY = floatViewLp.topMargin;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();

                        // A pending fade is cancelled on every press; after a full circle, a faded
                        // button returns to full alpha over 500 ms.
                        if (needTurnDownAlpha){
                            Utils.removeMessage(mainHandler,MSG_TURN_DOWN_ALPHA);
                            if (isCompleteTurnCircle() && floatViewAlpha < 1){
                                floatViewAlpha = 1;
                                floatView.animate().alpha(floatViewAlpha).setDuration(500).start();
                            }
                        }
                    }
                        break;
                case MotionEvent.ACTION_MOVE: {
                    // Straight-line distance from the down point; more than 10 px marks the
                    // gesture as a drag.
                    if (Math.sqrt(Math.pow(event.getRawX() - startRawX, 2) + Math.pow(event.getRawY() - startRawY, 2)) > 10) {
                        draggedFlag = true;
                    }
                    // With right gravity the margin grows as the finger moves left. For example,
                    // startX 0 and a finger 100 px further left give rightMargin 100.
                    if ((floatViewLp.gravity & Gravity.RIGHT) == Gravity.RIGHT)
                        floatViewLp.rightMargin = (int) (startX - (event.getRawX() - startRawX));
                    else
                        floatViewLp.leftMargin = (int) (startX + event.getRawX() - startRawX);

                    floatViewLp.topMargin = (int) (startY + event.getRawY() - startRawY);
                    floatView.requestLayout();
                }
                        break;
                case MotionEvent.ACTION_UP: {

                    isPressed = false;
                    // Snapping runs on every release, taps included, so a slight shift during a
                    // tap is also corrected.
                    performActionUp(event);

                    // Only an undragged release opens the popup.
                    if (!draggedFlag) {
                        showSpiritPopwin();
                    }
                    // After a full circle, releasing schedules the fade again 5 seconds later,
                    // replacing the one cancelled on ACTION_DOWN.
                    if (needTurnDownAlpha){
                        if (isCompleteTurnCircle()){
                            Utils.sendEmptyMessageDelayed(mainHandler,MSG_TURN_DOWN_ALPHA,5000);
                        }
                    }

                }
                    break;
            }
            // Consuming every event keeps the MOVE and UP events coming to this listener.
            return true;
        }
    }

    /**
     * Distinct message codes for mainHandler; stop() removes all five.
     */
    private static final int MSG_REFRESH_PROGRESS = 0x01;
    private static final int MSG_ANIM_PLAYCOMPLETE = 0x02;
    private static final int MSG_BONUS_SHOWCOMPLETE = 0x03;
    private static final int MSG_CHECK_NEXTBEAD = 0x04;
    private static final int MSG_TURN_DOWN_ALPHA = 0x05;

    /**
     * mainHandler核心处理
     * @param msg 消息处理
     * @return true表示已处理该消息
     */
    private boolean handleMessage(Message msg) {
        String logFlag = "";
        SpiritBead nextBead = null;
        switch (msg.what) {
            case MSG_REFRESH_PROGRESS:
            {
                // One tick: check whether the next cycle should be requested, then advance the
                // ring by one or, if it is full, start polling for the next bead.
                if (progress_drag_thumb != null) {
                    int progress = progress_drag_thumb.getProgress();
                    // Compared before incrementing, so the request fires once per bead, when the
                    // ring reaches the precomputed index.
                    if (progress == queryLinzhuBeadCycle_Progress && currentSpiritBead != null){ // 结束前2秒请求下一个cycle。cycle最大为totals+1
                        LogUtil.i("XBL_BASE", "FloatView spirit-bead-log MSG_REFRESH_PROGRESS--->" + "progress:" + progress);

                        // No request is sent once the cycle has reached total + 1; in that case
                        // lastPlaySpiritCycle is left as it is.
                        if (currentSpiritBead.getCycle() < currentSpiritBead.getTotal() + 1){
                            AppConst.lastPlaySpiritCycle = currentSpiritBead.getCycle() + 1;
                            ApiRequests.queryLinzhuBeadCycle(thisContext,currentSpiritBead.getBagType(),currentSpiritBead.getBagId());
                        }
                    }

                    // Each tick reschedules the next one, so the chain continues only while the
                    // ring is not full.
                    if (progress < maxProgress) {
                        progress_drag_thumb.setProgress(progress + 1);

                        Utils.sendEmptyMessageDelayed(mainHandler, MSG_REFRESH_PROGRESS, freshProgressDuration);
                    } else {
                        checkNextBeadTimes = maxCheckNextBeadTimes;    //  3600秒 , 1个小时
                        Utils.sendEmptyMessageDelayed(mainHandler,MSG_CHECK_NEXTBEAD,perCheckNextBeadDuration);
                    }
                }
            }
            break;
            case MSG_BONUS_SHOWCOMPLETE:
            {
                // Restores the reward view after its bounce so that the next reward starts from
                // full scale.
                iv_reward.setScaleX(1.0f);iv_reward.setScaleY(1.0f);
                iv_reward.setImageResource(R.color.transparent);

                // Cancels any poll still queued, since this branch decides the next step itself.
                Utils.removeMessage(mainHandler,MSG_CHECK_NEXTBEAD);
                if (AppConst.lastPlaySpiritCycle ==  currentSpiritBead.getTotal() + 1) {
                    // The candidate next bead is always the last element of the shared list; a
                    // used bead counts as no next bead.
                    nextBead = (AppConst.spiritBeadList != null && AppConst.spiritBeadList.size() > 0) ? AppConst.spiritBeadList.get(AppConst.spiritBeadList.size() -1) : null;
                    if (nextBead != null && !nextBead.isUsed()) {
                        // After the full circle, the new bead is only adopted as current and no
                        // tick is sent, so the ring does not restart here.
                        refreshCurrentSpiritBead(nextBead);
                        logFlag = "1";
                    } else {
                        logFlag = "2";
                    }

                    // The full-bead indicator appears when the number of earned beads equals the
                    // bead total.
                    if (AppConst.spiritBeadSuccList != null && AppConst.spiritBeadSuccList.size() == currentSpiritBead.getTotal()) {
                        iv_bead_full.setVisibility(View.VISIBLE);
                    }

                    // The fade is skipped while pressed, and also when the alpha is already within
                    // 0.01 of the faded level.
                    if (needTurnDownAlpha && mTouchListener != null && !mTouchListener.isPressed){
                        if (floatViewAlpha > floatViewlittleAlpha + 0.01f){
                            Utils.sendEmptyMessageDelayed(mainHandler,MSG_TURN_DOWN_ALPHA,5000);
                        }
                    }
                } else {
                    // Before the full circle, the next bead starts only while the cycle is below
                    // the total; otherwise nothing further is scheduled here.
                    if (currentSpiritBead.getCycle() < currentSpiritBead.getTotal()) {
                        nextBead = (AppConst.spiritBeadList != null && AppConst.spiritBeadList.size() > 0) ? AppConst.spiritBeadList.get(AppConst.spiritBeadList.size() -1) : null;
                        if (nextBead != null && !nextBead.isUsed()) {
                            logFlag = "3";
                            startNextBead(nextBead);
                        } else {
                            logFlag = "4";
                        }
                    }

                }
                LogUtil.i("XBL_BASE", "FloatView spirit-bead-log MSG_BONUS_SHOWCOMPLETE--->" + "logFlag:" + logFlag);
            }
            break;
            case MSG_ANIM_PLAYCOMPLETE:
            {
                LogUtil.i("XBL_BASE", "FloatView spirit-bead-log MSG_ANIM_PLAYCOMPLETE--->" + "");
                // Shows the downloaded icon of the bead whose ring just filled, or a default icon
                // if the file is missing.
                if (Utils.isFileExist(currentSpiritBead.getIconFilePath(),false)) {
                    iv_reward.setImageDrawable(new BitmapDrawable(null, Utils.readBitMap(thisContext,currentSpiritBead.getIconFilePath())));
                } else {
                    iv_reward.setImageResource(R.drawable.picture_spirit_bonus_defaulticon);
                }
                // The frame animation is one-shot and has finished by now, so the thumb goes back
                // to its static frame.
                huluAnim = null;
                iv_drag_thumb.setImageResource(R.drawable.picture_hulu0028);

                iv_reward.setVisibility(View.VISIBLE);
                iv_reward.setPivotX((floatViewWidth/2));
                iv_reward.setPivotY((floatViewWidth/2));

                // The reward pops in from 0.90 to 0.67 scale over 450 ms. After 500 ms it shrinks
                // to 0 over 550 ms, and its scale is reset to 1 when that ends.
                iv_reward.setScaleX(0.90f);iv_reward.setScaleY(0.90f);
                iv_reward.animate().scaleX(0.67f).scaleY(0.67f).setInterpolator(new BounceInterpolator()).setDuration(450);
                ImageView rewardView = iv_reward;
                Utils.postDelayed(mainHandler,() -> rewardView.animate().scaleX(0.0f).scaleY(0.0f).setInterpolator(new BounceInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rewardView.setScaleX(1.0f);rewardView.setScaleY(1.0f);
                    }
                }).setDuration(550),500);

                // The bonus step is queued 1010 ms after the icon appears; it decides whether a
                // next bead starts.
                Utils.sendEmptyMessageDelayed(mainHandler,MSG_BONUS_SHOWCOMPLETE,1010);
            }
            break;
            case MSG_CHECK_NEXTBEAD: {
                // Same candidate rule as the bonus step: only an unused last element of the shared
                // list counts.
                nextBead = (AppConst.spiritBeadList != null && AppConst.spiritBeadList.size() > 0) ? AppConst.spiritBeadList.get(AppConst.spiritBeadList.size() -1) : null;
                if (nextBead != null && !nextBead.isUsed()) {
                    // A bead with a reward plays the gourd animation first. The reward and
                    // next-bead logic then follows through MSG_ANIM_PLAYCOMPLETE, which shows the
                    // current bead, so without one the next bead starts directly.
                    if (nextBead.getRewardBeadId() > 0 && currentSpiritBead != null) {   // 已获得灵珠，播放葫芦动画。
                        logFlag = "1";
                        playHuluAnim();
                    } else {  // 未获得灵珠，直接开始下一个灵珠。
                        logFlag = "2";
                        startNextBead(nextBead);
                    }
                } else {
                    logFlag = "3";
                    // Each miss uses one poll; when the count reaches 0, polling stops and the
                    // button waits until show() is called again after a stop.
                    checkNextBeadTimes--;
                    if (checkNextBeadTimes > 0) {
                        Utils.sendEmptyMessageDelayed(mainHandler,MSG_CHECK_NEXTBEAD,perCheckNextBeadDuration);
                    }
                }
                LogUtil.i("XBL_BASE", "FloatView spirit-bead-log MSG_CHECK_NEXTBEAD--->" + "logFlag:" + logFlag);
            }break;
            case MSG_TURN_DOWN_ALPHA:
                 {
                     // Fades to 0.6 alpha over 500 ms; a touch or show() restores full alpha.
                     floatViewAlpha = floatViewlittleAlpha;

                     floatView.animate().alpha(floatViewAlpha).setDuration(500).start();
            }break;

        }
        return true;// 返回true代表该msg已被处理
    }

    /**
     * 开始播放下一个灵珠
     * @param spiritBead 下一个灵珠bean
     */
    private void startNextBead(SpiritBead spiritBead){
        // Runs first because the bead may be rejected: with an empty icon it is not adopted, and
        // the check below skips the restart.
        refreshCurrentSpiritBead(spiritBead);
        if (!TextUtils.isEmpty(spiritBead.getIcon())) {
            // Restarts the ring from empty and starts a new tick chain at the new bead's interval.
            progress_drag_thumb.setProgress(0);
            Utils.sendEmptyMessageDelayed(mainHandler,MSG_REFRESH_PROGRESS,freshProgressDuration);
        }
    }

    /**
     * 开始播放葫芦动画
     */
    private void playHuluAnim() {
        LogUtil.i("XBL_BASE", "FloatView spirit-bead-log playHuluAnim--->" + "");
        // The hulu_anim resource is cast to AnimationDrawable, so the image must be set first for
        // getDrawable to return it.
        iv_drag_thumb.setImageResource(R.drawable.hulu_anim);
        huluAnim = (AnimationDrawable) iv_drag_thumb.getDrawable();
        huluAnim.setOneShot(true);
        huluAnim.start();
        // 1680 ms after the animation starts, MSG_ANIM_PLAYCOMPLETE shows the reward icon.
        Utils.sendEmptyMessageDelayed(mainHandler,MSG_ANIM_PLAYCOMPLETE,1680);
    }



    private void showSpiritPopwin(){
        // The 600 ms window is measured from the last popup actually shown, not from the last tap.
        if ((System.currentTimeMillis() - lastPopupwinShowTick) < 600) return;    // 快速连续点击。
        lastPopupwinShowTick = System.currentTimeMillis();

        dismissSpiritBeadPopupwin();
        // The dismiss listener clears the reference, so dismissSpiritBeadPopupwin only acts on a
        // popup that is still open.
        mSpiritBeadPopupwin = SpiritBeadPopupwin.newInstance(thisContext).setTouchOutsideEnabled(true).setupOnDismissListener(() -> mSpiritBeadPopupwin = null).show();
        // The popup is still shown when the API status flag is false; a toast is added on top of
        // it.
        if (!AppConst.spiritBeadApiStatus) {
            Utils.setImageToast(Norvomex.instance,"请检查网络设置",R.drawable.picture_nonet_image);
        }
    }

    private void dismissSpiritBeadPopupwin(){
        // Calling dismiss only while the popup is showing lets stop() and a repeated tap call this
        // without tracking the popup's state.
        if (mSpiritBeadPopupwin != null && mSpiritBeadPopupwin.isShowing()) {
            mSpiritBeadPopupwin.dismiss();
        }
    }

}
