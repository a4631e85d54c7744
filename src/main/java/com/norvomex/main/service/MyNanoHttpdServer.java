/*
 * Serves files from external storage over a NanoHTTPD server bound to localhost. getInstance
 * lazily builds one shared instance after probing for a free port. prepare records the bag folder
 * and id, which getBagPath joins into the directory that every request is resolved against. Each
 * request goes through serve, which rewrites its content-type header and hands it to dealWith2;
 * that method maps the URI to a file, picks a MIME type from the path and streams the file back.
 */
package com.norvomex.main.service;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyNanoHttpdServer extends NanoHTTPD {

    /**
     * Starting port. checkPortCanUse may raise it before the instance is built, and the instance
     * keeps whatever value it had at that moment.
     */
    public static Integer HTTP_PORT = 49152;
    public static String HTTP_IP = "localhost";

    public static String BAG_FOLDER = "";
    public static String BAG_ID = "";

    private AssetManager asset;

    /**
     * Declared volatile so that the double-checked locking in getInstance never gives another
     * thread a partly constructed instance.
     */
    private static volatile MyNanoHttpdServer myNanoHttpdServer;

    public MyNanoHttpdServer(int port) {
        super(port);
    }

    public MyNanoHttpdServer(String hostname, int port) {
        super(hostname, port);
    }

    {
        // Runs in every constructor right after the NanoHTTPD constructor. It prefers the Norvomex
        // context's assets and falls back to the application's.
        asset = Norvomex.instance == null ? BaseApplication.INSTANCE.getAssets() : Norvomex.instance.getAssets();
    }

    private static int randomInt() {
        return Utils.getRandomInstance().nextInt(100) + 50;
    }

    /**
     * 检查本机端口是否被占用
     */
    private static void checkPortCanUse() {
        // Allows at most three failed binds. Each failure raises HTTP_PORT by a random 50 to 149
        // (nextInt(100) plus 50) and loops again, while a successful bind breaks out. For example,
        // if 49152 is taken and the step is 70, the next attempt is 49222.
        int tryCount = 0;
        while (tryCount < 3) {
            try {
                ServerSocket serverSocket = new ServerSocket(HTTP_PORT);
                if (!serverSocket.isBound()) {
                    HTTP_PORT = HTTP_PORT + randomInt();
                }
                // The probe socket is closed so that the server can bind the same port afterwards.
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
                HTTP_PORT = HTTP_PORT + randomInt();
                tryCount += 1;
                continue;
            }
            break;
        }
        LogUtil.i("XBL_UPDATE", "MyNanoHttpdServer cocosxyx checkPortCanUse--->HTTP_PORT:" + HTTP_PORT);
    }

    /**
     * Creates the instance once under the class lock, probing the port first. Later calls instead
     * restart the existing server if it is not alive. The first call only constructs the server,
     * so start must be called separately, as the service's onCreate does.
     */
    public static MyNanoHttpdServer getInstance(String hostname) {
        if (myNanoHttpdServer == null) {
            synchronized (MyNanoHttpdServer.class) {
                if (myNanoHttpdServer == null) {
                    checkPortCanUse();
                    myNanoHttpdServer = new MyNanoHttpdServer(hostname, HTTP_PORT);
                }
            }
        } else {
            if (!myNanoHttpdServer.isAlive()) {
                try {
                    myNanoHttpdServer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.i("XBL_UPDATE", "MyNanoHttpdServer cocosxyx getInstance--->myNanoHttpdServer.isAlive():" + myNanoHttpdServer.isAlive());

        return myNanoHttpdServer;
    }

    /**
     * 使用初始化配置数据
     */
    public static void prepare(String bagFolder, String bagId) {

        LogUtil.i("XBL_UPDATE", "MyNanoHttpdServer cocosxyx prepare--->");

        getInstance(MyNanoHttpdServer.HTTP_IP);
        setBagFolder(bagFolder);
        setBagId(bagId);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Rewrites the request's content-type header through NanoHTTPD's ContentType.tryUTF8
        // before routing.
        ContentType contentType = new ContentType(session.getHeaders().get("content-type")).tryUTF8();
        session.getHeaders().put("content-type", contentType.getContentTypeHeader());

        return dealWith2(session);
    }

    /**
     * For POST, NanoHTTPD's parseBody puts a raw body under the "postData" key, and every POST
     * outcome, including parse errors, answers "success". For GET, the file is read through
     * getIndex.
     */
    private Response dealWith(IHTTPSession session) {
        Date now = new Date();

        if (Method.POST == session.getMethod()) {
            session.getHeaders();
            String data = "";
            Map<String, String> files = new HashMap<String, String>();
            try {
                session.parseBody(files);
                data = files.get("postData");

                if (TextUtils.isEmpty(data)) {
                    return newFixedLengthResponse("success");
                } else {
                    data = data.replace("\r\n", " ");
                    JSONObject paramsJSONObj = new JSONObject(data);
                    Map<String, String> postParams = new HashMap<String, String>();
                    return newFixedLengthResponse("success");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ResponseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // malformed post data is ignored
            }
            return newFixedLengthResponse("success");
        } else if (Method.GET == session.getMethod()) {
            Map<String, List<String>> params = session.getParameters();
            return NanoHTTPD.newFixedLengthResponse(getIndex(session.getUri()));

        }
        return newFixedLengthResponse("404");
    }


    /**
     * Appends the URI to a fixed directory under AppConst.SDPATH and returns the file's text from
     * FileUtils.getString.
     */
    public String getIndex(String urls) {
        String pathNameString = AppConst.SDPATH + "/youban/.norvomex/56/35/task/scene/sceneone/car" + urls;
        Log.d("nano:TAG", "getIndex: str" + urls);
        String content = FileUtils.getString(pathNameString);
        Log.d("nano:TAG 000", "getIndex: str" + content.length());
        return content;
    }

    /**
     * Shares its name and parameters with NanoHTTPD's static helper but always answers with status
     * 200 and a text/html body. As a result, the "404" replies in this class carry status 200 with
     * "404" as their text.
     */
    public static Response newFixedLengthResponse(String content) {
        return newFixedLengthResponse(Status.OK, "text/html", content);
    }

    public static void setBagFolder(String folder) {
        BAG_FOLDER = folder;
    }

    public static void setBagId(String id) {
        BAG_ID = id;
    }

    /**
     * For BAG_FOLDER "a" and BAG_ID "7", this gives "a/7/task/scene/scene_cc".
     */
    private String getBagPath() {
        return BAG_FOLDER + "/" + BAG_ID + "/task/scene/scene_cc";
    }

    public Response dealWith2(IHTTPSession session) {

        String url = session.getUri();

        System.out.println("####MyWebServer:" + url);
        // For uri "/js/app.js" this is SDPATH + "/youban/.norvomex/" + bag path + "/js/app.js".
        String pathNameString = AppConst.SDPATH + "/youban/.norvomex/" + getBagPath() + url;
        Log.d("nano:TAG", "getIndex: str" + url);

        if (url.equals("/")) {
            // The root maps to "index.html" under the bag path.
            pathNameString = AppConst.SDPATH + "/youban/.norvomex/" + getBagPath() + "/index.html";
        }

        // refuse paths that climb out of the bag folder
        if (url.contains("..")) {
            return newFixedLengthResponse("404");
        }

        String type = "application/octet-stream";
        // The checks call contains on the whole path and stop at the first match, so "/data.json"
        // is served as text/javascript because it contains ".js". A path with no match stays
        // application/octet-stream.
        if (pathNameString.contains(".html") || pathNameString.contains(".htm")) {
            type = "text/html";
        } else if (pathNameString.contains(".js")) {
            type = "text/javascript";
        } else if (pathNameString.contains(".css")) {
            type = "text/css";
        } else if (pathNameString.contains(".gif")) {
            type = "image/gif";
        } else if (pathNameString.contains(".jpeg") || pathNameString.contains(".jpg")) {
            type = "image/jpeg";
        } else if (pathNameString.contains(".png")) {
            type = "image/png";
        }

        try {
            InputStream inputStream = new FileInputStream(pathNameString);
            // The stream's available() count is sent as the fixed content length.
            return NanoHTTPD.newFixedLengthResponse(
                    Status.OK, type, inputStream, inputStream.available());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return newFixedLengthResponse("404");
        } catch (IOException e) {
            e.printStackTrace();
            return newFixedLengthResponse("404");
        }
    }
}
