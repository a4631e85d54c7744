/*
 * Subclasses the Getui PushService unchanged, so it runs with the SDK's behaviour.
 */
package com.norvomex.main.getui;

import com.igexin.sdk.PushService;

public class YBPushService extends PushService {
}
