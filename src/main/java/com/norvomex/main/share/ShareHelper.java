/*
 * Sends share requests to Douyin, WeChat and QQ through their SDKs, or copies a link to the
 * clipboard. Each share method takes the same JSON text, reads its "params" object into local
 * strings through Utils.jsTryJSONObject and Utils.jsTryStr, and builds one platform request from a
 * subset of those strings; fields it does not read keep their empty default. Each share method
 * catches all exceptions and only logs them, so a caller gets no return value or error when a
 * share fails. The QQ client is kept in the static mTencent, created on the first QQ share and
 * reused afterwards.
 */
package com.norvomex.main.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareHelper {
    /**
     * Shared by all QQ shares and set lazily in shareByQQ.
     */
    public static Tencent mTencent;

    /**
     * shareType 0 publishes the local file at path as an image or a video. Any other value sends a
     * mini-app card to contacts, using imageId as its picture and ignoring path and mediaType.
     */
    public static void shareByDouyin(Activity activity, String data, int shareType, int mediaType, String path, String imageId) {
        try {
            LogUtil.i("XBL_SHARE", "ShareHelper shareByDouyin--->shareType:" + shareType + ",filePath:" + path + ",jsonData:" + data);
            String STR_DY_TITLE = "";
            String STR_DY_DESC = "";
            String STR_DY_THUMBIMGURL = "";
            String STR_MINI_PATH = "";
            String STR_WEBPAGE_URL = "";
            String STR_WX_MINI_ID = "";
            String STR_DY_MINI_ID = "";
            String STR_VIDEO_URL = "";
            String STR_SHARE_INFO = "";
            JSONObject jObj = null;

            // new JSONObject(data) throws on text that is not a JSON object; the outer catch logs
            // it, and nothing is shared. When jsTryJSONObject returns null, every field stays an
            // empty string.
            jObj = Utils.jsTryJSONObject("params", new JSONObject(data));
            if (jObj != null) {
                STR_DY_TITLE = Utils.jsTryStr("title", jObj);
                STR_DY_DESC = Utils.jsTryStr("desc", jObj);
                STR_DY_THUMBIMGURL = Utils.jsTryStr("thumbImgUrl", jObj);
                STR_MINI_PATH = Utils.jsTryStr("miniPath", jObj);
                STR_WEBPAGE_URL = Utils.jsTryStr("webPageUrl", jObj);
                STR_WX_MINI_ID = Utils.jsTryStr("wxMiniId", jObj);
                STR_DY_MINI_ID = Utils.jsTryStr("dyMiniId", jObj);
                STR_VIDEO_URL = Utils.jsTryStr("videoUrl", jObj);
                STR_SHARE_INFO = Utils.jsTryStr("shareInfo", jObj);
            }

            // initDouyinSdk runs on every call, before the API object is created from the
            // activity.
            Utils.initDouyinSdk(activity);
            DouYinOpenApi douyinApi = DouYinOpenApiFactory.create(activity);
            if (shareType == 0) {
                Share.Request request = new Share.Request();
                ArrayList<String> imageList = new ArrayList<>();
                Uri uriForFile;
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uriForFile = FileProvider.getUriForFile(activity, "com.norvomex.main.fileprovider", file);
                }
                else {
                    uriForFile = Uri.fromFile(file);
                }
                // Read access is granted to each of the three listed packages because the content
                // URI is otherwise unreadable outside this app.
                activity.grantUriPermission("com.ss.android.ugc.aweme", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                activity.grantUriPermission("com.ss.android.ugc.aweme.lite", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                activity.grantUriPermission("com.ss.android.ugc.live", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The list holds exactly one entry. mediaType decides whether it is sent as an
                // image (1) or as a video (any other value).
                imageList.add(uriForFile.toString());
                if (mediaType == 1) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.mImagePaths = imageList;

                    MediaContent mediaContent = new MediaContent();
                    mediaContent.mMediaObject = imageObject;
                    request.mMediaContent = mediaContent;
                }
                else {
                    VideoObject videoObject = new VideoObject();
                    videoObject.mVideoPaths = imageList;

                    MediaContent mediaContent = new MediaContent();
                    mediaContent.mMediaObject = videoObject;
                    request.mMediaContent = mediaContent;
                }
                // If the installed client lacks publish support, the user sees a Toast and no
                // request is sent.
                if (douyinApi.isAppSupportShareToPublish()) {
                    request.shareToPublish = true;
                    douyinApi.share(request);
                }
                else {
                    Toast.makeText(activity, "当前抖音版本不支持", Toast.LENGTH_LONG).show();
                }
            }
            else {
                // The card takes its appId from dyMiniId, its path from miniPath and its query
                // from shareInfo; title is the only other params field used in this branch.
                MicroAppObject microAppObject = new MicroAppObject();
                microAppObject.appId = STR_DY_MINI_ID;
                microAppObject.title = STR_DY_TITLE;
                microAppObject.path = STR_MINI_PATH;
                microAppObject.query = STR_SHARE_INFO;
                microAppObject.imageId = imageId;

                ShareToContact.Request request = new ShareToContact.Request();
                request.mState = "ww";
                MediaContent mediaContent = new MediaContent(microAppObject);
                request.mMediaContent = mediaContent;
                if (douyinApi.isAppSupportShareToContacts()) {
                    douyinApi.shareToContacts(request);
                }
                else {
                    Toast.makeText(activity, "当前抖音版本不支持", Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SHARE", "ShareHelper shareByDouyin--->exception:"+e.getMessage());
        }
    }

    /**
     * shareType 0 sends a mini program card to a chat session, and any other value sends a web
     * page to the timeline. A null bmp is replaced by the app icon, and the bitmap passed in is
     * recycled, so the caller must not draw it afterwards.
     */
    public static void shareByWechat(Context context, String data, Bitmap bmp, int shareType) {
        try {
            String STR_DY_TITLE = "";
            String STR_DY_DESC = "";
            String STR_DY_THUMBIMGURL = "";
            String STR_MINI_PATH = "";
            String STR_WEBPAGE_URL = "";
            String STR_WX_MINI_ID = "";
            String STR_DY_MINI_ID = "";
            String STR_VIDEO_URL = "";
            String STR_SHARE_INFO = "";
            JSONObject jObj = null;
            LogUtil.i("XBL_SHARE", "ShareHelper shareByWechat--->jsonData:"+data);
            WXMediaMessage.IMediaObject mediaObject;

            jObj = Utils.jsTryJSONObject("params", new JSONObject(data));
            if (jObj != null) {
                STR_DY_TITLE = Utils.jsTryStr("title", jObj);
                STR_DY_DESC = Utils.jsTryStr("desc", jObj);
                STR_DY_THUMBIMGURL = Utils.jsTryStr("thumbImgUrl", jObj);
                STR_MINI_PATH = Utils.jsTryStr("miniPath", jObj);
                STR_WEBPAGE_URL = Utils.jsTryStr("webPageUrl", jObj);
                STR_WX_MINI_ID = Utils.jsTryStr("wxMiniId", jObj);
                STR_DY_MINI_ID = Utils.jsTryStr("dyMiniId", jObj);
                STR_VIDEO_URL = Utils.jsTryStr("videoUrl", jObj);
                STR_SHARE_INFO = Utils.jsTryStr("shareInfo", jObj);
            }
            if (shareType == 0) {
                WXMiniProgramObject miniObj = new WXMiniProgramObject();
                // Both branches append shareInfo directly to the target with no separator: to
                // miniPath here and to webPageUrl in the web page branch. Any '?' or '&' between
                // them must already be in one of the two strings.
                mediaObject = miniObj;
                //兼容低版本的网页链接
                miniObj.webpageUrl = STR_WEBPAGE_URL;
                //小程序原始id
                miniObj.userName = STR_WX_MINI_ID;
                //小程序页面路径
                miniObj.path = STR_MINI_PATH + STR_SHARE_INFO;
            }else {
                WXWebpageObject webObj = new WXWebpageObject();
                mediaObject = webObj;
                webObj.webpageUrl = STR_WEBPAGE_URL + STR_SHARE_INFO;
            }

            WXMediaMessage msg = new WXMediaMessage(mediaObject);
            msg.title = STR_DY_TITLE;
            msg.description = STR_DY_DESC;
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            }
            Bitmap thumbBmp = bmp;
            // Passing true shrinks the bitmap so its longer side is THUMB_SIZE before JPEG
            // encoding, and recycles both the input and the scaled copy.
            msg.thumbData = bmpToByteArray(thumbBmp, true);  //设置缩略图

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction tag for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // The API object is created and the app is registered on every share, before sendReq.
            IWXAPI api = WXAPIFactory.createWXAPI(context, Settings.WEIXIN_APPID, true);
            api.registerApp(Settings.WEIXIN_APPID);
            api.sendReq(req);
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SHARE", "ShareHelper shareByWechat--->exception:"+e.getMessage());
        }
    }

    /**
     * Target length in pixels of the thumbnail's longer side when bmpToByteArray scales.
     */
    private static int THUMB_SIZE = 150;
    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the bytes. The bitmap passed in is
     * recycled in both modes, so it is unusable after the call.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, final boolean needRecycle) {
        if (needRecycle) {
            int i;
            int j;
            // The longer side is set to THUMB_SIZE, and the shorter side is scaled in proportion
            // with integer division, which truncates: a bitmap 1000 wide by 333 high becomes 150
            // by 49, since 333*150/1000 is 49.95. A square bitmap takes the else branch, so 200 by
            // 200 becomes 150 by 150.
            if (bmp.getHeight() > bmp.getWidth()) {
                i = THUMB_SIZE;
                j = bmp.getWidth() * i / bmp.getHeight();
            } else {
                j = THUMB_SIZE;
                i = bmp.getHeight() * j / bmp.getWidth();
            }

            Bitmap localBitmap = Bitmap.createScaledBitmap(bmp, j, i, true);
            // The original is recycled once the scaled copy exists. From here on, bmp refers to
            // the copy, which the encode step then recycles.
            bmp.recycle();
            bmp = localBitmap;
        }
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
        bmp.recycle();

        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();

        try {
            localByteArrayOutputStream.close();
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SHARE", "ShareHelper bmpToByteArray--->exception:"+e.getMessage());
        }

        return arrayOfByte;
    }

    /**
     * shareType 0 shares to QQ and any other value to Qzone. Both use the same Bundle, which
     * differs only in its cflag value, and both report back through mIUiListener.
     */
    public static void shareByQQ(Activity activity, String data, int shareType, IUiListener mIUiListener) {
        try {
            String STR_DY_TITLE = "";
            String STR_DY_DESC = "";
            String STR_DY_THUMBIMGURL = "";
            String STR_MINI_PATH = "";
            String STR_WEBPAGE_URL = "";
            String STR_WX_MINI_ID = "";
            String STR_DY_MINI_ID = "";
            String STR_VIDEO_URL = "";
            String STR_SHARE_INFO = "";
            JSONObject jObj = null;
            LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ--->jsonData:"+data);
            jObj = Utils.jsTryJSONObject("params", new JSONObject(data));
            if (jObj != null) {
                STR_DY_TITLE = Utils.jsTryStr("title", jObj);
                STR_DY_DESC = Utils.jsTryStr("desc", jObj);
                STR_DY_THUMBIMGURL = Utils.jsTryStr("thumbImgUrl", jObj);
                STR_MINI_PATH = Utils.jsTryStr("miniPath", jObj);
                STR_WEBPAGE_URL = Utils.jsTryStr("webPageUrl", jObj);
                STR_WX_MINI_ID = Utils.jsTryStr("wxMiniId", jObj);
                STR_DY_MINI_ID = Utils.jsTryStr("dyMiniId", jObj);
                STR_VIDEO_URL = Utils.jsTryStr("videoUrl", jObj);
                STR_SHARE_INFO = Utils.jsTryStr("shareInfo", jObj);
            }
            // The client is created once with the given app id and the application context, then
            // kept in mTencent for later calls.
            if (mTencent == null) {
                mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", activity.getApplicationContext());
            }
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", STR_DY_TITLE);
            params.putString("summary", STR_DY_DESC);
            // The target URL is webPageUrl followed directly by shareInfo, and imageUrl takes the
            // thumbImgUrl field as given.
            params.putString("targetUrl", STR_WEBPAGE_URL + STR_SHARE_INFO);
            params.putString("imageUrl", STR_DY_THUMBIMGURL);
            params.putString("appName", "小伴龙");
            params.putInt("cflag", shareType == 0 ? 2 : 1);

            // The permission flag is set on every call, before either share method runs.
            Tencent.setIsPermissionGranted(true);

            if (shareType == 0) {
                LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ shareToQQ--->");
                mTencent.shareToQQ(activity, params, mIUiListener);
            }else {
                LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ shareToQzone--->");
                mTencent.shareToQzone(activity, params, mIUiListener);
            }
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SHARE", "ShareHelper shareByQQ--->exception:"+e.getMessage());
        }
    }

    /**
     * Copies webPageUrl followed directly by shareInfo to the clipboard; no other params field is
     * used.
     */
    public static void shareByCopy(Activity activity, String data) {
        try {
            String STR_DY_TITLE = "";
            String STR_DY_DESC = "";
            String STR_DY_THUMBIMGURL = "";
            String STR_MINI_PATH = "";
            String STR_WEBPAGE_URL = "";
            String STR_WX_MINI_ID = "";
            String STR_DY_MINI_ID = "";
            String STR_VIDEO_URL = "";
            String STR_SHARE_INFO = "";
            JSONObject jObj = null;
            LogUtil.i("XBL_PAY", "ShareHelper shareByQQ--->jsonData:"+data);
            jObj = Utils.jsTryJSONObject("params", new JSONObject(data));
            if (jObj != null) {
                STR_DY_TITLE = Utils.jsTryStr("title", jObj);
                STR_DY_DESC = Utils.jsTryStr("desc", jObj);
                STR_DY_THUMBIMGURL = Utils.jsTryStr("thumbImgUrl", jObj);
                STR_MINI_PATH = Utils.jsTryStr("miniPath", jObj);
                STR_WEBPAGE_URL = Utils.jsTryStr("webPageUrl", jObj);
                STR_WX_MINI_ID = Utils.jsTryStr("wxMiniId", jObj);
                STR_DY_MINI_ID = Utils.jsTryStr("dyMiniId", jObj);
                STR_VIDEO_URL = Utils.jsTryStr("videoUrl", jObj);
                STR_SHARE_INFO = Utils.jsTryStr("shareInfo", jObj);
            }
            Utils.copy2Clipboard(activity, STR_WEBPAGE_URL + STR_SHARE_INFO, true);
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SHARE", "ShareHelper shareByCopy--->exception:"+e.getMessage());
        }
    }
}
