/*
 * Animates a poison ball. It moves from the start point to the target point over RUN_STEP draws,
 * then grows as a burst for BAO_STEP draws, and on the next draw removes itself from dubaoSprites;
 * it holds no reference to any monster.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;

/**
 * 毒塔的毒球：飞到目标后炸开，然后移除
 */
public class DuBaoSprite {
	private final int RUN_STEP = 6;
	private final int BAO_STEP = 4;

	private TowerChicksActivity mAct;
	private ChicksCanvas chicksCanvas;
	private float fX;
	private float fY;
	private float fcx;
	private float fcy;
	private int iLevel;
	private Matrix matrix;
	private int i;

	public DuBaoSprite(TowerChicksActivity mAct, ChicksCanvas chicksCanvas, float[] ori, float[] fin, int iLevel) {
		this.mAct = mAct;
		this.chicksCanvas = chicksCanvas;
		this.iLevel = iLevel;
		fX = ori[0];
		fY = ori[1];
		// Each draw moves one sixth of the way, so the ball lands exactly on fin at the sixth
		// draw.
		fcx = (fin[0] - fX) / RUN_STEP;
		fcy = (fin[1] - fY) / RUN_STEP;
		matrix = new Matrix();
		i = 0;
	}

	public void onDraw(Canvas canvas) {
		if (i < RUN_STEP) {
			//飞行
			fX += fcx;
			fY += fcy;
			// i % 4 cycles through the four poison ball frames.
			canvas.drawBitmap(mAct.bmpDuBall[i % 4], fX - mAct.bmpDuBall[0].getWidth() / 2, fY - mAct.bmpDuBall[0].getHeight() / 2, null);
		} else if (i < RUN_STEP + BAO_STEP) {
			//炸开，等级越高越大
			float fScale = 1 + (i - RUN_STEP + 1) * (1 + iLevel) * 0.5f;
			// The bitmap is scaled about its own centre, then translated so that centre lands on
			// (fX, fY).
			matrix.setScale(fScale, fScale, mAct.bmpDuBall[0].getWidth() / 2, mAct.bmpDuBall[0].getHeight() / 2);
			matrix.postTranslate(fX - mAct.bmpDuBall[0].getWidth() / 2, fY - mAct.bmpDuBall[0].getHeight() / 2);
			canvas.drawBitmap(mAct.bmpDuBall[i % 4], matrix, null);
		} else {
			chicksCanvas.dubaoSprites.remove(this);
		}
		i++;
	}
}
