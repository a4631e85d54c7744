/* Stand-in for the TopOn (anythink) SDK: Kuaishou privacy switches handed to the Kuaishou network. */
package com.anythink.network.ks;

import com.kwad.sdk.api.KsCustomController;

public class KSATCustomController {
    public boolean getCanReadICCID() {
        return true;
    }

    public boolean getCanReadMacAddress() {
        return true;
    }

    public boolean getCanReadNearbyWifiList() {
        return true;
    }

    public KsCustomController getKsCustomeController() {
        return null;
    }
}
