/*
 * Declares a render plugin that exposes its View and notifies registered callbacks as its Surface
 * is created, resized and destroyed.
 */
package com.norvomex.main.videoPlayer;

import android.view.Surface;
import android.view.View;

public interface IRenderView {

    /**
     * Receives the surface lifecycle in order: creation, any number of size changes, then
     * destruction.
     */
    interface IRenderCallback {
        /**
         * Call right after the surface is created
         */
        void onSurfaceCreate(Surface surface);

        /**
         * Call right after the surface is changed
         */
        void onSurfaceChanged(int width, int height);


        /**
         * Call before surface will be destroyed
         */
        void onSurfaceDestroyed();
    }

    /**
     * Add a render callback to render plugin
     */
    void addRenderCallback(IRenderCallback Callback);

    /**
     * Get the view
     */
    View getView();
}
