/* Stand-in for the Kuaishou (kwad) ad SDK: an ad image. */
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    int getWidth();

    int getHeight();

    boolean isValid();
}
