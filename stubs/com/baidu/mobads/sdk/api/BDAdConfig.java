/* Stand-in for the Baidu mobads SDK: init settings; init() marks the SDK started, no network. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    static boolean inited;
    final Map<String, String> extras = new HashMap<>();
    String appName;
    String appsid;

    public void init() {
        inited = true;
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder putExtraParam(String key, String value) {
            config.extras.put(key, value);
            return this;
        }

        public Builder setAppName(String name) {
            config.appName = name;
            return this;
        }

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        /**
         * setDialogParams, setHttps, setDebug and setWXAppid are ignored in this stub, while
         * Baidu's SDK applies them.
         */
        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setHttps(boolean https) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setWXAppid(String wxAppId) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
