/*
 * Bridges this library to logging and Cocos file-writing code that it reaches only by name. Each
 * method resolves a class named in SdkConst with Class.forName, then calls a static method or
 * reads a static boolean field through reflection. Nothing is cached, so every call repeats the
 * lookup. Reflective exceptions, such as a missing class, method or field, are caught and printed.
 * After that, the log and write methods do nothing and the flag getters return false.
 */
package com.norvomex.main.basiclibrary;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 管理服务提供者，提供调用各种sdk接口的方法，
 * 统一供各种sdk服务调用；
 */
public final class BasicService {

    /**
     * 以下代码为反射调用LogUtil的log日志打印方法
     */
    public static void log(LogType type, String tag, String msg) {

        try {
            Class<?> class_service = Class.forName(SdkConst.CLASS_LOGUTIL_SERVICE);
            Method method_setApplication;
            // Each LogType constant selects the SdkConst name of a static method taking two
            // Strings. invoke gets null as its receiver, so a non-static target fails and the
            // message is dropped.
            switch (type) {
                case i://LOG_INFO
                    method_setApplication = class_service.getMethod(SdkConst.ilogMethod, String.class, String.class);
                    method_setApplication.invoke(null, tag, msg);
                    break;
                case d://LOG_DEBUG
                    method_setApplication = class_service.getMethod(SdkConst.dlogMethod, String.class, String.class);
                    method_setApplication.invoke(null, tag, msg);
                    break;
                case w://LOG_WARN
                    method_setApplication = class_service.getMethod(SdkConst.wlogMethod, String.class, String.class);
                    method_setApplication.invoke(null, tag, msg);
                    break;
                case e://LOG_ERROR
                    method_setApplication = class_service.getMethod(SdkConst.elogMethod, String.class, String.class);
                    method_setApplication.invoke(null, tag, msg);
                    break;
                // All four LogType constants have cases, so this branch is not reached. A null
                // type instead throws NullPointerException at the switch, which the Exception
                // handler swallows.
                default:
                    break;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLogDebug() {

        try {
            Class<?> class_service = Class.forName(SdkConst.CLASS_LOGUTIL_SERVICE);
            // getDeclaredField finds only a field declared by the log class itself, not by a
            // superclass. setAccessible allows a private field to be read, and get(null) works
            // only for a static field.
            Field field = class_service.getDeclaredField("LOG_DEBUG");
            field.setAccessible(true);
            // The value is unboxed here, so a field of a non-boolean type throws
            // ClassCastException, which is caught and turns into false.
            boolean LOG_DEBUG = (boolean) field.get(null);
            return LOG_DEBUG;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after a caught failure, so a missing class or field reads as false rather
        // than failing the caller.
        return false;
    }

    public static boolean isDebug() {
        try {
            Class<?> class_service = Class.forName(SdkConst.CLASS_LOGUTIL_SERVICE);
            // Same lookup as isLogDebug, but for the DEBUG field. The three getters share no
            // state.
            Field field = class_service.getDeclaredField("DEBUG");
            field.setAccessible(true);
            boolean DEBUG = (boolean) field.get(null);
            return DEBUG;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean needSandbox() {
        try {
            Class<?> class_service = Class.forName(SdkConst.CLASS_LOGUTIL_SERVICE);
            // Same lookup again, for SANDBOX_DEBUG.
            Field field = class_service.getDeclaredField("SANDBOX_DEBUG");
            field.setAccessible(true);
            boolean SANDBOX_DEBUG = (boolean) field.get(null);
            return SANDBOX_DEBUG;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void writeToCocosFile(String tag, boolean result, int uid){
        try {
            Class<?> class_service = Class.forName(SdkConst.CLASS_NORVOMEX_SERVICE);
            // The method name is written as a literal here rather than taken from SdkConst.
            // boolean.class and int.class must match the target's primitive parameters exactly,
            // because getMethod does not match boxed types to them.
            Method method = class_service.getMethod("onWriteToCocosFileOnGlThread", String.class, boolean.class, int.class);
            method.invoke(null, tag, result, uid);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeToCocosFile(String status, int uid) {
        try {
            Class<?> class_service = Class.forName(SdkConst.CLASS_NORVOMEX_SERVICE);
            // This overload has no result flag and calls the two-argument onWriteToCocosFile,
            // passing status and uid through unchanged.
            Method method = class_service.getMethod("onWriteToCocosFile", String.class, int.class);
            method.invoke(null, status, uid);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
