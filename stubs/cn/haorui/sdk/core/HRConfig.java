/* Stand-in for the HaoRui ad SDK: init settings. */
package cn.haorui.sdk.core;

/**
 * Keeps only appId; enableDebug, downloadConfirm and setWxAppid are ignored.
 */
public class HRConfig {
    String appId;

    public static class Builder {
        private final HRConfig config = new HRConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder downloadConfirm(int type) {
            return this;
        }

        public Builder setWxAppid(String wxAppId) {
            return this;
        }

        public HRConfig build() {
            return config;
        }
    }
}
