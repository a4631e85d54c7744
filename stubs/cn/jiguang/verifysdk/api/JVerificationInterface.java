/* Stand-in for JVerification (one-tap sign-in by the SIM's number): the service is not available here, so
 * init, preLogin and loginAuth all report NOT_AVAILABLE (on the main thread) and the project falls back to
 * its phone number and SMS code sign-in. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    public static final int NOT_AVAILABLE = -1;
    private static final String MESSAGE = "JVerification not available";

    // Debug output and the secure-control switch have no service to act on here.
    public static void setDebugMode(boolean debug) {
    }

    public static void setSecureControl(Context context, boolean enable) {
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(NOT_AVAILABLE, MESSAGE);
            }
        });
    }

    /** There is never a cached pre-login to clear. */
    public static void clearPreLoginCache(Context context) {
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(NOT_AVAILABLE, MESSAGE, null, null, null);
            }
        });
    }

    public static void loginAuth(Context context, int timeout, final VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(NOT_AVAILABLE, MESSAGE, null, null);
            }
        });
    }
}
