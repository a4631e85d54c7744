/* Stand-in for the Aliyun player's AliPlayerFactory: makes an AliPlayer, which hands on to android.media.MediaPlayer. */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
