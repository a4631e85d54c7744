/* Stand-in for the image loader callback of the banner library (com.youth.banner 1.4): the served
 * banner 2.x has another API, so the calls of LoginBannerUI are answered here. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
