/*
 * Plays a monster's death frames at (fX, fY). Halfway through, it may roll a diamond that is drawn
 * over the first death frame and then flies off. onDraw runs the diamond block before the death
 * block, so both draw while they overlap. The sprite ends through bRunFlag and removes itself from
 * chicksCanvas.deadSprites on the following call.
 */
package com.jaldenor.birdDefense.sprite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Message;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

import java.util.Random;

/**
 * Death animation for a monster, with a chance of a diamond that flies off and then reports via
 * message MSG_DIAMOND.
 */
public class DeadSprite {
	private final int RUN_STEP = 6;

	private TowerChicksActivity mAct;
	private ChicksCanvas chicksCanvas;

	private float fX;
	private float fY;
	private float fRelateX;
	private float fRelateY;
	
	private float fchx;
	private float fchy;
	
	private int iBmpIndex;
	private int i;
	private int iGuaiStyle;
	
	private boolean bRunFlag;
	private boolean bDiamondTime;
	private boolean bDeadTime;
	
    private SoundManager mSoundMgr;
	private Random random;
	
	private Matrix matrix;
	
	public DeadSprite(Context context,ChicksCanvas chicksCanvas,float fx, float fy,int iGuaiStyle) {
		
		this.mAct=(TowerChicksActivity)context;
		this.chicksCanvas=chicksCanvas;
		this.fX = fx;
		this.fY = fy;
		iBmpIndex=0;
		i=0;
		
		bRunFlag=true;
		bDiamondTime=false;
		bDeadTime=true;
		
		mSoundMgr = SoundManager.getInstance();
		mSoundMgr.playGameSound(4);
		
		random=new Random();
		matrix=new Matrix();
		
		this.iGuaiStyle=iGuaiStyle;
		// Offsets by half the size difference so the diamond sits centred over the first death
		// frame.
		fRelateX = fX + (mAct.bmpMonsterDead[0].getWidth() - mAct.bmpDiamond.getWidth())/2;
		fRelateY = fY + (mAct.bmpMonsterDead[0].getHeight() - mAct.bmpDiamond.getHeight())/2;
	}
	
	public void onDraw(Canvas canvas){
		if(bRunFlag){
			if(bDiamondTime){

				matrix.setTranslate(fRelateX,fRelateY);
				canvas.drawBitmap(mAct.bmpDiamond, matrix, null);
				
				
				// The diamond stays still for draws 1 to 9 and moves one step per draw from the
				// tenth. On the sixteenth it moves, sends MSG_DIAMOND with arg1 1, and ends.
				i++;
				if(i<10){
				}else{
					fRelateX +=fchx;
					fRelateY +=fchy;
					if(i<16){
					}else{
				        Message msg=mAct.myHandler.obtainMessage();
				        msg.what=TowerChicksActivity.MSG_DIAMOND;
				        msg.arg1=1;
				        mAct.myHandler.sendMessage(msg);
				        bRunFlag=false;
					}
				}
			}
			if(bDeadTime){
				canvas.drawBitmap(mAct.bmpMonsterDead[iBmpIndex], fX, fY, null);
				iBmpIndex++;
				// Halfway through the frames, the drop chance depends on the style: 3 gives 5
				// percent, 4 and 8 give 10, and 5 and 9 give 20; other styles never roll.
				if(iBmpIndex==mAct.bmpMonsterDead.length/2){
					if(iGuaiStyle==3){
						randomDiamond(5);
					}else if(iGuaiStyle==4){
						randomDiamond(10);
					}else if(iGuaiStyle==5){
						randomDiamond(20);
					}else if(iGuaiStyle==8){
						randomDiamond(10);	
					}else if(iGuaiStyle==9){
						randomDiamond(20);
					}
				}else if(iBmpIndex==mAct.bmpMonsterDead.length){
					iBmpIndex=0;
					bDeadTime=false;
					// With no diamond flying, the sprite ends with its animation.
					if(!bDiamondTime){
						bRunFlag=false;
					}
				}
			}
		}else{
			chicksCanvas.deadSprites.remove(this);
		}
	}
	
	//宝石掉落概率
	private void randomDiamond(int iProbability){
		// nextInt(100) yields 0 to 99, so an argument of 10 succeeds on 10 of the 100 values.
		if(random.nextInt(100)<iProbability){
			bDiamondTime=true;
			diamondMove();
			mSoundMgr.playGameSound(14);
		}else{
			bRunFlag=false;
		}
	}
	
	//宝石移动坐标
	private void diamondMove(){
		// Each step is a sixth of the distance. x heads for half the screen width divided by
		// fScale, less CANVAS_FMOVEDX and half the scaled diamond width, while y falls by fY plus
		// CANVAS_FMOVEDY.
		fchx=(Constant.SCREEN_WIDTH/chicksCanvas.fScale/2.0f-Constant.CANVAS_FMOVEDX-fRelateX-mAct.bmpDiamond.getWidth()/chicksCanvas.fScale/2.0f)/6.0f;
		fchy=(-fY-Constant.CANVAS_FMOVEDY)/6.0f;
	}
}
