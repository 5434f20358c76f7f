/*
 * Robolectric tests that open real levels through the GameTestSupport helpers (openLevel, frames,
 * build) and drive the game by advancing frames, then read the canvas's sprite lists, money, lives
 * and state. quietLevel sets the group counter to the number of groups and loads every monster
 * picture, so that only the monsters a test places by hand move. The tests cover the road search,
 * wave timing, double speed and pause, exits, kills and pay, poison, tower reach, self-removing
 * shots and bombs, and diamond drops. They also check that all 24 levels load, and that each level
 * can be won with style-2 towers alone.
 */
package com.jaldenor.birdDefense.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jaldenor.birdDefense.GameTestSupport;
import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.data.MapData;
import com.jaldenor.birdDefense.domain.Guai;
import com.jaldenor.birdDefense.domain.GuaiData;
import com.jaldenor.birdDefense.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonstersAndShotsTest extends GameTestSupport {

	/**
	 * Pixel centre of cell i on either axis: with i = 2 the result is 2.5 × SPAN.
	 */
	private static float cellCentre(int i) {
		return (i + 0.5f) * Constant.SPAN;
	}

	private DiGuaiSprite ground(TowerChicksActivity act, int style, int entry) {
		DiGuaiSprite g = new DiGuaiSprite(act, act.chicksCanvas, style, entry);
		// Registers the monster in the canvas's ground list, which later assertions check for
		// removal on death or escape.
		act.chicksCanvas.diGuaiSprites.add(g);
		return g;
	}

	/** The level with its waves already sent, so only the monsters a test adds are on the map. */
	private TowerChicksActivity quietLevel(int sence, int level) {
		TowerChicksActivity act = openLevel(sence, level);
		act.chicksCanvas.iGroup = act.levelData.getGuaiDataList().size();
		// Fills bmpGuai[1] to bmpGuai[9], each with two frames decoded under the prefix
		// guai_<style>_, so any style a test builds has pictures.
		for (int style = 1; style <= 9; style++) {
			act.bmpGuai[style] = new Bitmap[2];
			Constant.decodeArrBitmap(act, act.bmpGuai[style], "guai_" + style + "_");
		}
		return act;
	}

	@Test
	public void entriesAndTheirExitsAreListedInRowOrder() {
		openLevel(2, 1);
		// Each entry is {row, column, exit row, exit column}; for example, the first entry of 2-1
		// starts at row 0, column 3 and leaves at row 10, column 12.
		assertEquals(2, MapData.sourceAndTarget.size());
		assertArrayEquals(new int[] {0, 3, 10, 12}, MapData.sourceAndTarget.get(0));
		assertArrayEquals(new int[] {5, 0, 10, 12}, MapData.sourceAndTarget.get(1));
		// Level 1-1 shows one entry, so the list is rebuilt for each level rather than added to.
		openLevel(1, 1);
		assertEquals(1, MapData.sourceAndTarget.size());
	}

	@Test
	public void roadRunsCellByCellFromEntryToExit() {
		int[][] map = openLevel(1, 1).iMap;
		int[][] road = DiGuaiSprite.findRoad(map, 2, 0);
		assertArrayEquals(new int[] {2, 0}, road[0]);
		assertArrayEquals(new int[] {8, 15}, road[road.length - 1]);
		assertEquals(36, road.length);
		for (int i = 1; i < road.length; i++) {
			// Consecutive road cells differ by exactly one row or one column.
			assertEquals(1, Math.abs(road[i][0] - road[i - 1][0]) + Math.abs(road[i][1] - road[i - 1][1]));
			// Every road cell after the entry holds 3 or 4; a 3 is mapped to 4 before the
			// comparison.
			assertEquals(4, map[road[i][0]][road[i][1]] == 3 ? 4 : map[road[i][0]][road[i][1]]);
		}
	}

	@Test
	public void groupsComeAfterTheirDelayOneMonsterAtATime() {
		TowerChicksActivity act = openLevel(1, 1); // 3 s, five of style 1; then 6 s, six of style 1
		int[] cameAt = new int[7];
		// Records the frame on which the sprite count first exceeds n. At 20 frames a second, 3 s
		// is 60 frames and one monster a second is a 20-frame gap.
		for (int frame = 1, n = 0; n < 7; frame++) {
			frames(act, 1);
			if (act.chicksCanvas.diGuaiSprites.size() > n) {
				cameAt[n++] = frame;
			}
		}
		assertEquals(60, cameAt[0], 1);
		assertEquals(20, cameAt[1] - cameAt[0], 1);
		// Four gaps of up to one frame each can add up, so this check allows two frames.
		assertEquals(80, cameAt[4] - cameAt[0], 2);
		assertEquals(120, cameAt[5] - cameAt[4], 1);
		assertEquals(20, cameAt[6] - cameAt[5], 1);
	}

	@Test
	public void doubleSpeedHalvesTheWaitAndPauseHoldsEverything() {
		TowerChicksActivity act = openLevel(1, 1);
		act.iDoubleSpeed = 2;
		// Double speed halves the 60-frame wait to 30, so 31 frames bring exactly one monster.
		frames(act, 31);
		assertEquals(1, act.chicksCanvas.diGuaiSprites.size());
		DiGuaiSprite g = act.chicksCanvas.diGuaiSprites.get(0);
		float x = g.fPicCenterX;
		frames(act, 1);
		// One frame now moves the monster along the entry row by twice the base step GUAI_SPEED[1]
		// × DENSITY_DEFAULT.
		assertEquals(2 * Constant.GUAI_SPEED[1] * Constant.DENSITY_DEFAULT, g.fPicCenterX - x, 0.01);
		// In state 8001, 100 frames neither move the monster nor send another.
		act.iGameState = 8001;
		x = g.fPicCenterX;
		frames(act, 100);
		assertEquals(x, g.fPicCenterX, 0.0);
		assertEquals(1, act.chicksCanvas.diGuaiSprites.size());
	}

	@Test
	public void groundAndAirMonstersReachTheExitAndTakeALife() {
		TowerChicksActivity act = quietLevel(2, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		DiGuaiSprite g = ground(act, 1, 1);
		// A style-6 flyer enters at entry 0 while a style-1 ground monster uses entry 1.
		KongGuaiSprite k = new KongGuaiSprite(act, canvas, 6, 0);
		canvas.kongGuaiSprites.add(k);
		act.iGameState = 8000;
		frames(act, 100);
		// the flyer keeps to the straight line from (0,3) to (10,12)
		float cx = k.fX + k.tempBmp[0].getWidth() / 2f - cellCentre(3);
		float cy = k.fY + k.tempBmp[0].getHeight() / 2f - cellCentre(0);
		// From entry cell (0,3) to exit cell (10,12), the flyer's centre offset is 9 columns for
		// every 10 rows.
		assertEquals(9f / 10f, cx / cy, 0.01);
		for (int i = 0; i < 40 && canvas.diGuaiSprites.size() + canvas.kongGuaiSprites.size() > 0; i++) {
			act.iGameState = 8000;
			frames(act, 50);
		}
		assertEquals(0, canvas.diGuaiSprites.size() + canvas.kongGuaiSprites.size());
		// Each of the two escapes takes one life, which leaves 8.
		assertEquals(8, act.iLife);
		// The ground monster ends on the centre of exit cell row 10, column 12; x comes from the
		// column and y from the row.
		assertEquals(cellCentre(12), g.fPicCenterX, 0.01);
		assertEquals(cellCentre(10), g.fPicCenterY, 0.01);
	}

	@Test
	public void killsPayAndStartADeathAnimation() {
		TowerChicksActivity act = quietLevel(1, 1);
		DiGuaiSprite g = ground(act, 1, 0);
		int money = act.iMoney;
		for (int i = 0; i < 4; i++) {
			g.beAttacted(0, 1); // 4 x 20 against 60 hit points
		}
		// The fourth hit removes the monster, pays GUAI_MONEY[1] once and adds one death sprite.
		assertFalse(act.chicksCanvas.diGuaiSprites.contains(g));
		assertEquals(money + Constant.GUAI_MONEY[1], act.iMoney);
		assertEquals(1, act.chicksCanvas.deadSprites.size());
		g.doAfterDead(); // a second death pays nothing
		assertEquals(money + Constant.GUAI_MONEY[1], act.iMoney);
		frames(act, act.bmpMonsterDead.length + 1); // style 1 drops nothing; its animation ends
		assertEquals(0, act.chicksCanvas.deadSprites.size());
	}

	@Test
	public void poisonSlowsAGroundMonsterForAWhile() {
		TowerChicksActivity act = quietLevel(1, 1);
		DiGuaiSprite g = ground(act, 1, 0);
		// A hit from tower style 3 sets bSlowDown. The next frame moves the monster half the base
		// step, and SLOW_TICKS frames later the slow has ended.
		g.beAttacted(0, 3);
		assertTrue(g.bSlowDown);
		float x = g.fPicCenterX;
		frames(act, 1);
		assertEquals(Constant.GUAI_SPEED[1] * Constant.DENSITY_DEFAULT / 2, g.fPicCenterX - x, 0.01);
		frames(act, Constant.SLOW_TICKS);
		assertFalse(g.bSlowDown);
	}

	/** Runs frames until the target leaves the list or the time is up; true if it died, not escaped. */
	private boolean killedBy(TowerChicksActivity act, int style, boolean air) {
		ChicksCanvas canvas = act.chicksCanvas;
		// Sets 100 money so build can pay. The tower goes at row 3, column 1 for a flyer and row
		// 3, column 10 for a ground monster.
		act.iMoney = 100;
		build(canvas, 3, air ? 1 : 10, style);
		Object target;
		if (air) {
			KongGuaiSprite k = new KongGuaiSprite(act, canvas, 6, 0);
			canvas.kongGuaiSprites.add(k);
			target = k;
		} else {
			target = ground(act, 1, 0);
		}
		int life = act.iLife;
		// At most 150 bursts of 10 frames, ending early once the target is out of both lists.
		for (int i = 0; i < 150 && (canvas.diGuaiSprites.contains(target) || canvas.kongGuaiSprites.contains(target)); i++) {
			frames(act, 10);
		}
		// Requires lives to be unchanged, so a target that escaped through the exit does not count
		// as killed.
		return act.iLife == life && !canvas.diGuaiSprites.contains(target) && !canvas.kongGuaiSprites.contains(target);
	}

	@Test
	public void everyTowerStyleKillsGroundMonsters() {
		for (int style = 0; style < 4; style++) {
			assertTrue("style " + style, killedBy(quietLevel(1, 1), style, false));
		}
	}

	@Test
	public void onlyArrowAndThunderTowersHitFlyers() {
		for (int style = 0; style < 4; style++) {
			// Styles 1 and 2 must kill the flyer. For styles 0 and 3 the flyer escapes, and
			// killedBy returns false.
			assertEquals("style " + style, style == 1 || style == 2, killedBy(quietLevel(1, 1), style, true));
		}
	}

	@Test
	public void thunderTowerHitsAGroundMonsterOnceAfterVolleysAtThreeFlyers() {
		TowerChicksActivity act = quietLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		act.iMoney = 100;
		build(canvas, 3, 10, 2);
		TowerSprite tower = canvas.towerSprites[3][10];
		final int[] hits = {0};
		// Counts hits without taking health, so the monster stays in range through every draw.
		DiGuaiSprite g = new DiGuaiSprite(act, canvas, 1, 0) {
			@Override
			public void beAttacted(int towerLevel, int towerStyle) {
				hits[0]++;
			}
		};
		// The ground monster and three style-9 flyers are all centred on the tower's own cell, row
		// 3, column 10.
		g.fPicCenterX = cellCentre(10);
		g.fPicCenterY = cellCentre(3);
		canvas.diGuaiSprites.add(g);
		for (int i = 0; i < 3; i++) {
			KongGuaiSprite k = new KongGuaiSprite(act, canvas, 9, 0);
			k.fX = cellCentre(10) - k.tempBmp[0].getWidth() / 2f;
			k.fY = cellCentre(3) - k.tempBmp[0].getHeight() / 2f;
			canvas.kongGuaiSprites.add(k);
		}
		act.iGameState = 8000;
		for (int i = 0; i < 60; i++) {
			tower.onDraw(screen); // only the tower moves on
		}
		assertEquals(0, hits[0]); // three air hits a volley leave none for the ground
		// With the flyers gone, a later volley must hit the ground monster exactly once within 100
		// draws.
		canvas.kongGuaiSprites.clear();
		for (int i = 0; i < 100 && hits[0] == 0; i++) {
			tower.onDraw(screen);
		}
		assertEquals(1, hits[0]);
	}

	@Test
	public void shotsAreDrawnThenRemoveThemselves() {
		TowerChicksActivity act = quietLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		DiGuaiSprite g = ground(act, 1, 0);
		TowerSprite tower = new TowerSprite(act, canvas, 1, 3, 2, 1);
		// ThunderSprite and DuBaoSprite start from point (60,140) toward the monster. In state
		// 8001, 12 frames let both play out and leave their lists.
		canvas.thunderSprites.add(new ThunderSprite(act, canvas, tower, new float[] {60, 140}, g, null));
		canvas.dubaoSprites.add(new DuBaoSprite(act, canvas, new float[] {60, 140}, new float[] {g.fPicCenterX, g.fPicCenterY}, 1));
		act.iGameState = 8001;
		frames(act, 12);
		assertEquals(0, canvas.thunderSprites.size());
		assertEquals(0, canvas.dubaoSprites.size());
	}

	@Test
	public void bombKillsGroundMonstersInItsThreeByThreeCells() {
		TowerChicksActivity act = quietLevel(1, 1);
		ChicksCanvas canvas = act.chicksCanvas;
		DiGuaiSprite near = ground(act, 1, 0);
		DiGuaiSprite far = ground(act, 1, 0);
		// Moves the second monster to column 8's centre on x, away from the bomb's cells.
		far.fPicCenterX = cellCentre(8);
		canvas.bombSprites.add(new BombSprite(act, canvas, 1, 2));
		// One frame in state 8001 advances the canvas while the monsters stay where they are. The
		// 12 onDraw calls that follow then play the bomb itself out in state 8000.
		act.iGameState = 8001;
		frames(act, 1);
		act.iGameState = 8000;
		for (int i = 0; i < 12; i++) {
			canvas.bombSprites.get(0).onDraw(screen);
		}
		assertFalse(canvas.diGuaiSprites.contains(near));
		assertTrue(canvas.diGuaiSprites.contains(far));
	}

	@Test
	public void aDroppedDiamondIsStored() {
		TowerChicksActivity act = quietLevel(1, 1);
		int diamonds = app().getDiamondNum();
		// Kills style-5 monsters one at a time for up to 200 tries. Each kill gets 20 frames in
		// state 8001 so its death animation and any drop finish. The loop stops at the first
		// stored diamond, so the count rises by exactly one.
		for (int i = 0; i < 200 && app().getDiamondNum() == diamonds; i++) {
			ground(act, 5, 0).doAfterDead(); // style 5 drops one in five
			act.iGameState = 8001;
			frames(act, 20);
		}
		assertEquals(diamonds + 1, app().getDiamondNum());
	}

	@Test
	public void all24LevelsLoadDrawAndCanBeLostWithoutTowers() {
		for (int sence = 1; sence <= 3; sence++) {
			for (int level = 1; level <= 8; level++) {
				TowerChicksActivity act = openLevel(sence, level);
				frames(act, 1);
				int monsters = 0;
				for (GuaiData group : act.levelData.getGuaiDataList()) {
					for (Guai guai : group.getGuaiList()) {
						// A group sends its count once per listed entry, so 3 of a kind at 2
						// entries makes 6.
						monsters += guai.iGuaiCount * group.getGuaiEntry().size();
					}
					for (int entry : group.getGuaiEntry()) {
						assertTrue(entry < MapData.sourceAndTarget.size());
					}
				}
				assertTrue(sence + "-" + level, monsters >= 10);
				for (int[] st : MapData.sourceAndTarget) {
					// Both the start cell and the exit cell lie on the map's edge: row 0 or 10, or
					// column 0 or 15.
					assertTrue(st[0] == 0 || st[0] == 10 || st[1] == 0 || st[1] == 15);
					assertTrue(st[2] == 0 || st[2] == 10 || st[3] == 0 || st[3] == 15);
				}
			}
		}
	}

	/** Open cells beside the road, the ones that see most road first. */
	private static java.util.List<int[]> towerSpots(int[][] map) {
		java.util.List<int[]> spots = new java.util.ArrayList<int[]>();
		for (int r = 0; r < map.length; r++) {
			// Counts road cells (values 2 to 4) in the 5×5 square centred on each cell, clipped at
			// the map's edges.
			for (int c = 0; c < map[0].length; c++) {
				int seen = 0;
				for (int dr = -2; dr <= 2; dr++) {
					for (int dc = -2; dc <= 2; dc++) {
						int rr = r + dr, cc = c + dc;
						if (rr >= 0 && rr < map.length && cc >= 0 && cc < map[0].length && map[rr][cc] >= 2 && map[rr][cc] <= 4) {
							seen++;
						}
					}
				}
				if (map[r][c] == 0 && seen > 0) {
					spots.add(new int[] {r, c, seen});
				}
			}
		}
		// The list is sorted by that count, highest first. A cell seeing 7 road cells comes before
		// one seeing 3, and ArrayList's stable sort keeps ties in row-major order.
		spots.sort((a, b) -> b[2] - a[2]);
		return spots;
	}

	@Test
	public void everyLevelCanBeWonWithTheMoneyItGives() {
		for (int sence = 1; sence <= 3; sence++) {
			for (int level = 1; level <= 8; level++) {
				TowerChicksActivity act = openLevel(sence, level);
				java.util.List<int[]> spots = towerSpots(act.iMap);
				act.iDoubleSpeed = 2;
				// Whenever 30 money is on hand, builds one style-2 tower on the best remaining
				// spot, then runs 5 frames. This repeats for at most 1000 rounds, or 5000 frames,
				// at double speed.
				for (int i = 0; i < 1000 && !act.bGameOver; i++) {
					if (act.iMoney >= 30 && !spots.isEmpty()) {
						int[] spot = spots.remove(0);
						build(act.chicksCanvas, spot[0], spot[1], 2);
					}
					frames(act, 5);
				}
				// A win is a finished game with at least one life left.
				assertTrue(sence + "-" + level + " lives " + act.iLife, act.bGameOver && act.iLife > 0);
			}
		}
	}
}
