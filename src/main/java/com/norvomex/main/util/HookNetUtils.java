/*
 * Replaces the mService field of this process's WifiManager with a dynamic proxy, so that
 * getConnectionInfo results are cached for ten seconds. Every other IWifiManager call passes
 * straight through, with a log line. hookNet looks up the interface and the field by reflection
 * and leaves the manager unchanged if either lookup fails. The cache sits in two static volatile
 * fields shared by every handler instance, so hooking more than one WifiManager still uses one
 * cache.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HookNetUtils
{
    /**
     * 自己做缓存，两次获取间隔10秒就不在重复获取
     */
    private volatile static WifiInfo wifiInfo;
    /**
     * elapsedRealtime of the last real fetch. It starts at 0, and because wifiInfo is then null,
     * the first call always fetches.
     */
    private volatile static long initTime;
    
    public static void hookNet(Context context)
    {
        Class<?> wifiManagerClazz = null;
        Field mServiceField = null;
        try
        {
            wifiManagerClazz = Class.forName("android.net.wifi.IWifiManager");
            mServiceField = WifiManager.class.getDeclaredField("mService");
            mServiceField.setAccessible(true);
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(mServiceField!=null&&wifiManagerClazz!=null)
        {
            try
            {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The proxy wraps the current service object, so calls it does not intercept still
                // reach the real implementation.
                Object mServiceObj = mServiceField.get(wifiManager);
                Object mServiceProxy = Proxy.newProxyInstance(wifiManagerClazz.getClassLoader(),
                    new Class[] { wifiManagerClazz }, new IWMInvocationHandler(mServiceObj));
                mServiceField.set(wifiManager, mServiceProxy);
                LogUtil.e("HookNetUtils", "wifiManager hook success");
            }
            catch(Exception e)
            {
                e.printStackTrace();
                LogUtil.e("HookNetUtils", "wifiManager hook failed,exception:" + e.getMessage());
            }
        }
    }
    
    private static class IWMInvocationHandler implements InvocationHandler
    {
        private Object real;
        
        public IWMInvocationHandler(Object real)
        {
            this.real = real;
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if(method.getName().equals("getConnectionInfo"))
            {
                long cTime=SystemClock.elapsedRealtime();
                // Refreshes when more than 10000 ms have passed, e.g. fetched at 5000 and asked
                // again at 15001, or whenever no value is cached.
                if(cTime-initTime>TIME_DIS||null==wifiInfo)
                {
                    // A null result leaves wifiInfo null, so the next call fetches again instead
                    // of reusing it.
                    wifiInfo = (WifiInfo) method.invoke(real, args);
                    initTime=cTime;
                    LogUtil.e("HookNetUtils", "通过系统获取获取信息："+method.getName());
                }
                else
                    LogUtil.e("HookNetUtils", "使用缓存获取信息："+method.getName());
                return wifiInfo;
            }
            else
            {
                // Exceptions from the real call reach the caller wrapped in
                // InvocationTargetException, as Method.invoke throws them.
                Object data = method.invoke(real, args);
                LogUtil.e("HookNetUtils", "method invoke " + method.getName() + "  data:" + data);
                return data;
            }
        }
    }
    
    private static final int TIME_DIS=10*1000;  //10s 前提是wifi 环境不变
}
