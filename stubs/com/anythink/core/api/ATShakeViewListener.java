/* Stand-in for the TopOn (anythink) SDK: shake view listener. */
package com.anythink.core.api;

public interface ATShakeViewListener {
    void onDismiss();
}
