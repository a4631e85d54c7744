/* Stand-in for the Douyin open SDK's VideoObject: videos to share, by local path or content URI. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;
}
