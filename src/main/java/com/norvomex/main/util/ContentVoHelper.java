/*
 * Finds, measures and removes content folders held in per-type lists on the shared application
 * instance. startReadContentInfo sets a start bit on a background task and then calls
 * readContentInfo for each type code. readContentInfo schedules work for a type only once both the
 * start bit and that type's fill bit are set in dataFillOp, so the read runs on whichever of the
 * two calls arrives second. Each type gets its own three-thread pool that runs one
 * ContentInfoReadTask per item, and a new read cancels the previous pool for that type.
 * getRubbishInfo totals the stored counts of items whose sort weight is at or below a tick, while
 * cleanRubbish and cleanRubbishWithDetail rename matching folders with a suffix and delete them on
 * ThreadPoolUtil tasks.
 */
package com.norvomex.main.util;

import android.content.Intent;
import android.util.Pair;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.model.ContentVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentVoHelper {
    /**
     * Thread count for every per-type pool that readContentInfo creates, so at most three items of
     * one type are read at the same time.
     */
    private final static    int     NUM_OF_THREAD_PULL = 3;

    /**
     * Bit flags OR-ed into dataFillOp. START_READ_OP is set by the startReadContentInfo task, and
     * each *_FILL_OP is set when readContentInfo is called with checkFillFlag true for its type.
     * ALL_FILL_OP is the OR of all nine bits: 0x1+0x2+0x4+...+0x100 = 511 = 0x1ff.
     */
    public static final int START_READ_OP = 0x1;
    public static final int GEWU_FILL_OP = 0x2;
    public static final int GUSHI_FILL_OP = 0x4;
    public static final int XUETANG_FILL_OP = 0x8;
    public static final int BAOXIANG_FILL_OP = 0x10;
    public static final int JINGDIAN_FILL_OP = 0x20;
    public static final int TOYBOX_FILL_OP = 0x40;
    public static final int SUMMERCAMP_FILL_OP = 0x80;
    public static final int FUNNY_FILL_OP = 0x100;
    public static final int ALL_FILL_OP = 0x1ff;

    /**
     * Application instance whose content lists are read and changed here. It is captured once,
     * when the class initializes, so it holds whatever BaseApplication.INSTANCE was at that
     * moment.
     */
    private static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    /**
     * One pool per content type. Each stays null until its type is first read with a non-empty
     * list, and readContentInfo replaces it on every later read of that type.
     */
    private static ExecutorService gewuThreadPool = null;
    private static ExecutorService gushiThreadPool = null;
    private static ExecutorService xuetangThreadPool = null;
    private static ExecutorService jingdianThreadPool = null;
    private static ExecutorService baoxiangThreadPool = null;
    private static ExecutorService toyboxThreadPool = null;
    private static ExecutorService summerThreadPool = null;
    private static ExecutorService funnyThreadPool = null;

    /**
     * Shared bit set of the flags above. It is written under the class lock: readContentInfo is
     * static synchronized, and the task in startReadContentInfo synchronizes on
     * ContentVoHelper.class.
     */
    private static int dataFillOp = 0;

    /**
     * The early return checks only the start bit. On the first call it queues one ThreadPoolUtil
     * task, which sets the bit and then walks the type codes in a fixed order.
     */
    public static void startReadContentInfo () {
        if((dataFillOp & START_READ_OP) == START_READ_OP) {
            return ;
        }
        ThreadPoolUtil.execute(() -> {
            // The start bit must be set before the calls below, otherwise every readContentInfo
            // call would fail its first check and return. The calls pass false and add no fill
            // bit, so a type is read here only if an earlier call with true already set its bit.
            // For example, suppose (1, true) came first and left dataFillOp at 0x2. Setting 0x1
            // makes it 0x3, and readContentInfo(1, false) then proceeds.
            synchronized (ContentVoHelper.class) {
                dataFillOp |= START_READ_OP;
            }
            // content types: gewu, gushi, xuetang, baoxiang, jingdian, toybox, summer camp, funny
            readContentInfo(1, false);
            // These calls run one after another on this task's thread. Each takes the class lock
            // only while it schedules a pool, so a readContentInfo call from another thread can
            // run between two of them.
            readContentInfo(2, false);
            readContentInfo(5, false);
            readContentInfo(4, false);
            readContentInfo(9, false);
            readContentInfo(11, false);
            readContentInfo(13, false);
            readContentInfo(17, false);
        });
    }

    /**
     * True once the startReadContentInfo task has set the start bit. Until then readContentInfo
     * only records fill bits.
     */
    private static boolean isCanReadContentInfo () {
        return (dataFillOp & START_READ_OP) == START_READ_OP;
    }

    /**
     * True only when every bit of fillFlag is present in dataFillOp. Example: dataFillOp 0x3 with
     * fillFlag 0x2 gives 0x2 == 0x2, which is true. With fillFlag 0x4 it gives 0 == 0x4, which is
     * false.
     */
    private static boolean isCompleteFillData (int fillFlag) {
        return (dataFillOp & fillFlag) == fillFlag;
    }

    /**
     * type selects a content list: 1, 2, 5, 4, 9, 11, 13 or 17. Any other code does nothing.
     * checkFillFlag true records that the list is filled. The read starts only when both bits are
     * present, whatever the order of the calls. Example: (1, true) before the start bit leaves
     * dataFillOp at 0x2 and returns, and the later (1, false) from startReadContentInfo sees 0x3
     * and proceeds. In the reverse order, (1, false) returns at 0x1 and (1, true) then proceeds.
     * Exceptions are caught and dropped, so the caller never sees a failure.
     */
    public synchronized static void readContentInfo (int type, boolean checkFillFlag) {
        try {
            if (type == 1) {
                // With checkFillFlag false the assignment leaves dataFillOp unchanged. Once set, a
                // fill bit is never cleared here, so every later call for this type passes this
                // check.
                dataFillOp = checkFillFlag ? (dataFillOp | GEWU_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(GEWU_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_GEWU size:" + mBaseApplication.mGewuList.size());
                // The old pool is stopped before it is replaced. shutdownNow interrupts its
                // running tasks and drops its queued items, so items from a previous read do not
                // keep running alongside the new pool for the same list.
                if (gewuThreadPool != null) {
                    if (!gewuThreadPool.isTerminated()) {
                        gewuThreadPool.shutdownNow();
                    }
                    gewuThreadPool = null;
                }
                // An empty list creates no pool, and the field stays null from the step above.
                if (mBaseApplication.mGewuList.size() > 0) {
                    gewuThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    // Items are submitted in list order, each as its own task. The size is read on
                    // every pass, so the loop follows the list's length as it changes.
                    for (int i = 0; i < mBaseApplication.mGewuList.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mGewuList.get(i);
                        gewuThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    // shutdown lets the queued tasks finish but accepts no new ones. The threads
                    // therefore end after the last item, and isTerminated becomes true for the
                    // next read of this type.
                    gewuThreadPool.shutdown();
                }
            } else if (type == 2) {
                // Type 2 goes through the same steps as type 1, using mGushilist, gushiThreadPool
                // and GUSHI_FILL_OP.
                dataFillOp = checkFillFlag ? (dataFillOp | GUSHI_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(GUSHI_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_GUSHI size:" + mBaseApplication.mGushilist.size());
                if (gushiThreadPool != null) {
                    if (!gushiThreadPool.isTerminated()) {
                        gushiThreadPool.shutdownNow();
                    }
                    gushiThreadPool = null;
                }
                if (mBaseApplication.mGushilist.size() > 0) {
                    gushiThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mGushilist.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mGushilist.get(i);
                        gushiThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    gushiThreadPool.shutdown();
                }
            } else if (type == 5) {
                // Type 5 uses mXuetangList, xuetangThreadPool and XUETANG_FILL_OP, with the same
                // bit check, pool replacement and submission as type 1.
                dataFillOp = checkFillFlag ? (dataFillOp | XUETANG_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(XUETANG_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_XUETANG size:" + mBaseApplication.mXuetangList.size());
                if (xuetangThreadPool != null) {
                    if (!xuetangThreadPool.isTerminated()) {
                        xuetangThreadPool.shutdownNow();
                    }
                    xuetangThreadPool = null;
                }
                if (mBaseApplication.mXuetangList.size() > 0) {
                    xuetangThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mXuetangList.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mXuetangList.get(i);
                        xuetangThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    xuetangThreadPool.shutdown();
                }
            } else if (type == 4) {
                // Type 4 uses mBaoxianglist, baoxiangThreadPool and BAOXIANG_FILL_OP in the same
                // sequence.
                dataFillOp = checkFillFlag ? (dataFillOp | BAOXIANG_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(BAOXIANG_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_BAOXIANG size:" + mBaseApplication.mBaoxianglist.size());
                if (baoxiangThreadPool != null) {
                    if (!baoxiangThreadPool.isTerminated()) {
                        baoxiangThreadPool.shutdownNow();
                    }
                    baoxiangThreadPool = null;
                }
                if (mBaseApplication.mBaoxianglist.size() > 0) {
                    baoxiangThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mBaoxianglist.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mBaoxianglist.get(i);
                        baoxiangThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    baoxiangThreadPool.shutdown();
                }
            } else if (type == 9) {
                // Type 9 uses mJingdianList, jingdianThreadPool and JINGDIAN_FILL_OP in the same
                // sequence.
                dataFillOp = checkFillFlag ? (dataFillOp | JINGDIAN_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(JINGDIAN_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_JINGDIAN size:" + mBaseApplication.mJingdianList.size());
                if (jingdianThreadPool != null) {
                    if (!jingdianThreadPool.isTerminated()) {
                        jingdianThreadPool.shutdownNow();
                    }
                    jingdianThreadPool = null;
                }
                if (mBaseApplication.mJingdianList.size() > 0) {
                    jingdianThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mJingdianList.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mJingdianList.get(i);
                        jingdianThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    jingdianThreadPool.shutdown();
                }
            } else if (type == 11) {
                // Type 11 uses mToyboxList, toyboxThreadPool and TOYBOX_FILL_OP in the same
                // sequence.
                dataFillOp = checkFillFlag ? (dataFillOp | TOYBOX_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(TOYBOX_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_TOYBOX size:" + mBaseApplication.mToyboxList.size());
                if (toyboxThreadPool != null) {
                    if (!toyboxThreadPool.isTerminated()) {
                        toyboxThreadPool.shutdownNow();
                    }
                    toyboxThreadPool = null;
                }
                if (mBaseApplication.mToyboxList.size() > 0) {
                    toyboxThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mToyboxList.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mToyboxList.get(i);
                        toyboxThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    toyboxThreadPool.shutdown();
                }
            } else if (type == 13) {
                // Type 13 uses mSummerCampList, summerThreadPool and SUMMERCAMP_FILL_OP in the
                // same sequence.
                dataFillOp = checkFillFlag ? (dataFillOp | SUMMERCAMP_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(SUMMERCAMP_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_SUMMERCAMP size:" + mBaseApplication.mSummerCampList.size());
                if (summerThreadPool != null) {
                    if (!summerThreadPool.isTerminated()) {
                        summerThreadPool.shutdownNow();
                    }
                    summerThreadPool = null;
                }
                if (mBaseApplication.mSummerCampList.size() > 0) {
                    summerThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mSummerCampList.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mSummerCampList.get(i);
                        summerThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    summerThreadPool.shutdown();
                }
            } else if (type == 17) {
                // Type 17 uses mFunnyList, funnyThreadPool and FUNNY_FILL_OP in the same sequence.
                dataFillOp = checkFillFlag ? (dataFillOp | FUNNY_FILL_OP) : dataFillOp;
                if(!isCanReadContentInfo() || !isCompleteFillData(FUNNY_FILL_OP)) {
                    return ;
                }
                LogUtil.i("XBL_DATABUS", "readContentInfo--->TYPE_FUNNY size:" + mBaseApplication.mFunnyList.size());
                if (funnyThreadPool != null) {
                    if (!funnyThreadPool.isTerminated()) {
                        funnyThreadPool.shutdownNow();
                    }
                    funnyThreadPool = null;
                }
                if (mBaseApplication.mFunnyList.size() > 0) {
                    funnyThreadPool = Executors.newFixedThreadPool(NUM_OF_THREAD_PULL);
                    for (int i = 0; i < mBaseApplication.mFunnyList.size(); i++) {
                        ContentVo mContentVo = mBaseApplication.mFunnyList.get(i);
                        funnyThreadPool.submit(new ContentInfoReadTask(mContentVo));
                    }
                    funnyThreadPool.shutdown();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pool task for a single item. It holds the ContentVo given at submission and calls
     * readFolderInfo on it in a pool thread.
     */
    private static class ContentInfoReadTask implements Runnable {
        private ContentVo mContentVo = null;

        private ContentInfoReadTask (ContentVo contentVo) {
            this.mContentVo = contentVo;
        }

        @Override
        public void run() {
            // A null list entry is skipped instead of failing inside the pool.
            if (mContentVo != null) {
                mContentVo.readFolderInfo();
            }
        }
    }

    /**
     * 需要删除的文件,原子性
     * @param vo
     */
    private static void delContentVo (ContentVo vo, long specifiedTick) {
        // Nothing happens for a null item, for an item whose sort weight is above specifiedTick,
        // or for a folder that no longer exists on disk.
        if (null == vo) {
            return ;
        }
        // Only items with a sort weight at or below the tick are removed, and an equal value
        // counts. Example: weight 100 with tick 100 is removed, while weight 101 is kept.
        if(vo.getSortWeight() > specifiedTick){
            return;
        }
        String folder = vo.getFolder();
        File sourceFile = new File(folder);
        if (!sourceFile.exists()) {
            return ;
        }
        // The folder is first renamed with the AppConst suffix, and the slow delete then runs on
        // the renamed path in the background. If the rename fails, nothing is deleted, the item
        // keeps its counts and no broadcast is sent.
        File toDelFile = new File(folder + AppConst.deleteFileEndFix);
        if (sourceFile.renameTo(toDelFile)) {
            ThreadPoolUtil.execute(() -> {
                FileUtils.delete(toDelFile);
                Intent intent = new Intent("ACTION_NOTIFYCUT_CAPACITY");
                // The counts are copied before clearFolderInfo, so the broadcast reports the
                // amounts that were removed rather than the values left after clearing.
                int localfilesNum = vo.filesNum;
                long localfilesBytes = vo.filesBytes;
                vo.clearFolderInfo();
                intent.putExtra("cutnum", localfilesNum);
                intent.putExtra("cutbytes", localfilesBytes);
                // A local broadcast tells listeners how many files and bytes were cut. It is sent
                // once per removed item, after that item's delete.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            });
        }
    }

    /**
     * Returns (file count, total bytes) summed from the filesNum and filesBytes already stored on
     * items whose sort weight is at or below specifiedTick. It covers the gewu, gushi, baoxiang,
     * xuetang, jingdian, toybox and summer camp lists and does not touch the disk. Example: with
     * items of weight 50 (3 files, 10 bytes) and weight 200 (5 files, 40 bytes) and a tick of 100,
     * the result is (3, 10). An exception ends the scan and returns the totals reached so far.
     */
    public static Pair<Integer, Long> getRubbishInfo (long specifiedTick) {
        LogUtil.i("XBL_RUBBISH", "ContentVoHelper getRubbishInfo--->begin!");
        int fileNum = 0;
        long fileSize = 0;
        try {
            // A null or empty list is skipped without affecting the totals, and null entries are
            // skipped one by one.
            if(mBaseApplication.mGewuList != null) {
                if(mBaseApplication.mGewuList.size() > 0){
                    for(int i=0;i<mBaseApplication.mGewuList.size();i++){
                        ContentVo vo = mBaseApplication.mGewuList.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mGushilist != null){
                if(mBaseApplication.mGushilist.size() > 0){
                    for(int i=0;i<mBaseApplication.mGushilist.size();i++){
                        ContentVo vo = mBaseApplication.mGushilist.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mBaoxianglist != null){
                if(mBaseApplication.mBaoxianglist.size() > 0){
                    for(int i=0;i<mBaseApplication.mBaoxianglist.size();i++){
                        ContentVo vo = mBaseApplication.mBaoxianglist.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mXuetangList != null){
                if(mBaseApplication.mXuetangList.size() > 0){
                    for(int i=0;i<mBaseApplication.mXuetangList.size();i++){
                        ContentVo vo = mBaseApplication.mXuetangList.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mJingdianList != null){
                if(mBaseApplication.mJingdianList.size() > 0){
                    for(int i=0;i<mBaseApplication.mJingdianList.size();i++){
                        ContentVo vo = mBaseApplication.mJingdianList.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mToyboxList != null){
                if(mBaseApplication.mToyboxList.size() > 0){
                    for(int i=0;i<mBaseApplication.mToyboxList.size();i++){
                        ContentVo vo = mBaseApplication.mToyboxList.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mSummerCampList != null){
                if(mBaseApplication.mSummerCampList.size() > 0){
                    for(int i=0;i<mBaseApplication.mSummerCampList.size();i++){
                        ContentVo vo = mBaseApplication.mSummerCampList.get(i);
                        if(vo != null) {
                            if(vo.getSortWeight() <= specifiedTick){
                                fileNum += vo.filesNum;
                                fileSize += vo.filesBytes;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        LogUtil.i("XBL_RUBBISH", "ContentVoHelper getRubbishInfo--->end!");
        return Pair.create(fileNum, fileSize);
    }

    /**
     * Passes every item of the gewu, gushi, baoxiang, xuetang, jingdian and toybox lists to
     * delContentVo, which applies the tick test itself. Deletes and broadcasts happen on
     * background tasks, so this returns once the renames are done. A null list throws inside the
     * try, and the lists after it are then not processed.
     */
    public static void cleanRubbish (long specifiedTick) {
        LogUtil.i("XBL_RUBBISH", "ContentVoHelper cleanRubbish--->begin!");
        try {
            for(int i=0; i<mBaseApplication.mGewuList.size(); i++){
                ContentVo vo = mBaseApplication.mGewuList.get(i);
                delContentVo(vo, specifiedTick);
            }
            for(int i=0; i<mBaseApplication.mGushilist.size(); i++){
                ContentVo vo = mBaseApplication.mGushilist.get(i);
                delContentVo(vo, specifiedTick);
            }
            for(int i=0; i<mBaseApplication.mBaoxianglist.size(); i++){
                ContentVo vo = mBaseApplication.mBaoxianglist.get(i);
                delContentVo(vo, specifiedTick);
            }
            for(int i=0; i<mBaseApplication.mXuetangList.size(); i++){
                ContentVo vo = mBaseApplication.mXuetangList.get(i);
                delContentVo(vo, specifiedTick);
            }
            for(int i=0; i<mBaseApplication.mJingdianList.size(); i++){
                ContentVo vo = mBaseApplication.mJingdianList.get(i);
                delContentVo(vo, specifiedTick);
            }
            for(int i=0; i<mBaseApplication.mToyboxList.size(); i++){
                ContentVo vo = mBaseApplication.mToyboxList.get(i);
                delContentVo(vo, specifiedTick);
            }
        } catch (Exception e) {

        }
        LogUtil.i("XBL_RUBBISH", "ContentVoHelper cleanRubbish--->end!");
    }

    /**
     * Renames matching folders in seven lists, the same lists getRubbishInfo covers, and queues
     * their deletion, tallying count and bytes for the final log. It sends no broadcast.
     */
    public static void cleanRubbishWithDetail (long specifiedTick) {
        LogUtil.i("XBL_RUBBISH", "ContentVoHelper cleanRubbishWithDetail--->begin!");
        int fileNum = 0;
        long fileSize = 0;
        List<String> fpaths = new ArrayList<String>();
        try {
            if (mBaseApplication.mGewuList != null && mBaseApplication.mGewuList.size() > 0) {
                for(int i=0; i<mBaseApplication.mGewuList.size(); i++){
                    ContentVo vo = mBaseApplication.mGewuList.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            // The totals are added before the existence check and the rename. An
                            // item whose folder is missing, or whose rename fails, is therefore
                            // still counted in the log.
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            // The stored counts are zeroed only after a successful rename, so an
                            // item that was not moved keeps its numbers for later getRubbishInfo
                            // calls.
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            if (mBaseApplication.mGushilist != null && mBaseApplication.mGushilist.size() > 0) {
                for(int i=0; i<mBaseApplication.mGushilist.size(); i++){
                    ContentVo vo = mBaseApplication.mGushilist.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            if (mBaseApplication.mBaoxianglist != null && mBaseApplication.mBaoxianglist.size() > 0) {
                for(int i=0; i<mBaseApplication.mBaoxianglist.size(); i++){
                    ContentVo vo = mBaseApplication.mBaoxianglist.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            if (mBaseApplication.mXuetangList != null && mBaseApplication.mXuetangList.size() > 0) {
                for(int i=0; i<mBaseApplication.mXuetangList.size(); i++){
                    ContentVo vo = mBaseApplication.mXuetangList.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            if (mBaseApplication.mJingdianList != null && mBaseApplication.mJingdianList.size() > 0) {
                for(int i=0; i<mBaseApplication.mJingdianList.size(); i++){
                    ContentVo vo = mBaseApplication.mJingdianList.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            if (mBaseApplication.mToyboxList != null && mBaseApplication.mToyboxList.size() > 0) {
                for(int i=0; i<mBaseApplication.mToyboxList.size(); i++){
                    ContentVo vo = mBaseApplication.mToyboxList.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            if(mBaseApplication.mSummerCampList != null && mBaseApplication.mSummerCampList.size() > 0){
                for(int i=0; i<mBaseApplication.mSummerCampList.size(); i++){
                    ContentVo vo = mBaseApplication.mSummerCampList.get(i);
                    if(vo != null) {
                        if(vo.getSortWeight() <= specifiedTick){
                            fileNum += vo.filesNum;
                            fileSize += vo.filesBytes;
                            String folder = vo.getFolder();
                            File sourceFile = new File(folder);
                            if (!sourceFile.exists()) {
                                continue;
                            }
                            File toDelFile = new File(folder + AppConst.deleteFileEndFix);
                            if (sourceFile.renameTo(toDelFile)) {
                                fpaths.add(folder + AppConst.deleteFileEndFix);
                                vo.filesNum = 0;
                                vo.filesBytes = 0;
                            }
                        }
                    }
                }
            }
            // Deletion is queued only after every list has been renamed, one ThreadPoolUtil task
            // per path. Each lambda captures its own loop variable, so every task deletes a
            // different path.
            if (fpaths.size() > 0) {
                for (String fpath : fpaths) {
                    ThreadPoolUtil.execute(() -> {
                        FileUtils.delete(new File(fpath));
                    });
                }
            }
        } catch (Exception e) {

        }
        // Runs after the catch, so it logs the totals reached before any exception. Bytes are
        // shown in MiB with one decimal: 5,242,880 / (1024 * 1024) gives "5.0". The tick is
        // formatted through Settings.getNowtime using the given date pattern.
        LogUtil.i("XBL_RUBBISH", "ContentVoHelper cleanRubbishWithDetail--->end!"
                        + "fileNum:" + fileNum + ",fileSize:" + String.format("%.1f", (float)fileSize / (1024 * 1024)) + "MB,specifiedTick datetime:"
                        + Settings.getNowtime("yyyy-MM-dd HH:mm:ss", specifiedTick)
        );
    }
}
