/* Stand-in for the Kuaishou (kwad) ad SDK: privacy switches. */
package com.kwad.sdk.api;

public class KsCustomController {
    public boolean canUseNetworkState() {
        return true;
    }
}
