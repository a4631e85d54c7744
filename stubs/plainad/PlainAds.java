/* Shared helpers of the ad stand-ins: the plain ad's placeholder image, its title view, shown-when-attached
 * (plus main-looper posting and an overlay with a close label). */
package plainad;

import android.app.Activity;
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
                action.run();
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

    public static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
