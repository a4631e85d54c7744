/* Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: the engine and its GL renderer are native and not
 * here, so this is a plain view that holds the place of the game surface. */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** The engine picks its EGL config with these sizes; without a GL renderer there is nothing to configure. */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }
}
