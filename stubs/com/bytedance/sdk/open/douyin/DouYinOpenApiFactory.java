/* Stand-in for the Douyin open SDK (DouYinOpenApiFactory): the Douyin app's open protocol is not here. Sharing
 * is supported only when the Douyin app is installed, and then goes to it as a plain ACTION_SEND of the media;
 * handleIntent reads a response from the extras errorCode, subErrorCode and errorMsg. */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.base.IMediaObject;
import com.bytedance.sdk.open.aweme.base.ImageAlbumObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;

public class DouYinOpenApiFactory {

    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra("errorCode")) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response resp = new Share.Response();
                resp.errorCode = intent.getIntExtra("errorCode", 0);
                resp.subErrorCode = intent.getIntExtra("subErrorCode", 0);
                resp.errorMsg = intent.getStringExtra("errorMsg");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isAppSupportShareToPublish() {
                return douyinInstalled();
            }

            /** A chat card needs Douyin's own protocol, which is not here. */
            @Override
            public boolean isAppSupportShareToContacts() {
                return false;
            }

            @Override
            public boolean isAppSupportMixShare() {
                return douyinInstalled();
            }

            @Override
            public boolean share(Share.Request request) {
                // Instead of Douyin's own share protocol, this starts an ACTION_SEND_MULTIPLE to
                // the Douyin package, even for a single path.
                if (!douyinInstalled() || request.mMediaContent == null) {
                    return false;
                }
                IMediaObject media = request.mMediaContent.mMediaObject;
                ArrayList<String> paths = media instanceof ImageObject ? ((ImageObject) media).mImagePaths
                        : media instanceof VideoObject ? ((VideoObject) media).mVideoPaths
                        : media instanceof MixObject ? ((MixObject) media).mMediaPaths
                        : media instanceof ImageAlbumObject ? ((ImageAlbumObject) media).mImagePaths : null;
                if (paths == null || paths.isEmpty()) {
                    return false;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                for (String p : paths) {
                    uris.add(p.contains("://") ? Uri.parse(p) : Uri.fromFile(new java.io.File(p)));
                }
                Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
                send.setPackage(DOUYIN_PACKAGE);
                send.setType(media instanceof VideoObject ? "video/*" : media instanceof ImageObject || media instanceof ImageAlbumObject ? "image/*" : "*/*");
                send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(send);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            // Always false here, where the real SDK hands the request to Douyin's chat sharing.
            @Override
            public boolean shareToContacts(ShareToContact.Request request) {
                return false;
            }

            private boolean douyinInstalled() {
                try {
                    activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
