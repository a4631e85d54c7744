/*
 * Static helpers for the view tree: one detaches a view from its parent ViewGroup, and the other
 * walks a hierarchy depth-first and collects only its leaf views into a list.
 */
package com.norvomex.main.topon;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class ViewUtils {
    /*
     * 将view从他的父view移除
     */
    public static  void removeFromParent(View view) {
        if (view != null) {
            ViewParent vp = view.getParent();
            // A view with no parent, or whose parent is not a ViewGroup (such as a view root), is
            // left where it is.
            if (vp instanceof ViewGroup) {
                ViewGroup vpp = (ViewGroup) vp;
                vpp.removeView(view);
            }
        }
    }

    /*
     * 得到指定view下的所有非ViewGroup的view（递归展开子ViewGroup）
     */
    public static ArrayList<View> getAllViews(View view,ArrayList<View> list){
        if(view == null) return list;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View v=((ViewGroup)view).getChildAt(i);
                if (v instanceof ViewGroup) {
                    // Each child ViewGroup is collected into a fresh list that is then appended,
                    // so leaves keep depth-first order. A ViewGroup is never added itself, and an
                    // empty one adds nothing.
                    list.addAll(getAllViews(((ViewGroup)view).getChildAt(i),new ArrayList<View>()));
                } else {
                    list.add(v);
                }
            }
        } else {
            list.add(view);
        }
        return list;
    }
}
