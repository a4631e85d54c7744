/* Stand-in for the Douyin open SDK's ImageObject: images to share, by local path or content URI. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
}
