/* Stand-in for the TopOn (anythink) SDK: app info of a download ad (the plain ads have none). */
package com.anythink.core.api;

public class ATAdAppInfo {
}
