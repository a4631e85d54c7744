/* Stand-in for the Taobao TAE SDK's BridgeMethod: marks a bridge object's methods that pages may call. */
package com.taobao.tae.sdk.webview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
}
