/*
 * Exercises a running level through its canvas: building each tower style, where towers may stand,
 * upgrades and selling, the pause, speed, music and bomb controls, panning by drag, and Back. Taps
 * go through the shared map-to-screen helpers, and the results are read straight from activity and
 * canvas fields.
 */
package com.jaldenor.birdDefense.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jaldenor.birdDefense.GameTestSupport;
import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.activity.TowerLevelActivity;
import com.jaldenor.birdDefense.sprite.TowerSprite;
import com.jaldenor.birdDefense.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest extends GameTestSupport {

	/**
	 * Aims at the centre of the rectangle the canvas reports for the button, so the test follows
	 * the canvas layout.
	 */
	private void pressControl(ChicksCanvas canvas, int button) {
		RectF r = canvas.getButtonRect(button);
		tap(canvas, r.centerX(), r.centerY());
	}

	@Test
	public void levelOpensWithMapMoneyAndDecorations() {
		TowerChicksActivity act = openLevel(1, 1);
		// Level 1-1 starts with 60 coins and 10 lives, and iMap[2][0] holds 2.
		assertEquals(60, act.iMoney);
		assertEquals(10, act.iLife);
		assertEquals(2, act.iMap[2][0]);
		assertNotNull(TowerChicksActivity.tf);
		frames(act, 1);
	}

	@Test
	public void eachTowerStyleIsBuiltForItsPrice() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		// 100 coins pay for one tower of each style, 10 + 20 + 30 + 40, leaving 0; the towers go
		// to columns 1, 5, 9 and 13 of row 3.
		act.iMoney = 100;
		for (int style = 0; style < 4; style++) {
			build(canvas, 3, 1 + 4 * style, style);
			assertEquals(style, canvas.towerSprites[3][1 + 4 * style].iTowerStyle);
		}
		assertEquals(0, act.iMoney);
		frames(act, 3);
	}

	@Test
	public void onlyOpenGroundWithEnoughMoneyTakesATower() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		tapCell(canvas, 2, 3); // road
		assertEquals(-1, canvas.iMenuRow);
		tapCell(canvas, 0, 0); // tree
		assertEquals(-1, canvas.iMenuRow);
		// 35 coins fall short of style 3's price of 40: nothing is built, the money stays, and the
		// menu closes.
		act.iMoney = 35;
		build(canvas, 3, 5, 3); // costs 40
		assertNull(canvas.towerSprites[3][5]);
		assertEquals(35, act.iMoney);
		assertEquals(-1, canvas.iMenuRow);
	}

	@Test
	public void rangeUpgradeToLevelTwoThenSell() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		act.iMoney = 200;
		build(canvas, 3, 5, 1);
		TowerSprite tower = canvas.towerSprites[3][5];
		// The buttons of the tower at cell (3,5) sit at fixed places: upgrade starts at x = 6 SPAN
		// and sell at 3.9 SPAN, both at y = 2.1 SPAN, and each tap hits the image's centre.
		float upX = 6 * Constant.SPAN + act.bmpBtnUpGrade.getWidth() / 2f;
		float btnY = 2.1f * Constant.SPAN + act.bmpBtnUpGrade.getHeight() / 2f;
		// Upgrades of style 1 cost 25 to reach level 1 and 30 to reach level 2.
		int[] prices = {25, 30};
		for (int level = 1; level <= 2; level++) {
			tapCell(canvas, 3, 5);
			assertTrue(tower.bLimitShowFlag);
			int money = act.iMoney;
			tapMap(canvas, upX, btnY);
			assertEquals(level, tower.iLevel);
			assertEquals(money - prices[level - 1], act.iMoney);
			assertFalse(tower.bLimitShowFlag);
		}
		tapCell(canvas, 3, 5);
		tapMap(canvas, upX, btnY); // at the top level nothing more is bought
		assertEquals(2, tower.iLevel);
		// 200 minus 20 to build minus 55 for the upgrades is 125; selling then returns 37, giving
		// 162.
		assertEquals(200 - 20 - 55, act.iMoney);
		tapCell(canvas, 3, 5);
		tapMap(canvas, 3.9f * Constant.SPAN + act.bmpBtnSell.getWidth() / 2f, btnY);
		assertNull(canvas.towerSprites[3][5]);
		assertEquals(200 - 75 + 37, act.iMoney);
	}

	@Test
	public void upgradeThatMoneyDoesNotCoverChangesNothing() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		build(canvas, 3, 5, 0);
		// The tower was paid for from the opening 60 coins; 14 coins left is below its upgrade
		// price, so a tap 5 px inside the button changes nothing.
		act.iMoney = 14;
		tapCell(canvas, 3, 5);
		tapMap(canvas, 6 * Constant.SPAN + 5, 2.1f * Constant.SPAN + 5);
		assertEquals(0, canvas.towerSprites[3][5].iLevel);
		assertEquals(14, act.iMoney);
	}

	@Test
	public void menuAndTowerButtonsUnderTheControlsAnswerFirst() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		act.iMoney = 100;
		build(canvas, 1, 12, 0); // the menu item lies where the speed button is
		TowerSprite tower = canvas.towerSprites[1][12];
		assertNotNull(tower);
		// Speed is still 1: the open menu took the tap instead of the speed button.
		assertEquals(1, act.iDoubleSpeed);
		tapCell(canvas, 1, 12);
		// One frame runs between opening the tower's buttons and pressing its upgrade button at x
		// = 13 SPAN, y = 0.1 SPAN; the music switch under that button stays on.
		frames(act, 1);
		tapMap(canvas, 13 * Constant.SPAN + act.bmpBtnUpGrade.getWidth() / 2f, 0.1f * Constant.SPAN + act.bmpBtnUpGrade.getHeight() / 2f);
		assertEquals(1, tower.iLevel);
		assertTrue(app().getMusicFlag());
		pressControl(canvas, ChicksCanvas.BTN_SPEED); // closed again, the controls answer
		assertEquals(2, act.iDoubleSpeed);
	}

	@Test
	public void pauseAndDoubleSpeedToggle() {
		TowerChicksActivity act = openLevel(1, 1);
		// Each press flips pause between states 8001 and 8000, and speed between 1 and 2.
		pressControl(act.chicksCanvas, ChicksCanvas.BTN_PAUSE);
		assertEquals(8001, act.iGameState);
		pressControl(act.chicksCanvas, ChicksCanvas.BTN_PAUSE);
		assertEquals(8000, act.iGameState);
		pressControl(act.chicksCanvas, ChicksCanvas.BTN_SPEED);
		assertEquals(2, act.iDoubleSpeed);
		pressControl(act.chicksCanvas, ChicksCanvas.BTN_SPEED);
		assertEquals(1, act.iDoubleSpeed);
	}

	@Test
	public void musicSwitchStopsAndRestartsTheSceneMusicAtOnce() throws Exception {
		TowerChicksActivity act = openLevel(2, 1);
		// Scene 2 plays tune 2 once focused; the music switch pauses it and restarts it without
		// any change of focus.
		act.onWindowFocusChanged(true);
		assertTrue(bgPlaying(2));
		pressControl(act.chicksCanvas, ChicksCanvas.BTN_MUSIC);
		assertFalse(app().getMusicFlag());
		assertFalse(bgPlaying(2));
		pressControl(act.chicksCanvas, ChicksCanvas.BTN_MUSIC);
		assertTrue(app().getMusicFlag());
		assertTrue(bgPlaying(2));
	}

	@Test
	public void dragPansWithinTheMap() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		long t = SystemClock.uptimeMillis();
		// Dragging 200 px left and up asks for more pan than the map allows, so the x pan clamps
		// to its least value: the screen width in map units minus 16 cells, or 0 when the map
		// fits. With a width of 800, fScale 1.5 and SPAN 43 that is 533.3 - 688 = -154.7.
		canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		canvas.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 0, 0));
		canvas.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 0, 0));
		float minX = Constant.SCREEN_WIDTH / canvas.fScale - 16 * Constant.SPAN;
		assertEquals(Math.min(0, minX), Constant.CANVAS_FMOVEDX, 0.01);
		assertEquals(-1, canvas.iMenuRow); // a drag is no tap
		build(canvas, 3, 5, 0); // taps still hit the cell under the finger
		assertNotNull(canvas.towerSprites[3][5]);
	}

	@Test
	public void bombCostsADiamondAndNeedsOne() {
		TowerChicksActivity act = openLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		// One diamond buys one bomb, placed on road cell (2,3); with no diamonds left, the second
		// placement adds nothing and bomb mode is not left on.
		app().setDiamondNum(1);
		pressControl(canvas, ChicksCanvas.BTN_BOMB);
		tapCell(canvas, 2, 3);
		assertEquals(1, canvas.bombSprites.size());
		assertEquals(0, app().getDiamondNum());
		pressControl(canvas, ChicksCanvas.BTN_BOMB);
		tapCell(canvas, 2, 5);
		assertEquals(1, canvas.bombSprites.size());
		assertFalse(canvas.bBombMode);
	}

	@Test
	public void backReturnsToTheLevelPickerOfTheScene() {
		TowerChicksActivity act = openLevel(2, 4);
		// Back opens the level picker of scene 2 and finishes the level screen.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(TowerLevelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("sence", 0));
		assertTrue(act.isFinishing());
	}
}
