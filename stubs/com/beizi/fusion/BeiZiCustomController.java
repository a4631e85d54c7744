/* Stand-in for the Beizi ad SDK: privacy switches. */
package com.beizi.fusion;

import com.beizi.ad.model.BeiZiLocation;

public class BeiZiCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public BeiZiLocation getLocation() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUseGaid() {
        return true;
    }
}
