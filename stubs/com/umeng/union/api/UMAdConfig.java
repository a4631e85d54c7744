/* Stand-in for the Umeng union ad SDK: an ad request. */
package com.umeng.union.api;

public class UMAdConfig {
    private String slotId;

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private final UMAdConfig config = new UMAdConfig();

        public Builder setSlotId(String slotId) {
            config.slotId = slotId;
            return this;
        }

        public UMAdConfig build() {
            return config;
        }
    }
}
