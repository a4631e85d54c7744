/*
 * Downloads a URL into a ".tmp" file beside the save path, resuming from that file's length with
 * an HTTP Range header, then renames it to the save path and runs an optional follow-on loader.
 * start() hands the object to a thread pool, whose run() calls doInBackground(). Progress passes
 * through a SrcLoadProgress handler that posts ProgressInfo runnables to the GL thread. These
 * report either by content id (plus a local broadcast) or by URL. The volatile finished flag is
 * shared by the read loop, stop() and closeInnner(). Failures go through sendBrokenNetInfo(),
 * which posts an error callback to the GL thread.
 */
package com.norvomex.main.common.dataclond;

import android.content.Intent;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class RemoteDataLoader extends AbstractDataLoader {
	private static final int sleepTime = 2;
	private AbstractDataLoader localLoader = null;
	/**
	 * Volatile because stop() may set it from another thread while the worker thread reads it in
	 * the download loop.
	 */
	private volatile boolean finished = false;
	private File outFile;
	/**
	 * Connection and streams are kept as fields so closeInnner() can release them from the finally
	 * block; each stream is set to null once closed.
	 */
	HttpURLConnection httpURLConnection = null;
	InputStream inputStream = null;
	RandomAccessFile outputStream = null;
	/**
	 * Starts as the length of the existing .tmp file, which is the resume offset, and then counts
	 * every byte written.
	 */
	private long alreadyDownBytes;
	/**
	 * Content length of this response plus the resume offset, or the written count when the length
	 * was unknown.
	 */
	private long totalBytes = 0;
	private SrcLoadProgress mProgressHandler;
	public interface FinishLoadListener {
		public void finish(RemoteDataLoader fileLoaderAsync);
	}
	public int type;
	private FinishLoadListener finishListener;

	public void setFinishLoadListener(FinishLoadListener listener) {
		this.finishListener = listener;
	}

	@Override
	protected void start() {
		// The pool thread enters through run(), so all network and file work stays off the
		// caller's thread.
		ThreadPoolUtil.execute(this);
	}


	/**
	 * Copies the builder's settings; for id downloads the content is also published to
	 * AppConst.downLoadingContentVo before any transfer starts.
	 */
	private RemoteDataLoader(RemoteDataLoader.Builder builder){
		
		this.isDownWithid = builder.isDownWithid;
		this.isDirectDownfile = builder.isDirectDownfile;
		this.mContentVo = builder.mContentVo;
		this.dataUrl = builder.dataUrl;
		this.dataLocalSavepath = builder.getSavepath();
		this.mid = builder.mid;
		this.mBuilder = builder;
        if (isDownWithid){
            AppConst.downLoadingContentVo = mContentVo;
        }

        this.isJpgOrPng = builder.isJpgOrPng;

		// loadProgress starts at -1, so the first report always posts; later calls with an
		// unchanged loadSize are dropped, which avoids flooding the GL thread.
		mProgressHandler = new SrcLoadProgress() {
			private volatile long loadProgress = -1;
			@Override
			public void handle(long loadSize, long totalSize){
				if (loadProgress == loadSize) return;
				loadProgress = loadSize;
				//notify progress cback
				Norvomex.execOnGLThread(new ProgressInfo(loadSize, totalSize));
			}
		};
	}
	/**
	 * Holds one progress pair so the GL thread reports the values from the moment it was queued.
	 */
	class ProgressInfo implements Runnable {
		private long loadSize;
		private long totalSize;

		public ProgressInfo(long loadSize, long totalSize) {
			this.loadSize = loadSize;
			this.totalSize = totalSize;
		}

		@Override
		public void run() {
			if ( isDownWithid) {
				// Id downloads report one comma-joined string: mid, content type, content id,
				// loaded bytes, total bytes.
				Norvomex.onLoadProgressId(mid + "," + mContentVo.type + "," + mContentVo.getId()
						+ "," + loadSize
						+ "," + totalSize);
				// The local broadcast is sent only while one of these two DataLoaderConst flags is
				// set.
				if (DataLoaderConst.isRecommendShowing||DataLoaderConst.isWebviewErjiDown){
					// 发送广播
					LocalBroadcast.getLocalBroadcast().sendBroadcast(
							new Intent(DataLoaderConst.RECEIVE_REMOTEDATA_PROGRESS)
									.putExtra(DataLoaderConst.CONTENT_TYPE, mContentVo.type)
									.putExtra(DataLoaderConst.CONTENT_ID, mContentVo.getId())
									.putExtra(DataLoaderConst.LOAD_SIZE, loadSize)
									.putExtra(DataLoaderConst.TOTAL_SIZE, totalSize));
				}
			}else{
				// URL downloads report sizes narrowed to int for this callback.
				Norvomex.onLoadProgressUrl(mid, (int)loadSize, (int)totalSize, dataUrl);
			}
		}
	}

	/**
	 * The loader given here is submitted to the thread pool once the file is in place, whether it
	 * was already present or was just downloaded.
	 */
	public void setLocalLoader(AbstractDataLoader uL) {
		this.localLoader = uL;
	}

	public AbstractDataLoader getLocalLoader(){
		return this.localLoader;
	}

	/**
	 * Each override returns RemoteDataLoader.Builder so a chain of calls keeps the subclass type
	 * and can end in build().
	 */
	public static class Builder extends AbstractDataLoader.Builder {
		public Builder asDownWithid(){
			super.asDownWithid();
			return this;
		}

		@Override
		public RemoteDataLoader.Builder asDirectDownfile() {
			super.asDirectDownfile();
			return this;
		}

		public Builder setContentVo(ContentVo vo){
			this.mContentVo = vo;
			return this;
		}

		public Builder setDataurl(String value) {
			super.setDataurl(value);
			return this;
		}

		public Builder setFinaldirectory(String value) {
			super.setFinaldirectory(value);
			return this;
		}

		public Builder setInitdirectory(String value) {
			super.setInitdirectory(value);
			return this;
		}

		public Builder setInitFilepath(String value) {
			super.setInitFilepath(value);
			return this;
		}

		public Builder setDataName(String value) {
			super.setDataName(value);
			return this;
		}

		public Builder setMid(int value) {
			super.setMid(value);
			return this;
		}

		public RemoteDataLoader build() {
			return new RemoteDataLoader(this);
		}
	}
	
	@Override
	public void run() {
		doInBackground();
	}
	
	public void doInBackground(){
        try {
            LogUtil.i("XBL_DATACLOND","start download file:"+dataLocalSavepath);
            // An existing final file skips the network entirely: progress is reported as complete
            // and the follow-on loader is started.
            boolean exist = Utils.isFileExist(dataLocalSavepath, false);
            if (exist) {

                //如果文件存在直接返回
                if (mProgressHandler != null) {
                    outFile = new File(dataLocalSavepath);
                    // If the File check finds nothing, progress is reported as 100 of 100.
                    long all = 100;
                    if (outFile.exists()) {
                        all = outFile.length();
                    }
                    alreadyDownBytes = all;
                    mProgressHandler.handle(alreadyDownBytes,all);
                }
                // Set before the listener call so the closeInnner() in finally sees it set and
                // does not notify a second time.
                finished=true;
                if (finishListener != null) {
                    finishListener.finish(this);
                }
                if (this.localLoader!=null) {
                    ThreadPoolUtil.execute(this.localLoader);
                }
                LogUtil.i("XBL_DATACLOND","onPostExecute:");
                return;
            }

            boolean isFirstDownLoad=false;

            // A malformed URL throws here and reaches the outer catch, which reports a broken
            // download.
            URL url = new URL(this.dataUrl);

            Log.i("Async", " doInBackground url========"+url);
            String t1 = Settings.getFormatter("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

            long s = System.currentTimeMillis();
            Norvomex.onWriteToCocosFileOnGlThread("RemoteDataLoader 准备下载:"+this.dataUrl,true,0);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setAllowUserInteraction(true);

            // Direct downloads ask for an uncompressed body, so the byte range and reported length
            // refer to the raw file, and they send fixed client headers.
            if (isDirectDownfile) {
                httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                httpURLConnection.setRequestProperty("User-Agent",
                        "\u00a0Mozilla/5.0\u00a0(Windows\u00a0NT\u00a06.1;\u00a0WOW64)\u00a0AppleWebKit/537.36\u00a0(KHTML,\u00a0like\u00a0Gecko)\u00a0Chrome/37.0.2062.120\u00a0Safari/537.36");
                httpURLConnection.setRequestProperty("X-Yb-Client", "and-xbl");
            }
            // 获取此次下载已经保存的字节数(继续下载.)
            alreadyDownBytes = 0;
            // Partial data lives in the .tmp file; for example, 300000 bytes already there give
            // the header "bytes=300000-".
            outFile = new File(dataLocalSavepath+".tmp");
            if (outFile.exists()) {
                alreadyDownBytes = outFile.length();
            }else {
                if (LogUtil.DEBUG) Log.i("RemoteDataLoader", "down file path:" + dataLocalSavepath + ".tmp");
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
            }

            if (isDownWithid) {
                try {
                    // The begin event is sent only when nothing was saved yet; the matching end
                    // event below uses the same flag, so a resumed download sends neither.
                    isFirstDownLoad = alreadyDownBytes == 0;
                    if (isFirstDownLoad) {
                        JSONObject cmd = new JSONObject();
                        cmd.put("cmd", 1);// begin cmd=1 ,end cmd=2
                        cmd.put("type", "dload_time_" + mContentVo.type + "_" + mContentVo.getId());//下载类型，id
                        cmd.put("event", "");
                        JavaUtil.transValueToCocos(cmd.toString());
                        LogUtil.i("XBL_DATACLOND","transValueToCocos:"+cmd.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Norvomex.onWriteToCocosFileOnGlThread("RemoteDataLoader doInBackground 下载异常1,异常信息:"+e.getMessage(),true,0);
                }
            }

            httpURLConnection.addRequestProperty("range", "bytes=" + alreadyDownBytes
                    + "-");
            httpURLConnection.connect();
            this.responseCode = httpURLConnection.getResponseCode();
            String t2 = Settings.getFormatter("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
            Norvomex.onWriteToCocosFileOnGlThread("RemoteDataLoader 开始下载,起始字节:bytes=" + alreadyDownBytes + "-"
                    +"  t1:"+t1+"  t2:"+t2,true,0);
            // support http status 206

            if (responseCode== HttpURLConnection.HTTP_PARTIAL|| this.responseCode == HttpURLConnection.HTTP_OK) {
                if (this.responseCode == HttpURLConnection.HTTP_OK) {
                    alreadyDownBytes = 0;
                }
                // HttpURLConnection gives -1 when the length is unknown or too large for an int.
                long unfinishedSize = httpURLConnection.getContentLength();
                LogUtil.i("XBL_DATACLOND","httpURLConnection.getContentLength() unfinishedSize:"+unfinishedSize);
                // Resuming at 300000 with a reported 700000 gives a total of 1000000; an unknown
                // length with offset 0 gives -1.
                totalBytes = unfinishedSize + alreadyDownBytes;
                // Non-direct downloads under 10240 bytes count as failures; direct downloads fail
                // here only when the total is negative.
                int minNormalSize = isDirectDownfile?0:10;
                if (totalBytes < minNormalSize * 1024) {
                    sendBrokenNetInfo();
                    return;
                }
                LogUtil.i("XBL_DATACLOND","remainSize:"+unfinishedSize+",totalBytes:"+totalBytes+",alreadyDownloadSize:"+alreadyDownBytes);

                inputStream = httpURLConnection.getInputStream();
                // "rwd" writes file content synchronously. seek plus setLength drop any bytes past
                // the offset, which empties the file on a 200 response.
                outputStream = new RandomAccessFile(outFile, "rwd");
                LogUtil.i("XBL_DATACLOND","outFile:"+dataLocalSavepath+".tmp");
                outputStream.seek(alreadyDownBytes);
                outputStream.setLength(alreadyDownBytes);
                byte[] buffer = new byte[1024*10];
                int ndata = 0;
                // The loop ends at end of stream, when a known total is reached, or when stop()
                // sets finished; stop() takes effect only after the current read returns.
                while (!finished) {
                    ndata = inputStream.read(buffer);
                    if (ndata == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, ndata);
                    alreadyDownBytes += ndata;
                    // Only a known length can end the loop early; the final progress call is made
                    // after the rename.
                    if (unfinishedSize >= 0 && alreadyDownBytes >= totalBytes) {
                        break;
                    }
                    if (mProgressHandler != null) {
                        mProgressHandler.handle(alreadyDownBytes,totalBytes);
                    }
                }
                // With an unknown length the byte count at end of stream becomes the total.
                if (unfinishedSize < 0 && ndata == -1) {
                    totalBytes = alreadyDownBytes;
                }
                // The download counts as incomplete when it is short of the total, or when the
                // length is unknown and the loop ended without reaching end of stream.
                if (alreadyDownBytes < totalBytes || (unfinishedSize < 0 && ndata != -1)) {
                    // A stop() asked for by the caller ends the download without an error.
                    if (!finished) {
                        sendBrokenNetInfo();
                    }
                    return;
                }
                // Closing here writes out the file before the rename. It also sets finished and
                // notifies the finish listener, so the listener runs before the rename.
                closeInnner();
                onPostExecute();

                if (mProgressHandler != null)
                    mProgressHandler.handle(totalBytes,totalBytes);
                long e = System.currentTimeMillis();
                // Prints the size of this response in MB with two decimals; 5242880 bytes gives
                // 500 / 100f = 5.0.
                Norvomex.onWriteToCocosFileOnGlThread("RemoteDataLoader 下载完成,文件大小:" + unfinishedSize * 100 / 1024 / 1024 / 100f + "M" +
                        ",下载耗时:" + String.format("%.1f", (e - s) / 1000f) + "秒",true,0);
                if (isFirstDownLoad && isDownWithid) {
                    try{
                        JSONObject cmd2 = new JSONObject();
                        cmd2.put("cmd", 2);
                        cmd2.put("type", "dload_time_" + mContentVo.type + "_" + mContentVo.getId());//下载类型，id
                        cmd2.put("event", "");
                        JavaUtil.transValueToCocos(cmd2.toString());
                        LogUtil.i("XBL_DATACLOND", "transValueToCocos:" + cmd2.toString());
                    }catch (Exception e2){}
                }
            } else {
                LogUtil.i("XBL_DATACLOND","RemoteDataLoader doInBackground--->responseCode:"+responseCode+",dataUrl:"+dataUrl);
                // 416 means the range starts past the end of the resource, so the .tmp file is
                // deleted and a later attempt starts from byte 0.
                if (responseCode==416){
                    if (outFile!=null&&outFile.exists()){
                        LogUtil.w("xbl-locate-bug RemoteDataLoader delete filepath:" + outFile.getAbsolutePath());
                        outFile.delete();
                    }
                }
                sendBrokenNetInfo();
            }
            LogUtil.i("XBL_DATACLOND","complete download file:"+dataLocalSavepath);
        }catch (Exception e){
            Norvomex.onWriteToCocosFileOnGlThread("RemoteDataLoader doInBackground 下载异常2,异常信息:"+e.getMessage(),true,0);
            sendBrokenNetInfo();
            e.printStackTrace();
        }finally {
            // This runs after the close above as well. A second close finds the streams null and
            // does not notify the finish listener again.
            this.closeInnner();
        }
	}

    /**
     * The GL thread gets the content type and id for id downloads, otherwise -1 and an empty id.
     * The response code is then read again for the log, keeping the last value when no connection
     * was opened.
     */
    private void sendBrokenNetInfo() {
        LogUtil.i("XBL_DATACLOND","sendBrokenNetInfo  1--->url:" + dataUrl);
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {

                LogUtil.i("XBL_DATACLOND","sendBrokenNetInfo   2--->url:" + dataUrl);
                if (isDownWithid) {
                    Norvomex.onDownLoadEror(mid, dataUrl, mContentVo!=null?mContentVo.type:-1, mContentVo!=null?mContentVo.getId():"");
                }else {
                    Norvomex.onDownLoadEror(mid, dataUrl, -1, "");
                }
            }
        });
        try {
            responseCode = httpURLConnection == null? responseCode : httpURLConnection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            Norvomex.onWriteToCocosFileOnGlThread("RemoteDataLoader sendBrokenNetInfo 下载异常,异常信息:"+e.getMessage(),true,0);
        }
        Norvomex.onWriteToCocosFileOnGlThread("下载失败:"+dataUrl+"  err:"+responseCode,true,0);
    }

    /**
     * Renames only when the .tmp file holds at least totalBytes. A failed rename is only logged,
     * and the follow-on loader is still started.
     */
    private void onPostExecute(){
		try {
            if (outFile==null)return;
            if (totalBytes-(int)outFile.length()>0)return;

            if (outFile != null && outFile.exists()){
                if(outFile.renameTo(new File(dataLocalSavepath))){
                    LogUtil.i("XBL_DATACLOND", "重命名成功----------------------->" );
                }else {
                    LogUtil.i("XBL_DATACLOND", "重命名失败----------------------->" );
                }
            }

            if (this.localLoader!=null) {
                ThreadPoolUtil.execute(this.localLoader);
            }
            LogUtil.i("XBL_DATACLOND","onPostExecute:");
        } catch (NumberFormatException e) {
           e.printStackTrace();
        }
	}

    /**
     * Sets finished so the read loop ends. Streams and the connection are closed when present.
     * The finish listener is notified only if finished was not already set.
     */
    private void closeInnner() {
        // The old value decides whether this call is the first to finish the loader and so the one
        // that notifies the listener.
        boolean wasFinished = finished;
        finished = true;
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The connection is not set to null, so each later close disconnects it again.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        if (!wasFinished && this.finishListener != null) {
            this.finishListener.finish(this);
        }
    }

	/**
	 * Notifies the listener on every call; a closeInnner() that follows finds finished set and
	 * does not notify again.
	 */
	@Override
	protected void stop() {
		finished = true;
		if (this.finishListener != null) {
			this.finishListener.finish(this);
		}
	}

}
