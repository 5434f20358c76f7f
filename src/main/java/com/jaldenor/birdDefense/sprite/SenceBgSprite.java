/*
 * Holds a copy of the scene-selection background scaled with filtering to exactly SCREEN_WIDTH by
 * SCREEN_HEIGHT, returned by getSprite.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Bitmap;

import com.jaldenor.birdDefense.activity.TowerSenceActivity;
import com.jaldenor.birdDefense.utils.Constant;

/**
 * 场景选择界面的背景，缩放到整个屏幕
 */
public class SenceBgSprite {
	private Bitmap bmpBg;

	public SenceBgSprite(Bitmap bmp, TowerSenceActivity activity) {
		bmpBg = Bitmap.createScaledBitmap(bmp, Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT, true);
	}

	public Bitmap getSprite() {
		return bmpBg;
	}
}
