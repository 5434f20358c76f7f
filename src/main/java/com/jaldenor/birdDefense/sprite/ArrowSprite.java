/*
 * Animates one arrow from a start point to a target, then a hit effect at the target, advancing
 * one step per onDraw call. It removes itself from chicksCanvas.arrowSprites on the call after it
 * ends. Both points are copied into arrays of its own at construction.
 */
package com.jaldenor.birdDefense.sprite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;

/**
 * 箭类
 * 
 */
public class ArrowSprite {
	private final int RUN_STEP = 2;

	//类对象引用
	private TowerChicksActivity mAct;
	//canvas引用
	private ChicksCanvas chicksCanvas;

	//箭当前位置
	private float fX;
	private float fY;
	//箭每步移动量
	private float fcx;
	private float fcy;
	//箭出发点坐标
	private float[] origin;
	//箭目标点坐标
	private float[] finish;
	//箭旋转角度
	private float fDegree;
	//旋转矩阵
	private Matrix matrix;
	//判断箭是否继续绘制
	private boolean runFlag;

	//绘画过程中作为标记
	private int i;
	//命中效果图片数组大小
	private int iBaoBmpNum;
	private int ii;

	public ArrowSprite(Context context, ChicksCanvas chicksCanvas, float[] ori, float[] fin) {
		mAct = (TowerChicksActivity) context;
		this.chicksCanvas = chicksCanvas;
		this.origin = new float[2];
		this.finish = new float[2];
		for (int i = 0; i < finish.length; i++) {
			this.finish[i] = fin[i];
		}
		for (int i = 0; i < origin.length; i++) {
			this.origin[i] = ori[i];
		}
		fX = origin[0];
		fY = origin[1];
		fcx = (finish[0] - fX) / RUN_STEP;
		fcy = (finish[1] - fY) / RUN_STEP;
		matrix = new Matrix();

		// atan2(dx, dy) measures from the downward y axis, so a target straight below gives 0 and
		// a rotation of 180.
		fDegree = 180 - this.toDregrees(finish[0] - origin[0], finish[1] - origin[1]);

		runFlag = true;

		i = 0;
		ii = 0;
		iBaoBmpNum = mAct.bmpJianBao.length;
	}

	//根据给定的点计算箭头旋转角度
	private float toDregrees(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(x, y));
	}

	//绘画方法
	public void onDraw(Canvas canvas) {

		if (runFlag) {
			i++;

			// With RUN_STEP 2 the arrow is drawn on the first call only, moved half way. Later
			// calls show each hit frame twice: three frames fill calls 2 to 7, and call 8 ends the
			// run.
			if (i < RUN_STEP) {
				fX += fcx;
				fY += fcy;
				matrix.setRotate(fDegree, mAct.bmpArrow.getWidth() / 2, mAct.bmpArrow.getHeight() / 2);
				matrix.postTranslate(fX, fY);
				canvas.drawBitmap(mAct.bmpArrow, matrix, null);
			} else if(i < iBaoBmpNum * 2 + RUN_STEP ) {
				ii = (i - RUN_STEP) / 2;
				canvas.drawBitmap(mAct.bmpJianBao[ii], finish[0] - mAct.bmpJianBao[0].getWidth() / 2, finish[1] - mAct.bmpJianBao[0].getHeight() / 2, null);
			} else {
				runFlag = false;
			}

		} else {
			chicksCanvas.arrowSprites.remove(this);
		}
	}
}
