/*
 * Models one tower placed on grid cell (w, h): each frame it picks targets, fires and draws
 * itself. The constructor fixes per-style size, range and prices from iTowerStyle 0 to 3. onDraw
 * is the per-frame entry: it always draws, and when mAct.iGameState is 8000 it also advances the
 * animations and a three-state machine. In the wait state findGuaiNear fills the target lists and
 * switches to attack; on the first attack frame attackMonsters empties those lists through
 * changeDriction and attack, which hand projectiles to list fields of ChicksCanvas, and the delay
 * state then counts ticks before scanning again. upGrade raises iLevel and starts an animation
 * that holds the tower in the wait state until it ends.
 */
package com.jaldenor.birdDefense.sprite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;
import com.jaldenor.birdDefense.utils.WidthAndHeight;

import java.util.ArrayList;

/**
 * Direction and state codes are plain int markers compared by value; changeDriction gives the four
 * diagonal directions only to style 0.
 */
public class TowerSprite {
	//方向
	private final int DIRECTION_UP=4000;
	private final int DIRECTION_DOWN=4001;
	private final int DIRECTION_LEFT=4002;
	private final int DIRECTION_RIGHT=4003;
	private final int DIRECTION_LEFT_UP=4004;
	private final int DIRECTION_RIGHT_UP=4005;
	private final int DIRECTION_LEFT_DOWN=4006;
	private final int DIRECTION_RIGHT_DOWN=4007;
	/**
	 * Frame index of the upgrade animation: upGrade sets it to 5, and drawUpgradeAnimation draws
	 * and then decrements it, ending once it drops below 0, so six frames (5 down to 0) are shown.
	 */
	private int iUpGrade;
	/*建筑物状态：
	 *   .攻击
	 *   .未攻击
	 *   .攻击动画之后停留一段时间，寻找攻击对象
	 */
	private final int STATE_SPRITE_ACCACK=5000;
	/**
	 * WAIT shows the idle loop and, on advancing frames, rescans every frame; ATTACK (above) is
	 * entered only when findGuaiNear finds a target.
	 */
	private final int STATE_SPRITE_WAIT=5001;
	/**
	 * ATTACK_DELAY shows the idle loop while delayTick counts toward the style's rescan point; a
	 * rescan always leaves it for WAIT or ATTACK.
	 */
	private final int STATE_SPRITE_ACCACK_DELAY=5002;
	//主Activity
	private TowerChicksActivity mAct;
	//画板
	private ChicksCanvas chicksCanvas;
	//声音管理器
	private SoundManager mSoundMgr;
	//箭塔格子坐标
	public int w;
	/**
	 * w and h are the grid column and row; pixel positions are index times Constant.SPAN, plus
	 * half a SPAN for the cell centre used in range and aim checks.
	 */
	public int h;
	/**
	 * 0 to 3; selects size, range, prices, bitmaps, targeting rules and projectile. Any other
	 * value leaves the per-style fields at zero.
	 */
	public int iTowerStyle;
	/**
	 * Only compared with 2: in that case every tower draw also paints a faint upside-down copy.
	 */
	private int iSence;
	/**
	 * One of the three STATE_SPRITE_ codes; starts as WAIT.
	 */
	private int iSpriteState;
	//建筑等级
	public int iLevel;
	
	/**
	 * Counts calls to drawZhenFa; every second call advances iFaZhengNum.
	 */
	private int zhenFaTick;//法阵滴答
	/**
	 * Counts advancing frames spent in ATTACK_DELAY; it is compared before it is incremented, and
	 * the test used depends on iDoubleSpeed.
	 */
	private int delayTick;//攻击等待滴答
	/**
	 * Filled by findGuaiNear and emptied by attackMonsters, so a scan and an attack must happen in
	 * that order.
	 */
	private ArrayList<DiGuaiSprite> canAttackDiGuais;//能攻击的怪
	/**
	 * Air targets; only styles 1 and 2 add to it, and attackMonsters clears it before it deals
	 * with the ground list.
	 */
	private ArrayList<KongGuaiSprite> canAttackKongGuais;//能攻击的怪
	
	/**
	 * Top-left of the range image, chosen so the image's centre sits on the cell centre.
	 */
	private float fRelatx;//攻击范围图片坐标
	private float fRelaty;
	/**
	 * Facing, one of the DIRECTION_ codes; set by changeDriction on each hit and kept between
	 * shots, so idle frames keep facing the last target. Starts as LEFT.
	 */
	public int iDirection;
	/**
	 * Current attack frame; 0 means the next advancing frame fires, and it steps by 1 or 2 up to
	 * Constant.iTowerCount for this style.
	 */
	private int iBmpIndex;//图片索引
	/**
	 * Idle frame 0 to 3, moved on every fourth advancing frame in WAIT and ATTACK_DELAY.
	 */
	private int iBmpIndex2;//图片索引
	/**
	 * Formation frame, cycling 0 to 4.
	 */
	private int iFaZhengNum;//法阵编号
	/**
	 * On advancing frames, counts calls between idle frame steps; the 8001 branch of onDraw only
	 * reads and resets it.
	 */
	private int waitTick;
	//箭塔图片矩阵
	private Matrix matrix;
	/**
	 * bmpMatrix places the tower image and matrix (above) places its reflection; each draw resets
	 * them with setTranslate or setScale before use.
	 */
	private Matrix bmpMatrix;
	//法阵
	private float iFzhenx;
	/**
	 * Top-left of the formation image, centred on the cell and raised 2 scaled units; the upgrade
	 * animation is also placed relative to this point.
	 */
	private float iFzheny;
	//是否显示范围
	public boolean bLimitShowFlag;
	/**
	 * True from upGrade until the upgrade animation ends; while it is true the tower is forced
	 * into WAIT.
	 */
	private boolean bUpGradingFlag;
	//画笔
	private Paint paint;
	/**
	 * Alpha 50; used only for the reflections.
	 */
	private Paint paint2;
	/**
	 * Saturation 0, so the upgrade button is drawn in grey when the player's money is below the
	 * upgrade price.
	 */
	private Paint paint3;
	//当前绘制的图片
	private Bitmap tempBmp;
	/**
	 * Size of this style's tower image, used to centre it in the cell and as the width shift when
	 * the image is mirrored.
	 */
	private float tempBmpW;
	private float tempBmpH;
	/**
	 * Top-left where the tower image is drawn; also the reference point for the poison ball's
	 * start position.
	 */
	private float fX;
	private float fY;
	/**
	 * The hit test uses a radius of (iLimitNum + 0.5) * SPAN from the cell centre.
	 */
	private int iLimitNum;//攻击范围，左右的格子数(半径)
	private int ibmpLimitIndex;//攻击范围，图片
	/**
	 * Price on the sell button; upGrade updates it.
	 */
	private int iSellMoney;
	/**
	 * Price on the upgrade button; the value 99999 at level 2 marks the maximum level.
	 */
	private int iUpdataMoney;
	/**
	 * The Context is cast straight to TowerChicksActivity, so it must be one. The per-style switch
	 * runs first because the range image index it picks decides which bgmove_ bitmap is measured
	 * afterwards.
	 */
	public TowerSprite(Context mActivity, ChicksCanvas canvas, int w, int h, int iTowerStyle, int iSence) {
		this.mAct = (TowerChicksActivity) mActivity;
		this.chicksCanvas = canvas;
		mSoundMgr = SoundManager.getInstance();
		this.iTowerStyle = iTowerStyle;
		this.iSence = iSence;
		this.iSpriteState=STATE_SPRITE_WAIT;
		this.w = w;
		this.h = h;
		this.iLevel=0;
		this.zhenFaTick=0;
		this.delayTick=0;
		this.canAttackDiGuais=new ArrayList<DiGuaiSprite>();
		this.canAttackKongGuais=new ArrayList<KongGuaiSprite>();
		WidthAndHeight widthAndHeight=new WidthAndHeight();
		switch (iTowerStyle) {
		case 0:
			tempBmpW=widthAndHeight.fDaoW;
			tempBmpH=widthAndHeight.fDaoH;
			// Centres the image horizontally in the cell and lifts it 9 scaled units; e.g. with
			// SPAN 60, image width 40 and column 3, fX = 180 + (30 - 20) = 190.
			fX=w*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fDaoW/2);
			fY=h*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fDaoH/2-9f*Constant.DENSITY_DEFAULT);
		    // Style 0: range 1 with range image 0, sells for 5 and upgrades for 15.
		    this.iLimitNum=1;
		    this.ibmpLimitIndex=0;
			this.iSellMoney=5;
		    this.iUpdataMoney=15;
			break;
		case 1:
			tempBmpW=widthAndHeight.fJianW;
			tempBmpH=widthAndHeight.fJianH;
			fX=w*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fJianW/2);
			fY=h*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fJianH/2-9f*Constant.DENSITY_DEFAULT);
		    // Style 1: range 2 with range image 2, sells for 10 and upgrades for 25.
		    this.iLimitNum=2;
		    this.ibmpLimitIndex=2;
			this.iSellMoney=10;
		    this.iUpdataMoney=25;
			break;
		case 2:
			tempBmpW=widthAndHeight.fDianW;
			tempBmpH=widthAndHeight.fDianH;
			fX=w*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fDianW/2);
			// Style 2 is lifted 23 scaled units instead of 9; range 2, sells for 15 and upgrades
			// for 35.
			fY=h*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fDianH/2-23f*Constant.DENSITY_DEFAULT);
		    this.iLimitNum=2;
		    this.ibmpLimitIndex=2;
			this.iSellMoney=15;
		    this.iUpdataMoney=35;
			break;
		case 3:
			tempBmpW=widthAndHeight.fDuW;
			tempBmpH=widthAndHeight.fDuH;
			fX=w*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fDuW/2);
			fY=h*Constant.SPAN+(Constant.SPAN/2-widthAndHeight.fDuH/2-9f*Constant.DENSITY_DEFAULT);
		    // Style 3: range 1, sells for 20 and upgrades for 45.
		    this.iLimitNum=1;
		    this.ibmpLimitIndex=0;
			this.iSellMoney=20;
		    this.iUpdataMoney=45;
			break;
		default:
			break;
		}
		// The range image is centred by its own size, so ranges 1 and 2 need no separate offsets.
		this.fRelatx=w*Constant.SPAN+(Constant.SPAN/2-mAct.getOtherBmp("bgmove_", ibmpLimitIndex).getWidth()/2);
		this.fRelaty=h*Constant.SPAN+(Constant.SPAN/2-mAct.getOtherBmp("bgmove_", ibmpLimitIndex).getHeight()/2);
		this.iDirection=DIRECTION_LEFT;
		this.iBmpIndex=0;
		this.iBmpIndex2=0;
		this.iFaZhengNum=0;
		this.waitTick=0;
		this.matrix=new Matrix();
		this.bmpMatrix=new Matrix();
		// The formation position is measured from the first level-1 formation frame and reused for
		// level 2.
		this.iFzhenx=w*Constant.SPAN+(Constant.SPAN/2-mAct.bmpFaZhen2[0].getWidth()/2);
		this.iFzheny=h*Constant.SPAN+(Constant.SPAN/2-mAct.bmpFaZhen2[0].getHeight()/2-2f*Constant.DENSITY_DEFAULT);
		this.bLimitShowFlag=false;
		this.bUpGradingFlag=false;
		this.paint=new Paint();
		this.paint.setColor(Color.BLACK);
		this.paint.setAntiAlias(true);
		this.paint.setTypeface(TowerChicksActivity.tf);
		// This colour replaces the black set above, so price text is drawn in dark brown.
		this.paint.setColor(Color.rgb(76, 43, 3));
		this.paint2=new Paint();
		this.paint2.setAlpha(50);
		
		this.paint3=new Paint();
		// Saturation 0 turns the button grey while keeping its shape.
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix); 
		this.paint3.setColorFilter(filter);
		
	}
	/**
	 * Called once per frame. With iGameState 8001 it draws the current frames without advancing
	 * them; with 8000 it draws, advances every counter and runs targeting and attacks; any other
	 * value draws nothing. In the 8000 branch drawUpgradeAnimation runs before the state switch,
	 * so its forced WAIT takes effect in the same frame.
	 */
	public void onDraw(Canvas canvas) {
		if(mAct.iGameState==8001){//只绘制，不推进动画
			//绘制法阵
			if(iLevel==1){
				// Level 0 towers have no formation image.
				canvas.drawBitmap(mAct.bmpFaZhen2[iFaZhengNum], iFzhenx, iFzheny, null);
			}else if(iLevel==2){
				canvas.drawBitmap(mAct.bmpFaZhen3[iFaZhengNum], iFzhenx, iFzheny, null);
			}
			//绘制攻击范围
			drawAttackLimit(canvas);
			// The upgrade frames are drawn at the current iUpGrade without decrementing it, so
			// this animation holds still.
			if(bUpGradingFlag){
				canvas.drawBitmap(mAct.getOtherBmp("tower_shengji_dimian_", iUpGrade), iFzhenx+4*Constant.DENSITY_DEFAULT, iFzheny-Constant.SPAN-2*Constant.DENSITY_DEFAULT,null);
				canvas.drawBitmap(mAct.getOtherBmp("tower_shengji_shangsheng_", iUpGrade), iFzhenx+3*Constant.DENSITY_DEFAULT, iFzheny-Constant.SPAN,null);
			}
			// The idle frame iBmpIndex2 is drawn unchanged.
			if(iSpriteState==STATE_SPRITE_WAIT){
				switch (iTowerStyle) {
				case 0:
					DaoWait(canvas,iBmpIndex2);
					break;
				case 1:
					JianWait(canvas,iBmpIndex2);
					break;
				case 2:
					DianWait(canvas,iBmpIndex2);
					break;
				case 3:
					DuWait(canvas,iBmpIndex2);
					break;
				default:
					break;
				}
			}else if(iSpriteState==STATE_SPRITE_ACCACK_DELAY){
				//绘制等待动画
				switch (iTowerStyle) {
				// waitTick is read here, not advanced: it picks the idle frame as waitTick % 4,
				// and when it equals the style's threshold (5, 12, 13 or 17) it is reset and a
				// rescan runs.
				case 0:
					DaoWait(canvas,waitTick%4);
					if(waitTick==5){
						waitTick=0;
						findGuaiNear();//攻击完毕，寻找距离内的怪
					}
					break;
				case 1:
					JianWait(canvas,waitTick%4);
					if(waitTick==12){
						waitTick=0;
						findGuaiNear();//攻击完毕，寻找距离内的怪
					}
					break;
				case 2:
					DianWait(canvas,waitTick%4);
					if(waitTick==13){
						waitTick=0;
						findGuaiNear();//攻击完毕，寻找距离内的怪
					}
					break;
				case 3:
					DuWait(canvas,waitTick%4);
					if(waitTick==17){
						waitTick=0;
						findGuaiNear();//攻击完毕，寻找距离内的怪
					}
					break;
				}
			}else if(iSpriteState==STATE_SPRITE_ACCACK){
				//绘制攻击动画
				drawAttackBmp(canvas);
			}
		}else if(mAct.iGameState==8000){//推进动画与攻击
			//绘制法阵
			drawZhenFa(canvas);
			//绘制攻击范围
			drawAttackLimit(canvas);
			//绘制箭塔升级动画
			drawUpgradeAnimation(canvas);
			//绘制箭塔
			if(iSpriteState==STATE_SPRITE_WAIT){
				// The scan comes after drawing, so a target found now is shot on the next frame,
				// when the ATTACK branch sees iBmpIndex 0.
				switch (iTowerStyle) {
				case 0:
					DaoWait(canvas,iBmpIndex2);
					break;
				case 1:
					JianWait(canvas,iBmpIndex2);
					break;
				case 2:
					DianWait(canvas,iBmpIndex2);
					break;
				case 3:
					DuWait(canvas,iBmpIndex2);
					break;
				default:
					break;
				}
				// Every fourth advancing frame the idle frame moves on, cycling 0 to 3, so one
				// idle loop lasts 16 frames.
				waitTick++;
				if(waitTick>=4){
					waitTick=0;
					iBmpIndex2++;
					if(iBmpIndex2==4){
						iBmpIndex2=0;
					}
				}
				//寻找距离内的怪
				findGuaiNear();
			}else if(iSpriteState==STATE_SPRITE_ACCACK_DELAY){
				//绘制等待动画
				switch (iTowerStyle) {
				case 0:
					DaoWait(canvas,iBmpIndex2);
					// iDoubleSpeed 1 uses an exact threshold, any other value an odd-value test.
					// The reset happens before the increment at the end of this branch, so a
					// rescan leaves delayTick at 1. From 1, the exact test rescans on the fifth
					// delay frame (checks 1 to 5), while the odd test fires on the first.
					if(mAct.iDoubleSpeed==1){
						if(delayTick==5){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}else{
						if(delayTick%2==1){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}
					break;
				case 1:
					JianWait(canvas,iBmpIndex2);
					// From delayTick 1, the exact test rescans on the twelfth delay frame and the
					// %6 == 5 test on the fifth.
					if(mAct.iDoubleSpeed==1){
						if(delayTick==12){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}else{
						if(delayTick%6==5){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}
					break;
				case 2:
					DianWait(canvas,iBmpIndex2);
					// Same as style 1 except the exact threshold is 13, so from delayTick 1 the
					// rescan comes on the thirteenth frame.
					if(mAct.iDoubleSpeed==1){
						if(delayTick==13){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}else{
						if(delayTick%6==5){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}
					break;
				case 3:
					DuWait(canvas,iBmpIndex2);
					// From delayTick 1, the exact test rescans on the seventeenth frame and the %8
					// == 7 test on the seventh.
					if(mAct.iDoubleSpeed==1){
						if(delayTick==17){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}else{
						if(delayTick%8==7){
							delayTick=0;
							findGuaiNear();//攻击完毕，寻找距离内的怪
						}
					}
					break;
				}
				// Both counters advance only after the checks above; waitTick drives the idle
				// frame exactly as in WAIT.
				waitTick++;
				delayTick++;
				if(waitTick>=4){
					waitTick=0;
					iBmpIndex2++;
					if(iBmpIndex2==4){
						iBmpIndex2=0;
					}
				}
			}else if(iSpriteState==STATE_SPRITE_ACCACK){
				// Damage and projectiles happen only on frame 0, once per attack animation,
				// together with the style's sound; later frames only draw.
				if(iBmpIndex==0){
					//攻击判定
					attackMonsters();
					mSoundMgr.playGameSound(iTowerStyle);
				}
				drawAttackBmp(canvas);
				// iDoubleSpeed 1 steps one frame per call and any other value two, halving the
				// animation; e.g. with a frame count of 7, steps of two draw 0, 2, 4, 6 and then
				// switch to ATTACK_DELAY.
				if(mAct.iDoubleSpeed==1){
					iBmpIndex++;
				}else{
					iBmpIndex+=2;
				}
				// Constant.iTowerCount holds the attack frame count per style; reaching it enters
				// the delay with iBmpIndex back at 0, ready for the next shot.
				if(iBmpIndex>=Constant.iTowerCount[iTowerStyle]){
					iBmpIndex=0;
					iSpriteState=STATE_SPRITE_ACCACK_DELAY;
				}
			}
		}
	}
	/**
	 * 绘制升级动画
	 * @param canvas
	 */
	private void drawUpgradeAnimation(Canvas canvas){
		// Draws the ground and rising frames for iUpGrade and then counts down. Forcing WAIT on
		// every call overrides an ATTACK that the previous frame's scan may have set, so no shot
		// fires during the animation.
		if(bUpGradingFlag){
			canvas.drawBitmap(mAct.getOtherBmp("tower_shengji_dimian_", iUpGrade), iFzhenx+4*Constant.DENSITY_DEFAULT, iFzheny-Constant.SPAN-2*Constant.DENSITY_DEFAULT,null);
			canvas.drawBitmap(mAct.getOtherBmp("tower_shengji_shangsheng_", iUpGrade), iFzhenx+3*Constant.DENSITY_DEFAULT, iFzheny-Constant.SPAN,null);
			iUpGrade--;
			if(iUpGrade<0){
				bUpGradingFlag=false;
				// waitTick is reset so the idle loop restarts cleanly once the animation ends.
				waitTick=0;
			}
			iSpriteState=STATE_SPRITE_WAIT;
		}
	}
	/**
	 * 绘制攻击范围
	 * @param canvas
	 */
	private void drawAttackLimit(Canvas canvas){
		// While bLimitShowFlag is set by other code, this draws the range image, a sell button up
		// and to the left of the cell, and an upgrade button up and to the right, with prices as
		// text below them.
		if(bLimitShowFlag){
			canvas.drawBitmap(mAct.getOtherBmp("bgmove_", ibmpLimitIndex), fRelatx, fRelaty, null);
			canvas.drawBitmap(mAct.bmpBtnSell, (w-1.1f)*Constant.SPAN, (h-0.9f)*Constant.SPAN, null);
			// If the upgrade is affordable the button is drawn in full colour with its price;
			// otherwise it is greyed, and at level 2 the text reads MAX instead of 99999.
			if(mAct.iMoney>=iUpdataMoney){
				canvas.drawBitmap(mAct.bmpBtnUpGrade, (w+1f)*Constant.SPAN, (h-0.9f)*Constant.SPAN, null);
				canvas.drawText(""+iUpdataMoney, (w+1.47f)*Constant.SPAN, (h+0.32f)*Constant.SPAN, paint);
			}else{
				canvas.drawBitmap(mAct.bmpBtnUpGrade, (w+1f)*Constant.SPAN, (h-0.9f)*Constant.SPAN, paint3);
				if(iLevel==2){
					canvas.drawText("MAX", (w+1.34f)*Constant.SPAN, (h+0.32f)*Constant.SPAN, paint);
				}else{
					canvas.drawText(""+iUpdataMoney, (w+1.47f)*Constant.SPAN, (h+0.32f)*Constant.SPAN, paint);
				}
			}
			canvas.drawText(""+iSellMoney, (w-0.64f)*Constant.SPAN, (h+0.32f)*Constant.SPAN, paint);
		}
	}
	/**
	 * 绘制法阵
	 * @param canvas
	 */
	private void drawZhenFa(Canvas canvas){
		/*
		 * 创建法阵,动画
		 */
		if(iLevel==1){
			canvas.drawBitmap(mAct.bmpFaZhen2[iFaZhengNum], iFzhenx, iFzheny, null);
		}else if(iLevel==2){
			canvas.drawBitmap(mAct.bmpFaZhen3[iFaZhengNum], iFzhenx, iFzheny, null);
		}
		// The counter advances even at level 0, when no image is drawn. E.g. 10 calls give five
		// steps, one full loop of 0 to 4.
		zhenFaTick++;
		if(zhenFaTick>=2){
			zhenFaTick=0;
			iFaZhengNum++;
			if(iFaZhengNum==5){
				iFaZhengNum=0;
			}
		}
	}
	/**
	 * 寻找塔防范围内的怪
	 */
	@SuppressLint("FloatMath")
	private void findGuaiNear(){
		// Only styles 1 and 2 check air targets. Each candidate's centre is its position plus half
		// the size of its first bitmap, and that centre's distance from the cell centre is
		// compared with the range radius.
		if(iTowerStyle==1||iTowerStyle==2){
			for(KongGuaiSprite k:chicksCanvas.kongGuaiSprites){
				float[] kongGuai=new float[2];
				kongGuai[0]=k.fX+k.tempBmp[0].getWidth()/2;
				kongGuai[1]=k.fY+k.tempBmp[0].getHeight()/2;
				float[] tower=new float[2];
				tower[0]=w*Constant.SPAN+Constant.SPAN/2;
				tower[1]=h*Constant.SPAN+Constant.SPAN/2;
				// Example with iLimitNum 2: the radius is 2.5 SPAN; a target 2 cells across and 1
				// down is sqrt(5), about 2.24 cells, away and is added.
				if(Math.sqrt((tower[0]-kongGuai[0])*(tower[0]-kongGuai[0])+(tower[1]-kongGuai[1])*(tower[1]-kongGuai[1]))<(iLimitNum+0.5)*Constant.SPAN){
					canAttackKongGuais.add(k);
					// Style 1 keeps only the first air target found; style 2 collects every one in
					// range.
					if(iTowerStyle!=2){
						break;
					}
				}
			}
			// Style 1 with an air target stops here, so its air targets take precedence over
			// ground ones; style 2 also goes on to add ground targets. With no air target the
			// state becomes WAIT, which the ground scan may still change.
			if(canAttackKongGuais.size()!=0){
				iSpriteState=STATE_SPRITE_ACCACK;
				if(iTowerStyle!=2){
					return;
				}
			}else{
				iSpriteState=STATE_SPRITE_WAIT;
			}
		}
		// All four styles scan ground targets, using each one's picture centre.
		for(DiGuaiSprite g:chicksCanvas.diGuaiSprites){
			float[] diGuai=new float[2];
			diGuai[0]=g.fPicCenterX;
			diGuai[1]=g.fPicCenterY;
			float[] tower=new float[2];
			tower[0]=w*Constant.SPAN+Constant.SPAN/2;
			tower[1]=h*Constant.SPAN+Constant.SPAN/2;
			if(Math.sqrt((tower[0]-diGuai[0])*(tower[0]-diGuai[0])+(tower[1]-diGuai[1])*(tower[1]-diGuai[1]))<(iLimitNum+0.5)*Constant.SPAN){
				// Style 3 skips targets whose bSlowDown is already set and takes the first one
				// that is not.
				if(iTowerStyle==3){
					if(!g.bSlowDown){
						canAttackDiGuais.add(g);
					}else{
						continue;
					}
				}else{
					canAttackDiGuais.add(g);
				}
				// Only style 2 collects every ground target in range; the other styles keep one.
				if(iTowerStyle==0||iTowerStyle==1||iTowerStyle==3){
					break;
				}
			}
		}
		// The result depends on both lists, so an air target found above keeps ATTACK even when no
		// ground target is in range. This method adds to the lists and never clears them.
		if(canAttackDiGuais.size()==0&&canAttackKongGuais.size()==0){
			iSpriteState=STATE_SPRITE_WAIT;
		}else{
			iSpriteState=STATE_SPRITE_ACCACK;
		}
	}
	/**
	 * 攻击范围内的怪
	 */
	private void attackMonsters(){
		// Counts style 2 hits across both lists, so air and ground hits share one limit of 3.
		int iDianNum=0;
		if(iTowerStyle==1||iTowerStyle==2){
			// Each target turns the tower, gets a projectile from attack, and takes damage at once
			// through beAttacted with the tower's level and style.
			for(KongGuaiSprite k:canAttackKongGuais){
				float[] kongGuai=new float[2];
				kongGuai[0]=k.fX+k.tempBmp[0].getWidth()/2;
				kongGuai[1]=k.fY+k.tempBmp[0].getHeight()/2;
				float[] tower=new float[2];
				tower[0]=w*Constant.SPAN+Constant.SPAN/2;
				tower[1]=h*Constant.SPAN+Constant.SPAN/2;
				changeDriction(tower,kongGuai);
				attack(tower,kongGuai,null,k);
				k.beAttacted(iLevel,iTowerStyle);
				// Style 2 stops after 3 air hits and resets the count to 0; style 1 stops after
				// one.
				if(iTowerStyle==2){
					iDianNum++;
					if(iDianNum==3){
						iDianNum=0;
						break;
					}
				}else{
					break;
				}
			}
			// The method goes on to ground targets when there were no air targets or style 2 hit
			// only 1 or 2; otherwise both lists are cleared and ground targets are not hit.
			// Example: 2 air hits leave iDianNum at 2, so the ground loop hits one more target and
			// stops at 3.
			if(canAttackKongGuais.size()==0||(iDianNum>0&&iDianNum<3)){
				canAttackKongGuais.removeAll(canAttackKongGuais);
			}else{
				canAttackKongGuais.removeAll(canAttackKongGuais);
				canAttackDiGuais.removeAll(canAttackDiGuais);
				return;
			}
		}
		// Style 3 spawns one projectile, for the first ground entry, but its loop never breaks, so
		// beAttacted runs for every entry in the list.
		boolean bStyle3Attacked=true;
		for(DiGuaiSprite g:canAttackDiGuais){
			float[] diGuai=new float[2];
			diGuai[0]=g.fPicCenterX;
			diGuai[1]=g.fPicCenterY;
			float[] tower=new float[2];
			tower[0]=w*Constant.SPAN+Constant.SPAN/2;
			tower[1]=h*Constant.SPAN+Constant.SPAN/2;
			// Direction is recomputed for each target, so after several hits the tower faces the
			// last one.
			changeDriction(tower,diGuai);
			if(iTowerStyle==3){
				if(bStyle3Attacked){
					attack(tower,diGuai,g,null);
					bStyle3Attacked=false;
				}
			}else{
				attack(tower,diGuai,g,null);
			}
			g.beAttacted(iLevel,iTowerStyle);
			if(iTowerStyle==2){
				iDianNum++;
				if(iDianNum==3){
					break;
				}
			}else if(iTowerStyle==3){
				//毒塔继续遍历所有目标
			}else{
				break;
			}
		}
		canAttackDiGuais.removeAll(canAttackDiGuais);
	}
	/**
	 * 生成攻击弹道
	 */
	private void attack(float[] tower,float[] guai,DiGuaiSprite diGuaiSprite,KongGuaiSprite kongGuaiSprite){
		// Style 0 spawns nothing, so its damage comes only from beAttacted. Projectiles are added
		// to lists held by ChicksCanvas.
		switch (iTowerStyle) {
		case 1:
			chicksCanvas.arrowSprites.add(new ArrowSprite(mAct,chicksCanvas,tower,guai));
			break;
		case 2:
			// Lightning is tied to this tower and to the target object; only one of the two sprite
			// arguments is non-null.
			if(diGuaiSprite!=null){
				chicksCanvas.thunderSprites.add(new ThunderSprite(mAct,chicksCanvas,this,tower,diGuaiSprite,null));
			}else if(kongGuaiSprite!=null){
				chicksCanvas.thunderSprites.add(new ThunderSprite(mAct,chicksCanvas,this,tower,null,kongGuaiSprite));
			}
			break;
		case 3:
			// The poison ball starts at the tower's mouth for its facing, the same points DuWait
			// uses for its idle ball: to the right for up and right facings, to the left for down
			// and left.
			float[] duball=new float[2];
			if(iDirection==DIRECTION_UP){
				duball[0]=fX+Constant.SPAN*6/5;
				duball[1]=fY+Constant.SPAN/2;
			}else if(iDirection==DIRECTION_DOWN){
				duball[0]=fX+Constant.SPAN/4;
				duball[1]=fY+Constant.SPAN/2;
			}else if(iDirection==DIRECTION_LEFT){
				duball[0]=fX+Constant.SPAN/4;
				duball[1]=fY+Constant.SPAN/2;
			}else if(iDirection==DIRECTION_RIGHT){
				duball[0]=fX+Constant.SPAN*6/5;
				duball[1]=fY+Constant.SPAN/2;
			}
			chicksCanvas.dubaoSprites.add(new DuBaoSprite(mAct,chicksCanvas,duball,guai,iLevel));
			break;
		default:
			break;
		}
		
	}
	/**
	 * 升级
	 */
	public void upGrade(){
		// Does nothing at level 2. Otherwise it raises the level, starts the six-frame animation
		// and sets the new sell and upgrade prices; the level 2 price of 99999 is what
		// drawAttackLimit shows as a greyed MAX. Money is not changed here, and MSG_UPGRADE is
		// sent last, after the new prices are in place.
		if(iLevel<2){
			bUpGradingFlag=true;
			iLevel++;
			iUpGrade=5;
			switch (iTowerStyle) {
			case 0:
				if(iLevel==1){
					this.iSellMoney=12;
				    this.iUpdataMoney=20;
				}else{
					this.iSellMoney=22;
				    this.iUpdataMoney=99999;
				}
				break;
			case 1:
				if(iLevel==1){
					this.iSellMoney=22;
				    this.iUpdataMoney=30;
				}else{
					this.iSellMoney=37;
				    this.iUpdataMoney=99999;
				}
				break;
			case 2:
				if(iLevel==1){
					this.iSellMoney=32;
				    this.iUpdataMoney=40;
				}else{
					this.iSellMoney=52;
				    this.iUpdataMoney=99999;
				}
				break;
			case 3:
				if(iLevel==1){
					this.iSellMoney=42;
				    this.iUpdataMoney=50;
				}else{
					this.iSellMoney=67;
				    this.iUpdataMoney=99999;
				}
				break;
			default:
				break;
			}
			mAct.myHandler.sendEmptyMessage(TowerChicksActivity.MSG_UPGRADE);
		}
	}
	public int getiSellMoney() {
		return iSellMoney;
	}
	public int getiUpdataMoney() {
		return iUpdataMoney;
	}
	/**
	 * 获取方向
	 */
	private void changeDriction(float[] towerPos,float[] monsterPos){
		// atan2 gets dx first and dy second, so the angle is measured from straight up on screen,
		// where y grows downward: a target above gives 0, to the left 90, to the right -90, below
		// ±180. Example: a target up and left by equal amounts gives 45, which style 0 maps to
		// LEFT_UP and other styles to LEFT.
		float fAngle=(float) Math.toDegrees(Math.atan2(towerPos[0]-monsterPos[0], towerPos[1]-monsterPos[1]));
		// Style 0 uses eight 45° sectors, one centred on each direction; other styles use four 90°
		// sectors.
		if(iTowerStyle==0){
			if(fAngle>=-22.5&&fAngle<22.5){
				iDirection=DIRECTION_UP;
			}else if(fAngle>=22.5&&fAngle<67.5){
				iDirection=DIRECTION_LEFT_UP;
			}else if(fAngle>=67.5&&fAngle<112.5){
				iDirection=DIRECTION_LEFT;
			}else if(fAngle>=112.5&&fAngle<157.5){
				iDirection=DIRECTION_LEFT_DOWN;
			}else if((fAngle>=-180&&fAngle<-157.5)||(fAngle>=157.5&&fAngle<=180)){
				iDirection=DIRECTION_DOWN;
			}else if(fAngle>=-67.5&&fAngle<-22.5){
				iDirection=DIRECTION_RIGHT_UP;
			}else if(fAngle>=-112.5&&fAngle<-67.5){
				iDirection=DIRECTION_RIGHT;
			}else if(fAngle>=-157.5&&fAngle<-112.5){
				iDirection=DIRECTION_RIGHT_DOWN;
			}
		}else{
			if(fAngle>=-45&&fAngle<45){
				iDirection=DIRECTION_UP;
			}else if(fAngle>=45&&fAngle<135){
				iDirection=DIRECTION_LEFT;
			}else if(fAngle>=-135&&fAngle<-45){
				iDirection=DIRECTION_RIGHT;
			}else if((fAngle>=-180&&fAngle<-135)||(fAngle>=135&&fAngle<=180)){
				iDirection=DIRECTION_DOWN;
			}
		}
	}
	/**
	 * 绘制箭塔攻击动画
	 */
	private void drawAttackBmp(Canvas canvas){
		// Gets the image through mAct.getBmp(style, level, direction image, 0, frame), passing 0
		// where the idle methods pass 1. preScale(1, 1) leaves the image as it is. Right facings
		// reuse the left image mirrored: setScale(-1, 1) flips it and postTranslate by fX +
		// tempBmpW moves it back over the same box.
		switch (iTowerStyle) {
		case 0:
			if(iDirection==DIRECTION_UP){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				// When iSence is 2, the reflection is the image flipped about its own bottom edge,
				// spanning one to two image heights below its origin. It is then shifted up 100
				// scaled units for style 0 (27 for style 1, 30 for styles 2 and 3) and drawn at
				// alpha 50.
				if(iSence==2){
					matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_DOWN){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_RIGHT_UP){
				bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
				bmpMatrix.postTranslate(fX+tempBmpW, fY);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 4,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX+tempBmpW,fY-100f*Constant.DENSITY_DEFAULT);
					// For mirrored facings the reflection is flipped in both axes, about x = 0 and
					// y = tempBmpH, so after the translate by fX + tempBmpW it covers the same
					// horizontal span as the image.
					matrix.preScale(-1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_RIGHT_DOWN){
				bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
				bmpMatrix.postTranslate(fX+tempBmpW, fY);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 5,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX+tempBmpW,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(-1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_LEFT_UP){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 4,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_LEFT_DOWN){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 5,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_LEFT){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_RIGHT){
				bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
				bmpMatrix.postTranslate(fX+tempBmpW, fY);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX+tempBmpW,fY-100f*Constant.DENSITY_DEFAULT);
					matrix.preScale(-1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}
			break;
		case 1:
			// Styles 1 to 3 have only the four straight facings.
			if(iDirection==DIRECTION_UP){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-27f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_DOWN){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-27f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_LEFT){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-27f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_RIGHT){
				bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
				bmpMatrix.postTranslate(fX+tempBmpW, fY);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX+tempBmpW,fY-27f*Constant.DENSITY_DEFAULT);
					matrix.preScale(-1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}
			break;
		case 2:
			if(iDirection==DIRECTION_UP){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0, 0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_DOWN){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1, 0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_LEFT){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2, 0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_RIGHT){
				bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
				bmpMatrix.postTranslate(fX+tempBmpW, fY);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2, 0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX+tempBmpW,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(-1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}
			break;
		case 3:
			if(iDirection==DIRECTION_UP){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_DOWN){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_LEFT){
				bmpMatrix.setTranslate(fX, fY);
				bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}else if(iDirection==DIRECTION_RIGHT){
				bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
				bmpMatrix.postTranslate(fX+tempBmpW, fY);
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
				canvas.drawBitmap(tempBmp, bmpMatrix, null);
				if(iSence==2){
					matrix.setTranslate(fX+tempBmpW,fY-30f*Constant.DENSITY_DEFAULT);
					matrix.preScale(-1, -1, 0,tempBmpH);
					canvas.drawBitmap(tempBmp, matrix, paint2);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 绘制箭塔待机动画
	 * @param iBmpIndex
	 */
	private void DaoWait(Canvas canvas,int iBmpIndex){
		// Idle drawing for style 0 with idle frame iBmpIndex (0 to 3), using a fourth getBmp
		// argument of 1. Upward diagonals use image 4 as in the attack, while downward diagonals
		// use image 2, the side image, rather than 5.
		if(iDirection==DIRECTION_UP){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_LEFT_UP){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 4,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_LEFT_DOWN){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_RIGHT_UP){
			bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
			bmpMatrix.postTranslate(fX+tempBmpW, fY);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 4,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX+tempBmpW,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(-1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_RIGHT_DOWN){
			bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
			bmpMatrix.postTranslate(fX+tempBmpW, fY);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX+tempBmpW,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(-1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_DOWN){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1f, 1f, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_LEFT){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1f, 1f, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_RIGHT){
			bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
			bmpMatrix.postTranslate(fX+tempBmpW, fY);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX+tempBmpW,fY-100f*Constant.DENSITY_DEFAULT);
				matrix.preScale(-1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}
	}
	/**
	 * 绘制箭塔待机动画
	 * @param iBmpIndex
	 */
	private void JianWait(Canvas canvas,int iBmpIndex){
		// Idle drawing for style 1; same layout as its attack branch, with a fourth getBmp
		// argument of 1 and a reflection offset of 27 scaled units.
		if(iDirection==DIRECTION_UP){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-27f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_DOWN){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-27f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_LEFT){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-27f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_RIGHT){
			bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
			bmpMatrix.postTranslate(fX+tempBmpW, fY);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX+tempBmpW,fY-27f*Constant.DENSITY_DEFAULT);
				matrix.preScale(-1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}
	}
	/**
	 * 绘制箭塔待机动画
	 * @param iBmpIndex
	 */
	private void DianWait(Canvas canvas,int iBmpIndex){
		// Idle drawing for style 2; same layout as its attack branch, with a fourth getBmp
		// argument of 1 and a reflection offset of 30 scaled units.
		if(iDirection==DIRECTION_UP){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_DOWN){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_LEFT){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}else if(iDirection==DIRECTION_RIGHT){
			bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
			bmpMatrix.postTranslate(fX+tempBmpW, fY);
			tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex);
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			if(iSence==2){
				matrix.setTranslate(fX+tempBmpW,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(-1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
			}
		}
	}
	/**
	 * 绘制箭塔待机动画
	 * @param iBmpIndex
	 */
	private void DuWait(Canvas canvas,int iBmpIndex){
		// Idle drawing for style 3. For iBmpIndex 0 it borrows attack frame 0, and for 1 to 3 it
		// uses idle frames 0 to 2, so the loop is attack 0, idle 0, idle 1, idle 2. It also draws
		// poison ball frame iBmpIndex % 4 at the same mouth points that attack uses.
		if(iDirection==DIRECTION_UP){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			if(iBmpIndex==0){
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,0,iBmpIndex);
			}else{
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 0,1,iBmpIndex-1);
			}
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], fX+Constant.SPAN*6/5,fY+Constant.SPAN/2,null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
				// The ball's reflection reuses the tower's reflection matrix, moved in screen
				// space by the mouth offset and up 20 scaled units, so it sits inside the mirrored
				// tower.
				matrix.postTranslate(Constant.SPAN*6/5, -20f*Constant.DENSITY_DEFAULT);
				canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], matrix, paint2);
			}
		}else if(iDirection==DIRECTION_DOWN){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			if(iBmpIndex==0){
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,0,iBmpIndex);
			}else{
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 1,1,iBmpIndex-1);
			}
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], fX+Constant.SPAN/4,fY+Constant.SPAN/2,null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
				matrix.postTranslate(Constant.SPAN/4, -20f*Constant.DENSITY_DEFAULT);
				canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], matrix, paint2);
			}
		}else if(iDirection==DIRECTION_LEFT){
			bmpMatrix.setTranslate(fX, fY);
			bmpMatrix.preScale(1, 1, tempBmpW/2, tempBmpH/2);
			if(iBmpIndex==0){
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
			}else{
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex-1);
			}
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], fX+Constant.SPAN/4,fY+Constant.SPAN/2,null);
			if(iSence==2){
				matrix.setTranslate(fX,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
				matrix.postTranslate(Constant.SPAN/4, -20f*Constant.DENSITY_DEFAULT);
				canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], matrix, paint2);
			}
		}else if(iDirection==DIRECTION_RIGHT){
			bmpMatrix.setScale(-1f, 1f, 0.5f, 0.5f);
			bmpMatrix.postTranslate(fX+tempBmpW, fY);
			if(iBmpIndex==0){
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,0,iBmpIndex);
			}else{
				tempBmp=mAct.getBmp(iTowerStyle, iLevel, 2,1,iBmpIndex-1);
			}
			canvas.drawBitmap(tempBmp, bmpMatrix, null);
			canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], fX+Constant.SPAN*6/5,fY+Constant.SPAN/2,null);
			if(iSence==2){
				matrix.setTranslate(fX+tempBmpW,fY-30f*Constant.DENSITY_DEFAULT);
				matrix.preScale(-1, -1, 0,tempBmpH);
				canvas.drawBitmap(tempBmp, matrix, paint2);
				// For this mirrored facing the ball's reflection is placed by a small -6 unit
				// screen-space shift from the tower's reflection, not by the mouth offset.
				matrix.postTranslate(-6f*Constant.DENSITY_DEFAULT, -20f*Constant.DENSITY_DEFAULT);
				canvas.drawBitmap(mAct.bmpDuBall[iBmpIndex%4], matrix, paint2);
			}
		}
	}
}
