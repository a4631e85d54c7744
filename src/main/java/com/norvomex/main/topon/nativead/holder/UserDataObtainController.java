package com.norvomex.main.topon.nativead.holder;

import com.kwad.sdk.api.KsCustomController;

/**
 * The controller handed to the Kuaishou ad SDK at init (SdkConfig.customController), through which
 * the app decides what user data the SDK may obtain; one shared instance.
 */
public class UserDataObtainController extends KsCustomController {
    private static UserDataObtainController instance;

    public static synchronized UserDataObtainController getInstance() {
        if (instance == null) {
            instance = new UserDataObtainController();
        }
        return instance;
    }
}
