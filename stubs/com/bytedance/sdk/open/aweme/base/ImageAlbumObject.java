/* Stand-in for the Douyin open SDK's ImageAlbumObject: images shared as an album. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageAlbumObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
    public boolean mIsImageAlbum;

    public ImageAlbumObject(ArrayList<String> imagePaths, boolean isImageAlbum) {
        mImagePaths = imagePaths;
        mIsImageAlbum = isImageAlbum;
    }
}
