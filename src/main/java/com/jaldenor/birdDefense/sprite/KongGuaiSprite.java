/*
 * Moves one flying monster in a straight line from its entrance cell's centre to the stored exit
 * cell's centre, ignoring the road, and animates it while the state is 8000. Tower hits reduce HP;
 * reaching the exit costs a life and death pays money, and the return value of remove lets only
 * the first of these take effect.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.data.MapData;
import com.jaldenor.birdDefense.utils.Constant;

/**
 * 空中怪：从入口直线飞到出口
 */
public class KongGuaiSprite {
	private TowerChicksActivity mAct;
	private ChicksCanvas chicksCanvas;
	//图片左上角坐标
	public float fX;
	public float fY;
	public Bitmap[] tempBmp;
	private float fToX;
	private float fToY;
	private int iGuaiStyle;
	private int iHp;
	private int iTick;

	public KongGuaiSprite(TowerChicksActivity mAct, ChicksCanvas chicksCanvas, int iGuaiStyle, int iEntry) {
		this.mAct = mAct;
		this.chicksCanvas = chicksCanvas;
		this.iGuaiStyle = iGuaiStyle;
		tempBmp = mAct.bmpGuai[iGuaiStyle];
		int[] st = MapData.sourceAndTarget.get(iEntry);
		// Positions are top-left corners, offset by half the first frame so the bitmap centre sits
		// on the cell centre; the target uses the exit cell from sourceAndTarget.
		fX = (st[1] + 0.5f) * Constant.SPAN - tempBmp[0].getWidth() / 2;
		fY = (st[0] + 0.5f) * Constant.SPAN - tempBmp[0].getHeight() / 2;
		fToX = (st[3] + 0.5f) * Constant.SPAN - tempBmp[0].getWidth() / 2;
		fToY = (st[2] + 0.5f) * Constant.SPAN - tempBmp[0].getHeight() / 2;
		iHp = Constant.GUAI_HP[iGuaiStyle];
	}

	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(tempBmp[iTick / 4 % tempBmp.length], fX, fY, null);
		if (mAct.iGameState == 8000) {
			iTick++;
			float fSpeed = Constant.GUAI_SPEED[iGuaiStyle] * Constant.DENSITY_DEFAULT * mAct.iDoubleSpeed;
			float fDistance = (float) Math.hypot(fToX - fX, fToY - fY);
			// The monster arrives once it is within one frame's step of the exit, and is removed
			// without snapping onto it.
			if (fDistance <= fSpeed) {
				//飞到出口，扣一条命
				if (chicksCanvas.kongGuaiSprites.remove(this)) {
					mAct.iLife--;
				}
			} else {
				fX += (fToX - fX) / fDistance * fSpeed;
				fY += (fToY - fY) / fDistance * fSpeed;
			}
		}
	}

	public void beAttacted(int towerLevel, int towerStyle) {
		// towerStyle only selects the damage here; flying monsters are never slowed.
		iHp -= Constant.TOWER_DAMAGE[towerStyle][towerLevel];
		if (iHp <= 0 && chicksCanvas.kongGuaiSprites.remove(this)) {
			mAct.iMoney += Constant.GUAI_MONEY[iGuaiStyle];
			chicksCanvas.deadSprites.add(new DeadSprite(mAct, chicksCanvas, fX, fY, iGuaiStyle));
		}
	}
}
