/* Stand-in for the TopOn (anythink) SDK: image view that shows an ad image URL. Only data: URLs
 * (as the stand-in's plain ads carry) are decoded; nothing is fetched from the network. */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        if (url != null && url.startsWith("data:") && url.contains(",")) {
            byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }
}
