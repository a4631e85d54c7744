/* Stand-in for the Douyin open SDK's MixObject: images and videos shared together. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class MixObject implements IMediaObject {
    public ArrayList<String> mMediaPaths;
}
