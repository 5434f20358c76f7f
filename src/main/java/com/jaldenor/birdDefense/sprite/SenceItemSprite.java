/*
 * Draws one of three scene-selection cards and animates it between three fixed screen slots: two
 * small slots above centre, one on each side, and a full-size slot below centre. The canvas calls
 * moveStyle to start a step in its moveDriction. Each later onDraw then runs one frame of move,
 * and after 15 frames the card snaps into its new slot and sets the canvas's bNotMoving flag.
 * isInClick tests a point against the card's current centre and scale. All bitmaps come from the
 * activity's arrays, indexed by iSenceItem.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.jaldenor.birdDefense.activity.TowerSenceActivity;
import com.jaldenor.birdDefense.canvas.SenceCanvas;
import com.jaldenor.birdDefense.utils.Constant;

public class SenceItemSprite {
	public int iPosition;// 当前位置UNIT 0, 1， 2
	private int iSenceItem;// 属于哪个场景图片UNIT 0, 1， 2
	private float fX;
	private float fY;
	private float fScale;// 整个图片以及title的Scale
	/**
	 * Slot centres in pixels: slots 0 and 1 sit 120dp left and right of centre and 100dp above it,
	 * and slot 2 is centred horizontally 20dp below centre.
	 */
	private float[] fPositonX;
	private float[] fPositonY;
	private TowerSenceActivity mAct;
	private SenceCanvas senceCanvas;
	private Matrix matrix;
	private int moveStep;// 移动的步数
	private boolean bMove;// 是否正在移动
	private int moveStyle;// 移动模式
	public boolean bClicked;
	/**
	 * Per-frame step in dp for the accelerating and decelerating styles; it changes by one every
	 * frame, so moveStyle resets it for the styles that count down from 15 or up from 1.
	 */
	private int moveSpeed;

	public SenceItemSprite(TowerSenceActivity activity, SenceCanvas canvas,
			int iSenceItem) {
		this.mAct = activity;
		this.senceCanvas = canvas;
		this.iSenceItem = iSenceItem;
		fPositonX = new float[3];
		fPositonY = new float[3];
		fPositonX[0] = (int) (Constant.SCREEN_WIDTH / 2 - 120 * Constant.DENSITY_DEFAULT);
		fPositonY[0] = (int) (Constant.SCREEN_HEIGHT / 2 - 100
				* Constant.DENSITY_DEFAULT);
		fPositonX[1] = (int) (Constant.SCREEN_WIDTH / 2 + 120 * Constant.DENSITY_DEFAULT);
		fPositonY[1] = (int) (Constant.SCREEN_HEIGHT / 2 - 100
				* Constant.DENSITY_DEFAULT);
		fPositonX[2] = Constant.SCREEN_WIDTH / 2;
		fPositonY[2] = (int) (Constant.SCREEN_HEIGHT / 2 + 20
				* Constant.DENSITY_DEFAULT);
		fX = 0;
		fY = 0;
		matrix = new Matrix();
		fScale = 0.3f;
		moveStep = 0;
		bMove = false;
		bClicked = false;
		// Item k starts in slot k, so iSenceItem must be 0, 1 or 2 to index the three-slot arrays.
		iPosition = iSenceItem;
		moveSpeed = 15;
	}

	public void onDraw(Canvas canvas) {
		if (bMove) {
			move();
		} else {
			fX = fPositonX[iPosition];
			fY = fPositonY[iPosition];
			if (iPosition == 2) {
				fScale = 1f;
			} else {
				fScale = 0.3f;
			}
			// setTranslate then preScale scales the bitmap about its top-left corner and shifts it
			// so the scaled centre lands on (fX, fY); a 200-px-wide bitmap at scale 0.3 starts 30
			// px left of fX.
			matrix.setTranslate(fX - mAct.bmpSence[iSenceItem].getWidth()
					* fScale / 2, fY - mAct.bmpSence[iSenceItem].getHeight()
					* fScale / 2);
			matrix.preScale(fScale, fScale, 0f, 0f);
		}
		// The pressed image goes down first, under the normal image, with the same matrix.
		if (bClicked) {
			canvas.drawBitmap(mAct.bmpSencePressed[iSenceItem], matrix, null);
		}

		canvas.drawBitmap(mAct.bmpSence[iSenceItem], matrix, null);
		// postTranslate adds a screen-space offset, scaled like the card, so the title rides on
		// the card; this change does not build up because onDraw and move both begin each frame
		// with setTranslate.
		matrix.postTranslate((mAct.bmpSence[0].getWidth() - mAct.bmptitles[0]
				.getWidth()) / 2 * fScale, 17 * Constant.DENSITY_DEFAULT
				* fScale);
		canvas.drawBitmap(mAct.bmptitles[iSenceItem], matrix, null);

	}

	public void moveStyle() {
		// MOVE_LEFT rotates slots 0→1, 1→2, 2→0, and MOVE_RIGHT rotates 0→2, 1→0, 2→1.
		// changePosition applies the matching slot when the move ends.
		if (senceCanvas.moveDriction == SenceCanvas.MOVE_LEFT) {
			if (iPosition == 0) {
				moveStyle = 3;
			} else if (iPosition == 1) {
				moveStyle = 4;
				moveSpeed = 1;
			} else if (iPosition == 2) {
				moveStyle = 5;
				moveSpeed = 15;
			}
		} else if (senceCanvas.moveDriction == SenceCanvas.MOVE_RIGHT) {
			if (iPosition == 0) {
				moveStyle = 0;
				moveSpeed = 1;
			} else if (iPosition == 1) {
				moveStyle = 1;
			} else if (iPosition == 2) {
				moveStyle = 2;
				moveSpeed = 15;
			}
		}
		bMove = true;
	}

	/**
	 * Styles 0, 2, 4 and 5 move along an arc through slot 2, and their speeds sum to 1+2+…+15 =
	 * 120, the 120dp gap between a side slot and the centre; the clamps stop overshoot and keep
	 * the square-root argument non-negative.
	 */
	private void move() {
		if (moveStyle == 0) {
			fX += moveSpeed++ * Constant.DENSITY_DEFAULT;
			if (fX > fPositonX[2])
				fX = fPositonX[2];
			else if (fX < fPositonX[0])
				fX = fPositonX[0];
			// Scale grows linearly from 0.3 at slot 0 to 1 at slot 2.
			fScale = (float) (0.3f + (((fX - fPositonX[0]) * 0.7) / (fPositonX[2] - fPositonX[0])));
			// Semicircle of radius 120dp below the line joining slots 0 and 1: at the centre it
			// adds sqrt(120dp·120dp) = 120dp to slot 0's y, giving slot 2's y.
			fY = (float) (Math.sqrt((fX - fPositonX[0]) * (fPositonX[1] - fX)) + fPositonY[0]);
		} else if (moveStyle == 1) {
			// Styles 1 and 3 cross between the side slots in 16dp steps; step 14 reaches 224dp,
			// and the snap at frame 15 covers the rest of the 240dp gap.
			fX = fPositonX[1] - moveStep * 8 * Constant.DENSITY_DEFAULT * 2;
			if (fX > fPositonX[1])
				fX = fPositonX[1];
			else if (fX < fPositonX[0])
				fX = fPositonX[0];
			// Scale dips from 0.3 at either side slot to 0.2 at the centre.
			fScale = (float) (0.2f + Math.abs(0.1 * (fX - fPositonX[2])
					/ (fPositonX[2] - fPositonX[1])));
			// A parabola in fX: 0 at the horizontal centre and 60dp at 120dp to either side.
			fY = (float) (60 * Constant.DENSITY_DEFAULT
					/ (120.0 * Constant.DENSITY_DEFAULT)
					/ (120.0 * Constant.DENSITY_DEFAULT)
					* (fX - Constant.SCREEN_WIDTH / 2.0) * (fX - Constant.SCREEN_WIDTH / 2.0));
		} else if (moveStyle == 2) {
			fX += moveSpeed-- * Constant.DENSITY_DEFAULT;
			if (fX > fPositonX[1])
				fX = fPositonX[1];
			else if (fX < fPositonX[2])
				fX = fPositonX[2];
			fScale = (float) (1 - ((fX - fPositonX[2]) * 0.7) / (fPositonX[1] - fPositonX[2]));
			fY = (float) (Math.sqrt((fX - fPositonX[0]) * (fPositonX[1] - fX)) + fPositonY[0]);
		} else if (moveStyle == 3) {
			fX = fPositonX[0] + moveStep * 8 * Constant.DENSITY_DEFAULT * 2;
			if (fX > fPositonX[1])
				fX = fPositonX[1];
			else if (fX < fPositonX[0])
				fX = fPositonX[0];
			fScale = (float) (0.2f + Math.abs(0.1 * (fX - fPositonX[2])
					/ (fPositonX[2] - fPositonX[1])));
			fY = (float) (60 * Constant.DENSITY_DEFAULT
					/ (120.0 * Constant.DENSITY_DEFAULT)
					/ (120.0 * Constant.DENSITY_DEFAULT)
					* (fX - Constant.SCREEN_WIDTH / 2.0) * (fX - Constant.SCREEN_WIDTH / 2.0));
		} else if (moveStyle == 4) {
			fX -= moveSpeed++ * Constant.DENSITY_DEFAULT;
			if (fX > fPositonX[1])
				fX = fPositonX[1];
			else if (fX < fPositonX[2])
				fX = fPositonX[2];
			fScale = (float) (1 - ((fX - fPositonX[2]) * 0.7) / (fPositonX[1] - fPositonX[2]));
			fY = (float) (Math.sqrt((fX - fPositonX[0]) * (fPositonX[1] - fX)) + fPositonY[0]);
		} else if (moveStyle == 5) {
			fX -= moveSpeed-- * Constant.DENSITY_DEFAULT;
			if (fX > fPositonX[2])
				fX = fPositonX[2];
			else if (fX < fPositonX[0])
				fX = fPositonX[0];
			fScale = (float) (0.3f + (((fX - fPositonX[0]) * 0.7) / (fPositonX[2] - fPositonX[0])));
			fY = (float) (Math.sqrt((fX - fPositonX[0]) * (fPositonX[1] - fX)) + fPositonY[0]);
		}
		matrix.setTranslate(fX - mAct.bmpSencePressed[iSenceItem].getWidth()
				* fScale / 2, fY
				- mAct.bmpSencePressed[iSenceItem].getHeight() * fScale / 2);
		matrix.preScale(fScale, fScale, 0f, 0f);

		// After the 15th frame, the card moves to its destination slot and tells the canvas the
		// move is over.
		moveStep++;
		if (moveStep == 15) {
			moveStep = 0;
			bMove = false;
			changePosition();
			senceCanvas.bNotMoving = true;
		}
	}

	private void changePosition() {
		if (moveStyle == 0) {
			iPosition = 2;
		} else if (moveStyle == 1) {
			iPosition = 0;
		} else if (moveStyle == 2) {
			iPosition = 1;
		} else if (moveStyle == 3) {
			iPosition = 1;
		} else if (moveStyle == 4) {
			iPosition = 2;
		} else if (moveStyle == 5) {
			iPosition = 0;
		}

	}

	/**
	 * Axis-aligned box of the scaled card around (fX, fY); strict comparisons make points exactly
	 * on an edge miss.
	 */
	public boolean isInClick(float x, float y) {
		if (x < fX + mAct.bmpSence[iSenceItem].getWidth() * fScale / 2
				&& x > fX - mAct.bmpSence[iSenceItem].getWidth() * fScale / 2
				&& y > fY - mAct.bmpSence[iSenceItem].getHeight() * fScale / 2
				&& y < fY + mAct.bmpSence[iSenceItem].getHeight() * fScale / 2) {
			return true;
		} else {
			return false;
		}
	}
}
