/*
 * Moves one ground monster along the shortest road from its entrance to an exit. The constructor
 * looks up the entrance in MapData.sourceAndTarget and builds the cell path with findRoad; onDraw
 * draws the current animation frame and, while the state is 8000, advances the monster along that
 * path. Towers call beAttacted to apply damage and the poison slow. The monster leaves
 * diGuaiSprites at the exit, costing a life, or on death, paying money; the return value of remove
 * lets only the first of these take effect.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.data.MapData;
import com.jaldenor.birdDefense.utils.Constant;

import java.util.LinkedList;

/**
 * 地面怪：从入口沿路一格一格走到出口
 */
public class DiGuaiSprite {
	private TowerChicksActivity mAct;
	private ChicksCanvas chicksCanvas;
	//图片中心坐标
	public float fPicCenterX;
	public float fPicCenterY;
	//被毒塔击中后减速
	public boolean bSlowDown;
	private int iSlowTick;
	private int iGuaiStyle;
	private int iHp;
	private Bitmap[] tempBmp;
	//路径上的格子 {行, 列}，iStep 为下一个要走到的格子
	private int[][] path;
	private int iStep;
	private int iTick;

	public DiGuaiSprite(TowerChicksActivity mAct, ChicksCanvas chicksCanvas, int iGuaiStyle, int iEntry) {
		this.mAct = mAct;
		this.chicksCanvas = chicksCanvas;
		this.iGuaiStyle = iGuaiStyle;
		int[] st = MapData.sourceAndTarget.get(iEntry);
		// The path is rebuilt with the same search that chose the exit in onCreate, so it ends at
		// the exit stored in sourceAndTarget.
		path = findRoad(mAct.iMap, st[0], st[1]);
		fPicCenterX = (st[1] + 0.5f) * Constant.SPAN;
		fPicCenterY = (st[0] + 0.5f) * Constant.SPAN;
		iStep = 1;
		iHp = Constant.GUAI_HP[iGuaiStyle];
		tempBmp = mAct.bmpGuai[iGuaiStyle];
	}

	/**
	 * 沿路（2 入口，4 路，3 出口）从 (row, col) 广度优先找到最近的出口，返回经过的格子
	 */
	public static int[][] findRoad(int[][] map, int row, int col) {
		// from[r][c] holds the predecessor cell; a non-null entry also marks the cell as visited.
		int[][][] from = new int[map.length][map[0].length][];
		LinkedList<int[]> queue = new LinkedList<int[]>();
		int[] start = {row, col};
		// The start is its own predecessor, so it counts as visited; the rebuild loop below stops
		// by comparing each cell with start by reference.
		from[row][col] = start;
		queue.add(start);
		// The fixed order up, down, left, right decides between paths of equal length.
		int[][] dirs = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
		while (!queue.isEmpty()) {
			int[] cell = queue.poll();
			// Breadth-first order dequeues cells by distance, so the first exit reached is the
			// nearest in steps.
			if (map[cell[0]][cell[1]] == 3) {
				LinkedList<int[]> road = new LinkedList<int[]>();
				// The road is walked back from the exit. Example: an entrance at (0,0), road at
				// (0,1) and an exit at (0,2) give {{0,0},{0,1},{0,2}}.
				for (int[] c = cell; c != start; c = from[c[0]][c[1]]) {
					road.addFirst(c);
				}
				road.addFirst(start);
				return road.toArray(new int[road.size()][]);
			}
			for (int[] d : dirs) {
				int r = cell[0] + d[0];
				int c = cell[1] + d[1];
				if (r >= 0 && r < map.length && c >= 0 && c < map[0].length && from[r][c] == null
						&& map[r][c] >= 2 && map[r][c] <= 4) {
					from[r][c] = cell;
					queue.add(new int[] {r, c});
				}
			}
		}
		// Null means no exit can be reached from this cell.
		return null;
	}

	public void onDraw(Canvas canvas) {
		// The frame changes every 4 ticks; iTick only advances while running, so paused monsters
		// freeze.
		Bitmap bmp = tempBmp[iTick / 4 % tempBmp.length];
		canvas.drawBitmap(bmp, fPicCenterX - bmp.getWidth() / 2, fPicCenterY - bmp.getHeight() / 2, null);
		if (mAct.iGameState == 8000) {
			move();
		}
	}

	private void move() {
		iTick++;
		// Speed is in pixels per frame, doubled at x2.
		float fSpeed = Constant.GUAI_SPEED[iGuaiStyle] * Constant.DENSITY_DEFAULT * mAct.iDoubleSpeed;
		if (bSlowDown) {
			fSpeed /= 2;
			// The slow timer drops by the speed multiplier, so a slow lasts the same game time at
			// x1 and x2.
			iSlowTick -= mAct.iDoubleSpeed;
			if (iSlowTick <= 0) {
				bSlowDown = false;
			}
		}
		// Leftover movement carries past each cell centre. Example: speed 5 with 3 left to the
		// next centre snaps there, then moves 2 toward the following cell.
		while (fSpeed > 0 && iStep < path.length) {
			float fToX = (path[iStep][1] + 0.5f) * Constant.SPAN;
			float fToY = (path[iStep][0] + 0.5f) * Constant.SPAN;
			float fDistance = (float) Math.hypot(fToX - fPicCenterX, fToY - fPicCenterY);
			if (fDistance <= fSpeed) {
				fPicCenterX = fToX;
				fPicCenterY = fToY;
				fSpeed -= fDistance;
				iStep++;
			} else {
				fPicCenterX += (fToX - fPicCenterX) / fDistance * fSpeed;
				fPicCenterY += (fToY - fPicCenterY) / fDistance * fSpeed;
				fSpeed = 0;
			}
		}
		//走到出口，扣一条命
		if (iStep >= path.length && chicksCanvas.diGuaiSprites.remove(this)) {
			mAct.iLife--;
		}
	}

	public void beAttacted(int towerLevel, int towerStyle) {
		// Style 3 slows the monster and restarts the timer; repeated hits extend the slow but only
		// halve the speed once.
		if (towerStyle == 3) {
			bSlowDown = true;
			iSlowTick = Constant.SLOW_TICKS;
		}
		iHp -= Constant.TOWER_DAMAGE[towerStyle][towerLevel];
		// HP can fall below zero; doAfterDead's remove check stops a second reward.
		if (iHp <= 0) {
			doAfterDead();
		}
	}

	/**
	 * 死亡：移除、给钱并播放死亡动画；只生效一次
	 */
	public void doAfterDead() {
		if (chicksCanvas.diGuaiSprites.remove(this)) {
			mAct.iMoney += Constant.GUAI_MONEY[iGuaiStyle];
			// The offset centres the first death frame on the monster.
			chicksCanvas.deadSprites.add(new DeadSprite(mAct, chicksCanvas, fPicCenterX - mAct.bmpMonsterDead[0].getWidth() / 2,
					fPicCenterY - mAct.bmpMonsterDead[0].getHeight() / 2, iGuaiStyle));
		}
	}
}
