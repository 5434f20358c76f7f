/*
 * Runs one level of the tower defence game. onCreate loads the map and level data for the "sence"
 * and "level" extras, records the exit reached from every entrance cell in the shared
 * MapData.sourceAndTarget list, decodes the bitmaps, and then hands the screen to ChicksCanvas.
 * ChicksCanvas reads and changes the public fields here (map, money, life, state, speed, bitmaps)
 * from its drawing thread. When a level ends it calls gameOver, which posts MSG_GAME_OVER to
 * myHandler, so showResult saves progress and starts ResultActivity on the main thread.
 * onActivityResult then opens a replay, the next level or level selection, chosen by
 * Constant.GAME_STATE.
 */
package com.jaldenor.birdDefense.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jaldenor.birdDefense.TowerChicksApp;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.data.MapData;
import com.jaldenor.birdDefense.domain.CurrentLevelData;
import com.jaldenor.birdDefense.sprite.DiGuaiSprite;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关卡界面：读入 "sence"（1..3）与 "level"（1..8）的地图和怪，显示 ChicksCanvas
 */
@SuppressLint("HandlerLeak")
public class TowerChicksActivity extends Activity {
	public static final int MSG_UPGRADE = 7002;
	private final int MSG_GAME_OVER = 7003;
	public static final int MSG_DIAMOND = 7009;

	public static Typeface tf;
	public Bitmap bmpArrow;
	public Bitmap bmpDiamond;
	public Bitmap bmpBtnSell;
	public Bitmap bmpBtnUpGrade;
	public Bitmap[] bmpJianBao;
	public Bitmap[] bmpMonsterDead;
	public Bitmap[] bmpStatics_s1;
	public Bitmap[] bmpStatics_s2;
	public Bitmap[] bmpStatics_s3;
	public Bitmap[] bmpBarrier;
	public Bitmap[] bmpFaZhen2;
	public Bitmap[] bmpFaZhen3;
	public Bitmap[] bmpDuBall;
	//各种怪的动画，下标为怪的种类
	public Bitmap[][] bmpGuai;
	/**
	 * Cache keyed by the full resource name, filled lazily by getOtherBmp.
	 */
	private HashMap<String, Bitmap> bmpMap = new HashMap<String, Bitmap>();

	//8000 进行中，8001 暂停
	public int iGameState;
	/**
	 * Either 1 or 2; it multiplies monster speed, the spawn countdown and the slow timer.
	 */
	public int iDoubleSpeed;
	public int iMoney;
	/**
	 * Starts at 10 and drops by one for each monster that reaches an exit; showResult turns what
	 * is left into stars.
	 */
	public int iLife;
	/**
	 * Set by gameOver; once set, the pause button can no longer resume the level.
	 */
	public boolean bGameOver;
	public int iSence;
	public int iLevel;
	public int[][] iMap;
	public CurrentLevelData levelData;
	public TowerChicksApp app;
	public SoundManager mSoundMgr;
	public ChicksCanvas chicksCanvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (TowerChicksApp) getApplication();
		mSoundMgr = SoundManager.getInstance();
		iSence = getIntent().getIntExtra("sence", 1);
		iLevel = getIntent().getIntExtra("level", 1);
		if (tf == null) {
			tf = Typeface.createFromAsset(getAssets(), "fonts/Impact.ttf");
		}
		// The map and levelData must be loaded before ChicksCanvas is built below, because its
		// constructor reads both.
		iMap = MapData.getLevelMapData(this, iSence, iLevel);
		// styles starts empty and is passed to getCurrentLevelData; whatever it holds afterwards
		// decides which monster animations initBitmap decodes.
		ArrayList<Integer> styles = new ArrayList<Integer>();
		levelData = MapData.getCurrentLevelData(this, styles, iSence, iLevel);
		//每个入口找到它的出口
		MapData.sourceAndTarget.clear();
		for (int h = 0; h < iMap.length; h++) {
			for (int w = 0; w < iMap[h].length; w++) {
				if (iMap[h][w] == 2) {
					int[][] road = DiGuaiSprite.findRoad(iMap, h, w);
					int[] exit = road[road.length - 1];
					MapData.sourceAndTarget.add(new int[] {h, w, exit[0], exit[1]});
				}
			}
		}
		initBitmap(styles);
		iMoney = levelData.getiOriMoney();
		// Ten lives is exactly the three-star threshold in showResult.
		iLife = 10;
		iGameState = 8000;
		iDoubleSpeed = 1;
		chicksCanvas = new ChicksCanvas(this);
		setContentView(chicksCanvas);
	}

	private void initBitmap(ArrayList<Integer> styles) {
		bmpArrow = getOtherBmp("arrow", -1);
		bmpDiamond = getOtherBmp("diamond", -1);
		bmpBtnSell = getOtherBmp("btn_sell", -1);
		bmpBtnUpGrade = getOtherBmp("btn_upgrade", -1);
		bmpJianBao = new Bitmap[3];
		Constant.decodeArrBitmap(this, bmpJianBao, "jianbao_");
		bmpMonsterDead = new Bitmap[4];
		Constant.decodeArrBitmap(this, bmpMonsterDead, "dead_");
		bmpStatics_s1 = new Bitmap[15];
		Constant.decodeArrBitmap(this, bmpStatics_s1, "statics_s1_");
		bmpStatics_s2 = new Bitmap[17];
		Constant.decodeArrBitmap(this, bmpStatics_s2, "statics_s2_");
		bmpStatics_s3 = new Bitmap[6];
		Constant.decodeArrBitmap(this, bmpStatics_s3, "statics_s3_");
		bmpBarrier = new Bitmap[7];
		Constant.decodeArrBitmap(this, bmpBarrier, "barrier_");
		bmpFaZhen2 = new Bitmap[5];
		Constant.decodeArrBitmap(this, bmpFaZhen2, "fazhen2_");
		bmpFaZhen3 = new Bitmap[5];
		Constant.decodeArrBitmap(this, bmpFaZhen3, "fazhen3_");
		bmpDuBall = new Bitmap[4];
		Constant.decodeArrBitmap(this, bmpDuBall, "duball_");
		// Ten slots indexed by monster style. Only the styles in the list get a two-frame array,
		// decoded from "guai_<style>_" names; every other slot stays null.
		bmpGuai = new Bitmap[10][];
		for (int iStyle : styles) {
			bmpGuai[iStyle] = new Bitmap[2];
			Constant.decodeArrBitmap(this, bmpGuai[iStyle], "guai_" + iStyle + "_");
		}
	}

	/**
	 * 名为 prefix+i 的图片（i 小于 0 时名为 prefix），解码一次后缓存
	 */
	public synchronized Bitmap getOtherBmp(String prefix, int i) {
		// Examples: ("btn_sell", -1) looks up "btn_sell", and getBmp(2, 1, 0, 1, 3) asks for
		// "tower_2_1_0_1_3".
		String name = i < 0 ? prefix : prefix + i;
		Bitmap bmp = bmpMap.get(name);
		if (bmp == null) {
			// The method is synchronized because initBitmap calls it on the main thread while
			// drawMenu calls it through getBmp on the drawing thread, and both share the HashMap.
			bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getPackageName()));
			bmpMap.put(name, bmp);
		}
		return bmp;
	}

	/**
	 * 塔的一帧：种类、等级、朝向图组（0 上，1 下，2 侧，4 斜上，5 斜下）、模式（0 攻击，1 待机）、帧
	 */
	public Bitmap getBmp(int iStyle, int iTowerLevel, int iSheet, int iMode, int iFrame) {
		return getOtherBmp("tower_" + iStyle + "_" + iTowerLevel + "_" + iSheet + "_" + iMode + "_", iFrame);
	}

	/**
	 * The handler is created with the activity on the main thread and is bound to that looper, so
	 * messages sent from the drawing thread are handled on the main thread. MSG_DIAMOND adds arg1
	 * diamonds.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPGRADE) {
				mSoundMgr.playGameSound(11);
			} else if (msg.what == MSG_DIAMOND) {
				app.setDiamondNum(app.getDiamondNum() + msg.arg1);
			} else if (msg.what == MSG_GAME_OVER) {
				showResult(msg.arg1 == 1);
			}
		}
	};

	/**
	 * 控制按钮：暂停、加速、音乐开关、炸弹
	 */
	public void onControl(int iButton) {
		mSoundMgr.playGameSound(8);
		if (iButton == ChicksCanvas.BTN_PAUSE && !bGameOver) {
			// Toggles between running (8000) and paused (8001); this is ignored after gameOver, so
			// a finished level stays stopped.
			iGameState = iGameState == 8000 ? 8001 : 8000;
		} else if (iButton == ChicksCanvas.BTN_SPEED) {
			iDoubleSpeed = iDoubleSpeed == 1 ? 2 : 1;
		} else if (iButton == ChicksCanvas.BTN_MUSIC) {
			// Flips the stored flag first, then reads the new value to decide whether to start or
			// pause the music.
			app.setMusicFlag(!app.getMusicFlag());
			if (app.getMusicFlag()) {
				mSoundMgr.playBgSound(this, iSence);
			} else {
				mSoundMgr.pauseBgSound(iSence);
			}
		} else if (iButton == ChicksCanvas.BTN_BOMB) {
			chicksCanvas.bBombMode = !chicksCanvas.bBombMode;
		}
	}

	/**
	 * 胜负已分：关卡立即停止，结果界面在主线程打开
	 */
	public void gameOver(boolean bWin) {
		// Moving the state off 8000 first stops doDraw from spawning and rechecking win or loss,
		// so this runs once per level and the sprites stop moving.
		iGameState = 8001;
		bGameOver = true;
		myHandler.sendMessage(myHandler.obtainMessage(MSG_GAME_OVER, bWin ? 1 : 0, 0));
	}

	/**
	 * 胜利时按剩余生命给星，保存最好成绩、加钻石并打开下一关
	 */
	private void showResult(boolean bWin) {
		// Stars come from the lives left: 10 gives 3, 5 to 9 gives 2, and below 5 gives 1. For
		// example, iLife 7 gives 2 stars.
		int iStar = iLife >= 10 ? 3 : iLife >= 5 ? 2 : 1;
		if (bWin) {
			SharedPreferences pref = getSharedPreferences(TowerChicksApp.PREFER_FILE, Context.MODE_PRIVATE);
			String sKey = TowerChicksApp.SENCE + iSence + TowerChicksApp.LEVEL + iLevel;
			// Examples: sence 2 level 3 gives 23, sence 1 level 8 gives 20, and sence 3 level 8
			// gives 37.
			int iCode = iLevel < 8 ? iSence * 10 + iLevel : iSence < 3 ? (iSence + 1) * 10 : 37;
			// Math.max keeps the best star count per level and the highest level code (default
			// 10), so replaying a level worse never lowers either value; commit writes
			// synchronously.
			pref.edit().putInt(sKey, Math.max(iStar, pref.getInt(sKey, 0)))
					.putInt(TowerChicksApp.LEVEL, Math.max(iCode, pref.getInt(TowerChicksApp.LEVEL, 10))).commit();
			app.setDiamondNum(app.getDiamondNum() + iStar);
		}
		// GAME_STATE is reset to 0, so if ResultActivity leaves it unset, onActivityResult falls
		// through to level selection.
		Constant.GAME_STATE = 0;
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("result", bWin);
		intent.putExtra("dedaostar", iStar);
		intent.putExtra("lastsence", iSence == 3 && iLevel == 8);
		startActivityForResult(intent, 0);
	}

	/**
	 * 结果界面关闭后：9000 重玩，9002 下一关，9001 回到选关
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		if (Constant.GAME_STATE == 9000 || Constant.GAME_STATE == 9002) {
			intent = new Intent(this, TempActivity.class);
			// "Next" after level 8 moves to level 1 of the following sence.
			if (Constant.GAME_STATE == 9002 && iLevel == 8) {
				intent.putExtra("sence", iSence + 1);
				intent.putExtra("level", 1);
			} else {
				intent.putExtra("sence", iSence);
				intent.putExtra("level", Constant.GAME_STATE == 9002 ? iLevel + 1 : iLevel);
			}
		} else {
			intent = new Intent(this, TowerLevelActivity.class);
			intent.putExtra("sence", iSence);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the result screen and goes straight to level selection for the current sence.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, TowerLevelActivity.class);
			intent.putExtra("sence", iSence);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Background music follows window focus, so dialogs or leaving the app pause it.
		if (hasFocus) {
			mSoundMgr.playBgSound(this, iSence);
		} else {
			mSoundMgr.pauseBgSound(iSence);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
