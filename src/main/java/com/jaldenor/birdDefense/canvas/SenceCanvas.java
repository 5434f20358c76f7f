/*
 * Runs a scene-selection screen on a SurfaceView: surfaceCreated starts SenceCanvasThread, which
 * is handed this view and its holder, doDraw paints the background and three item sprites, and
 * doOnTouch turns touches into swipes or a selection. A swipe sets moveDriction and bMove, which
 * the next doDraw consumes by calling moveStyle on every item sprite. Only the sprite at iPosition
 * 2 reacts to taps, and a tap on it calls waitRecycle on the activity.
 */
package com.jaldenor.birdDefense.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaldenor.birdDefense.activity.TowerSenceActivity;
import com.jaldenor.birdDefense.sprite.SenceBgSprite;
import com.jaldenor.birdDefense.sprite.SenceItemSprite;
import com.jaldenor.birdDefense.thread.SenceCanvasThread;
import com.jaldenor.birdDefense.utils.SoundManager;

public class SenceCanvas extends SurfaceView implements SurfaceHolder.Callback{
	private SurfaceHolder sh = null;
    public SenceCanvasThread mThread;
       
    private TowerSenceActivity senceActivity;
    private SoundManager sManager;
    
    private SenceBgSprite bgSprite;
    private SenceItemSprite[] senceItemSprites;
    
    private float fDownFx;
    public int moveDriction;
    public boolean bMove;
    public boolean bNotMoving;
    private boolean bFlag;
    
    public static final int MOVE_LEFT = 2000;
    public static final int MOVE_RIGHT = 2001;
    
    /**
     * The context must be a TowerSenceActivity, because its background bitmap and dialog flag are
     * read from it; each item sprite gets its array index.
     */
    public SenceCanvas(Context context) {
		super(context);
		this.senceActivity=(TowerSenceActivity)context;
		sh = this.getHolder();
		sh.addCallback(this);
		sManager = SoundManager.getInstance();
		
		bgSprite = new SenceBgSprite(senceActivity.bmpBg, senceActivity);
		senceItemSprites = new SenceItemSprite[3];
		for(int i=0;i<senceItemSprites.length;i++){			
			senceItemSprites[i] = new SenceItemSprite(senceActivity,this,i);
		}
		moveDriction = 0;
		bMove = false;
		bNotMoving = true;
		bFlag = false;
	}
    
    /**
     * Locks the surface once to set anti-aliasing and bitmap filtering on that canvas, then starts
     * a new render thread each time the surface is created.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	if(holder != null) {
			Canvas canvas = holder.lockCanvas();
			if(canvas != null) {
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
				holder.unlockCanvasAndPost(canvas);
			}
		}
		mThread = new SenceCanvasThread(sh,this,senceActivity);	
		mThread.start();
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}
	/**
	 * Only clears the thread's bThreadFlag; this method does not wait for the thread.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		mThread.bThreadFlag=false;	
	}
	
	public void doDraw(Canvas canvas){
		if(!senceActivity.bShowDialog){
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bgSprite.getSprite(), 0.0f, 0.0f, null);
			// bMove is cleared right after, so each swipe triggers moveStyle once, on the draw
			// after it.
			if(bMove){
				for(int i=0;i<senceItemSprites.length;i++){			
					senceItemSprites[i].moveStyle();
				}
				bMove = false;
			}
			// Three passes draw by iPosition 0, 1 then 2, so the sprite at position 2 lands on
			// top.
			for(int i=0;i<senceItemSprites.length;i++){			
				if(senceItemSprites[i].iPosition == 0){
					senceItemSprites[i].onDraw(canvas);
				}
			}
			for(int i=0;i<senceItemSprites.length;i++){			
				if(senceItemSprites[i].iPosition == 1){
					senceItemSprites[i].onDraw(canvas);
				}
			}
			for(int i=0;i<senceItemSprites.length;i++){			
				if(senceItemSprites[i].iPosition == 2){
					senceItemSprites[i].onDraw(canvas);
				}
			}
		}
	}
	
	public void doOnTouch(MotionEvent event){
		if(!bFlag){
			float x = event.getX();
			float y = event.getY();
	        // Masking with ACTION_MASK keeps only the action code and drops the pointer-index bits, so
	        // multi-touch events still match.
	        if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
	    		fDownFx = x;
	    		for(SenceItemSprite senceItemSprite:senceItemSprites){
	    			if((senceItemSprite.iPosition == 2)&&senceItemSprite.isInClick(x, y)){
	    				senceItemSprite.bClicked = true;
	    			}
	    		}
	    	}else if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			} else if ((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				// Up is acted on only while bNotMoving is true; a swipe sets it false, so another
				// swipe waits until it is set back to true.
				if(bNotMoving){
					// A swipe needs more than 15 pixels of horizontal travel: down at 100 and up
					// at 120 gives MOVE_RIGHT, while up at 110 falls through to the tap branch.
					if((x - fDownFx) > 15){
						moveDriction = MOVE_RIGHT;
						bMove = true;
						sManager.playGameSound(5);
						bNotMoving = false;
						for(SenceItemSprite senceItemSprite:senceItemSprites){
			    			senceItemSprite.bClicked = false;
			    		}
					}else if((fDownFx - x) > 15){
						moveDriction = MOVE_LEFT;
						bMove = true;
						sManager.playGameSound(5);
						bNotMoving = false;
						for(SenceItemSprite senceItemSprite:senceItemSprites){
			    			senceItemSprite.bClicked = false;
			    		}
					}else{
						bNotMoving = true;
						bMove = false;
						// temp is the array index plus one, so waitRecycle gets 2, 3 or 1 for
						// sprites 0, 1 and 2 (temp%3+1 with temp 1, 2, 3).
						int temp = 1;
						for(SenceItemSprite senceItemSprite:senceItemSprites){
							if((senceItemSprite.iPosition==2)&&senceItemSprite.isInClick(x, y)){
								// Once bFlag is set, doOnTouch ignores every later event; nothing
								// in this class clears it.
								bFlag = true;
								senceActivity.waitRecycle(temp%3+1);
								senceItemSprite.bClicked = false;
							}
			    			senceItemSprite.bClicked = false;
			    			temp++;
			    		}
					}
				}
			}
		}
	}
}
