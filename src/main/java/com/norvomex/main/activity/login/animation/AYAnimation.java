/*
 * Runs a callback after a press effect, in one of two ways. getAnimation loads a scale animation
 * resource and calls back when the animation ends. setOnClickListener replaces the view's touch
 * handling: it shrinks the view to 90% on press, restores it on release or cancel, and calls back
 * at that point. With a null view the callback runs at once.
 */
package com.norvomex.main.activity.login.animation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norvomex.main.R;

public class AYAnimation {

    public static Animation getAnimation(Context context,final OnAYAnimationCallBack onAYAnimationCallBack){
        // The caller has to start the returned animation; the callback fires only when it ends.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_small_big);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAYAnimationCallBack!=null){
                    onAYAnimationCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    public static void setOnClickListener(View btn,final OnAYAnimationCallBack onAYAnimationCallBack){
        if (btn!=null){
            // Returning true consumes every touch event, so the view's own onTouchEvent does not
            // run and any click listener set on it will not fire.
            btn.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setScaleX(0.9f);
                        view.setScaleY(0.9f);
                        break;
                    // A cancelled gesture restores the scale and fires the callback just as a lift
                    // does.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                        if (onAYAnimationCallBack!=null){
                            onAYAnimationCallBack.onAnimationEnd();
                        }
                        break;
                }
                return true;
            });
        }else {
            if (onAYAnimationCallBack!=null){
                onAYAnimationCallBack.onAnimationEnd();
            }
        }

    }


    public interface OnAYAnimationCallBack{
        void onAnimationEnd();
    }
}
