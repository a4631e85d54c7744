/* Stand-in for the Taobao TAE SDK's ConfigManager: the SDK version named in the WebView's user agent. */
package com.taobao.tae.sdk;

public class ConfigManager {
    public static final String SDK_INTERNAL_VERSION = "standin-1.0";
}
