/*
 * Reports whether the screen has a notch by probing vendor system features and properties, and
 * reads the status bar height. hasNotchScreen runs four device-specific checks in a fixed order
 * and caches the first answer in hasNotch for the rest of the process. Each check first confirms
 * the device through Utils. hasNotchAtHuawei and hasNotchAtVivo swallow any Throwable and report
 * no notch. getStatusBarHeight caches its value once it is positive.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtil {

    /**
     * hasNotchAtVivo passes VIVO_NOTCH to FtFeature.isFeatureSupport.
     */
    public static final int VIVO_NOTCH       = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET      = 0x00000008;//是否有圆角

    /**
     * 是否有刘海
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 0 means not yet known, so a device without the resource repeats the lookup on every call.
     */
    private static int status_bar_height = 0;
    /*
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if(status_bar_height > 0){
            return  status_bar_height;
        }
        // getIdentifier returns 0 when the framework dimen is absent, which leaves the result at
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            status_bar_height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return status_bar_height;
    }

    /**
     * Calls android.os.SystemProperties.getInt(key, 0) through reflection; it is static, so the
     * class passed as receiver to invoke is ignored. Returns 0 on devices not matched by
     * Utils.isXiaomiDevice, or when one of the caught reflection exceptions occurs.
     */
    public static int getInt(String key, Context context) {
        int ret = 0;
        if(Utils.isXiaomiDevice()){
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] type = new Class[2];
                type[0] = String.class;
                type[1] = Integer.TYPE;
                Method getInt = SystemProperties.getMethod("getInt", type);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                ret = (Integer)getInt.invoke(SystemProperties,params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }
    /**
     * Tri-state cache for hasNotchScreen: -1 means not checked, 1 means notch, 0 means none.
     */
    private static int hasNotch = -1;

    /**
     * 是否有刘海
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            // The manufacturer match is a case-insensitive substring test; a missing class or any
            // other exception leaves ret false.
            if(Utils.getDeviceManufacturer().toLowerCase().contains("huawei")) {
                ClassLoader huawei = context.getClassLoader();
                Class notch = huawei.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = notch.getMethod("hasNotchInScreen");
                ret = (Boolean) get.invoke(notch);
            }
        } catch (Throwable e) {
            // 反射失败视为无刘海
        }
        return ret;
    }

    /**
     * 检查 Vivo 是否有刘海
     */
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            if(Utils.getDeviceManufacturer().toLowerCase().contains("vivo")) {
                ClassLoader vivo = context.getClassLoader();
                Class ftFeature = vivo.loadClass("android.util.FtFeature");
                Method method = ftFeature.getMethod("isFeatureSupport", int.class);
                // The result is unboxed from Boolean, and any failure is caught below.
                ret = (Boolean) method.invoke(ftFeature, VIVO_NOTCH);
            }
        } catch (Throwable e) {
            // 反射失败视为无刘海
        }
        return ret;
    }

    /**
     * 小米
     */
    public static boolean hasNotchAtXM(Context context) {
        if(Utils.isXiaomiDevice()){
            // The property counts as a notch only when it equals 1; when the property is absent,
            // getInt returns its default of 0.
            int notch = getInt("ro.miui.notch",context);
            return notch == 1;
        }
        return false;
    }

    /**
     * 刘海屏幕全面屏判断
     */
    public static boolean hasNotchScreen(Context context) {
        // The first answer is kept for the process, so the vendor checks run at most once.
        if (hasNotch != -1) {
            return hasNotch == 1;
        }
        // Checks stop at the first one that returns true.
        if(hasNotchAtOPPO(context)){
            hasNotch = 1;
        } else if(hasNotchAtHuawei(context)) {
            hasNotch = 1;
        } else if(hasNotchAtVivo(context)) {
            hasNotch = 1;
        } else if(hasNotchAtXM(context)) {
            hasNotch = 1;
        } else {
            hasNotch = 0;
        }

        return hasNotch == 1;
    }

    public static boolean hasNotchAtOPPO(Context context){
        if(Utils.isOppoDevice()){
            boolean hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            if(hasNotch){
                // Reports a notch only below API level 29; on newer versions this returns false
                // even when the feature exists.
                if(Build.VERSION.SDK_INT < 29){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the named system property through reflection on SystemProperties.get, returning "" on
     * any failure.
     */
    private static String getScreenValue(){
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class<?>[]{String.class});
            value = (String) method.invoke(clazz.newInstance(), new Object[]{"ro.oppo.screen.heteromorphism"});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

}
