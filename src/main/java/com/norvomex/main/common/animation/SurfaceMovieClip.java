/*
 * Plays a frame-by-frame animation on a transparent SurfaceView, taking picture names from the
 * action.txt list in a folder and drawing a region of each picture onto the surface. play and
 * gotoAndStop decode the current picture on the calling thread. A chain of pool tasks then draws a
 * frame, has the next picture decoded into a two-bitmap buffer, sleeps 42 ms, advances
 * currentFrame and schedules the next task, until hasStop or a destroyed surface ends the chain.
 * Frame scripts and the add-to-stage listener are posted to the UI thread. changeFolder stops
 * playback, keeps the new folder and regions in the wait fields, and applies them on the UI thread
 * only after every registered task id has been removed.
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.Vector;

public class SurfaceMovieClip extends SurfaceView {

    //------------- values applied on folder change ---------------
    private int waitRX;
    private int waitRY;
    private int waitRW;
    private int waitRH;

    private int waitMX;
    private int waitMY;
    private int waitMW;
    private int waitMH;

    private String waitPicFolder;
    //------------------------------------

    //------------- current data ---------------
    private String picFolder;

    // region of each frame that is drawn
    private int rX;
    private int rY;
    private int rW;
    private int rH;

    // region of the canvas that is locked
    private int mX;
    private int mY;
    private int mW;
    private int mH;

    /**
     * Number of playable frames, set by initData from the list size; frames are numbered from 1.
     */
    public int totalFrames;
    /**
     * Draw and wait tasks advance this on pool threads and wrap it from totalFrames back to 1.
     */
    public int currentFrame = 1;

    private Bitmap bg;

    /**
     * Holds at most MaxBufferSize decoded pictures, oldest first: normally the one on screen and
     * the next one being prepared. Every access locks the list because pool tasks add to it and
     * read it.
     */
    private ArrayList<McData> mcDataList = new ArrayList<McData>();

    /**
     * Whole parsed action.txt list; frame picture names start at index actionTxtFrameStartFrom. It
     * is null when parsing failed, which play and gotoAndStop check.
     */
    private Vector<String> picNameList = new Vector<String>();

    /**
     * Maps a frame number to its script; a second addFrameScript for the same frame replaces the
     * first.
     */
    private SparseArray<MovieClipEvent.OnFrameHandler> frame_handler = new SparseArray<MovieClipEvent.OnFrameHandler>();

    /**
     * Name of the picture last scheduled; a frame with the same name is not redrawn, and null
     * forces the next one to be drawn.
     */
    private String lastPicName = null;

    /**
     * Set by gotoAndStop; the draw and wait chain ends after its current step.
     */
    private boolean hasStop = false;
    /**
     * Until the surface exists, play and gotoAndStop only set needPlay.
     */
    private boolean hasCreate;
    /**
     * Asks surfaceCreated to draw the current frame once the surface exists.
     */
    private boolean needPlay = false;
    private boolean hasDestroy;
    /**
     * Lets play return at once while a chain is running.
     */
    private boolean isPlaying = false;
    /**
     * Makes the first successful draw after a reset post onAddToStage.
     */
    private boolean isFirstDraw = true;
    private boolean needPlayOnChange = false;

    private OnChangeFolderEnd onChangeFolderEnd = null;

    private MovieClipEvent.OnAddToStage onAddToStage = null;
    private MovieClipEvent.OnRemoveFromStage onRemoveFromStage = null;

    // keep a draw or wait task from being started twice
    private boolean isWaitRunnableRunning = false;
    private boolean isDrawRunnableRunning = false;

    private Paint paint;

    // ids of running tasks, a folder change waits until none is left
    private ArrayList<Integer> threadIds = new ArrayList<Integer>();

    /**
     * A zero lock width makes DrawImageRunnable call lockCanvas without a rect, so the whole
     * canvas is locked.
     */
    public SurfaceMovieClip(Context context, String folder, int x, int y, int width, int height) {
        this(context, folder, x, y, width, height, 0, 0, 0, 0);
    }

    /**
     * Locks a region of mWidth by mHeight at the origin.
     */
    public SurfaceMovieClip(Context context, String folder, int x, int y, int width, int height, int mWidth, int mHeight) {
        this(context, folder, x, y, width, height, 0, 0, mWidth, mHeight);
    }

    /**
     * action.txt is read here, so totalFrames is known before the surface exists; nothing is drawn
     * until play or gotoAndStop.
     */
    public SurfaceMovieClip(Context context, String folder, int x, int y, int width, int height, int mx, int my, int mWidth, int mHeight) {
        super(context);

        this.picFolder = folder;

        this.rX = x;
        this.rY = y;
        this.rW = width;
        this.rH = height;

        this.mX = mx;
        this.mY = my;
        this.mW = mWidth;
        this.mH = mHeight;

        this.paint = new Paint();
        // Filtering smooths frames when the destination rect differs in size from the source rect.
        this.paint.setFilterBitmap(true);

        this.initData();

        // The surface is placed above the window and given an alpha channel, so the transparent
        // clear in DrawImageRunnable lets what lies beneath show.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.getHolder().addCallback(new SurfaceCallBack());
    }

    /**
     * @param folder String folder of the frames
     * @param autoPlay boolean whether to play after the change
     * @param x int x of the drawn region
     * @param y int y of the drawn region
     * @param width int width of the drawn region
     * @param height int height of the drawn region
     */
    public void changeFolder(String folder, boolean autoPlay, int x, int y, int width, int height){
        this.changeFolder(folder, autoPlay, x, y, width, height, 0, 0, 0, 0);
    }

    /**
     * @param folder String folder of the frames
     * @param autoPlay boolean whether to play after the change
     * @param x int x of the drawn region
     * @param y int y of the drawn region
     * @param width int width of the drawn region
     * @param height int height of the drawn region
     * @param mwidth int width of the locked canvas region
     * @param mheight int height of the locked canvas region
     */
    public void changeFolder(String folder, boolean autoPlay, int x, int y, int width, int height, int mwidth, int mheight) {
        this.changeFolder(folder, autoPlay, x, y, width, height, 0, 0, mwidth, mheight);
    }

    /**
     * Stops first so running chains end, and keeps the new values in the wait fields because pool
     * tasks still read the current ones. A listener set before this call is cleared, so
     * setOnChangeFolderEnd has to be called afterwards to hear when the change ends.
     */
    public void changeFolder(String folder, boolean autoPlay, int x, int y, int width, int height, int mx, int my, int mwidth, int mheight) {
        stop();
        this.waitPicFolder = folder;
        this.needPlayOnChange = autoPlay;
        this.onChangeFolderEnd = null;

        this.waitRX = x;
        this.waitRY = y;
        this.waitRW = width;
        this.waitRH = height;

        this.waitMX = mx;
        this.waitMY = my;
        this.waitMW = mwidth;
        this.waitMH = mheight;

        // The switch itself happens later, after CheckThreadRunnable sees no task id left.
        ThreadPoolUtil.execute(new CheckThreadRunnable());
    }

    /**
     * @param bg Bitmap background drawn behind each frame
     */
    public void setBg(Bitmap bg){
        this.bg = bg;
    }

    public void setOnChangeFolderEnd(OnChangeFolderEnd onChangeFolderEnd) {
        this.onChangeFolderEnd = onChangeFolderEnd;
    }

    /**
     * isPlaying is set before the surface checks, so a call made while the surface is missing or
     * destroyed is resumed by surfaceCreated.
     */
    public void play(){
        if(isPlaying){
            return;
        }
        this.hasStop = false;
        this.isPlaying = true;
        if(picNameList == null){
            LogUtil.i("MovieClip initData" , "MovieClip initData fail " + picFolder + "/" + "action.txt");
            return;
        }
        if(hasDestroy){
            return;
        }
        if(!hasCreate){
            needPlay = true;
            return;
        }
        // Decoding on this thread means the first DrawImageRunnable already finds its picture in
        // the buffer.
        this.showCurFrameDirectly();
    }

    public void gotoAndPlay(){

    }

    /**
     * Generates a random task id not yet in use and registers it.
     */
    private int genThreadId() {
        // Draws ids from 0 to 65534 and draws again on a collision. The check and the add share
        // one lock, so two tasks never hold the same id.
        int id = Utils.getRandomInstance().nextInt(65535);
        synchronized (threadIds) {
            while(true) {
                boolean isSame = true;
                while(isSame) {
                    isSame = false;
                    for (int i = 0; i < threadIds.size(); i ++) {
                        if (threadIds.get(i) == id) {
                            id = Utils.getRandomInstance().nextInt(65535);
                            isSame = true;
                            break;
                        }
                    }
                }
                threadIds.add(id);
                break;
            }
        }
        return id;
    }

    /**
     * Removes only the first match; ids are unique, so that is the caller's own.
     */
    private void removeThreadId(int id) {
        synchronized (threadIds) {
            for(int i = 0; i < threadIds.size(); i ++){
                if(threadIds.get(i) == id){
                    threadIds.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Unlike showCurFrame, decodes the current picture itself instead of waiting for
     * PrepareBitmapDataRunnable, then hands over to showCurFrame.
     */
    private void showCurFrameDirectly(){

        String picName = getPicName(currentFrame);
        if(picName == null || picName.equals(PicNameError)){
            LogUtil.i("getPicname fail " , "getPicname fail " + picFolder + "/" + picName);
            return;
        }
        Bitmap bitmap = AnimUtil.createBitMap(picFolder + "/" + picName);
        if(bitmap == null){
            LogUtil.i("createBitMap fail " , "createBitMap fail " + picFolder + "/" + picName);
            return;
        }
        addMcDataList(picName, bitmap);
        showCurFrame();
    }

    /**
     * Evicts the oldest entry when full: with a size of 2, adding C to [A, B] gives [B, C].
     */
    private void addMcDataList(String picName, Bitmap bitmap) {
        synchronized (mcDataList) {
            if(mcDataList.size() == MaxBufferSize){
                mcDataList.remove(0);
            }
            mcDataList.add(new McData(picName , bitmap));
        }
    }

    private static final int MaxBufferSize = 2;

    private static final String PicNameError = "error";

    /**
     * Schedules the step for currentFrame. The running flags keep a second chain from starting, so
     * tasks clear their own flag just before calling this method, or the chain would halt.
     */
    private void showCurFrame(){
        String picName = getPicName(currentFrame);
        if(picName == null || picName.equals(PicNameError)){
            LogUtil.i("showCurFrame" , "showCurFrame getPicName fail ");
            return;
        }
        if(lastPicName != null && lastPicName.equals(picName)){
            // same picture as the last frame: nothing to draw, just wait one frame
            if(!isWaitRunnableRunning){
                ThreadPoolUtil.execute(new WaitOneFrame());
            }
        }
        else{
            // draw the buffered bitmap of this frame
            if(!isDrawRunnableRunning){
                ThreadPoolUtil.execute(new DrawImageRunnable(picName));
            }
        }
        // Recorded before the task runs, so the following frame is compared against this picture.
        lastPicName = picName;
        // Runs once per frame reached here, whether it was redrawn or not.
        post(new FrameScriptRunnable(currentFrame));
    }

    // frame 1 is stored at this index of action.txt
    private static final int actionTxtFrameStartFrom = 6;
    
    /**
     * Frame 1 maps to index 6, frame 10 to index 15.
     */
    private int getPicIndex(int frame) {
        return  frame + actionTxtFrameStartFrom - 1;
    }

    /**
     * Yields PicNameError when the index passes the end, e.g. frame 8 of a 10-entry list (index
     * 13).
     */
    private String getPicName(int frame){
        String picName = PicNameError;
        synchronized (picNameList) {
            int index = getPicIndex(frame);
            if (picNameList.size() != 0 && index <= picNameList.size() - 1) {
                picName = picNameList.get(index);
            }
        }
        return picName;
    }

    /**
     * Sleep between frames in milliseconds; with drawing time added, frames come at most about 24
     * per second.
     */
    private static final int FrameDuration = 42;

    /**
     * Picks the frame after currentFrame, wrapping from totalFrames to 1, and decodes its picture
     * on another pool task while the caller sleeps.
     */
    private void prepareNextFrame() {
        int frame = currentFrame;
        if(frame == totalFrames){
            frame = 1;
        }
        else{
            frame++;
        }
        ThreadPoolUtil.execute(new PrepareBitmapDataRunnable(frame));
    }

    /**
     * Puts the clip back into a fresh state before ChangeMovieRunnable loads another folder; frame
     * scripts and listeners are kept.
     */
    private void resetState() {
        this.lastPicName = null;
        this.hasStop = false;
        this.needPlay = false;
        this.isPlaying = false;
        this.isFirstDraw = true;
        synchronized (mcDataList) {
            this.mcDataList.clear();
        }
        // Synchronizing on a null reference throws NullPointerException, so a list left null by a
        // failed parse is replaced first.
        if (this.picNameList == null) {
            this.picNameList = new Vector<String>();
        }
        synchronized (picNameList) {
            this.picNameList.clear();
        }
        this.currentFrame = 1;
    }

    /**
     * Handles a step whose picture equals the last one: no redraw, only preparing the next
     * picture, waiting one frame period and advancing currentFrame.
     */
    private class WaitOneFrame implements Runnable{
        private int threadId;

        @Override
        public void run() {
            // Registered before any check, so changeFolder's polling counts this task until it
            // returns.
            threadId = genThreadId();
            isWaitRunnableRunning = true;
            if(hasDestroy || hasStop){
                isWaitRunnableRunning = false;
                removeThreadId(threadId);
                return;
            }
            prepareNextFrame();
            try {
                Thread.sleep(FrameDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(currentFrame == totalFrames){
                currentFrame = 1;
            }
            else{
                currentFrame++;
            }
            // Cleared before showCurFrame, which would otherwise not schedule the next step.
            isWaitRunnableRunning = false;
            showCurFrame();
            removeThreadId(threadId);
        }
    }

    private class DrawImageRunnable implements Runnable{

        private String picName;

        private int threadId;

        public DrawImageRunnable(String picName){
            this.picName = picName;
        }

        @Override
        public void run() {
            threadId = genThreadId();
            isDrawRunnableRunning = true;
            if(hasDestroy){
                isDrawRunnableRunning = false;
                removeThreadId(threadId);
                return;
            }
            Bitmap bitmap = getBmdByName(picName);
            // The picture is not decoded yet: lastPicName is cleared so the retry draws instead of
            // waiting, and showCurFrame is tried again on the UI thread after one frame period.
            if(bitmap == null){
                isDrawRunnableRunning = false;
                lastPicName = null;
                postDelayed(new OnWaitDelay(), 42);
                removeThreadId(threadId);
                return;
            }
            SurfaceHolder holder = getHolder();
            if(holder == null){
                isDrawRunnableRunning = false;
                removeThreadId(threadId);
                return;
            }
            Canvas canvas;
            // A positive lock width locks only the region mX, mY, mW, mH; otherwise the whole
            // canvas is locked.
            if(mW > 0 ){
                Rect srcRect = AnimUtil.genRealRect(mX, mY, mW, mH);
                canvas = holder.lockCanvas(srcRect);
            }
            else {
                canvas = holder.lockCanvas();
            }
            // lockCanvas returns null when the surface cannot be locked.
            if(canvas == null){
                isDrawRunnableRunning = false;
                removeThreadId(threadId);
                return;
            }
            // Without a background the locked area is cleared to transparent, so the previous
            // frame does not show through the new one's transparent pixels.
            if(bg == null){
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            else{
                canvas.drawBitmap(bg, AnimUtil.createRect(0, 0, 320, 480), AnimUtil.genRealRect(0, 0, 320, 480), paint);
            }
            if(bitmap.isRecycled()){
            }
            else{
                // Only the region rX, rY, rW, rH of the frame picture is drawn.
                Rect srcRect = AnimUtil.createRect(rX, rY, rW, rH);
                canvas.drawBitmap(bitmap, srcRect, AnimUtil.genRealRect(rX, rY, rW, rH), paint);
            }

            holder.unlockCanvasAndPost(canvas);

            // Fires onAddToStage once, on the UI thread, after the first picture is on screen.
            if(isFirstDraw){
                isFirstDraw = false;
                post(new AddToStageRunnable());
            }
            // The frame is drawn even when stopped; hasStop only decides whether the chain goes
            // on, which is how gotoAndStop shows a single frame.
            if(!hasStop){
                prepareNextFrame();
                try {
                    Thread.sleep(FrameDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(currentFrame == totalFrames){
                    currentFrame = 1;
                }
                else{
                    currentFrame += 1;
                }
                isDrawRunnableRunning = false;
                showCurFrame();
            }
            else{
                isDrawRunnableRunning = false;
            }
            removeThreadId(threadId);
        }
    }

    /**
     * Returns null when the picture is not buffered, which DrawImageRunnable treats as not ready
     * yet.
     */
    private Bitmap getBmdByName(String drawBmpName) {
        synchronized (mcDataList) {
            for (int i = 0; i < mcDataList.size(); i++) {
                if (mcDataList.get(i).picName.equals(drawBmpName)) {
                    return mcDataList.get(i).bmd;
                }
            }
        }
        return null;
    }

    /**
     * Retry posted by DrawImageRunnable; does nothing once the clip is stopped.
     */
    private class OnWaitDelay implements Runnable{
        @Override
        public void run() {
            if(hasStop){
                return;
            }
            showCurFrame();
        }
    }

    /**
     * Freezes on currentFrame and redraws it; a repeated call returns at once inside gotoAndStop.
     */
    public void stop(){
        this.gotoAndStop(currentFrame);
    }

    /**
     * Frame scripts and the folder-change listener are dropped, while the add and remove listeners
     * and the picture list stay.
     */
    public void dispose(){
        stop();
        frame_handler.clear();
        synchronized (mcDataList) {
            mcDataList.clear();
        }
        onChangeFolderEnd = null;
    }

    /**
     * @param frame int frame number, starting at 1
     */
    public void gotoAndStop(int frame){
        // Skips a repeated stop on the same frame; any other call draws.
        if(hasStop && frame == currentFrame){
            return;
        }
        hasStop = true;
        isPlaying = false;
        if(picNameList == null){
            LogUtil.i("MovieClip initData" , "MovieClip initData fail " + picFolder + "/" + "action.txt");
            return;
        }
        // Out-of-range frames are clamped, e.g. 0 becomes 1 and totalFrames + 5 becomes
        // totalFrames.
        if(frame < 1){
            currentFrame = 1;
        }
        else if(frame > totalFrames){
            currentFrame = totalFrames;
        }
        else{
            currentFrame = frame;
        }
        // Before the surface exists the frame is only recorded; surfaceCreated draws it because
        // hasStop is set.
        if(!hasCreate){
            needPlay = true;
            return;
        }
        if(hasDestroy){
            return;
        }
        showCurFrameDirectly();
    }

    public void setOnAddToStageListener(MovieClipEvent.OnAddToStage onAddToStage) {
        this.onAddToStage = onAddToStage;
    }

    public void setOnRemoveFromStageListener(MovieClipEvent.OnRemoveFromStage onRemoveFromStage) {
        this.onRemoveFromStage = onRemoveFromStage;
    }

    public void addFrameScript(int frame, MovieClipEvent.OnFrameHandler onFrameHandler) {
        this.frame_handler.put(frame, onFrameHandler);
    }

    // reads the frame picture names from action.txt
    private void initData() {
        synchronized (this.picNameList) {
            this.picNameList = AnimUtil.parseDataByUrl(picFolder + "/" + "action.txt");

            if (this.picNameList == null) {
                LogUtil.i("MovieClip initData", "MovieClip initData fail " + picFolder + "/" + "action.txt");
                return;
            }

            // Frame 1 sits at index 6, so a 20-entry list gives 20 - 6 - 1 = 13 frames at indices
            // 6 to 18.
            this.totalFrames = picNameList.size() - actionTxtFrameStartFrom - 1;
        }
    }

    /**
     * The frame number is captured because currentFrame moves on before the UI thread runs this.
     */
    private class FrameScriptRunnable implements Runnable {

        private int myFrame;

        public FrameScriptRunnable(int frame) {
            this.myFrame = frame;
        }

        @Override
        public void run() {
            MovieClipEvent.OnFrameHandler frameHandler = frame_handler.get(myFrame);
            if(frameHandler != null){
                frameHandler.handle();
            }
        }
    }

    private class AddToStageRunnable implements Runnable{
        @Override
        public void run() {
            if(onAddToStage != null){
                onAddToStage.handle();
            }
        }
    }

    /**
     * Ids are added only when a task's run begins, so the first 42 ms sleep gives queued tasks
     * time to start and register; after that the list is polled every 14 ms until it is empty.
     */
    private class CheckThreadRunnable implements Runnable{
        @Override
        public void run() {
            try {
                Thread.sleep(FrameDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            boolean isEmpty = false;
            while (!isEmpty) {
                try {
                    Thread.sleep(FrameDuration / 3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (threadIds) {
                    isEmpty = threadIds.size() == 0;
                }
            }
            post(new ChangeMovieRunnable());
        }
    }

    /**
     * Applies the values stored by changeFolder, rereads action.txt, tells the listener, then
     * plays or shows frame 1, since resetState set currentFrame to 1.
     */
    private class ChangeMovieRunnable implements Runnable{
        @Override
        public void run() {
            resetState();

            picFolder = waitPicFolder;
            rX = waitRX;
            rY = waitRY;
            rW = waitRW;
            rH = waitRH;
            mX = waitMX;
            mY = waitMY;
            mW = waitMW;
            mH = waitMH;

            initData();

            if(onChangeFolderEnd != null){
                onChangeFolderEnd.handle();
            }

            if(needPlayOnChange){
                play();
            }
            else{
                stop();
            }
        }
    }


    /**
     * Decodes one predicted frame into the buffer; a failed name lookup or decode only logs and
     * releases the id.
     */
    private class PrepareBitmapDataRunnable implements Runnable{
        private int myPrepareFrame;

        private int threadId;

        public PrepareBitmapDataRunnable(int predictFrame){
            this.myPrepareFrame = predictFrame;
        }

        @Override
        public void run() {
            threadId = genThreadId();
            String predictPNh = getPicName(myPrepareFrame);
            if(predictPNh == null || predictPNh.equals(PicNameError)){
                LogUtil.i("PrepareBitmapDataRunnable getPicname fail " , "PrepareBitmapDataRunnable getPicname fail ");
                removeThreadId(threadId);
                return;
            }
            // Decoding inside the lock means a lookup that starts during the decode waits for it
            // and then finds the new picture.
            synchronized (mcDataList) {
                Bitmap bitmap = AnimUtil.createBitMap(picFolder + "/" + predictPNh);
                if (bitmap == null) {
                    LogUtil.i("createBitMap fail ", "createBitMap fail " + picFolder + "/" + predictPNh);
                    removeThreadId(threadId);
                    return;
                }
                if (mcDataList.size() == MaxBufferSize) {
                    mcDataList.remove(0);
                }
                mcDataList.add(new McData(predictPNh, bitmap));
            }
            removeThreadId(threadId);
        }
    }

    private class SurfaceCallBack implements SurfaceHolder.Callback{
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Draws the frame requested by play or gotoAndStop before the surface existed. A
            // recreated surface is blank, so its frame is drawn again and a playing clip goes on.
            hasCreate = true;
            hasDestroy = false;
            if((needPlay || isPlaying || hasStop) && picNameList != null){
                needPlay = false;
                lastPicName = null;
                showCurFrameDirectly();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Once set, draw and wait tasks return without touching the surface. surfaceCreated
            // clears it.
            hasDestroy = true;
            if(onRemoveFromStage != null){
                onRemoveFromStage.handle();
            }
        }
    }

    public interface OnChangeFolderEnd {
        void handle();
    }
}
