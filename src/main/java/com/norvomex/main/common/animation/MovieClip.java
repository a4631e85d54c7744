/*
 * Plays a frame-by-frame animation as a view: a config file in the folder lists picture names, and
 * each frame's picture is decoded and drawn in onDraw. Showing a frame decodes the next picture
 * into a small FIFO cache and posts AnimRunable every FrameDuration milliseconds, which runs the
 * frame's script, advances with wrap-around and shows the next frame. hasStop ends the loop,
 * hasDipose also blocks drawing, and an optional sound named in the config starts with play() and
 * ends with stop().
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.widget.ImageView;

import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.Vector;

public class MovieClip extends ImageView
{
	/**
	 * One tick on the view's thread: the script of the frame just shown runs before the counter
	 * moves, and after the last frame it returns to 1, e.g. 20 of 20 becomes 1.
	 */
	class AnimRunable implements Runnable
	{
		@Override
		public void run()
		{
			if(hasStop)
				return;
			MovieClipEvent.OnFrameHandler handler = frame_handler.get(currentFrame);
			if(handler!=null)
				handler.handle();
			if(currentFrame == totalFrames){
				currentFrame = 1;
			}else
				currentFrame ++;
			
			showCurFrame(true, true);
		}
	}
	public int currentFrame =1;
	public int totalFrames =0;
	/**
	 * Parsed config lines: index 1 holds the sound path or the text null, and frame pictures start
	 * at index actionTxtFrameStartFrom; null when parsing failed, and then play and gotoAndStop
	 * only log.
	 */
	private Vector<String> picNameList;
	private String picFolder;
	private String actionCfg;
	/**
	 * Milliseconds between ticks, about 25 frames per second.
	 */
	private static final int FrameDuration= 40;
	private static final int actionTxtFrameStartFrom = 6;
	private Bitmap curBm;
	private boolean needPlay;
	private Paint paint;
	/**
	 * Cache of decoded pictures by name, oldest first, at most maxBuffer long.
	 */
	private ArrayList<McData> mcDataList = new ArrayList<McData>();
	private SparseArray<MovieClipEvent.OnFrameHandler> frame_handler;
	/**
	 * The config is parsed here, so setActionCfg after construction does not change the frame
	 * list.
	 */
	public MovieClip(Context context, String foldername,int x,int y,int w,int h, String cfgname)
	{
		super(context);
		rX=x;
		rY=y;
		rW=w;
		rH=h;
		picFolder=foldername;
		actionCfg = cfgname;
		frame_handler = new SparseArray<MovieClipEvent.OnFrameHandler>();
		paint = new Paint();
		paint.setFilterBitmap(true);
		initData();
	}
	public MovieClip(Context context, String foldername){
		this(context, foldername,0,0,-1,-1);
	}
	public MovieClip(Context context, String foldername,int x,int y,int w,int h){
		this(context, foldername,x,y,w,h,null);
	}
	public void setMaxBuffer(int maxBuffer){
		this.maxBuffer = maxBuffer;
	}
	public boolean isCutMode = false;
	public void setPaint(Paint p){
		p.setFilterBitmap(true);
		paint = p;
	}

	public Bitmap getCurrentBmp(){
		String action = picNameList.get(getPicIndex(currentFrame));
		Bitmap bmd = getBmdByName(action);
		if(bmd!=null) return bmd;
		bmd = AnimUtil.createBitMap(picFolder + "/"
				+ action);
		// On a cache miss the picture is decoded and cached, evicting the oldest entry at maxBuffer.
		if(mcDataList.size()==maxBuffer){
			mcDataList.remove(0);
		}
		mcDataList.add(new McData(action,
				bmd));
		return bmd;
	}
	public void play(){
		if(picNameList==null) {
			LogUtil.i("MovieClip initData", "MovieClip initData fail " + picFolder + "/action.txt");
			return;
		}
		hasStop = false;
		showCurFrame(false,true);
		// The sound starts only when none is held; stop() clears it, so the next play() starts it
		// again.
		if(mp3Path!=null){
			if(sound==null){
				sound = new MovieClipSound();
				sound.play(picFolder + "/" + mp3Path);
			}
		}
	}
	public void gotoAndPlay(){
		
	}
	
	private int rX,rY,rW,rH;
	private void showCurFrame(boolean needNext,boolean atonce){
		String action = picNameList.get(getPicIndex(currentFrame));
		// Consecutive frames may name the same picture; then nothing is redrawn and only the next
		// tick is scheduled.
		if(lastPicName!=null && lastPicName.equals(action)){
			prepareNextFrame();
			return;
		}
		Bitmap bmd = getBmdByName(action);
		// From a tick the picture should already be cached; if not, needPlay leaves the showing to
		// PreparedRunnable instead of decoding here.
		if(bmd==null&&needNext){
			needPlay = true;
			return;
		}else if(bmd==null&&!needNext){
			bmd = AnimUtil.createBitMap(picFolder + "/"
					+ action);
			if(bmd==null) {
				LogUtil.i("createBitMap fail ","createBitMap fail " + picFolder + "/"    + action);
				return;
			}
			synchronized (mcDataList) {
				if(mcDataList.size()==maxBuffer){
					mcDataList.remove(0);
		        }
				mcDataList.add(new McData(action,
						bmd));
			}
		}
		curBm = bmd;
		invalidate();
		lastPicName = action;
		if(atonce)
			prepareNextFrame();
	}
	/**
	 * The next picture is decoded on the calling thread, and the tick is reposted so only one is
	 * pending.
	 */
	private void prepareNextFrame(){
		int nf;
		if(currentFrame==totalFrames)
		{
			nf = 1;
		}else nf = currentFrame + 1;
		new PrepareBitmapDataRunnable(nf).run();
		// One loop runnable at a time: a pending one is dropped first, so play() after stop() or
		// while playing goes on with the same loop instead of starting a second one.
		removeCallbacks(animRunable);
		postDelayed(animRunable, FrameDuration);
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(curBm==null||curBm.isRecycled())
			return;
		if(hasDipose) return;
		// rW -1 draws unscaled at the origin; cut mode passes the stored rectangle as both source
		// and destination; rW 0 draws the whole picture at rX,rY with its own size; otherwise it
		// is fitted to rW by rH.
		if(rW==-1)
		{
			canvas.drawBitmap(curBm, 0, 0, paint);
		}else{
			if(isCutMode){
				canvas.drawBitmap(curBm, AnimUtil.createRect(rX, rY, rW, rH), AnimUtil.genRealRect(rX, rY, rW, rH), paint);
			}else if(rW==0){
				canvas.drawBitmap(curBm, AnimUtil.createRect(0, 0, curBm.getWidth(), curBm.getHeight()), AnimUtil.genRealRect(rX, rY, curBm.getWidth(), curBm.getHeight()), paint);
			}else{
				canvas.drawBitmap(curBm, AnimUtil.createRect(0, 0, curBm.getWidth(), curBm.getHeight()), AnimUtil.genRealRect(rX, rY, rW, rH), paint);
			}
		}
	}
	private Bitmap getBmdByName(String nm){
		synchronized (mcDataList) {
			for(int i=0; i<mcDataList.size();i++){
	        	if(mcDataList.get(i).picName.equals(nm)){
	        		return mcDataList.get(i).bmd;
	        	}
	        }
	        return null; 
		}
       
	}
	/**
	 * Posted after each decode; it shows the current frame only when a tick found its picture
	 * missing.
	 */
	private class PreparedRunnable implements Runnable{

		@Override
		public void run() {
			if(needPlay){
				needPlay = false;
				showCurFrame(false,true);
			}
			
		}
	}
	
	public void stop(){
		gotoAndStop(currentFrame);
	}
	private String lastPicName = null;
	private boolean hasDipose = false;
	/**
	 * Stopping first makes pending ticks and decodes return early; curBm stays set but onDraw
	 * skips it.
	 */
	public void dispose(){
		hasDipose = true;
		stop();
		frame_handler.clear();
		synchronized (mcDataList) {
			mcDataList.clear(); 
		}
		
	}
	private boolean hasStop = false;
	private final AnimRunable animRunable = new AnimRunable();
	private MovieClipSound sound;
	/**
	 * Clamps the frame, e.g. 0 gives 1 and 99 with 20 frames gives 20; the tick posted by showing
	 * it returns at once because hasStop is set, so no frame script runs.
	 */
	public void gotoAndStop(int frame){
		if(sound!=null){
			sound.stop();
			sound = null;
		}
		if(picNameList==null) {
			LogUtil.i("MovieClip initData", "MovieClip initData fail " + picFolder + "/action.txt");
			return;
		}
		hasStop = true;
		if(frame < 1) 
			currentFrame = 1;
		else if(frame > totalFrames) 
			currentFrame = totalFrames;
		else 
			currentFrame = frame;
		
		showCurFrame(false, true);
	}
	public void addFrameScript(int frame, MovieClipEvent.OnFrameHandler handler)
	{
		frame_handler.put(frame, handler);
	}
	private String mp3Path;
	/**
	 * With maxBuffer 1, decoding frame 4 while frame 3 is shown evicts frame 3's entry, whose
	 * bitmap curBm still holds.
	 */
	class PrepareBitmapDataRunnable implements Runnable{
		private int myPrepareFrame;
		public PrepareBitmapDataRunnable(int frame){
			myPrepareFrame = frame; 
		}
		@Override
		public void run() {
			if(hasDipose || hasStop) return;
			String action = picNameList.get(getPicIndex(myPrepareFrame));
				synchronized (mcDataList) {
					Bitmap bmd = AnimUtil.createBitMap(picFolder + "/"
							+ action);
					if(bmd==null) {
						LogUtil.i("createBitMap fail ","createBitMap fail " + picFolder + "/" + action);
						return;
					}
					if(mcDataList.size()==maxBuffer){
						mcDataList.remove(0);
			        }
					mcDataList.add(new McData(action,
							bmd));
				}
				post(new PreparedRunnable());
			}
	}
	/**
	 * The default 1 keeps only the most recently decoded picture.
	 */
	private int maxBuffer=1;
	public void setActionCfg(String actionCfg){
		this.actionCfg = actionCfg;
	}
	private void initData(){
		if(actionCfg==null) actionCfg = "action.txt";
		picNameList = AnimUtil.parseDataByUrl(picFolder + "/" + actionCfg);
		if(picNameList==null) {
			LogUtil.i("MovieClip initData", "MovieClip initData fail " + picFolder + "/" + actionCfg);
			return;
		}
		String mp3 = picNameList.get(1); 
		mp3Path = mp3.equals("null")?null:picNameList.get(1);
		// Frame f is config index f+5, and the last line is not a frame: 27 lines give 20 frames,
		// frame 20 being index 25.
		totalFrames = picNameList.size() - actionTxtFrameStartFrom - 1;
	}
	private int getPicIndex(int frame)
	{
		return frame + actionTxtFrameStartFrom - 1;
	}
}
