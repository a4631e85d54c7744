/* Stand-in for the Kuaishou (kwad) ad SDK: init settings. */
package com.kwad.sdk.api;

/**
 * Collects init settings; showNotification and debug drop their flag here, which the SDK's builder
 * keeps.
 */
public class SdkConfig {
    String appId;
    String appName;
    KsCustomController customController;
    KsInitCallback initCallback;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            config.initCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
