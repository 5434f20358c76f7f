/*
 * Shared base of the Robolectric tests. Before each test it makes all media playable and releases
 * SoundManager's players. It also gives helpers to read stored preferences, open a level activity,
 * run frames by hand, and tap map points or grid cells on the level canvas, so that taps land in
 * the intended cell whatever the pan and zoom.
 */
package com.jaldenor.birdDefense;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared steps of the tests: media the host can play, a level to open, frames and taps. */
public abstract class GameTestSupport {
	protected final Canvas screen = new Canvas();

	@Before
	public void hostMedia() {
		// Robolectric prepares only media it has info for; this gives every source a length of
		// 1000 ms and no preparation delay, so MediaPlayer.create succeeds.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The singleton lives on across tests; releasing its players keeps one test's music from
		// counting as playing in the next.
		SoundManager.getInstance().stopAllSound();
	}

	/** Whether background tune i is playing. */
	protected static boolean bgPlaying(int i) throws Exception {
		// Uses reflection because SoundManager exposes no players; an empty slot counts as not
		// playing.
		Field f = SoundManager.class.getDeclaredField("bgPlayers");
		f.setAccessible(true);
		MediaPlayer player = ((MediaPlayer[]) f.get(SoundManager.getInstance()))[i];
		return player != null && player.isPlaying();
	}

	protected TowerChicksApp app() {
		return (TowerChicksApp) RuntimeEnvironment.getApplication();
	}

	protected int pref(String key, int def) {
		return app().getSharedPreferences(TowerChicksApp.PREFER_FILE, Context.MODE_PRIVATE).getInt(key, def);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	protected TowerChicksActivity openLevel(int sence, int level) {
		Intent intent = new Intent(app(), TowerChicksActivity.class).putExtra("sence", sence).putExtra("level", level);
		return Robolectric.buildActivity(TowerChicksActivity.class, intent).setup().get();
	}

	protected void frames(TowerChicksActivity act, int n) {
		for (int i = 0; i < n; i++) {
			// Each call draws one frame directly on a Canvas with no bitmap; idle afterwards runs
			// any main-looper tasks the frames posted.
			act.chicksCanvas.doDraw(new Canvas());
		}
		idle();
	}

	/** A tap at screen coordinates. */
	protected void tap(ChicksCanvas canvas, float x, float y) {
		long t = SystemClock.uptimeMillis();
		canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		canvas.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap at a point of the map: screen = (map + move) x fScale. */
	protected void tapMap(ChicksCanvas canvas, float mx, float my) {
		tap(canvas, (mx + Constant.CANVAS_FMOVEDX) * canvas.fScale, (my + Constant.CANVAS_FMOVEDY) * canvas.fScale);
	}

	protected void tapCell(ChicksCanvas canvas, int row, int col) {
		// The tap goes to the cell centre: row 2, col 3 with SPAN 43 is map point (150.5, 107.5).
		tapMap(canvas, (col + 0.5f) * Constant.SPAN, (row + 0.5f) * Constant.SPAN);
	}

	/** Taps an open cell, then the menu entry of that tower style. */
	protected void build(ChicksCanvas canvas, int row, int col, int style) {
		tapCell(canvas, row, col);
		// The menu's first entry sits at column col-1, held within 0..12, one row up, or in row 1
		// for row 0; cell (3,5) with style 2 taps cell (2,6).
		int first = Math.max(0, Math.min(col - 1, 12));
		tapCell(canvas, row == 0 ? 1 : row - 1, first + style);
	}
}
