/* Stand-in for the Cocos2d-x engine's Cocos2dxActivity: an Activity that loads the native libraries, builds
 * mFrameLayout with the game surface as its content view and runs the GL-thread queue. The engine itself
 * (native code, renderer, sound) is not here. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    protected FrameLayout mFrameLayout = null;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        sContext = this;
        init();
    }

    private void init() {
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(onCreateView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    // Hooks the engine's side calls into (the game's splash background, its log line); the engine is not here,
    // so they are only the places the subclass fills in.
    public void changeSplashBg(boolean passed) {
    }

    public void onWriteToYbLogOnGlThread(String info, int type) {
    }

    /** Subclasses load the game's native library here. */
    protected void onLoadNativeLibraries() {
    }

    /** There is no GL thread without the engine: the runnable is queued on the main looper. */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCocos2dx();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCocos2dx();
    }

    /** Resumes the activity only, leaving the engine as it is. */
    public void onResumeOnlyActivity() {
        super.onResume();
    }

    /** Pauses the activity only, leaving the engine running. */
    public void onPauseOnlyActivity() {
        super.onPause();
    }

    /** The engine's render loop and sound are native and not here: nothing to pause. */
    public void pauseCocos2dx() {
    }

    /** The engine's render loop and sound are native and not here: nothing to resume. */
    public void resumeCocos2dx() {
    }
}
