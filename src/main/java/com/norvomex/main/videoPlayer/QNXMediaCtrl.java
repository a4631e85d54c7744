/*
 * Manages a fixed pool of video players that Cocos code addresses by integer id, and relays player
 * events to native code. PreCreateVideoPlayer fills the shared static list once, GenVideoPlayer
 * hands out the first inactive player, and DestroyVideoPlayer marks it inactive again.
 * DestroyAllPreCreateVideoPlayer releases everything and allows a fresh fill. Playback calls look
 * a player up by id and forward to it, keeping a shared set of paused media paths in step, while
 * the On methods pass frame, progress and status updates to the native functions.
 */
package com.norvomex.main.videoPlayer;

import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QNXMediaCtrl {

	/**
	 * True between a PreCreateVideoPlayer fill and DestroyAllPreCreateVideoPlayer; while false,
	 * the pool hands out and takes back nothing.
	 */
	private boolean isInited_ = false;
	private static QNXMediaCtrl instance_;
	/**
	 * Static pool shared by all callers; a player's position in this list is what GetMediaPlayer
	 * uses as its id.
	 */
	private static List<QNXMediaPlayer> listOfMedias_ = new ArrayList<QNXMediaPlayer>();

	/**
	 * Paths of media marked paused: Pause and setPauseAll add to it, while Play, Resume and Stop
	 * remove from it.
	 */
	private static Set<String> pausePlayList = new HashSet<String>();

	/**
	 * Returns the live set itself, so callers see and can change the same contents.
	 */
	public static Set<String> getPausePlayList() {
		return pausePlayList;
	}

	//////////////////////////////////// JNI接口/////////////////////////////////////////////////////////////
	/**
	 * 播放器状态变更时调用的本地函数
	 * 
	 * @param player_id
	 *            当前状态变更的播放器ID
	 * @param status
	 *            给Native端的状态
	 * @param message
	 *            消息内容
	 */
	public static native void NativeOnPlayerStatueChangeUpdate(
			final int player_id, final String status, final String message);

	/**
	 * 播放器渲染视频帧时调用的本地函数
	 * 
	 * @param player_id
	 *            当前视频帧描绘的视频播放器ID
	 * @param data
	 *            视频帧数据
	 * @param w
	 *            渲染内容的宽度
	 * @param h
	 *            渲染内容的高度
	 */
	public static native void NativeOnVideoFrameUpdate(final int player_id,
			final byte[] data, final int w, final int h);

	/**
	 * 播放器进度更新时调用的本地函数
	 * 
	 * @param player_id
	 *            当前进度更新的播放器ID
	 * @param progress
	 *            当前播放进度
	 */
	public static native void NativeOnProgressUpdate(final int player_id,
			final float progress);

	// /////////////////////////////JNI接口///////////////////////////////////////////////////////////////

	public static QNXMediaCtrl GetInstance() {
		// Created lazily on first use, so static calls need no prior setup.
		if (instance_ == null)
			instance_ = new QNXMediaCtrl();
		return instance_;
	}

	public static void PreCreateVideoPlayer(int countOfPrePlayers) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl PreCreateVideoPlayer--->");
		// Ensures instance_ exists before its flag is read.
		GetInstance();
		// The guard makes repeat calls fill nothing: PreCreateVideoPlayer(3) builds players at
		// positions 0, 1 and 2, and a later call with 5 adds none until the pool is destroyed.
		if (!instance_.isInited_) {

			for (int i = 0; i < countOfPrePlayers; ++i) {
				QNXMediaPlayer p = QNXMediaPlayer.CreateWithParent(
						Norvomex.instance.getCocosFragment(), i);
				listOfMedias_.add(p);
			}
			instance_.isInited_ = true;
		}
		// Runs on every call, whether or not any players were created.
		Norvomex.bringStayTimeViewToFrontOnGlThread();
	}

	public static void DestroyAllPreCreateVideoPlayer() {
		LogUtil.i("XBL_BASE","QNXMediaCtrl DestroyAllPreCreateVideoPlayer--->");
		// Without an instance no pool was ever filled, so there is nothing to release.
		if (instance_ != null) {
			if (listOfMedias_ != null && listOfMedias_.size() > 0) {
				for (int i = 0; i < listOfMedias_.size(); ++i) {
					listOfMedias_.get(i).Release();
				}
				// Clearing after release and resetting the flag lets the next PreCreateVideoPlayer
				// build a fresh pool.
				listOfMedias_.clear();
			}
			instance_.isInited_ = false;
		}
	}

	public int GetPreMediaPlayer() {
		LogUtil.i("XBL_BASE","QNXMediaCtrl GetPreMediaPlayer--->");
		if (!isInited_)
			return -1;
		// Takes the first inactive player in list order and marks it active. With three players
		// where the first two are active, the third one's id is returned; -1 comes back when none
		// is free.
		for (int i = 0; i < listOfMedias_.size(); ++i) {
			QNXMediaPlayer item = listOfMedias_.get(i);
			if (!item.GetIsActive()) {
				item.SetIsActive(true);
				return item.GetID();
			}
		}
		LogUtil.i("XBL_VIDEOPLAYER","QNXMediaCtrl GetPreMediaPlayer error，没有可用的MediaPlayer");
		return -1;
	}

	public void BackPreMediaPlayer(int playerId) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl BackPreMediaPlayer--->");
		if (!isInited_)
			return;
		// Matches by GetID rather than by list position; an unknown id leaves every player
		// unchanged.
		for (int i = 0; i < listOfMedias_.size(); ++i) {
			QNXMediaPlayer item = listOfMedias_.get(i);
			if (item.GetID() == playerId) {
				item.SetIsActive(false);
				return;
			}
		}
	}

	public QNXMediaPlayer GetMediaPlayer(int id) {
		// The id is used as a list index, so it must lie in 0..size-1. This agrees with the
		// GetID-based lookups only when each player's id equals its position.
		if (id < 0 || id >= listOfMedias_.size())
			return null;
		return listOfMedias_.get(id);
	}

	//////////////////////////////////// Java接口供Cocos调用/////////////////////////////////////////////////////////////
	public static int GenVideoPlayer() {
		LogUtil.i("XBL_BASE","QNXMediaCtrl GenVideoPlayer--->");
		return GetInstance().GetPreMediaPlayer();
	}

	public static void DestroyVideoPlayer(int playerId) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl DestroyVideoPlayer--->id:" + playerId);
		GetInstance().BackPreMediaPlayer(playerId);
	}

	public static void Log(String log) {
		LogUtil.i("XBL_VIDEOPLAYER","From Cocos:" + log);
	}

	public static void PrePlay(int playerId, String filePath) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl PrePlay--->id:" + playerId);
		QNXMediaPlayer item = GetInstance().GetMediaPlayer(playerId);
		if (item != null) {
			item.PrePlay(filePath);
		}
	}

	public static void Play(int playerId, String fileUrl) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl Play--->id:" + playerId + ",url for xlh:" + fileUrl);
		QNXMediaPlayer item = GetInstance().GetMediaPlayer(playerId);
		if (item != null) {
			// The url stops counting as paused before playback starts.
			pausePlayList.remove(fileUrl);
			item.Play(fileUrl);
		}
	}

	public static void Resume(int playerId) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl Resume--->id:" + playerId);
		QNXMediaPlayer item = GetInstance().GetMediaPlayer(playerId);
		if (item != null) {
			LogUtil.i("XBL_BASE","QNXMediaCtrl Resume--->id:" + playerId + ",url for xlh:" + item.aimPath_);
			// Clears the player's current path from the paused set, undoing Pause.
			pausePlayList.remove(item.aimPath_);
			item.Resume();
		}
	}

	public static void Pause(int playerId) {
		QNXMediaPlayer item = GetInstance().GetMediaPlayer(playerId);
		LogUtil.i("XBL_BASE","QNXMediaCtrl Pause--->id:" + playerId + ",p==null:" + (item == null));
		if (item != null) {
			LogUtil.i("XBL_BASE","QNXMediaCtrl Pause--->add url for xlh:" + item.aimPath_);
			// Recorded before pausing, so the paused set reflects this player's path.
			pausePlayList.add(item.aimPath_);
			item.Pause();
		}
	}

	public static void Stop(int playerId) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl Stop--->id:" + playerId);
		QNXMediaPlayer item = GetInstance().GetMediaPlayer(playerId);
		if (item != null) {
			// A stopped path is no longer treated as paused.
			pausePlayList.remove(item.aimPath_);
			item.Stop();
		}
	}

	public static void Jump(int playerId, float second) {
		LogUtil.i("XBL_BASE","QNXMediaCtrl Jump--->id:" + playerId);
		QNXMediaPlayer item = GetInstance().GetMediaPlayer(playerId);
		if (item != null) {
			item.Jump(second);
		}
	}

	// Java接口调用Native接口
	/**
	 * Java回调的播放器渲染视频帧时调用的Native函数
	 * 
	 * @param player_id
	 *            当前视频帧描绘的视频播放器ID
	 * @param data
	 *            视频帧数据
	 * @param w
	 *            渲染内容的宽度
	 * @param h
	 *            渲染内容的高度
	 */
	public void OnPlayerVideoFrameUpdate(final int player_id,
			final byte[] data, final int w, final int h) {
		// Forwards to the native function with the same arguments.
		NativeOnVideoFrameUpdate(player_id, data, w, h);
	}

	/**
	 * 播放器进度更新时的本地函数
	 * 
	 * @param player_id
	 *            当前进度更新的播放器ID
	 * @param progress
	 *            当前播放进度
	 */
	public void OnPlayerProgressUpdate(final int player_id,
			final float progress) {
		NativeOnProgressUpdate(player_id, progress);
	}

	/**
	 * 播放器状态变更时调用的本地函数
	 * 
	 * @param player_id
	 *            当前状态变更的播放器ID
	 * @param status
	 *            给Native端的状态
	 * @param message
	 *            消息内容
	 */
	public void OnPlayerStatueChangeUpdate(final int player_id,
			final String status, final String message) {
		NativeOnPlayerStatueChangeUpdate(player_id, status, message);
	}

	/**
	 * 只让指定的player播放
	 */
	public void pausePlayOthers(int id){
		LogUtil.i("XBL_BASE","QNXMediaCtrl pausePlayOthers--->id:" + id);
		if (listOfMedias_ != null && listOfMedias_.size() > 0) {
			for (QNXMediaPlayer player : listOfMedias_) {
				// Pauses by id match only and, unlike Pause, leaves pausePlayList untouched.
				if(player.GetID() != id){
					player.Pause();
				}
			}
		}
	}

	/**
	 * 所有视频同时pause
	 */
	public void pauseAll(){
		LogUtil.i("XBL_BASE","QNXMediaCtrl pauseAll--->");
		if (listOfMedias_ != null && listOfMedias_.size() > 0) {
			for (QNXMediaPlayer player : listOfMedias_) {
				// Pauses each player without recording paths; setPauseAll does the recording
				// separately.
				player.Pause();
			}
		}
	}

	/**
	 * 将所有播放器的地址加入暂停列表
	 */
	public void setPauseAll(){
		LogUtil.i("XBL_BASE","QNXMediaCtrl setPauseAll--->");
		if (listOfMedias_ != null && listOfMedias_.size() > 0) {
			for (QNXMediaPlayer player : listOfMedias_) {
				LogUtil.i("XBL_BASE","QNXMediaCtrl setPauseAll--->add url for xlh:" + player.aimPath_);
				// Marks every pool path as paused without pausing any player, the counterpart of
				// pauseAll.
				pausePlayList.add(player.aimPath_);
			}
		}
	}

}
