/* Stand-in for the EllaBook picture-book reader SDK (EllaReaderApi): opens a book as a full-screen view over
 * the given activity and reports the reader's callbacks. A book is the folder <rootPath>/<bookCode>; its
 * pages are the images in it, in name order. A missing or empty book reports loadingErr. No network.
 * The sign is the JSON issued for the book and its read mode ("readMode"): 1 reads the whole book, any
 * other mode is a trial of the first half of the pages, and paging on past them ends the trial (onTryEnd). */
package com.ellabook.saassdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EllaReaderApi {

    /** loadingErr code: the book's folder holds no page images. */
    public static final int ERR_BOOK_NOT_FOUND = 404;

    private static EllaReaderApi sInstance;

    private Context appContext;
    private String rootPath;
    private Reader reader;

    public static synchronized EllaReaderApi getInstance() {
        if (sInstance == null) {
            sInstance = new EllaReaderApi();
        }
        return sInstance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // The reader reads books from the local folder only: link mode, zip download mode, debug output and the
    // launch logo have nothing to act on here.
    public void setLinkMode(int mode) {
    }

    public void setDownloadZipMode(int mode) {
    }

    public static void isDebug(boolean debug) {
    }

    public void setLaunchLogoPath(String path, float r, float g, float b, float a) {
    }

    /**
     * Always gives this one fixed string in this stub, unlike the SDK's method, which reports the
     * version of the SDK.
     */
    public String getSdkVersion() {
        return "stand-in";
    }

    /** True when the screen is longer than 16:9. */
    public static boolean isFullScreenPhone() {
        Context context = getInstance().appContext;
        if (context == null) {
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void startReader(final Activity activity, final String bookCode, String sign, int flags,
                            final int startPage, final IEllaReaderUse use) {
        if (reader != null) {
            reader.exit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                use.loadingBook();
                List<File> pages = listPages(new File(rootPath == null ? "" : rootPath, bookCode));
                if (pages.isEmpty()) {
                    use.loadingErr(ERR_BOOK_NOT_FOUND);
                    return;
                }
                use.loadingSuccess();
                reader = new Reader(activity, bookCode, pages, Math.max(1, Math.min(startPage, pages.size())), use);
                reader.trial = isTrial(sign);
                reader.open();
            }
        });
    }

    /** Shows the current page again under the new sign. */
    public void refreshReader(String sign) {
        if (reader != null) {
            reader.trial = isTrial(sign);
            reader.showPage();
            reader.use.onReaderSuccess();
        }
    }

    private static boolean isTrial(String sign) {
        try {
            return new JSONObject(sign).optInt("readMode", 1) != 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static List<File> listPages(File dir) {
        List<File> pages = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String n = f.getName().toLowerCase();
                if (f.isFile() && (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp"))) {
                    pages.add(f);
                }
            }
        }
        return pages;
    }

    private final class Reader implements IEllaReaderControl, Application.ActivityLifecycleCallbacks {
        final Activity activity;
        final String bookCode;
        final List<File> pages;
        final IEllaReaderUse use;
        int current;
        boolean trial;
        Dialog dialog;
        ImageView pageView;

        Reader(Activity activity, String bookCode, List<File> pages, int startPage, IEllaReaderUse use) {
            this.activity = activity;
            this.bookCode = bookCode;
            this.pages = pages;
            this.current = startPage;
            this.use = use;
        }

        void open() {
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.WHITE);
            pageView = new ImageView(activity);
            pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View controlView = use.genControlView(activity);
            if (controlView != null) {
                root.addView(controlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(root);
            dialog.setCancelable(false);
            dialog.show();
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            use.onStart();
            use.onControllerReady(this);
            use.onLoadComplete(controlView);
            use.onSuccess();
            showPage();
        }

        void showPage() {
            Bitmap bitmap = BitmapFactory.decodeFile(pages.get(current - 1).getAbsolutePath());
            if (bitmap == null) {
                use.onError(ERR_BOOK_NOT_FOUND, "page " + current + " of " + bookCode + " can't be read");
                return;
            }
            pageView.setImageBitmap(bitmap);
            use.onProgressChanged(bookCode, current, pages.size());
            use.onViewerReady(true);
        }

        @Override
        public boolean nextPage() {
            if (trial && current >= (pages.size() + 1) / 2) {
                new Handler(Looper.getMainLooper()).post(use::onTryEnd);
                return false;
            }
            if (current >= pages.size()) {
                return false;
            }
            current++;
            showPage();
            return true;
        }

        @Override
        public boolean lastPage() {
            if (current <= 1) {
                return false;
            }
            current--;
            showPage();
            return true;
        }

        @Override
        public int getCurrentPage() {
            return current;
        }

        @Override
        public int getTotalPage() {
            return pages.size();
        }

        @Override
        public void exit() {
            if (reader != this) {
                return;
            }
            reader = null;
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            dialog.dismiss();
            use.onStop();
            use.onExit();
        }

        @Override
        public Activity getReaderActivity() {
            return activity;
        }

        // The reader follows its activity's pause and resume.
        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity) use.onResume();
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) use.onPause();
        }

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) exit();
        }
    }
}
