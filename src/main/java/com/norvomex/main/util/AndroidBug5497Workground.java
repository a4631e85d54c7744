/*
 * Attaching registers a global layout listener on the first child of the activity's content frame.
 * On each layout pass it compares the visible window height with the last one seen and, on a
 * change, sets that child's height. The object stays reachable only through that listener.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * For full-screen activities, where adjustResize does not work: resizes the content view to the
 * visible part of the window whenever it changes, so the soft keyboard does not cover input fields.
 */
public class AndroidBug5497Workground {

    public static void assistActivity(Activity activity) {
        if (activity != null) {
            new AndroidBug5497Workground(activity);
        }
    }

    private final View childOfContent;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    private AndroidBug5497Workground(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame must already hold a view, so call this after setContentView.
        childOfContent = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Resizing only on a change stops the requestLayout below from setting off a new resize on
        // every layout pass.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = childOfContent.getRootView().getHeight();
            int heightDifference = fullHeight - usableHeightNow;
            // A loss of more than a quarter of the root height counts as the keyboard. With root
            // 2000 and visible 1200, the difference is 800 > 500, so the height is 1200. With
            // visible 1900, the difference is 100, so the height stays 2000.
            if (heightDifference > fullHeight / 4) {
                // keyboard probably just became visible
                params.height = fullHeight - heightDifference;
            } else {
                params.height = fullHeight;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
