/*
 * Covers the screens before a level: the main menu's loading, music and buttons, rewards credited
 * as diamonds, the scene picker's swipes, taps and Back, and the level picker's locks and
 * navigation. The scene picker is driven by calling its touch and draw methods directly, with its
 * draw thread started through surfaceCreated. Where a screen finishes its work later, the tests
 * sleep in real time between looper runs and poll for the result, giving up after 100 rounds.
 */
package com.jaldenor.birdDefense.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.easymobi.reward.RewardItem;

import com.jaldenor.birdDefense.GameTestSupport;
import com.jaldenor.birdDefense.R;
import com.jaldenor.birdDefense.canvas.SenceCanvas;
import com.jaldenor.birdDefense.thread.SenceCanvasThread;
import com.jaldenor.birdDefense.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends GameTestSupport {

	/**
	 * Polls up to 100 rounds, about 2 s of real time and 5 s of looper time, until the loading
	 * image is gone.
	 */
	private MainActivity startMenu() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 100 && main.findViewById(R.id.iv_loading).getVisibility() != View.GONE; i++) {
			Thread.sleep(20);
			idle();
		}
		return main;
	}

	@Test
	public void appStartFillsLandscapeScreenFiguresAndMenuLoads() throws Exception {
		MainActivity main = startMenu();
		// Starting the menu fills the screen figures: the screen is landscape, and a cell is 43 dp
		// cut to whole pixels.
		assertTrue(Constant.SCREEN_WIDTH >= Constant.SCREEN_HEIGHT);
		assertEquals((int) (43 * Constant.DENSITY_DEFAULT), Constant.SPAN);
		assertEquals(View.GONE, main.findViewById(R.id.iv_loading).getVisibility());
		assertNotNull(main.findViewById(R.id.bt_main));
	}

	@Test
	public void menuMusicAndDiamondAnimationFollowFocusAndBackStopsAllSound() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AnimationDrawable diamond = (AnimationDrawable) main.findViewById(R.id.btn_get_diamond).getBackground();
		// Window focus drives both the tune and the animation: gaining focus starts tune 0 and the
		// diamond animation, and losing it pauses both.
		main.onWindowFocusChanged(true);
		assertTrue(bgPlaying(0));
		assertTrue(diamond.isRunning());
		main.onWindowFocusChanged(false);
		assertFalse(bgPlaying(0));
		assertFalse(diamond.isRunning());
		main.onWindowFocusChanged(true);
		// Back stops the tune even right after focus came back.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(bgPlaying(0));
		// With the music switch off, regaining focus starts nothing.
		app().setMusicFlag(false);
		main.onWindowFocusChanged(true);
		assertFalse(bgPlaying(0));
	}

	@Test
	public void menuButtonsOpenScenePickerMarketAndReward() throws Exception {
		MainActivity main = startMenu();
		main.findViewById(R.id.bt_main).performClick();
		assertEquals(TowerSenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.bt_more).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The More button opens a market: link with ACTION_VIEW.
		assertEquals("market", market.getData().getScheme());
		main.findViewById(R.id.btn_get_diamond).performClick();
		assertEquals(MyRewardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rewardCreditsOnlyDiamondItems() {
		MyRewardActivity reward = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
		int before = app().getDiamondNum();
		// Only items built with 3 as the first argument count: 5 + 2 = 7, and the (1, 100) item
		// adds nothing.
		reward.getOnGetRewardListener().onGetReward(new ArrayList<RewardItem>(Arrays.asList(
				new RewardItem(3, 5), new RewardItem(1, 100), new RewardItem(3, 2))));
		assertEquals(before + 7, app().getDiamondNum());
	}

	/**
	 * Sends one event at a time to the picker's own touch handler rather than to onTouchEvent.
	 */
	private static void touch(SenceCanvas canvas, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		canvas.doOnTouch(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void scenePickerSwipesTurnAndTapOpensLevelPicker() throws Exception {
		TowerSenceActivity sence = Robolectric.buildActivity(TowerSenceActivity.class).setup().get();
		SenceCanvas canvas = (SenceCanvas) ((android.view.ViewGroup) sence.findViewById(android.R.id.content)).getChildAt(0);
		// Called directly; the next line shows that it starts the draw thread mThread.
		canvas.surfaceCreated(canvas.getHolder());
		assertTrue(canvas.mThread.isAlive());
		Canvas screen = new Canvas();
		canvas.doDraw(screen);
		// The tap point for the front picture is the screen centre, moved 20 dp lower.
		float cx = Constant.SCREEN_WIDTH / 2f;
		float cy = Constant.SCREEN_HEIGHT / 2f + 20 * Constant.DENSITY_DEFAULT;
		// a release 10 px away is a tap, not a swipe; it chooses the front picture (item 2 → scene 1)
		touch(canvas, MotionEvent.ACTION_DOWN, 100, 10);
		touch(canvas, MotionEvent.ACTION_UP, 110, 10);
		assertFalse(canvas.bMove);
		// A 20 px move counts as a swipe to the right, so the swipe threshold lies above 10 px and
		// at most at 20 px.
		touch(canvas, MotionEvent.ACTION_DOWN, 100, 10);
		touch(canvas, MotionEvent.ACTION_UP, 120, 10);
		assertTrue(canvas.bMove);
		assertEquals(SenceCanvas.MOVE_RIGHT, canvas.moveDriction);
		// 16 frames are enough for one turn to finish.
		for (int i = 0; i < 16; i++) {
			canvas.doDraw(screen);
		}
		assertTrue(canvas.bNotMoving);
		// after one turn to the right, item 0 is in front: scene 2
		touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
		touch(canvas, MotionEvent.ACTION_UP, cx, cy);
		// The tap shows a dialog first and the level picker starts later, so the loop polls for
		// it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		for (int i = 0; i < 100 && shadowOf(sence).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		Intent next = shadowOf(sence).getNextStartedActivity();
		assertEquals(TowerLevelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("sence", 0));
		assertTrue(sence.isFinishing());
		canvas.mThread.join(1000); // the draw loop ended before the pictures were freed
		assertFalse(canvas.mThread.isAlive());
	}

	@Test
	public void scenePickerBackCloses() throws Exception {
		final TowerSenceActivity sence = Robolectric.buildActivity(TowerSenceActivity.class).setup().get();
		SenceCanvas canvas = (SenceCanvas) ((android.view.ViewGroup) sence.findViewById(android.R.id.content)).getChildAt(0);
		// A one-slot array lets the anonymous thread hand its finding to the test.
		final boolean[] frameFoundFreedPicture = {false};
		// Replaces the draw loop with one slow frame: it runs for 300 ms, then checks whether the
		// background picture was already recycled.
		canvas.mThread = new SenceCanvasThread(canvas.getHolder(), canvas, sence) {
			@Override
			public void run() {
				try {
					Thread.sleep(300); // a slow frame, still under way when Back is pressed
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				frameFoundFreedPicture[0] = sence.bmpBg.isRecycled();
			}
		};
		canvas.mThread.start();
		// Back is pressed while that frame sleeps; the final check requires the picture to be
		// freed only after the frame ends.
		sence.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 100 && !sence.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(sence.isFinishing());
		// Back opens no other screen.
		assertNull(shadowOf(sence).getNextStartedActivity());
		canvas.mThread.join();
		assertFalse(frameFoundFreedPicture[0]);
	}

	private TowerLevelActivity levelPicker(int sence) {
		return Robolectric.buildActivity(TowerLevelActivity.class, new Intent().putExtra("sence", sence)).setup().get();
	}

	@Test
	public void levelPickerOpensLevelsByStoredCodeAndStartsOpenOnes() {
		// Seeds progress code 22, 3 stars on scene 2 level 1 and 9 diamonds; commit writes them at
		// once, before the picker reads them.
		app().getSharedPreferences("towerchicks.src", 0).edit().putInt("level", 22).putInt("sence2level1", 3).putInt("diamond", 9).commit();
		TowerLevelActivity picker = levelPicker(2);
		assertEquals("x9", ((TextView) picker.findViewById(R.id.tv_diamondnum)).getText().toString());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_level3).getVisibility());
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.tv_level4).getVisibility());
		assertEquals(" 3 ", ((TextView) picker.findViewById(R.id.tv_level3)).getText().toString());
		// A locked level starts nothing; an open one starts the level with its scene and number.
		picker.findViewById(R.id.bt_level4).performClick();
		assertNull(shadowOf(picker).getNextStartedActivity());
		picker.findViewById(R.id.bt_level3).performClick();
		Intent game = shadowOf(picker).getNextStartedActivity();
		assertEquals(TowerChicksActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("sence", 0));
		assertEquals(3, game.getIntExtra("level", 0));
	}

	@Test
	public void levelPickerLocksLaterScenesAndOpensEarlierOnesWhole() {
		// With code 21, scene 3 is locked from level 1, all of scene 1 is open, and level 3 of
		// scene 2 is still locked.
		app().getSharedPreferences("towerchicks.src", 0).edit().putInt("level", 21).commit();
		assertFalse((Boolean) levelPicker(3).findViewById(R.id.bt_level1).getTag());
		assertTrue((Boolean) levelPicker(1).findViewById(R.id.bt_level8).getTag());
		assertFalse((Boolean) levelPicker(2).findViewById(R.id.bt_level3).getTag());
	}

	@Test
	public void levelPickerBackReopensScenePickerAndPlaysSceneMusic() throws Exception {
		TowerLevelActivity picker = levelPicker(2);
		// Gaining focus plays the scene's own tune, tune 2 for scene 2.
		picker.onWindowFocusChanged(true);
		assertTrue(bgPlaying(2));
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TowerSenceActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
