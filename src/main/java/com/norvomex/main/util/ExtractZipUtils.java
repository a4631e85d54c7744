/*
 * Unpacks a zip file entry by entry into a destination directory, reporting progress through an
 * optional callback and stopping early when the public needKill flag is set from outside. ectract
 * posts a delayed message 27 to the UI handler when it starts. It removes that message only after
 * the entry loop finishes, so the message stays queued if extraction stops early or fails. Each
 * entry's target path is checked against the canonical destination by isInsideDir before anything
 * is written. The three streams are closed in finally, unless the needKill branch has already
 * closed them and set them to null.
 */
package com.norvomex.main.util;

import com.norvomex.main.AppConst;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 功 能：解压Zip包, 在解压zip结束的时候会关闭各个流
 * 
 */
public class ExtractZipUtils {
	private static final String TAG = "ExtractZipUtils";

	/**
	 * Checked once per entry, before that entry is written, so setting it takes effect at the next
	 * entry boundary and ectract then returns false.
	 */
	public boolean needKill = false;
	public interface UnzipProgressCallBack{
		public void setProgress(int progress, int total);
	}

	/**
	 * 功 能: unzip file
	 * zipfilepath：zip file
	 * destpath：xxx/
	 * progress：UnzipProgressCallBack
	 * 
	 */
	public boolean ectract(String zipfilepath, String destpath, UnzipProgressCallBack progress) {
		// 超时检查,最大时间为120S
		AppConst.getUIHandler().sendEmptyMessageDelayed(27, 120000);

		FileInputStream fins = null;
		BufferedInputStream bufferins = null;
		ZipInputStream zins = null;
		boolean bRet = false;
		try {
			fins = new FileInputStream(zipfilepath);
			// Counts the bytes of the zip file not yet read, here the whole file, and serves only
			// as a first progress estimate.
			int totalSize = fins.available();
			LogUtil.e(TAG, "fins ok");
			bufferins = new BufferedInputStream(fins);
			LogUtil.e(TAG, "bufferins ok");
			zins = new ZipInputStream(bufferins);
			LogUtil.e(TAG, "zins ok");

			// The destination is made canonical once, so every entry is compared against the same
			// resolved path.
			String destCanonical = new File(destpath).getCanonicalPath();
			ZipEntry entry;
			final int MAX_BUF_SIZE = 4096;
			byte[] buffer = new byte[MAX_BUF_SIZE];
			int len;
			File iFile;
			
			int totalByte	= 0;
			while((entry = zins.getNextEntry()) != null) {
				//如果设置过needKill 这里尝试关闭流
				if (needKill) {
					try {
						zins.closeEntry();
						zins.close();
						bufferins.close();
						fins.close();
					} catch (IOException e) {
						e.printStackTrace(); 
						LogUtil.e(TAG, "close error");
					}
					// 流已处理过, finally中不再关闭
					zins = null;
					bufferins = null;
					fins = null;
					return false;
				}
				// Compressed size as reported by ZipInputStream, which is -1 when the local header
				// does not store it, so totalByte can decrease for such entries.
				int entrySize	= (int) entry.getCompressedSize();
			    // destpath is concatenated rather than joined, so it must already end in a
			    // separator, as the xxx/ in the method comment shows.
			    iFile = new File(destpath + entry.getName());
			    if (!isInsideDir(destCanonical, iFile)) {
			    	throw new IOException("Zip entry outside destination: " + entry.getName());
			    }
			    File parentDir = new File(iFile.getParentFile().getPath());
			    if (!entry.isDirectory()) {     
			    	 if (!parentDir.exists())
                         parentDir.mkdirs();
			    	 FileOutputStream fout = new FileOutputStream(iFile);
			    	 try {
			    		 // Reads until the end of the current entry; ZipInputStream returns -1 at
			    		 // each entry boundary, not only at the end of the file.
			    		 while ((len = zins.read(buffer)) != -1) {
			    			 fout.write(buffer, 0, len);
			    		 }
			    		 zins.closeEntry();
			    	 } finally {
			    		 fout.close();
			    	 }
			    } else {
			    	if(!iFile.exists()) {
			    		iFile.mkdirs();
			    		zins.closeEntry();
			    	}
			    }
				     totalByte	+= entrySize;
				     if (progress != null)
		                {
		                    // An unknown or exceeded estimate is raised to 1.5 times the count so
		                    // far, e.g. 2000 bytes counted makes the total 3000.
		                    if (totalSize <= 0 || totalSize < totalByte)
		                        totalSize = (int)(totalByte * 1.5);

		                    progress.setProgress(totalSize, totalByte);
		                }
				}
			bRet=true;
			if (progress != null)
            {
                ///跑到这里说明前面都已经成功了的！解压是成功了的啊
                progress.setProgress(100, 100);
            }
			// Only reached after every entry is handled; failures and the needKill return skip
			// this line.
			AppConst.getUIHandler().removeMessages(27);
			 LogUtil.e(TAG, "bRet ok");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "FileNotFoundException error");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "IOException error");
		} finally {
			try {
				if (zins != null) {
					try {
						zins.closeEntry();
					} catch (IOException e) {
						e.printStackTrace();
					}
					zins.close();
				}
				if(bufferins != null)
					bufferins.close();
				if(fins!=null)
					fins.close();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "close error");
			}
		}
		return bRet;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * separator is appended so that "/data/out" does not match "/data/outside/x", and the
	 * directory itself counts as inside.
	 */
	private static boolean isInsideDir(String dirCanonical, File file) throws IOException {
		String fileCanonical = file.getCanonicalPath();
		if (fileCanonical.equals(dirCanonical)) {
			return true;
		}
		String prefix = dirCanonical.endsWith(File.separator) ? dirCanonical : dirCanonical + File.separator;
		return fileCanonical.startsWith(prefix);
	}
}
