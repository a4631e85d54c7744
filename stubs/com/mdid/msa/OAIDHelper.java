/* Stand-in for the MSA OAID helper (com.mdid.msa): the device-id service of the MSA alliance is not here, so
 * getDeviceIds reports no ids and isSupported false. */
package com.mdid.msa;

import android.content.Context;

public class OAIDHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String oaid, String vaid, String aaid, boolean isSupported, String message);
    }

    private final AppIdsUpdater updater;

    public OAIDHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        if (updater != null) {
            updater.onIdsValid("", "", "", false, "MSA device-id service not available");
        }
    }
}
