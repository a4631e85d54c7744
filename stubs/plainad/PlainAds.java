/* Shared helpers of the ad stand-ins: the plain ad's placeholder image, its title view, shown-when-attached
 * (plus main-looper posting, an overlay with a close label, a plain splash and a reward video played over an activity). */
package plainad;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class PlainAds {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int COLOR = Color.rgb(0x3c, 0xa5, 0x5c);
    /** How long a plain splash shows before it ends on its own. */
    public static final long SPLASH_MS = 5000;
    /** How long a plain reward video plays. */
    public static final long VIDEO_MS = 15000;
    private static Bitmap bitmap;
    private static String imageUrl;

    public static Bitmap image() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLOR);
        }
        return bitmap;
    }

    public static String imageUrl() {
        if (imageUrl == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image().compress(Bitmap.CompressFormat.PNG, 100, out);
            imageUrl = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        return imageUrl;
    }

    public static TextView titleView(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(COLOR);
        return view;
    }

    /** Runs the action once the view is in a window (at once if it already is). */
    public static void whenShown(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            MAIN.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A frame with the title filling it and a corner label (skip/close) calling onCorner. */
    public static FrameLayout frame(Context context, String title, String corner, View.OnClickListener onTitle, View.OnClickListener onCorner) {
        FrameLayout frame = new FrameLayout(context);
        TextView titleView = titleView(context, title);
        titleView.setOnClickListener(onTitle);
        frame.addView(titleView, new FrameLayout.LayoutParams(-1, -1));
        if (corner != null) {
            TextView cornerView = new TextView(context);
            cornerView.setText(corner);
            cornerView.setTextColor(Color.WHITE);
            cornerView.setPadding(30, 20, 30, 20);
            cornerView.setOnClickListener(onCorner);
            frame.addView(cornerView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** How a plain splash ended: skipped on its label, or its time over. */
    public interface SplashEnd {
        void ended(boolean skipped);
    }

    /**
     * A plain splash: the title in large type calling onTitle, and a Skip label. Once shown it reports
     * shown and ends after SPLASH_MS; Skip ends it at once. It ends once.
     */
    public static FrameLayout splash(Context context, String title, View.OnClickListener onTitle, final Runnable shown, final SplashEnd end) {
        final boolean[] ended = {false};
        final Runnable timeUp = () -> {
            if (!ended[0]) {
                ended[0] = true;
                end.ended(false);
            }
        };
        FrameLayout frame = frame(context, title, "Skip", onTitle, v -> {
            MAIN.removeCallbacks(timeUp);
            if (!ended[0]) {
                ended[0] = true;
                end.ended(true);
            }
        });
        ((TextView) frame.getChildAt(0)).setTextSize(24);
        whenShown(frame, () -> {
            shown.run();
            MAIN.postDelayed(timeUp, SPLASH_MS);
        });
        return frame;
    }

    public static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** What a reward video reports: shown, clicked, played to its end (the reward), skipped, closed. */
    public interface VideoListener {
        void shown();

        void clicked();

        void ended();

        void skipped();

        void closed();
    }

    /**
     * A reward video laid over the activity as the SDKs' own video screen covers it: the activity
     * pauses while it shows and resumes when it closes. Played for VIDEO_MS it ends (the reward);
     * its close label closes it, skipped when it had not ended.
     */
    public static void showVideo(final Activity activity, String title, final VideoListener listener) {
        final ViewGroup content = content(activity);
        final boolean[] ended = {false};
        final Runnable end = () -> {
            ended[0] = true;
            listener.ended();
        };
        final FrameLayout[] frame = new FrameLayout[1];
        frame[0] = frame(activity, title, "Close", v -> listener.clicked(), v -> {
            MAIN.removeCallbacks(end);
            content.removeView(frame[0]);
            if (!ended[0]) {
                listener.skipped();
            }
            listener.closed();
            new Instrumentation().callActivityOnResume(activity);
        });
        content.addView(frame[0], new ViewGroup.LayoutParams(-1, -1));
        whenShown(frame[0], () -> {
            listener.shown();
            MAIN.postDelayed(end, VIDEO_MS);
        });
        new Instrumentation().callActivityOnPause(activity);
    }
}
