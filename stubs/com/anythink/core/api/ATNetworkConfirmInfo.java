/* Stand-in for the TopOn (anythink) SDK: a network's download confirmation info. */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
