/*
 * Draws and drives a level on a SurfaceView. surfaceCreated starts a ChicksCanvasThread that calls
 * doDraw once per frame. doDraw paints the map, decorations, towers, monsters and effects in map
 * space, then the status line and buttons in screen space; while the state is 8000 it also spawns
 * monsters through addGuai and checks for a win or loss. Touch input on the main thread either
 * pans the map or, for a tap, goes through onTap to the control buttons, bomb placement, the build
 * menu or a tower's sell and upgrade buttons. doDraw and onTap are both synchronized on this view,
 * so a tap never changes towers or menus in the middle of a frame.
 */
package com.jaldenor.birdDefense.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.domain.Guai;
import com.jaldenor.birdDefense.domain.GuaiData;
import com.jaldenor.birdDefense.sprite.ArrowSprite;
import com.jaldenor.birdDefense.sprite.BombSprite;
import com.jaldenor.birdDefense.sprite.DeadSprite;
import com.jaldenor.birdDefense.sprite.DiGuaiSprite;
import com.jaldenor.birdDefense.sprite.DuBaoSprite;
import com.jaldenor.birdDefense.sprite.KongGuaiSprite;
import com.jaldenor.birdDefense.sprite.StaticSprite;
import com.jaldenor.birdDefense.sprite.ThunderSprite;
import com.jaldenor.birdDefense.sprite.TowerSprite;
import com.jaldenor.birdDefense.thread.ChicksCanvasThread;
import com.jaldenor.birdDefense.utils.Constant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 关卡画面：地图、塔、怪、弹道与控制按钮，由 ChicksCanvasThread 逐帧绘制
 */
public class ChicksCanvas extends SurfaceView implements SurfaceHolder.Callback {
	//同一波内相邻两只怪的间隔（秒）
	private final float GUAI_GAP = 1f;
	//控制按钮：暂停、加速、音乐、炸弹
	public static final int BTN_PAUSE = 0;
	public static final int BTN_SPEED = 1;
	public static final int BTN_MUSIC = 2;
	public static final int BTN_BOMB = 3;
	/**
	 * Indexed by the BTN_ constants; the pause and speed labels are replaced while those buttons
	 * are on.
	 */
	private final String[] BTN_TEXT = {"II", "x1", "Music", "Bomb"};

	private SurfaceHolder sh;
	public ChicksCanvasThread mThread;
	private TowerChicksActivity mAct;

	/**
	 * Copy-on-write lists let doDraw iterate a snapshot while sprites remove themselves or add new
	 * sprites from inside onDraw. Those changes show up on the next frame instead of throwing.
	 */
	public List<DiGuaiSprite> diGuaiSprites = new CopyOnWriteArrayList<DiGuaiSprite>();
	public List<KongGuaiSprite> kongGuaiSprites = new CopyOnWriteArrayList<KongGuaiSprite>();
	public List<ArrowSprite> arrowSprites = new CopyOnWriteArrayList<ArrowSprite>();
	public List<ThunderSprite> thunderSprites = new CopyOnWriteArrayList<ThunderSprite>();
	public List<DuBaoSprite> dubaoSprites = new CopyOnWriteArrayList<DuBaoSprite>();
	public List<BombSprite> bombSprites = new CopyOnWriteArrayList<BombSprite>();
	public List<DeadSprite> deadSprites = new CopyOnWriteArrayList<DeadSprite>();
	/**
	 * A plain list, because it is only filled in the constructor and never changed afterwards.
	 */
	private ArrayList<StaticSprite> staticSprites = new ArrayList<StaticSprite>();
	/**
	 * Same shape as iMap, indexed [row][col], and null where no tower stands.
	 */
	public TowerSprite[][] towerSprites;
	/**
	 * Factor from map units to screen pixels; it starts at CANVAS_SCALEMIN.
	 */
	public float fScale;

	//出怪进度：当前批次、批内第几种怪、这种怪已出的数量、距下一只怪的时间
	private LinkedList<GuaiData> guaiDataList;
	/**
	 * When iGroup reaches guaiDataList.size(), every group has been spawned; the win check and the
	 * wave label rely on this.
	 */
	public int iGroup;
	private int iGuai;
	private int iGuaiCount;
	private float fWaitTime;

	//打开的建塔菜单所在格子，-1 为没有
	public int iMenuRow = -1;
	public int iMenuCol = -1;
	//显示范围的塔
	public TowerSprite selectedTower;
	//下一次点击放炸弹
	public boolean bBombMode;

	/**
	 * Last touch position, updated on every pan step so deltas are incremental. bDrag, once set,
	 * keeps the whole gesture a pan and suppresses the tap on release.
	 */
	private float fDownX;
	private float fDownY;
	private boolean bDrag;
	private Paint paint;
	private Paint greyPaint;
	private Paint roadPaint;

	public ChicksCanvas(Context context) {
		super(context);
		mAct = (TowerChicksActivity) context;
		sh = getHolder();
		sh.addCallback(this);
		fScale = Constant.CANVAS_SCALEMIN;
		// The pan offsets are static, so they are reset for a new level to start unpanned.
		Constant.CANVAS_FMOVEDX = 0;
		Constant.CANVAS_FMOVEDY = 0;
		int[][] map = mAct.iMap;
		towerSprites = new TowerSprite[map.length][map[0].length];
		for (int h = 0; h < map.length; h++) {
			for (int w = 0; w < map[h].length; w++) {
				// Every cell other than 0 (buildable ground) and 4 gets a StaticSprite.
				if (map[h][w] != 0 && map[h][w] != 4) {
					staticSprites.add(new StaticSprite(mAct, h, w, map[h][w], mAct.iSence));
				}
			}
		}
		guaiDataList = mAct.levelData.getGuaiDataList();
		iGroup = 0;
		// The first group's delay runs down before the first monster appears.
		fWaitTime = guaiDataList.getFirst().getfDelayTime();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(TowerChicksActivity.tf);
		paint.setTextSize(14 * Constant.DENSITY_DEFAULT);
		greyPaint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 turns the bitmap grey; drawMenu uses it for towers the player cannot
		// afford.
		colorMatrix.setSaturation(0);
		greyPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		roadPaint = new Paint();
		roadPaint.setColor(Color.rgb(150, 120, 80));
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread is started for each new surface; surfaceDestroyed stops it through
		// bThreadFlag.
		mThread = new ChicksCanvasThread(sh, this);
		mThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mThread != null) {
			// The thread finishes its current pass, then leaves its loop.
			mThread.bThreadFlag = false;
		}
	}

	/**
	 * 绘制一帧；游戏进行中（8000）时同时推进出怪并判断胜负
	 */
	public synchronized void doDraw(Canvas canvas) {
		// Each sence has its own background colour.
		canvas.drawColor(mAct.iSence == 1 ? Color.rgb(90, 150, 70) : mAct.iSence == 2 ? Color.rgb(120, 120, 120) : Color.rgb(200, 170, 110));
		canvas.save();
		//屏幕坐标 = (地图坐标 + 平移量) × fScale
		canvas.scale(fScale, fScale);
		// Scaling before translating gives the formula above; onTap inverts it to map taps to
		// cells.
		canvas.translate(Constant.CANVAS_FMOVEDX, Constant.CANVAS_FMOVEDY);
		int[][] map = mAct.iMap;
		for (int h = 0; h < map.length; h++) {
			for (int w = 0; w < map[h].length; w++) {
				// Values 2 to 4 are road, the same set that findRoad walks.
				if (map[h][w] >= 2 && map[h][w] <= 4) {
					canvas.drawRect(w * Constant.SPAN, h * Constant.SPAN, (w + 1) * Constant.SPAN, (h + 1) * Constant.SPAN, roadPaint);
				}
			}
		}
		//路口先画，其余装饰与塔按行画出前后遮挡
		for (StaticSprite staticSprite : staticSprites) {
			if (staticSprite.h < 0) {
				staticSprite.draw(canvas);
			}
		}
		// h runs one past the last row so that statics whose h equals the row count are drawn
		// last; the tower loop is guarded by h < map.length. Drawing statics and towers row by row
		// lets lower rows cover the rows above them.
		for (int h = 0; h <= map.length; h++) {
			for (StaticSprite staticSprite : staticSprites) {
				if (staticSprite.h == h) {
					staticSprite.draw(canvas);
				}
			}
			for (int w = 0; h < map.length && w < map[h].length; w++) {
				if (towerSprites[h][w] != null) {
					towerSprites[h][w].onDraw(canvas);
				}
			}
		}
		// Monsters come first, then projectiles and effects, with death animations on top and the
		// build menu last, all still in map space.
		for (DiGuaiSprite sprite : diGuaiSprites) {
			sprite.onDraw(canvas);
		}
		for (KongGuaiSprite sprite : kongGuaiSprites) {
			sprite.onDraw(canvas);
		}
		for (ArrowSprite sprite : arrowSprites) {
			sprite.onDraw(canvas);
		}
		for (ThunderSprite sprite : thunderSprites) {
			sprite.onDraw(canvas);
		}
		for (DuBaoSprite sprite : dubaoSprites) {
			sprite.onDraw(canvas);
		}
		for (BombSprite sprite : bombSprites) {
			sprite.onDraw(canvas);
		}
		for (DeadSprite sprite : deadSprites) {
			sprite.onDraw(canvas);
		}
		drawMenu(canvas);
		// Restoring before drawControls keeps the status line and buttons fixed on screen whatever
		// the pan and zoom.
		canvas.restore();
		drawControls(canvas);
		// Spawning and the win and loss checks only run at 8000, so pausing also freezes the wave
		// timer.
		if (mAct.iGameState == 8000) {
			addGuai();
			// Loss is checked before win. A win needs every group spawned and both monster lists
			// empty.
			if (mAct.iLife <= 0) {
				mAct.gameOver(false);
			} else if (iGroup >= guaiDataList.size() && diGuaiSprites.isEmpty() && kongGuaiSprites.isEmpty()) {
				mAct.gameOver(true);
			}
		}
	}

	/**
	 * 按批次出怪：每批在上一批最后一只怪出来 fDelayTime 秒后开始，在它的每个入口逐只出怪
	 */
	private void addGuai() {
		if (iGroup >= guaiDataList.size()) {
			return;
		}
		// The countdown runs faster at double speed. Example: with FRAME_TIME 0.05 at x2, each
		// frame subtracts 0.1, so a 1-second gap lasts 10 frames.
		fWaitTime -= Constant.FRAME_TIME * mAct.iDoubleSpeed;
		if (fWaitTime > 0) {
			return;
		}
		GuaiData guaiData = guaiDataList.get(iGroup);
		Guai guai = guaiData.getGuaiList().get(iGuai);
		// Each spawn puts one monster at every entry of the group. Two entries and an iGuaiCount
		// of 3 give six monsters, in three pairs one second apart.
		for (int iEntry : guaiData.getGuaiEntry()) {
			// Styles 0 to 5 walk the road; higher styles fly straight.
			if (guai.iGuaiStyle <= 5) {
				diGuaiSprites.add(new DiGuaiSprite(mAct, this, guai.iGuaiStyle, iEntry));
			} else {
				kongGuaiSprites.add(new KongGuaiSprite(mAct, this, guai.iGuaiStyle, iEntry));
			}
		}
		fWaitTime = GUAI_GAP;
		iGuaiCount++;
		// After iGuaiCount monsters of the current kind, the next kind in the group follows. After
		// the last kind, the next group starts, and its fDelayTime replaces GUAI_GAP as the wait.
		if (iGuaiCount >= guai.iGuaiCount) {
			iGuaiCount = 0;
			iGuai++;
			if (iGuai >= guaiData.getGuaiList().size()) {
				iGuai = 0;
				iGroup++;
				if (iGroup < guaiDataList.size()) {
					fWaitTime = guaiDataList.get(iGroup).getfDelayTime();
				}
			}
		}
	}

	/**
	 * 建塔菜单：格子上方（第 0 行时下方）一排四种塔和价格，钱不够的显示为灰色
	 */
	private void drawMenu(Canvas canvas) {
		if (iMenuRow < 0) {
			return;
		}
		paint.setColor(Color.WHITE);
		for (int i = 0; i < 4; i++) {
			RectF rect = getMenuRect(i);
			// The icon is tower style i at level 0, sheet 1, mode 1, frame 0.
			Bitmap bmp = mAct.getBmp(i, 0, 1, 1, 0);
			// A null paint draws the icon normally; greyPaint marks a price above the current
			// money.
			canvas.drawBitmap(bmp, null, rect, mAct.iMoney >= Constant.TOWER_PRICE[i] ? null : greyPaint);
			canvas.drawText("" + Constant.TOWER_PRICE[i], rect.left, rect.bottom, paint);
		}
	}

	private RectF getMenuRect(int i) {
		// The four slots start one column left of the cell, clamped to stay inside the map.
		// Example: on a 12-wide map, iMenuCol 11 gives min(10, 8) = 8, so the slots are columns 8
		// to 11; iMenuCol 0 gives columns 0 to 3.
		int col = Math.max(0, Math.min(iMenuCol - 1, mAct.iMap[0].length - 4)) + i;
		// The menu row is the row above, or row 1 when the cell is in row 0.
		int row = iMenuRow == 0 ? 1 : iMenuRow - 1;
		return new RectF(col * Constant.SPAN, row * Constant.SPAN, (col + 1) * Constant.SPAN, (row + 1) * Constant.SPAN);
	}

	/**
	 * 控制按钮的位置（屏幕坐标），右上角一排
	 */
	public RectF getButtonRect(int i) {
		float size = 40 * Constant.DENSITY_DEFAULT;
		// Buttons sit right to left from the screen edge. Example: at density 1 and width 800,
		// button 0 starts at 800 - 4 × 44 = 624, and button 3 ends 4 pixels from the edge.
		float left = Constant.SCREEN_WIDTH - (4 - i) * (size + 4 * Constant.DENSITY_DEFAULT);
		return new RectF(left, 4 * Constant.DENSITY_DEFAULT, left + size, 4 * Constant.DENSITY_DEFAULT + size);
	}

	/**
	 * 建塔菜单或塔的范围打开时，控制按钮不画也不响应，免得挡住菜单和塔的按钮
	 */
	private boolean isControlsShown() {
		return iMenuRow < 0 && selectedTower == null;
	}

	/**
	 * 金钱、生命、波数、钻石与控制按钮，画在地图上面
	 */
	private void drawControls(Canvas canvas) {
		float y = 20 * Constant.DENSITY_DEFAULT;
		paint.setColor(Color.WHITE);
		// The wave number is capped, so after the last group spawns it reads size/size.
		canvas.drawText("$" + mAct.iMoney + "  Life " + mAct.iLife + "  Wave " + Math.min(iGroup + 1, guaiDataList.size()) + "/"
				+ guaiDataList.size(), 8 * Constant.DENSITY_DEFAULT, y, paint);
		canvas.drawBitmap(mAct.bmpDiamond, Constant.SCREEN_WIDTH / 2 - mAct.bmpDiamond.getWidth(), 6 * Constant.DENSITY_DEFAULT, null);
		canvas.drawText("x" + mAct.app.getDiamondNum(), Constant.SCREEN_WIDTH / 2 + 2 * Constant.DENSITY_DEFAULT, y, paint);
		boolean[] bOn = {mAct.iGameState == 8001, mAct.iDoubleSpeed == 2, mAct.app.getMusicFlag(), bBombMode};
		// isControlsShown is part of the loop condition, so hidden buttons are skipped entirely.
		for (int i = 0; isControlsShown() && i < 4; i++) {
			RectF rect = getButtonRect(i);
			paint.setColor(bOn[i] ? Color.rgb(240, 160, 40) : Color.rgb(60, 60, 90));
			canvas.drawRoundRect(rect, 6, 6, paint);
			paint.setColor(Color.WHITE);
			// While on, pause shows ">" and speed shows "x2"; otherwise the fixed label is used.
			String text = i == BTN_PAUSE && bOn[i] ? ">" : i == BTN_SPEED && bOn[i] ? "x2" : BTN_TEXT[i];
			canvas.drawText(text, rect.left + 4 * Constant.DENSITY_DEFAULT, rect.centerY(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// ACTION_MASK strips the pointer index from multi-touch actions.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			fDownX = x;
			fDownY = y;
			bDrag = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			//拖动超过 10 像素就是平移地图，不超出地图
			if (bDrag || Math.abs(x - fDownX) > 10 || Math.abs(y - fDownY) > 10) {
				bDrag = true;
				// The offsets are clamped to [fMin, 0]. Example: screen width 800, fScale 2 and a
				// map 600 wide give fMinX = 400 - 600 = -200. A map narrower than the view gives
				// 0, which disables panning on that axis.
				float fMinX = Math.min(0, Constant.SCREEN_WIDTH / fScale - mAct.iMap[0].length * Constant.SPAN);
				float fMinY = Math.min(0, Constant.SCREEN_HEIGHT / fScale - mAct.iMap.length * Constant.SPAN);
				// Dividing by fScale turns screen pixels into map units, so the map follows the
				// finger at any zoom.
				Constant.CANVAS_FMOVEDX = Math.max(fMinX, Math.min(0, Constant.CANVAS_FMOVEDX + (x - fDownX) / fScale));
				Constant.CANVAS_FMOVEDY = Math.max(fMinY, Math.min(0, Constant.CANVAS_FMOVEDY + (y - fDownY) / fScale));
				fDownX = x;
				fDownY = y;
			}
		} else if (action == MotionEvent.ACTION_UP && !bDrag) {
			onTap(x, y);
		}
		// Returning true for every event keeps MOVE and UP events arriving for this gesture.
		return true;
	}

	/**
	 * 点击：先看控制按钮（显示时），再看炸弹、菜单、塔的按钮，最后看格子
	 */
	private synchronized void onTap(float x, float y) {
		// Control buttons are checked before the state test, so pause still works while paused.
		for (int i = 0; isControlsShown() && i < 4; i++) {
			if (getButtonRect(i).contains(x, y)) {
				mAct.onControl(i);
				return;
			}
		}
		// While paused or after the game ends, taps outside the control buttons are ignored.
		if (mAct.iGameState != 8000) {
			return;
		}
		// Inverse of the draw transform. Example: fScale 2, CANVAS_FMOVEDX -100 and x 300 give mx
		// = 150 + 100 = 250.
		float mx = x / fScale - Constant.CANVAS_FMOVEDX;
		float my = y / fScale - Constant.CANVAS_FMOVEDY;
		// Math.floor maps taps left of or above the map to negative indices, which bInMap then
		// rejects.
		int col = (int) Math.floor(mx / Constant.SPAN);
		int row = (int) Math.floor(my / Constant.SPAN);
		boolean bInMap = row >= 0 && row < mAct.iMap.length && col >= 0 && col < mAct.iMap[0].length;
		// Any tap leaves bomb mode. A diamond is charged, and a bomb placed, only when the tap is
		// inside the map and at least one diamond is left.
		if (bBombMode) {
			bBombMode = false;
			if (bInMap && mAct.app.getDiamondNum() >= 1) {
				mAct.app.setDiamondNum(mAct.app.getDiamondNum() - 1);
				bombSprites.add(new BombSprite(mAct, this, col, row));
			}
			return;
		}
		// Any tap closes the menu. A tower is bought only if the tap lands in an affordable slot,
		// and it is placed on the menu's cell, not on the slot that was tapped.
		if (iMenuRow >= 0) {
			for (int i = 0; i < 4; i++) {
				if (getMenuRect(i).contains(mx, my) && mAct.iMoney >= Constant.TOWER_PRICE[i]) {
					mAct.iMoney -= Constant.TOWER_PRICE[i];
					towerSprites[iMenuRow][iMenuCol] = new TowerSprite(mAct, this, iMenuCol, iMenuRow, i, mAct.iSence);
					mAct.mSoundMgr.playGameSound(6);
				}
			}
			iMenuRow = -1;
			iMenuCol = -1;
			return;
		}
		// Any tap deselects the tower. The sell button lies 1.1 cells left of the tower and the
		// upgrade button one cell right, both in a band starting 0.9 cells above its row.
		if (selectedTower != null) {
			TowerSprite tower = selectedTower;
			tower.bLimitShowFlag = false;
			selectedTower = null;
			float fBtnY = (tower.h - 0.9f) * Constant.SPAN;
			if (my >= fBtnY && my < fBtnY + mAct.bmpBtnSell.getHeight()) {
				float fSellX = (tower.w - 1.1f) * Constant.SPAN;
				float fUpX = (tower.w + 1f) * Constant.SPAN;
				if (mx >= fSellX && mx < fSellX + mAct.bmpBtnSell.getWidth()) {
					// Selling refunds getiSellMoney and frees the grid cell.
					mAct.iMoney += tower.getiSellMoney();
					towerSprites[tower.h][tower.w] = null;
					mAct.mSoundMgr.playGameSound(12);
				} else if (mx >= fUpX && mx < fUpX + mAct.bmpBtnUpGrade.getWidth() && tower.iLevel < 2
						&& mAct.iMoney >= tower.getiUpdataMoney()) {
					mAct.iMoney -= tower.getiUpdataMoney();
					tower.upGrade();
				}
			}
			return;
		}
		if (!bInMap) {
			return;
		}
		// Tapping a tower selects it and shows its range; tapping empty ground (0) opens the build
		// menu; other tiles do nothing.
		if (towerSprites[row][col] != null) {
			selectedTower = towerSprites[row][col];
			selectedTower.bLimitShowFlag = true;
		} else if (mAct.iMap[row][col] == 0) {
			iMenuRow = row;
			iMenuCol = col;
		}
	}
}
