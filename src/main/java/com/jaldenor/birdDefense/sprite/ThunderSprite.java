/*
 * Draws a lightning bolt from a tower point to a monster for RUN_STEP draws, following the monster
 * as it moves, then removes itself from thunderSprites on the next draw; it applies no damage
 * itself.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.utils.Constant;

/**
 * 电塔的闪电：从塔连到目标，显示几帧后移除
 */
public class ThunderSprite {
	private final int RUN_STEP = 4;

	private ChicksCanvas chicksCanvas;
	private float[] origin;
	private DiGuaiSprite diGuaiSprite;
	private KongGuaiSprite kongGuaiSprite;
	private Paint paint;
	private int i;

	public ThunderSprite(TowerChicksActivity mAct, ChicksCanvas chicksCanvas, TowerSprite towerSprite, float[] ori,
			DiGuaiSprite diGuaiSprite, KongGuaiSprite kongGuaiSprite) {
		this.chicksCanvas = chicksCanvas;
		// The origin is copied, so the bolt's start stays put even if the caller reuses its array.
		this.origin = new float[] {ori[0], ori[1]};
		this.diGuaiSprite = diGuaiSprite;
		this.kongGuaiSprite = kongGuaiSprite;
		paint = new Paint();
		paint.setColor(Color.rgb(160, 220, 255));
		// The line gets thicker with tower level: 2, 3 or 4 density units for levels 0 to 2.
		paint.setStrokeWidth((2 + towerSprite.iLevel) * Constant.DENSITY_DEFAULT);
		i = 0;
	}

	public void onDraw(Canvas canvas) {
		if (i < RUN_STEP) {
			i++;
			//闪电跟着目标
			float fToX;
			float fToY;
			// The ground target is used when one is given, otherwise the centre of the flying
			// monster's first frame; positions are read on every draw.
			if (diGuaiSprite != null) {
				fToX = diGuaiSprite.fPicCenterX;
				fToY = diGuaiSprite.fPicCenterY;
			} else {
				fToX = kongGuaiSprite.fX + kongGuaiSprite.tempBmp[0].getWidth() / 2;
				fToY = kongGuaiSprite.fY + kongGuaiSprite.tempBmp[0].getHeight() / 2;
			}
			//中点左右折一下
			float fMidX = (origin[0] + fToX) / 2 + (i % 2 == 0 ? 6 : -6) * Constant.DENSITY_DEFAULT;
			float fMidY = (origin[1] + fToY) / 2;
			canvas.drawLine(origin[0], origin[1], fMidX, fMidY, paint);
			canvas.drawLine(fMidX, fMidY, fToX, fToY, paint);
		} else {
			chicksCanvas.thunderSprites.remove(this);
		}
	}
}
