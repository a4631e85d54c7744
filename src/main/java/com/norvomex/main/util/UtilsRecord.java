/*
 * Records microphone audio at 16 kHz mono 16-bit, reports a loudness value while recording, and
 * saves the samples as raw PCM files under a per-content directory. It also converts recordings to
 * AMR or WAV and hands them to upload or speech recognition. The single shared instance keeps the
 * recorder and the storage naming state. start opens the recorder and launches a WriteFileRunnable
 * on the thread pool, which reads buffers and updates dB until release clears isRecording or a
 * newer writer replaces it. startWriteData must be called before any samples reach disk, and stop
 * or release ends the session. When the loop ends, the writer decides whether to queue the 8 kHz
 * file for recognition or report a failure code.
 */
package com.norvomex.main.util;

import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.WaveHeader;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.task.FileUploadManger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class UtilsRecord {

    private static UtilsRecord instance = null;
    /**
     * Content type for which start skips the ContentVo lookup, so its directory name always
     * carries a release time of 0.
     */
    private static final int MAIN_VIEW = 110;
    /**
     * Six bytes written to the output before the encoder's data in systemPcm2Amr; pcm2amr and
     * wav2amr write the same six bytes one call at a time.
     */
    private static final byte[] header = new byte[] { 0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A };
    /**
     * Shared between the writer thread, which reads into it and computes dB from it, and createAr,
     * which sizes it to minBuffSize shorts.
     */
    private short[] checkDbBuffer;
    private int minBuffSize;
    /**
     * Sample count returned by the last read; 0 after start, after a failed read and before the
     * first read, which makes getdB return -1.
     */
    private int checkDbBufferResult;
    private AudioRecord mAudioRecord = null;
    private int dB = 0;
    private boolean isRecording = false;
    private String storageDirName = null;
    private int storageFileNum = 0;
    private String storageFilePath = null;
    /**
     * Gate set by startWriteData and cleared by start and release; the writer reads and measures
     * without it but writes nothing to disk.
     */
    private boolean canBeginWrite = false;
    /**
     * Either static flag enables file storage in start; when both are false no paths are built and
     * the writer opens no files.
     */
    public static boolean needRecordSound;
    public static boolean needUploadAudio;
    public boolean haveHighSound = false;
    private boolean isAndroidCanUploadAudio = false;
    /**
     * Written by the converting thread and polled by the watchdog that pcm2amr starts, so it is
     * volatile.
     */
    private volatile boolean pcm2amrSuccess = false;
    private boolean isMonitOrDetect;
    /**
     * Identity of the writer that may keep looping; start replaces it, so an earlier writer still
     * running leaves its loop on its next check.
     */
    private volatile Runnable currentWriter = null;

    private UtilsRecord() {
    }

    /**
     * Creates the shared instance on first call; every caller then works on the same recorder and
     * storage fields.
     */
    public static UtilsRecord getInstance() {
        if (instance == null) {
            instance = new UtilsRecord();
        }
        return instance;
    }
    
    /**
     * Resets the write and loud-sound flags, picks the next storage file, creates the recorder if
     * needed and starts one writer unless a recording is already running. A recorder start failure
     * is logged and rethrown to the caller.
     */
    public void start(int contentType, String contentId, String triggerPointMsg, boolean isMonitOrDetect) throws Exception {
        LogUtil.i("XBL_SOUND_RECOG", "UtilsRecord start--->" + "contentType:" + contentType + ",contentId:" + contentId + ",tipAudio:" + triggerPointMsg);
        canBeginWrite = false;
        haveHighSound = false;
        this.isMonitOrDetect = isMonitOrDetect;
        LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable4- " + (needRecordSound || needUploadAudio));
        // needRecordSound is static, so once a debug build sets it, it stays true for later calls
        // too.
        if (LogUtil.DEBUG) {
            needRecordSound = true;
        }
        // Only replaced when a new directory is created and a ContentVo is found; later starts
        // that reuse the directory pass "0" to the writer.
        String cfgReleaseTime = "0";
        if (!needRecordSound && !needUploadAudio) {
            storageDirName = null;
            storageFilePath = null;
            storageFileNum = 0;
        } else {
            // A null directory name means a new session: one directory is created and file
            // numbering restarts at 0, while each later start in the same session takes the next
            // number.
            if (storageDirName == null) {
                long time = System.currentTimeMillis();
                String timeStr = String.valueOf(time / 1000);
                if (contentType != MAIN_VIEW) {
                    ContentVo contentVo = BaseApplication.INSTANCE.getContentVo(contentType, contentId);
                    if (contentVo != null) {
                        long releaseTime = contentVo.getCfgReleaseTime();
                        cfgReleaseTime = String.valueOf(releaseTime < 0 ? 0 : releaseTime);
                    }
                }
                // For contentType 5, contentId "abc", a seconds value of 1000 and release time 0
                // this yields "5_abc_1000_0_3_1_tmp"; the "_tmp" marker is what
                // uploadAfterSuccessPlay strips.
                storageDirName = contentType + "_" + contentId + "_" + timeStr + "_" + cfgReleaseTime + "_3_" + "1" + "_" + "tmp";
                File file = new File(AppConst.USER_FILES_FOLDER + storageDirName);
                LogUtil.i("XBL_SOUND_RECOG", "make dir--->" + storageDirName);
                file.mkdir();
                storageFileNum = 0;
            } else {
                storageFileNum++;
            }
            // With triggerPointMsg "t" and file number 2 the base becomes "<dir>/abc_2_1_t"; the
            // writer derives its ".pcm" and "_8k.pcm" names from the ".amr" path built here.
            String filePath = AppConst.USER_FILES_FOLDER + storageDirName + "/" + contentId + "_" + storageFileNum + "_1_" + triggerPointMsg;
            storageFilePath = filePath + ".amr";
            LogUtil.i("XBL_SOUND_RECOG", "start record file--->" + storageFilePath);
        }
        // The recorder survives across starts until release nulls it, so it is only built when
        // missing.
        if (mAudioRecord == null) {
            createAr();
        }
        // If a recording is already running no new writer is started, and the running writer keeps
        // the files it opened when it began.
        if (!isRecording && mAudioRecord != null) {
            try {
                LogUtil.i("XBL_SOUND_RECOG", "startRecording--->");
                mAudioRecord.startRecording();
                isRecording = true;
                // Reset before the writer starts so getdB returns -1 until the first read
                // completes.
                checkDbBufferResult = 0;
                WriteFileRunnable writer = new WriteFileRunnable(contentType, contentId, triggerPointMsg, cfgReleaseTime);
                currentWriter = writer;
                ThreadPoolUtil.execute(writer);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("XBL_SOUND_RECOG", "UtilsRecord error1");
                throw e;
            }
        }
    }

    /**
     * Returns -2 without a recorder, -1 while no samples have been read, otherwise the last value
     * computed by the writer loop.
     */
    public int getdB() {
        if (mAudioRecord == null) {
            return -2;
        }

        if (checkDbBufferResult == 0 ) {
            return -1;
        }
        return dB;
    }

    /**
     * The first write after this flag is set also saves the buffer read just before it, giving one
     * buffer of earlier audio.
     */
    public void startWriteData() {
        canBeginWrite = true;
    }

    /**
     * After one second on the UI handler, renames the session directory to drop its "_tmp" marker,
     * asks FileUploadManger to scan the user folder, and resets the naming state so the next start
     * opens a new directory. The directory name is captured now, so the rename uses the session
     * current at the time of this call.
     */
    public void uploadAfterSuccessPlay() {
        LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->1");
        final String storageDirNameTmp = storageDirName;
        AppConst.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->2");
                if (needRecordSound || needUploadAudio) {
                    if (!TextUtils.isEmpty(storageDirNameTmp)) {
                        LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->3");
                        String storageDirNameNew = storageDirNameTmp.replace("_tmp", "");
                        Utils.renameFile(AppConst.USER_FILES_FOLDER + storageDirNameTmp, AppConst.USER_FILES_FOLDER + storageDirNameNew);
                        FileUploadManger.getInstance().scanAndUpload(AppConst.USER_FILES_FOLDER);
                        storageDirName = null;
                        storageFilePath = null;
                        storageFileNum = 0;
                    }
                }
            }
        }, 1000);
    }

    /**
     * Clears the naming state so the next start creates a new directory instead of adding another
     * file to the current one.
     */
    public void prepareAmrStorage() {
        storageDirName = null;
        storageFilePath = null;
        storageFileNum = 0;
    }

    /**
     * Clearing isRecording makes the writer leave its loop and then close, convert or discard what
     * it wrote. The recorder is stopped, released and nulled so the next start builds a new one;
     * errors from stop or release are only logged.
     */
    public void release() {
        isRecording = false;
        canBeginWrite = false;
        haveHighSound = false;
        try {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();//释放资源
                mAudioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SOUND_RECOG", "UtilsRecord error2");
        }
    }

    /**
     * Always releases the recorder; with upload false it also deletes the file at the current
     * ".amr" path on the thread pool, and clears the stored path only if no newer start has
     * changed it meanwhile.
     */
    public void stop(boolean upload) {
        LogUtil.i("XBL_SOUND_RECOG", "UtilsRecord stop--->" + upload);
        release();
        if (!upload) {
            final String path = storageFilePath;
            ThreadPoolUtil.execute(() -> {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            Utils.clear(file);
                            Thread.sleep(200);
                            LogUtil.i("XBL_SOUND_RECOG", "stop delete--->" + path);
                        }
                        if (path.equals(storageFilePath)) {
                            storageFilePath = null;
                        }
                    }
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * 转换short为byte数组，低位字节在前
     */
    private byte[] getBytes(short data) {
        // Little-endian split of one sample: 0x1234 gives {0x34, 0x12}, and -2 gives {0xFE, 0xFF}
        // because the arithmetic shift keeps the sign bits.
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            bytes[i] = (byte) (data & 0xff);  //  0xff 1111 1111 只保留数据低八位。
            data = (short) (data >> 8);      // 向右移 8 位
        }
        return bytes;
    }

    private byte[] getBytesList(short[] data, int len) {
        byte[] bytes = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) (data[i / 2] & 0xff);  //  0xff 1111 1111 只保留数据低八位。
            data[i / 2] = (short) (data[i / 2] >> 8);      // 向右移 8 位
            bytes[i + 1] = (byte) (data[i / 2] & 0xff);  //  0xff 1111 1111 只保留数据低八位。
            i++;
        }
        return bytes;
    }

    /**
     * 创建录音对象。
     */
    private void createAr() throws Exception {
        // getMinBufferSize returns a byte count, but the array holds that many shorts, so each
        // full read requests minBuffSize samples. A negative error value from getMinBufferSize
        // makes the array allocation throw before the recorder is built.
        minBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        checkDbBuffer = new short[minBuffSize];
        LogUtil.i("minBuffSize " , "createAr minBuffSize " + minBuffSize);
        try {
            // 创建录制对象
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBuffSize);
        } catch (Exception e) {
            // A failed construction leaves mAudioRecord null so start skips recording, and the
            // exception reaches start's caller.
            e.printStackTrace();
            mAudioRecord = null;
            throw e;
        }
    }

    /**
     * Rate of the recorder and of the WAV header; downSample halves it to 8000 for the "_8k.pcm"
     * file.
     */
    private static int SAMPLE_RATE_IN_HZ = 16000;

    /**
     * Encodes filePath to AMR at the same path with ".pcm" replaced by ".amr", reaching
     * AmrInputStream through reflection. Any failure is logged and swallowed, so the caller gets
     * no signal, and the finally block closes both file streams.
     */
    public void systemPcm2Amr(String filePath) {
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->1");
            String amrPath = filePath.replace(".pcm", ".amr");
            fis = new FileInputStream(filePath);
            fos = new FileOutputStream(amrPath);

            Method[] allMethods;
            // The stream is built from the InputStream constructor, and the lookup uses public
            // methods only, so getMethods also includes inherited ones.
            Class<?> amrInputStream = Class.forName("android.media.AmrInputStream");
            allMethods = amrInputStream.getMethods();
            fos.write(header);  // write file header
            Constructor<?> amrInputStreamConstructor = amrInputStream.getConstructor(new Class[]{InputStream.class});
            Object amrInputStreamInstance = amrInputStreamConstructor.newInstance(fis);
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int n = 0;
            for (int i = 0; i < allMethods.length; ++i) {
                Class<?>[] paramsType = allMethods[i].getParameterTypes();
                // Uses the first public read method with three parameters and invokes it as
                // read(buffer, 0, 1024), looping until it returns 0 or less.
                if ("read".equals(allMethods[i].getName()) && paramsType.length == 3) {
                    LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->2");
                    while ((n = (Integer) allMethods[i].invoke(amrInputStreamInstance, buffer, 0, bufSize)) > 0) { // 转化为arm
                        fos.write(buffer, 0, n);
                        LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->2  a");
                    }
                    break;
                }
            }
            // Invokes the first method named close, which closes the encoder stream; fis is closed
            // again in finally.
            for (int j = 0; j < allMethods.length; ++j) {
                if ("close".equals(allMethods[j].getName())) {
                    allMethods[j].invoke(amrInputStreamInstance);
                    break;
                }
            }
            fos.close();
            LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->3");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->4");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Encodes an "_8k.pcm" file to AMR on the calling thread while a pool task waits for the
     * pcm2amrSuccess flag. The source PCM file is deleted by that task in every case, and open or
     * read errors are only logged.
     */
    public void pcm2amr(String filePath) {
        try {
            pcm2amrSuccess = false;
            // Watchdog: polls 20 times at 100 ms, so if encoding has not finished within about two
            // seconds it reports failure code 0 and deletes the PCM and AMR files, even if
            // encoding later completes.
            ThreadPoolUtil.execute(() -> {
                try {
                    for (int i = 0; i < 20; i++) {
                        Thread.sleep(100);
                        if (pcm2amrSuccess) {
                            break;
                        }
                    }
                    if (!pcm2amrSuccess) {
                        LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->noticeRecordAudioScoreFailed(0)");
                        if (isMonitOrDetect) {
                            SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
                        } else {
                            SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(0);
                            // Only the detect path also deletes the last saved microphone WAV.
                            if (Utils.isPathExist(AppConst.LAST_MIC_AUDIO)) {
                                File file = new File(AppConst.LAST_MIC_AUDIO);
                                Utils.clear(file);
                            }
                        }
                        if (Utils.isFileExist(filePath, false)) {
                            File file = new File(filePath);    // 原来的文件路劲
                            Utils.clear(file);
                        }
                        String amrFile = filePath.replace("_8k.pcm", ".amr");
                        if (Utils.isFileExist(amrFile, false)) {
                            File file = new File(amrFile);    // 原来的文件路劲
                            Utils.clear(file);
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    {
                        // Runs whether or not encoding succeeded, so the source PCM never outlives
                        // the watchdog.
                        File file = new File(filePath);    // 原来的文件路劲
                        Utils.clear(file);
                    }
                }
            });
            LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->1");
            FileInputStream fis = new FileInputStream(filePath);
            AmrInputStream ais = new AmrInputStream(fis);
            // For "<dir>/abc_2_1_t_8k.pcm" this writes "<dir>/abc_2_1_t.amr", the same path start
            // stored in storageFilePath.
            File amrFile = new File(filePath.replace("_8k.pcm", ".amr"));     //转后文件路劲
            amrFile.createNewFile();
            OutputStream os = new FileOutputStream(amrFile);
            byte[] buffer = new byte[4096];
            os.write(0x23);
            os.write(0x21);
            os.write(0x41);
            os.write(0x4D);
            os.write(0x52);
            os.write(0x0A);
            int len = -1;
            LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->2 available:" + ais.available());
            while ((len = ais.read(buffer)) > 0) {
                LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->2  a");
                os.write(buffer, 0, len);
            }
            os.close();
            ais.close();
            // Set only after the streams close without an exception; any earlier IOException
            // leaves it false for the watchdog.
            pcm2amrSuccess = true;
            LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->3");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->4" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->5" + e.getMessage());
        }
    }

    /**
     * Reads little-endian pairs, so {0x34, 0x12} gives 0x1234; an odd trailing byte is dropped
     * because the length is halved with integer division.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shortBuffer = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortBuffer);
        return shortBuffer;
    }


    /**
     * Inverse of bytesToShort: each value becomes two bytes, low byte first, so n values yield 2n
     * bytes.
     */
    public static byte[] shortToBytes(short[] values) {
        if (values == null) {
            return null;
        }
        byte[] bytes = new byte[values.length * 2];

        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(values);

        return bytes;
    }

    /**
     * 隔点取样，采样率减半
     */
    private short[] downSample(short[] allDatas) {
        // Keeps indices 0, 2, 4 and so on with no filtering; 5 samples give (5 + 1) / 2 = 3
        // outputs, and an empty input gives an empty array.
        short[] outputBuf = new short[(allDatas.length + 1) / 2];
        int j = 0;
        for (int i = 0; allDatas.length - 1 >= i; i++) {
            if (i % 2 == 0) {
                outputBuf[j] = allDatas[i];
                j++;
            }
        }
        return outputBuf;
    }

    /**
     * Same stream copy as pcm2amr with a 1024-byte buffer, writing "<name>.amr" next to the ".wav"
     * input; IOExceptions go to the caller.
     */
    public void wav2amr(String filePath) throws IOException {
        LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->1");
        FileInputStream fis = new FileInputStream(filePath);        //需要转化的文件
        AmrInputStream ais = new AmrInputStream(fis);
        File amrFile = new File(filePath.replace(".wav", ".amr"));     //转后文件路劲
        amrFile.createNewFile();
        OutputStream os = new FileOutputStream(amrFile);
        byte[] buffer = new byte[1024];
        os.write(0x23);
        os.write(0x21);
        os.write(0x41);
        os.write(0x4D);
        os.write(0x52);
        os.write(0x0A);
        int len = -1;
        LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->2");
        while ((len = ais.read(buffer)) > 0) {
            os.write(buffer, 0, len);
            LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->3 len:" + len);
        }
        os.close();
        ais.close();
        LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->4");
    }

    /**
     * 为PCM数据加上WAV文件头
     */

    public static void convertAudioFiles(String fromFile, String toFile) throws Exception {
        // Reads the source twice: once to count its bytes for the header, then again to copy them
        // after the header, so the file must not change between passes.
        FileInputStream inputStream = new FileInputStream(fromFile);
        FileOutputStream outputStream = new FileOutputStream(toFile);
        byte[] buf = new byte[4096];
        int size = inputStream.read(buf);
        int PCMSize = 0;
        while (size != -1) {
            PCMSize += size;
            size = inputStream.read(buf);
        }
        inputStream.close();

        WaveHeader header = new WaveHeader();
        // 长度字段 = 内容的大小（PCMSize) + 头部字段的大小(不包括前8字节的标识符RIFF以及fileLength本身的
        // 4字节）
        header.fileLength = PCMSize + (44 - 8);
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = 1;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = SAMPLE_RATE_IN_HZ;
        // One channel of 16-bit samples gives BlockAlign 2, so AvgBytesPerSec is 2 * 16000 =
        // 32000.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = PCMSize;

        byte[] h = header.getHeader();
        outputStream.write(h, 0, h.length);        //将头部内容写入outputFile

        //将pcm内容全部导入之
        inputStream = new FileInputStream(fromFile);
        size = inputStream.read(buf);
        while (size != -1) {
            outputStream.write(buf, 0, size);
            size = inputStream.read(buf);
        }
        inputStream.close();
        outputStream.close();
        LogUtil.i("XBL_SOUND_RECOG", "xbl Convert OK!");
    }


    /**
     * Worker started by start: reads the recorder in a loop, updates dB, and, once writing is
     * enabled, appends samples to a 16 kHz and an 8 kHz PCM file. After the loop it routes the
     * result to speech recognition or a failure notice and saves a WAV copy.
     */
    private class WriteFileRunnable implements Runnable {

        private int contentType;
        private String contentId;
        private String tipAudio;
        private String pubTime;
        private int minPlaytime;

        public WriteFileRunnable(int contentType, String contentId, String tipAudio, String pubTime) {
            super();
            this.contentType = contentType;
            this.contentId = contentId;
            this.tipAudio = tipAudio;
            this.pubTime = pubTime;
        }

        @Override
        public void run() {
            OutputStream pcmOutputStream = null;
            DataOutputStream dos = null;
            FileOutputStream fos = null;
            OutputStream pcm8kOutputStream = null;
            DataOutputStream dos8k = null;
            FileOutputStream fos8k = null;
            String filePath = null;
            String filePath8k = null;
            boolean canFlush = false;
            // Both files exist only when start built a storage path; otherwise dos stays null and
            // the loop only measures loudness.
            if (storageFilePath != null) {
                filePath = storageFilePath.replace(".amr", ".pcm");
                File file = new File(filePath);
                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    pcmOutputStream = new BufferedOutputStream(fos);
                    dos = new DataOutputStream(pcmOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable 1");
                    return;
                }
            }
            // Derived from the same ".amr" path, so "<base>.amr" yields "<base>.pcm" for full rate
            // and "<base>_8k.pcm" for the halved rate.
            if (storageFilePath != null) {
                filePath8k = storageFilePath.replace(".amr", "_8k.pcm");
                File file = new File(filePath8k);
                try {
                    file.createNewFile();
                    fos8k = new FileOutputStream(file);
                    pcm8kOutputStream = new BufferedOutputStream(fos8k);
                    dos8k = new DataOutputStream(pcm8kOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable 1_8k");
                    return;
                }
            }
            // Cap on loop iterations that may still write: with minBuffSize 1280 it is 6553600 /
            // 20480 = 320 reads. A zero buffer size would throw here.
            minPlaytime = 6553600 / (minBuffSize * 16);
            LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable2- " + isRecording);
            int i = 0;
            short[] data = new short[minBuffSize];
            boolean isList = false;
            LogUtil.i("XBL_SOUND_RECOG", "isRecording--->" + isRecording);
            // Ends on release or when start installs a newer writer, so two writers never keep
            // reading together.
            while (isRecording && currentWriter == this) {
                try {
                    // Until the first write, data keeps a full-buffer copy of the previous read so
                    // that read can be written as lead-in once writing starts.
                    if (!isList) {
                        System.arraycopy(checkDbBuffer, 0, data, 0, minBuffSize);
                    }
                    // 读取录音，将录音数据写入缓冲区
                    checkDbBufferResult = mAudioRecord.read(checkDbBuffer, 0, minBuffSize);
                    // 平方和求平均，换算为分贝
                    long v = 0;
                    // Uses the whole array, including entries beyond the last read count; each
                    // square fits in an int because a 16-bit sample squared is at most 2^30.
                    for (int j = 0; j < checkDbBuffer.length; j++) {
                        v += checkDbBuffer[j] * checkDbBuffer[j];
                    }
                    v = checkDbBuffer.length > 0 ? v / checkDbBuffer.length : 0;
                    if (v <= 1) {
                        dB = 0;
                    } else {
                        // Mean square 10000 gives 10 * log10(10000) = 40; values of 0 or 1 are
                        // reported as 0 to avoid log10 of zero.
                        dB = (int) (10 * (float) Math.log10(v));
                    }
                    // Writes only while the gate is open, the files exist and the iteration count
                    // has not passed minPlaytime, so long recordings stop growing on disk.
                    if (canBeginWrite && dos != null && i <= minPlaytime) {
                        // haveHighSound is public and only cleared in this class; if it is ever
                        // true during a write, the files are processed after the loop.
                        if (haveHighSound) {
                            canFlush = true;
                        }
                        if (!isList) {
                            for (int j = 0; j < minBuffSize; j++) {
                                byte b[] = getBytes(data[j]);
                                dos.write(b);
                            }
                            short[] downSample = downSample(data);
                            for (int j = 0; j < downSample.length; j++) {
                                byte b[] = getBytes(downSample[j]);
                                dos8k.write(b);
                            }
                            isList = true;
                        }
                        // Only the count returned by read is written; a negative error result
                        // writes nothing.
                        for (int j = 0; j < checkDbBufferResult; j++) {
                            byte b[] = getBytes(checkDbBuffer[j]);
                            dos.write(b);
                        }
                        // Math.max turns a negative read result into an empty copy so downSample
                        // gets a valid length.
                        short[] downSample = downSample(Arrays.copyOf(checkDbBuffer, Math.max(checkDbBufferResult, 0)));
                        for (int j = 0; j < downSample.length; j++) {
                            byte b[] = getBytes(downSample[j]);
                            dos8k.write(b);
                        }
                    }
                    // Counts every read, including those before writing is enabled, so time before
                    // startWriteData also uses up the cap.
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read makes getdB return -1 and the loop carries on with the next
                    // read.
                    checkDbBufferResult = 0;
                    LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable error1 ");
                }
            }

            try {
                if (dos8k != null) {
                    dos8k.close();
                    if (pcm8kOutputStream != null) {
                        pcm8kOutputStream.close();
                    }
                    if (fos8k != null) {
                        fos8k.close();
                    }
                }
                if (dos != null) {
                    dos.close();
                    if (pcmOutputStream != null) {
                        pcmOutputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    LogUtil.i("XBL_SOUND_RECOG", "canFlush:"+ canFlush+",recordCount:"+ i+",maxRecordCount:"+ minPlaytime);
                    // Processing only happens if loud sound was seen and the loop ended before
                    // passing the cap; otherwise the PCM files stay on disk as written.
                    if (canFlush && i <= minPlaytime) {
                        LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable convert ");
                        // pubTime is the release-time string from start; it is parsed as a long
                        // and narrowed to int for the queue call.
                        long time = Long.parseLong(pubTime);
                        int releaseTime = (int) time;
                        if (LogUtil.DEBUG) {
                            isAndroidCanUploadAudio = true;
                        } else {
                            // Debug builds always allow upload; otherwise Norvomex decides from
                            // the content and trigger text.
                            isAndroidCanUploadAudio = Norvomex.isAndroidCanUploadAudio(contentType, contentId, tipAudio, 0);
                        }
                        LogUtil.i("XBL_SOUND_RECOG", "isAndroidCanUploadAudio--->" + isAndroidCanUploadAudio);
                        if (isAndroidCanUploadAudio) {
                            // Only the 8 kHz file is queued for recognition; the full-rate file
                            // goes to the WAV copy below.
                            SpeechRecogHelper.queueWaitSound(contentType, contentId, tipAudio, releaseTime, filePath8k);
                            SpeechRecogHelper.start();
                        } else {
                            // Failure code 1 marks a refused upload, while code 0 is used for
                            // exceptions and conversion timeouts.
                            if (isMonitOrDetect) {
                                SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(1);
                            } else {
                                SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(1);
                            }
                            File file = new File(filePath8k);
                            Utils.clear(file);
                        }
                        LogUtil.i("XBL_SOUND_RECOG", "convertAudioFiles--->3");
                        // The WAV copy runs on the GL thread when Norvomex.instance is set,
                        // otherwise directly on this worker thread.
                        if (Norvomex.instance != null) {
                            // On the GL thread CopylastWavTask first deletes the old WAV; the
                            // direct path below relies on FileOutputStream truncating it.
                            Norvomex.instance.runOnGLThread(new CopylastWavTask(filePath));
                        } else {
                            if (Utils.isPathExist(filePath)) {
                                LogUtil.i("XBL_SOUND_RECOG", "no CopylastWavTask--->" + "pcmPath:" + filePath + ",LAST_MIC_AUDIO:" + AppConst.LAST_MIC_AUDIO);
                                convertAudioFiles(filePath, AppConst.LAST_MIC_AUDIO);
                                // The full-rate PCM is kept only when Settings.yuyin1908 equals 1.
                                if (Settings.yuyin1908 != 1) {
                                    LogUtil.w("xbl-locate-bug UtilsRecord 1 delete filepath:" + filePath);
                                    new File(filePath).delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while closing or routing, including a pubTime that fails to parse,
                // reports failure code 0 to the monitor or detect helper.
                LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable error2 ");
                if (isMonitOrDetect) {
                    SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
                } else {
                    SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(0);
                }
            }
        }

    }

    /**
     * Runs on the GL thread: replaces the last microphone WAV with a WAV built from the given PCM,
     * then deletes the PCM unless Settings.yuyin1908 is 1; all errors are swallowed.
     */
    private class CopylastWavTask implements Runnable {

        String pcmPath;

        public CopylastWavTask(String pcmPath) {
            this.pcmPath = pcmPath;
        }

        @Override
        public void run() {
            try {
                if (Utils.isPathExist(AppConst.LAST_MIC_AUDIO)) {
                    LogUtil.w("xbl-locate-bug UtilsRecord 2 delete filepath:" + AppConst.LAST_MIC_AUDIO);
                    new File(AppConst.LAST_MIC_AUDIO).delete();
                }
                if (Utils.isPathExist(pcmPath)) {
                    LogUtil.i("XBL_SOUND_RECOG", "CopylastWavTask--->" + "pcmPath:" + pcmPath + ",LAST_MIC_AUDIO:" + AppConst.LAST_MIC_AUDIO);
                    convertAudioFiles(pcmPath, AppConst.LAST_MIC_AUDIO);
                    if (Settings.yuyin1908 != 1) {
                        LogUtil.w("xbl-locate-bug UtilsRecord 3 delete filepath:" + pcmPath);
                        new File(pcmPath).delete();
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Copies a file to the last microphone audio path; if a file is already there it copies to a
     * ".tmp" name first, then deletes the old file and renames the copy into place. Errors are
     * swallowed.
     */
    private static void copyLastmicAudio(String filePathFrom) {
        try {
            boolean updateAudioLock = Utils.isPathExist(AppConst.LAST_MIC_AUDIO);
            // Exists is checked once before the copy, so the choice between direct copy and ".tmp"
            // swap is made from that single check.
            FileUtils.copyFile(filePathFrom, updateAudioLock ? (AppConst.LAST_MIC_AUDIO + ".tmp") : AppConst.LAST_MIC_AUDIO);
            if (updateAudioLock) {
                File newAudio = new File(AppConst.LAST_MIC_AUDIO + ".tmp");
                if (newAudio.exists()) {
                    LogUtil.w("xbl-locate-bug UtilsRecord 4 delete filepath:" + AppConst.LAST_MIC_AUDIO + ".tmp");
                    new File(AppConst.LAST_MIC_AUDIO).delete();
                    newAudio.renameTo(new File(AppConst.LAST_MIC_AUDIO));
                }
            }
            LogUtil.i("XBL_SOUND_RECOG", "copyLastmicAudio--->");
        } catch (Exception e) {
        }
    }

}
