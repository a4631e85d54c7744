/* Stand-in for the TopOn (anythink) SDK: Kuaishou network init manager that keeps the privacy controller. */
package com.anythink.network.ks;

public class KSATInitManager {
    private static final KSATInitManager INSTANCE = new KSATInitManager();
    private KSATCustomController controller;

    public static KSATInitManager getInstance() {
        return INSTANCE;
    }

    public void setKSATCustomController(KSATCustomController controller) {
        this.controller = controller;
    }
}
