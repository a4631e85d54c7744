/*
 * Pager adapter that shows banner pictures, one ImageView per page, from its own list filled from
 * BaseApplication.INSTANCE.mYunyingpiclist. The constructor and notifyDataSetChanged refill that
 * list, so the pager sees changes to the shared list only after notifyDataSetChanged. Binding maps
 * each position onto the list by modulo, tags the view with the bean and the position, and draws
 * the picture. The click handler then tries a deep link, a mini program, the action listener or a
 * web page, in that order. Touches pause and resume automatic flipping through OnFlipListener.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BrandAdConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.model.YunyingPic;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 限定的点击：一次只能触发一次！
 */
public class BannerAdapter extends ReusePagerAdapter<ReusePagerAdapter.Holder> {
    /**
     * Only stored and returned by the accessors below; the modulo in onBindViewHolder is what lets
     * positions past getItemCount map back onto the list.
     */
    private boolean isInfiniteLoop=true;
    private Activity mContext;
    /**
     * Holds the result of copy() on each shared item, in the shared order. It is a separate list,
     * so adding to or removing from the shared list does not change it until it is refilled.
     */
    private List<YunyingPic> bannerBeenList;
    private LayoutInflater mInflater;
    private OnFlipListener mOnFlipListener;
    private OnActionListener mOnActionListener;

    public BannerAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater) Utils.getApplicationContext(mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(bannerBeenList == null){
            bannerBeenList = new ArrayList<>();
        }
        // A null or empty shared list leaves this list empty, so getItemCount returns 0.
        if(BaseApplication.INSTANCE.mYunyingpiclist != null && BaseApplication.INSTANCE.mYunyingpiclist.size() > 0){
            for(int i = 0; i < BaseApplication.INSTANCE.mYunyingpiclist.size(); i++){
                bannerBeenList.add(BaseApplication.INSTANCE.mYunyingpiclist.get(i).copy());
            }
        }
    }
    public void setOnFlipListener(OnFlipListener oFL) {
        this.mOnFlipListener = oFL;
    }
    public void setOnActionListener(OnActionListener oAL) {
        this.mOnActionListener = oAL;
    }
    @Override
    public void notifyDataSetChanged(){
        if(bannerBeenList == null){
            bannerBeenList = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from stacking duplicate entries.
        bannerBeenList.clear();
        if(BaseApplication.INSTANCE.mYunyingpiclist != null && BaseApplication.INSTANCE.mYunyingpiclist.size() > 0){
            for(int i = 0; i < BaseApplication.INSTANCE.mYunyingpiclist.size(); i++){
                bannerBeenList.add(BaseApplication.INSTANCE.mYunyingpiclist.get(i).copy());
            }
        }
        super.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return bannerBeenList == null ? 0 : bannerBeenList.size();
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The banner itself goes to the view's background in renderBannerImage.
        // banner_click_selecter stays as the image content drawn over it.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.banner_click_selecter);
        // Returning false lets the touch go on to the click listener and the pager. Pausing on
        // DOWN and MOVE and resuming on UP and CANCEL keeps auto flip from turning the page under
        // the finger.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mOnFlipListener != null) mOnFlipListener.resumeFlip();
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (mOnFlipListener != null) mOnFlipListener.pauseFlip();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return new MyHolder(imageView);
    }
    @Override
    public void onBindViewHolder(Holder vh, int position) {
        try{
            MyHolder holder = (MyHolder) vh;
            if(holder != null){
                // Example: position 7 with 3 items binds item 1. An empty list makes the modulo
                // throw ArithmeticException, which the outer catch logs, leaving the page unbound.
                YunyingPic bean = bannerBeenList.get(position % bannerBeenList.size());
                // The click handler reads this tag, and the Glide callbacks compare it to detect
                // that the view was rebound to another banner.
                holder.iv.setTag(R.id.tag, bean);
                renderBannerImage(holder.iv, bean);
                // The raw position, not the modulo index, is tagged; the statistic at the end of
                // onClick reports it plus one.
                holder.iv.setTag(R.id.postion, position);
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The sound plays on every click, before any branch is chosen.
                            PlayMusic.getInstrance().playAssets(mContext, "allaudios/animationSound/"+"ui002.mp3");
                            boolean isAd = false;
                            Object tagObj = v.getTag(R.id.tag);
                            if(tagObj != null && tagObj instanceof YunyingPic){
                                YunyingPic bannerBeen = (YunyingPic) tagObj;
                                if(bannerBeen != null){
                                    // A non-empty appUrl is tried first. If jumpApp returns true,
                                    // no other action runs, though the statistic below is still
                                    // sent.
                                    if(!TextUtils.isEmpty(bannerBeen.getAppUrl())
                                            && DeepLinkUtils.jumpApp(mContext, bannerBeen.getAppUrl(), DeepLinkUtils.FROM_APP)){
                                        isAd = true;
                                    }
                                    if (!isAd) {
                                        // Open type 2 needs path, id and param all non-empty,
                                        // otherwise a failure toast is shown; it launches with
                                        // Norvomex.instance rather than the activity.
                                        if(bannerBeen.getOpentype() == 2){
                                            if(!TextUtils.isEmpty(bannerBeen.getsPath())
                                                    && !TextUtils.isEmpty(bannerBeen.getsId())
                                                    && !TextUtils.isEmpty(bannerBeen.getsParam())){
                                                Utils.startMiniProgram(Norvomex.instance, bannerBeen.getsId(), bannerBeen.getsPath(), bannerBeen.getsParam(), 0,5);
                                            }else{
                                                Toast.makeText(mContext, "跳转失败~", Toast.LENGTH_SHORT).show();
                                            }
                                        }else if(bannerBeen.getOpentype() == 12 || bannerBeen.getOpentype() == 14  || bannerBeen.getOpentype() == 15){
                                            if (mOnActionListener != null) {
                                                mOnActionListener.onItemClick(bannerBeen);
                                            }
                                        }else{
                                            // Disabled to block repeat taps, per the one-trigger
                                            // rule above; resumeClickedView re-enables it after
                                            // 500 ms on both web page paths.
                                            v.setEnabled(false);
                                            // With click URLs, statistics are reported together
                                            // with the suffixed page URL. A non-empty webUrl then
                                            // sets isAd, so the intent below is skipped and the
                                            // view is re-enabled after 500 ms.
                                            List<String> listClkUrl = bannerBeen.getClkUrls();
                                            if (listClkUrl != null && listClkUrl.size() > 0) {
                                                BrandAdConst.initParams();
                                                BrandAdConst.refreshId(String.valueOf(bannerBeen.getId()));
                                                String webUrl = bannerBeen.getWebUrl();
                                                // Example with id 9: "p?a=1" becomes
                                                // "p?a=1&froms=pa_ba_9&position=pa_ba", and "p"
                                                // becomes "p?froms=pa_ba_9&position=pa_ba". An empty
                                                // webUrl gives "".
                                                String currentUrl = !TextUtils.isEmpty(webUrl) ? (webUrl.contains("?") ? (webUrl + "&") : (webUrl + "?"))+ "froms=pa_ba_" + bannerBeen.getId()+"&position=pa_ba" : "";
                                                BrandAdConst.clickStatistics(mContext, listClkUrl, currentUrl);
                                                if (!TextUtils.isEmpty(webUrl)) {
                                                    isAd = true;
                                                    Utils.resumeClickedView(v, 500);
                                                } else {
                                                    // With an empty webUrl, control falls through to the
                                                    // activity launch below.
                                                    isAd = false;
                                                }
                                            }
                                            // Reached when there are no click URLs, or when there
                                            // are click URLs but webUrl is empty.
                                            if (!isAd) {
                                                Intent add = new Intent();
                                                add.setClass(mContext, ActivityUtil.getXuetangWebActivityClass());
                                                String webUrl = bannerBeen.getWebUrl();
                                                // The start URL gets the same froms and position
                                                // suffix built above.
                                                add.putExtra("startUrl", (webUrl.contains("?") ? (webUrl + "&") : (webUrl + "?"))+ "froms=pa_ba_" + bannerBeen.getId()+"&position=pa_ba");
                                                add.putExtra("isNewAd", true);
                                                mContext.startActivity(add);
                                                // The view was disabled before the click URL check,
                                                // and this re-enables it after 500 ms.
                                                Utils.resumeClickedView(v, 500);
                                            }
                                        }
                                    }
                                }
                            }
                            Object indexObj = v.getTag(R.id.postion);
                            // Example: a position tag of 4 sends "index,5"; a missing tag falls
                            // back to 1 and sends "index,2".
                            StatisticsUpdateManager.statEventNew("257", "c", "index," + ((indexObj instanceof Integer ? (Integer) indexObj : 1) + 1), "");
                        }catch (Exception e){

                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Any exception, such as a missing or undecodable file, is logged, and the view keeps the
     * background it already had, which on a reused page may belong to an earlier banner.
     */
    private void renderBannerImage(final ImageView iv_yunying, final YunyingPic bannerBeen) {
        try{
            // A local file under MENU_INFO_DIRECTORY is preferred. Otherwise Glide loads picUrl,
            // and the listener sets the bitmap as the background since submit() binds no view.
            // submit() answers on a Glide worker thread, so the background is set on the main thread,
            // and only while the view still shows this banner: a reused page may show another by then.
            boolean boo = Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + bannerBeen.getPicName(), false);
            if (!boo) {
                Glide.with(mContext).asBitmap()
                        .load(bannerBeen.getPicUrl())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException glideException, Object o, Target<Bitmap> target, boolean b) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed load shows picture_banner_bg. Returning false
                                        // leaves Glide's own failure handling in place.
                                        if (iv_yunying.getTag(R.id.tag) == bannerBeen) iv_yunying.setBackgroundResource(R.drawable.picture_banner_bg);
                                    }
                                });
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Returning false below lets Glide go on to notify its
                                        // target as usual.
                                        if (iv_yunying.getTag(R.id.tag) == bannerBeen) iv_yunying.setBackground(new BitmapDrawable(bitmap));
                                    }
                                });
                                return false;
                            }
                        }).submit();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding bounds only reads the width and height without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY + bannerBeen.getPicName(), options);
                int bitmapWidth = options.outWidth;
                int bitmapHeight = options.outHeight;
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = bitmapWidth;
                // 0.2173913 is the target height-to-width ratio, about 5/23; a 1150-pixel-wide
                // image gets a 250-pixel-high band.
                float heightChc =  bitmapWidth*0.2173913F;
                //按banner宽高比从图片中间裁剪
                if(bitmapHeight > heightChc){
                    // Example: a 1150×600 file gives top 300 - 125 = 175 and bottom 425, a 250-row
                    // band centered vertically.
                    rect.top = bitmapHeight / 2 - (int)(heightChc/2);
                    rect.bottom = bitmapHeight / 2 + (int)(heightChc/2);
                }else{
                    // An image already no taller than the band is used at full height and is not
                    // enlarged here.
                    rect.top = 0;
                    rect.bottom = bitmapHeight;
                }
                // The region decoder decodes only the rectangle, so the full image is never held
                // in memory.
                BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(new FileInputStream(AppConst.MENU_INFO_DIRECTORY + bannerBeen.getPicName()), true);
                Bitmap bitmap = bitmapRegionDecoder.decodeRegion(rect, null);
                // Set at once on the binding thread, so no tag check is needed, unlike the Glide
                // path.
                iv_yunying.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.i("XBL_BASE", "banner image render exception!");
        }
    }

    /**
     * The holder's root view is the ImageView itself; the cast holds only because
     * onCreateViewHolder passes one.
     */
    public class MyHolder extends Holder {
        public ImageView iv;
        public MyHolder(View view) {
            super(view);
            iv = (ImageView) view;
        }
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }
    public void setInfiniteLoop(boolean boo) {
        this.isInfiniteLoop = boo;
    }

    /**
     * Called from each page's touch listener: pause on press or move, resume on release or cancel.
     */
    public interface OnFlipListener {
        void pauseFlip();
        void resumeFlip();
    }
    public interface OnActionListener {
        /**
         * Receives the bound bean for open types 12, 14 and 15.
         */
        void onItemClick(YunyingPic obj);
    }
}
