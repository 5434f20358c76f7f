/*
 * Keeps one lazily created instance that owns the game's audio: a SoundPool loaded once with
 * fifteen effects from raw sound_0..sound_14, and five slots of looping MediaPlayers for
 * bg_0..bg_4, each created on its first play. stopAllSound releases every player, so the next
 * playBgSound builds a new one, while the effects are only paused and stay loaded.
 */
package com.jaldenor.birdDefense.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.jaldenor.birdDefense.TowerChicksApp;

/**
 * 声音管理：背景音乐 0 主菜单，1..3 场景，4 场景选择；音效 0..14
 */
public class SoundManager {
	private static SoundManager instance;
	private SoundPool soundPool;
	private int[] iSoundIds = new int[15];
	private MediaPlayer[] bgPlayers = new MediaPlayer[5];

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	private static int getRawId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	/**
	 * 加载音效
	 */
	public synchronized void loadResouse(Context context) {
		// Only the first call loads; stopAllSound never clears the pool, so the stored ids stay
		// valid.
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			for (int i = 0; i < iSoundIds.length; i++) {
				iSoundIds[i] = soundPool.load(context, getRawId(context, "sound_" + i), 1);
			}
		}
	}

	/**
	 * 播放背景音乐，只在音乐开关打开时播放
	 */
	public synchronized void playBgSound(Context context, int i) {
		Context app = context.getApplicationContext();
		if (!((TowerChicksApp) app).getMusicFlag()) {
			return;
		}
		if (bgPlayers[i] == null) {
			bgPlayers[i] = MediaPlayer.create(app, getRawId(app, "bg_" + i));
			// A failed create leaves the slot null, so the next call tries again.
			if (bgPlayers[i] == null) {
				return;
			}
			bgPlayers[i].setLooping(true);
		}
		if (!bgPlayers[i].isPlaying()) {
			bgPlayers[i].start();
		}
	}

	public synchronized void pauseBgSound(int i) {
		if (bgPlayers[i] != null && bgPlayers[i].isPlaying()) {
			bgPlayers[i].pause();
		}
	}

	/**
	 * 停止所有声音
	 */
	public synchronized void stopAllSound() {
		for (int i = 0; i < bgPlayers.length; i++) {
			if (bgPlayers[i] != null) {
				bgPlayers[i].release();
				bgPlayers[i] = null;
			}
		}
		if (soundPool != null) {
			soundPool.autoPause();
		}
	}

	public void playGameSound(int i) {
		if (soundPool != null) {
			// Does nothing before loadResouse; plays the effect once at full volume, priority 1,
			// at normal rate.
			soundPool.play(iSoundIds[i], 1f, 1f, 1, 0, 1f);
		}
	}
}
