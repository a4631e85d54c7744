/*
 * Reads a stored push token from MMKV when the service is created and logs it. When the token is
 * non-empty, a short prefix chosen from Build.MANUFACTURER (or from Utils.isOppoDevice) is added
 * first. Any exception in this step is caught and ignored.
 */
package com.norvomex.main;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class RegisterTokenService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MMKV.initialize(getApplicationContext());
            // "APP_PUSH_METE" with mode 0 must match the ID under which the token was saved, or
            // the lookup returns the empty default.
            MMKV mmkv = MMKV.mmkvWithID("APP_PUSH_METE", 0);
            String token = mmkv.getString("dev_push_token", "");
            if (!TextUtils.isEmpty(token)) {
                String ogranizeName = Build.MANUFACTURER;
                // Manufacturer names are compared without regard to case. Devices that match no
                // branch keep the token without a prefix.
                if ("huawei".equalsIgnoreCase(ogranizeName) || "honor".equalsIgnoreCase(ogranizeName)) {
                    token = "HW_" + token;
                } else if (Utils.isOppoDevice()) {
                    token = "OP_" + token;
                } else if ("vivo".equalsIgnoreCase(ogranizeName) || "iqoo".equalsIgnoreCase(ogranizeName)) {
                    token = "VV_" + token;
                } else if ("Xiaomi".equalsIgnoreCase(ogranizeName) || "Blackshark".equalsIgnoreCase(ogranizeName) || "redmi".equalsIgnoreCase
                        (ogranizeName)) {
                    token = "XM_" + token;
                } else if ("Meizu".equalsIgnoreCase(ogranizeName)) {
                    token = "MZ_" + token;
                }
                LogUtil.i("XBL_SDKPUSH", "RegisterTokenService--->token:" + token);
            } else {
                LogUtil.i("XBL_SDKPUSH", "RegisterTokenService--->token is empty!");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }
}
