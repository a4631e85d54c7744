/* Stand-in for the Youzan shop SDK's IBridgeEnv: the page bridge a share event comes from. */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
