/*
 * Checks how a level ends: the result screen started, the stars, progress code and diamonds stored
 * in preferences, and where each result button leads. Most tests end the level by calling gameOver
 * with a chosen life count; one plays level 1-1 to its end with towers built. A button choice is
 * followed by building ResultActivity from the started intent, clicking, then handing a cancelled
 * result back to the level activity, which finishes and starts the next screen.
 */
package com.jaldenor.birdDefense.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldenor.birdDefense.GameTestSupport;
import com.jaldenor.birdDefense.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest extends GameTestSupport {

	/** Ends the level as the canvas does, with these lives left; returns the result screen's intent. */
	private Intent end(TowerChicksActivity act, boolean win, int lives) {
		// The lives are set first because the stars checked by these tests follow the lives left.
		act.iLife = lives;
		act.gameOver(win);
		idle();
		Intent result = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		return result;
	}

	/** The player presses a result button; the level screen acts when the result screen closes. */
	private Intent choose(TowerChicksActivity act, Intent result, int button) {
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// The result is sent back with RESULT_CANCELED and no data, whatever button was pressed.
		shadowOf(act).receiveResult(result, Activity.RESULT_CANCELED, null);
		assertTrue(act.isFinishing());
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void winningALevelByPlayStoresStarsOpensTheNextLevelAndAddsDiamonds() {
		TowerChicksActivity act = openLevel(1, 1);
		int diamonds = app().getDiamondNum();
		// This is enough for six style-1 towers at 20 coins each, 120 in all.
		act.iMoney = 200;
		int[][] spots = {{3, 1}, {1, 5}, {3, 9}, {4, 12}, {6, 5}, {7, 9}};
		for (int[] spot : spots) {
			build(act.chicksCanvas, spot[0], spot[1], 1);
		}
		// Runs at most 400 batches of 10 frames, stopping as soon as the level is over.
		for (int i = 0; i < 400 && !act.bGameOver; i++) {
			frames(act, 10);
		}
		// Keeping all 10 lives gives 3 stars, stored for scene 1 level 1, and the stored progress
		// code becomes 11.
		assertEquals(10, act.iLife);
		Intent result = shadowOf(act).getNextStartedActivityForResult().intent;
		assertTrue(result.getBooleanExtra("result", false));
		assertEquals(3, result.getIntExtra("dedaostar", 0));
		assertFalse(result.getBooleanExtra("lastsence", true));
		assertEquals(3, pref("sence1level1", 0));
		assertEquals(11, pref("level", 0));
		assertEquals(diamonds + 3, app().getDiamondNum());
		// the level picker now opens level 2
		TowerLevelActivity picker = Robolectric.buildActivity(TowerLevelActivity.class, new Intent().putExtra("sence", 1)).setup().get();
		// The picker keeps whether a level is open in its button's tag; level 2 now is open.
		assertTrue((Boolean) picker.findViewById(R.id.bt_level2).getTag());
	}

	@Test
	public void starsFollowTheLivesKept() {
		// 5 lives left give 2 stars, and 4 give 1.
		assertEquals(2, end(openLevel(1, 2), true, 5).getIntExtra("dedaostar", 0));
		assertEquals(1, end(openLevel(1, 2), true, 4).getIntExtra("dedaostar", 0));
		assertEquals(2, pref("sence1level2", 0)); // the best stars are kept
	}

	@Test
	public void losingByLivesShowsNoNextButtonAndStoresNothing() {
		TowerChicksActivity act = openLevel(1, 3);
		int diamonds = app().getDiamondNum();
		// The canvas itself ends the level on the next frame once the lives reach 0; the state is
		// then 8001, the value the pause button also sets.
		act.iLife = 0;
		frames(act, 1);
		assertTrue(act.bGameOver);
		assertEquals(8001, act.iGameState);
		Intent result = shadowOf(act).getNextStartedActivityForResult().intent;
		assertFalse(result.getBooleanExtra("result", true));
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.bt_nextlevel).getVisibility());
		// A loss stores no stars, leaves the progress code at 10 or unset, and adds no diamonds.
		assertEquals(0, pref("sence1level3", 0));
		assertEquals(10, pref("level", 10));
		assertEquals(diamonds, app().getDiamondNum());
	}

	@Test
	public void progressCodeNeverFallsAndOpensTheNextScene() {
		// Level 8 of scene 1 lifts the code to 20, and a lower level won later leaves it there.
		// Scene 2's level 8 gives 30, and scene 3's gives 37 and flags the last scene, which hides
		// the next button.
		end(openLevel(1, 8), true, 10);
		assertEquals(20, pref("level", 0));
		end(openLevel(1, 3), true, 10);
		assertEquals(20, pref("level", 0));
		end(openLevel(2, 8), true, 10);
		assertEquals(30, pref("level", 0));
		Intent last = end(openLevel(3, 8), true, 10);
		assertEquals(37, pref("level", 0));
		assertTrue(last.getBooleanExtra("lastsence", false));
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, last).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.bt_nextlevel).getVisibility());
	}

	@Test
	public void replayStartsTheSameLevelAgainThroughTempActivity() {
		TowerChicksActivity act = openLevel(2, 5);
		// Replay after a loss starts TempActivity, which relays the same scene and level to a new
		// level screen once the looper runs.
		Intent temp = choose(act, end(act, false, 0), R.id.bt_replay);
		assertEquals(TempActivity.class.getName(), temp.getComponent().getClassName());
		TempActivity relay = Robolectric.buildActivity(TempActivity.class, temp).setup().get();
		idle();
		Intent game = shadowOf(relay).getNextStartedActivity();
		assertEquals(TowerChicksActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("sence", 0));
		assertEquals(5, game.getIntExtra("level", 0));
	}

	@Test
	public void nextLevelFollowsTheLevelAndAfterLevelEightTheScene() {
		TowerChicksActivity act = openLevel(1, 4);
		// The next level after 1-4 is 1-5; after level 8 of scene 2 it is scene 3 level 1.
		Intent temp = choose(act, end(act, true, 10), R.id.bt_nextlevel);
		assertEquals(1, temp.getIntExtra("sence", 0));
		assertEquals(5, temp.getIntExtra("level", 0));
		act = openLevel(2, 8);
		temp = choose(act, end(act, true, 10), R.id.bt_nextlevel);
		assertEquals(3, temp.getIntExtra("sence", 0));
		assertEquals(1, temp.getIntExtra("level", 0));
	}

	@Test
	public void backReturnsToTheLevelPicker() {
		TowerChicksActivity act = openLevel(3, 2);
		Intent picker = choose(act, end(act, true, 3), R.id.bt_back);
		assertEquals(TowerLevelActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(3, picker.getIntExtra("sence", 0));
	}
}
