/*
 * Plays a bomb explosion at a grid cell and, part way through, calls doAfterDead on each monster
 * whose picture centre lies in the 3 by 3 cells around it. The animation only advances while
 * iGameState is 8000, and the sprite removes itself from chicksCanvas.bombSprites on the draw
 * after it ends.
 */
package com.jaldenor.birdDefense.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

/**
 * 炸弹类
 * 
 */
public class BombSprite {

	// 类对象引用
	private TowerChicksActivity mAct;
	// canvas引用
	private ChicksCanvas chicksCanvas;

	// 每个图片要画的X坐标
	private float fX;
	// 每个图片要画的Y坐标
	private float fY;
	// 当前画图片的索引
	private int iBmpIndex = 0;
	// 画定时器
	private int i = 0;
	// 当前画图片的顺序
	private int[] iIndexArr;
	// 引用的图片
	private Bitmap tempBmp;
	//是否开始爆炸运动
	private boolean bRunFlag = true;
	private boolean bAttacted = false;

	//遇到此区域内的怪会进行攻击
	private Rect rect;
	
	private SoundManager mSoundMgr;
	
	// 构造函数
	public BombSprite(Context context, ChicksCanvas chicksCanvas, int w, int h) {
		mAct = (TowerChicksActivity) context;
		this.chicksCanvas = chicksCanvas;
		tempBmp = mAct.getOtherBmp("bomb_", 0);
		// The bitmap is centred horizontally on the middle of column w and vertically on the top
		// edge of row h.
		fX = (float) ((w + 0.5) * Constant.SPAN - tempBmp.getWidth() / 2);
		fY = h * Constant.SPAN - tempBmp.getHeight() / 2;
		
		// For w 4 and h 2 this spans (3, 1) to (6, 4) in SPAN units, which covers columns 3 to 5
		// and rows 1 to 3.
		rect = new Rect((w-1) * Constant.SPAN, (h-1) * Constant.SPAN, (w+2) * Constant.SPAN, (h+2) * Constant.SPAN); 
		
		iIndexArr = new int[] {0,1,2,3,4,5,5,5,6,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14};
		
		mSoundMgr = SoundManager.getInstance();
		mSoundMgr.playGameSound(13);
	}

	// 绘画方法
	public void onDraw(Canvas canvas) {
		if(bRunFlag){
			tempBmp = mAct.getOtherBmp("bomb_", iBmpIndex);
			canvas.drawBitmap(tempBmp, fX, fY, null);
			if (mAct.iGameState == 8000) {
				// The frame read here is drawn on the next call. Repeated entries hold frames 5
				// and 6 for three steps each and frames 7 to 14 for two.
				iBmpIndex = iIndexArr[i];
				i += mAct.iDoubleSpeed;
				// The >= test still fires when iDoubleSpeed steps past 11, and bAttacted limits it
				// to one attack.
				if(!bAttacted && i>=11){
					attack();
				}
				if(i >= iIndexArr.length){
					iBmpIndex = 0;
					i = 0;
					bRunFlag = false;
				}
			}
		}else{
			chicksCanvas.bombSprites.remove(this);
		}
	}
	
	//对爆炸区域内的怪进行攻击
	private void attack(){
		this.bAttacted = true;
		for(DiGuaiSprite diGuaiSprite:this.chicksCanvas.diGuaiSprites ){
			if(rect.contains((int)diGuaiSprite.fPicCenterX, (int)diGuaiSprite.fPicCenterY)){
				diGuaiSprite.doAfterDead();
			}
		}
	}
}
