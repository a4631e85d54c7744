package com.norvomex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start under Robolectric, the phone's part and no more: the application that the manifest
 * names, with the backend replacement (stubs/backend) listening, the launcher activity (or the screen given by -Dlaunch.activity with -Dlaunch.extras=k=v;...
 * and -Dlaunch.data=uri), then each activity that the app starts. Each screen's activity and visible
 * texts are printed and a PNG of it is written to -Dlaunch.out (target/screens). -Dlaunch.call=method:arg,...
 * makes a JavaUtil call on the running app, as the game would; -Dlaunch.tap=XBL.method:args does what a tap on
 * the shown page's button does (the bridge method it calls). Not a test: surefire's includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final File out = new File(System.getProperty("launch.out", "target/screens"));
    private final long idleSeconds = Long.getLong("launch.idle", 5);
    private int screens;

    @Test
    public void main() throws Exception {
        out.mkdirs();
        // animations that run until an ad closes would keep the looper busy for ever: frames stay still
        ShadowChoreographer.setPaused(true);
        backend.BackendServer.start();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("LAUNCH application " + app.getClass().getName());
        Intent intent = firstIntent(app);
        if (intent == null) {
            System.out.println("LAUNCH no launcher activity in the manifest");
            return;
        }
        Activity current = follow(app, intent);
        String tap = System.getProperty("launch.tap");
        if (tap != null && current != null) {
            tapPage(current, tap);
            System.out.println("LAUNCH tap " + tap);
            current = after(app, current);
        }
        String call = System.getProperty("launch.call");
        if (call != null) {
            Object result = callJavaUtil(call);
            System.out.println("LAUNCH call " + call + " returned " + result);
            after(app, current);
        }
    }

    /** After a tap or a call: the screen as it is then, and each screen that the app starts. */
    private Activity after(Application app, Activity current) throws Exception {
        Intent next = idle(app);
        if (current != null) report(current);
        Activity last = follow(app, next);
        return last != null ? last : current;
    }

    private Intent firstIntent(Application app) {
        String name = System.getProperty("launch.activity");
        if (name == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            return info == null ? null : main.setClassName(app, info.activityInfo.name);
        }
        Intent intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        String data = System.getProperty("launch.data");
        if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        String extras = System.getProperty("launch.extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    /** Opens the screen for the intent, then each screen that the app starts in turn; returns the last. */
    private Activity follow(Application app, Intent intent) throws Exception {
        Activity last = null;
        int max = Integer.getInteger("launch.screens", 10);
        while (intent != null && screens < max) {
            System.out.println("LAUNCH start " + intent);
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            last = Robolectric.buildActivity(type, intent).setup().get();
            intent = idle(app);
            report(last);
        }
        return last;
    }

    /**
     * Runs the main looper in short steps, so that background work (HTTP, image loads) can answer, for
     * idleSeconds or until the app starts an activity, which it returns, as a phone would open it then.
     */
    private Intent idle(Application app) throws InterruptedException {
        for (long step = 0; step < idleSeconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * "XBL.method:arg1,arg2": what a tap on the page's button does, on a screen whose HTML Robolectric's
     * WebView doesn't draw: the bridge method that the page calls, on a thread of its own as from JavaScript.
     */
    private static void tapPage(Activity activity, String tap) throws Exception {
        WebView web = findWebView(activity.getWindow().getDecorView());
        int dot = tap.indexOf('.');
        int colon = tap.indexOf(':');
        Object bridge = shadowOf(web).getJavascriptInterface(tap.substring(0, dot));
        String name = tap.substring(dot + 1, colon < 0 ? tap.length() : colon);
        String[] args = colon < 0 ? new String[0] : tap.substring(colon + 1).split(",", -1);
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            Object[] values = convert(args, method.getParameterTypes());
            Thread thread = new Thread(() -> {
                try {
                    method.invoke(bridge, values);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            thread.start();
            while (thread.isAlive()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                thread.join(10);
            }
            return;
        }
        throw new NoSuchMethodException(tap);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + texts);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(out, (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("SCREEN png " + png);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  text: ").append(((TextView) view).getText());
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            texts.append("\n  web: ").append(((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * "method:arg1,arg2": the JavaUtil method of that name and arity, arguments converted to its parameter
     * types; a method of one parameter takes all after the colon, so a JSON argument may hold commas.
     */
    private static Object callJavaUtil(String call) throws Exception {
        Class<?> javaUtil = Class.forName("com.norvomex.main.util.JavaUtil");
        Object target = javaUtil.getMethod("getInstance").invoke(null);
        int colon = call.indexOf(':');
        String name = colon < 0 ? call : call.substring(0, colon);
        String rest = colon < 0 ? null : call.substring(colon + 1);
        for (Method method : javaUtil.getMethods()) {
            if (!method.getName().equals(name)) continue;
            String[] args = rest == null ? new String[0]
                    : method.getParameterCount() == 1 ? new String[] {rest} : rest.split(",", -1);
            if (method.getParameterCount() != args.length) continue;
            return method.invoke(target, convert(args, method.getParameterTypes()));
        }
        throw new NoSuchMethodException("JavaUtil." + name + " for " + call);
    }

    private static Object[] convert(String[] args, Class<?>[] types) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = convert(args[i], types[i]);
        return values;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        return value;
    }
}
