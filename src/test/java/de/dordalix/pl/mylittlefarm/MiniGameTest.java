/*
 * Plays minigames of a new game with sound on and the mixer told that MIDI is present. It covers
 * music in menus but not in play, a failed and a scoring swap, refill and goal counters, a win and
 * a timeout, the in-game menu and quit question, and the host's pause and resume. Tests run in
 * name order on the one game. mg holds the minigame the last play call opened, and waitState,
 * craftBoard and goals all act on it.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 14, 16 and 18 in the minigame of a new game, with MIDI reported as a phone would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MiniGameTest {
	static MiniGame mg;

	@BeforeClass
	public static void start() {
		Host.startPortrait();
		// MIDI is reported before the main menu so that its music can be checked as playing.
		Game.mixer.midi = true;
		Host.toMainMenu(true);
	}

	static void waitState(final int state) {
		Host.waitFor("minigame state " + state, new Callable() {
			public Object call() {
				return Boolean.valueOf(mg.state == state);
			}
		});
	}

	/** From the town: the shop of the category, its tutorial if any, buy, tutorial, goals, play. */
	static void play(int category) {
		City c = (City) Host.waitScreen(City.class);
		if (Game.cityTutorial)
			Host.key(Host.FIRE);
		// RIGHT moves through the neons until the category's shop is selected; category 0 needs no
		// press.
		while (c.selected != category)
			Host.key(Host.RIGHT);
		Host.key(Host.FIRE);
		Host.waitScreen(Shop.class);
		if (Game.shopTutorial[category])
			Host.key(Host.FIRE);
		// FIRE buys the first item of the shop's row.
		Host.key(Host.FIRE);
		mg = (MiniGame) Host.waitScreen(MiniGame.class);
		if (Game.miniGameTutorial)
			Host.key(Host.FIRE);
		assertEquals(MiniGame.STATE_GOAL_SCREEN, mg.state);
		Host.key(Host.FIRE);
		assertEquals(MiniGame.STATE_MOVE_CURSOR, mg.state);
	}

	/**
	 * A board with no line: colour (col + 2 row) % 6. Swapping (0,0) down then lines up colour 0
	 * in row 1; swapping it right makes no line.
	 */
	static void craftBoard() {
		Host.onGame(new Runnable() {
			public void run() {
				for (int c = 0; c < 8; c++)
					for (int r = 0; r < 8; r++)
						mg.board[c][r].color = (byte) ((c + 2 * r) % 6);
				mg.board[1][1].color = 0;
				mg.board[2][1].color = 0;
			}
		});
	}

	/**
	 * Sets every goal to COLOR with target as its amount, which b_job14 reads back as 99 minus the
	 * points of colour 0.
	 */
	static void goals(final int target) {
		Host.onGame(new Runnable() {
			public void run() {
				for (int k = 0; k < mg.goal.length; k++)
					mg.goal[k] = new byte[] {MiniGame.COLOR, (byte) target, 0, 0};
				mg.updateGoalCounters();
			}
		});
	}

	@Test
	public void a_job18MusicInMenusNoneInMiniGame() {
		// Sound was accepted in toMainMenu, so music plays in the main menu and on the farm.
		assertTrue(Game.mixer.isSoundPlaying(Game.SOUND_MUSIC));
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.waitScreen(Parking.class);
		assertTrue(Game.mixer.isSoundPlaying(Game.SOUND_MUSIC));
		Host.key(Host.FIRE);
		Host.key(Host.FIRE);
		play(0);
		assertFalse(Game.mixer.isSoundPlaying(Game.SOUND_MUSIC));
	}

	@Test
	public void b_job14SwapsLinesRefillGoalsAndWin() throws Exception {
		craftBoard();
		goals(99);
		Host.key(Host.LEFT);
		Host.key(Host.UP);
		assertEquals(0, mg.cursorX);
		assertEquals(0, mg.cursorY);
		Pawn p00 = mg.board[0][0], p10 = mg.board[1][0];
		// FIRE picks the pawn, and RIGHT swaps it with (1,0). That makes no line, so both pawns
		// end up back in place and nothing is scored.
		Host.key(Host.FIRE);
		assertEquals(MiniGame.STATE_MOVE_PAWN, mg.state);
		Host.key(Host.RIGHT);
		waitState(MiniGame.STATE_MOVE_CURSOR);
		assertSame(p00, mg.board[0][0]);
		assertSame(p10, mg.board[1][0]);
		assertEquals(0, mg.pointsColor[0]);

		int timeBar = mg.timeBar.value;
		// This time DOWN swaps colour 0 into row 1 beside the two crafted 0s, making a line of
		// three.
		Host.key(Host.FIRE);
		Host.key(Host.DOWN);
		waitState(MiniGame.STATE_EXPLODE_WAIT);
		assertTrue(mg.pointsColor[0] >= 3);
		assertTrue(mg.pointsLine[0][0] >= 1);
		assertTrue(mg.emotion >= 2);
		waitState(MiniGame.STATE_MOVE_CURSOR);
		// After the refill every pawn is visible, none is left removed, and each stands on the
		// grid at (mg.x + c * cellSize, mg.y + r * cellSize).
		for (int c = 0; c < 8; c++)
			for (int r = 0; r < 8; r++) {
				Pawn p = mg.board[c][r];
				assertTrue(p.isVisible() && p.state != Pawn.STATE_REMOVED);
				assertEquals(mg.x + c * mg.cellSize, p.getX());
				assertEquals(mg.y + r * mg.cellSize, p.getY());
			}
		// The goal digits show what is left: with 96 left, frames 9 and 6.
		int left = 99 - mg.pointsColor[0];
		assertEquals(left / 10, mg.goalCounter[0][0].frame);
		assertEquals(left % 10, mg.goalCounter[0][1].frame);
		Thread.sleep(1100);
		assertTrue(mg.timeBar.value < timeBar);

		craftBoard();
		// A goal only three above the current points is met by the same line, so this swap wins
		// and brings the success screen.
		goals(mg.pointsColor[0] + 3);
		Host.key(Host.FIRE);
		Host.key(Host.DOWN);
		waitState(MiniGame.STATE_GAVEOVER_SCREEN);
		assertTrue(mg.goalCompleted);
		assertEquals(Text.get(Text.MINIGAME_SUCCESS), mg.scroll.text);
		// FIRE marks item [0][0] sold, opens the farm and restarts the music; FIRE there goes on
		// to the town for the next test.
		Host.key(Host.FIRE);
		Host.waitScreen(Parking.class);
		assertEquals(GameItem.SOLD, Game.gameItems[0][0].state);
		assertTrue(Game.mixer.isSoundPlaying(Game.SOUND_MUSIC));
		Host.key(Host.FIRE);
	}

	@Test
	public void c_job14TimeOutBackToTown() {
		play(1);
		Host.onGame(new Runnable() {
			public void run() {
				// Setting the end time to now makes the clock run out on the next frames.
				mg.gameEndTime = System.currentTimeMillis();
			}
		});
		waitState(MiniGame.STATE_GAVEOVER_SCREEN);
		assertFalse(mg.goalCompleted);
		assertEquals(Text.get(Text.MINIGAME_FAILURE), mg.scroll.text);
		Host.key(Host.FIRE);
		// A loss goes back to the town, not the farm, and leaves the item unlocked.
		Host.waitScreen(City.class);
		assertEquals(GameItem.UNLOCKED, Game.gameItems[1][0].state);
	}

	@Test
	public void d_job14MenuAsksBeforeLeaving() {
		play(1);
		// SOFT2 opens the in-game menu and pauses the minigame; SOFT2 again closes it and resumes.
		Host.key(Host.SOFT2);
		assertTrue(mg.menu.isVisible());
		assertTrue(MiniGame.paused);
		Host.key(Host.SOFT2);
		assertFalse(mg.menu.isVisible());
		assertFalse(MiniGame.paused);
		// The menu's second row asks before quitting, and SOFT2 dismisses the question back to the
		// menu.
		Host.key(Host.SOFT2);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		assertEquals(Text.get(Text.MINIGAME_QUIT_QUERRY), mg.scroll.text);
		Host.key(Host.SOFT2);
		assertNull(mg.scroll);
		assertTrue(mg.menu.isVisible());
		// FIRE on that row and then SOFT1 leave for the town.
		Host.key(Host.FIRE);
		Host.key(Host.SOFT1);
		Host.waitScreen(City.class);
	}

	/** Pauses for 3 s and resumes as the host does; returns the time between the two. */
	static long pauseResume() throws Exception {
		// The 3 s sleep lies between pause and resume, so the returned time covers the whole
		// pause.
		Host.pause();
		long t = System.currentTimeMillis();
		Host.settle();
		assertTrue(Game.instance.paused);
		Thread.sleep(3000);
		t = System.currentTimeMillis() - t;
		Host.resume();
		Host.settle();
		assertFalse(Game.instance.paused);
		return t;
	}

	@Test
	public void e_job16PauseKeepsTheClockAndResumes() throws Exception {
		play(1);
		Thread.sleep(200);
		long t0 = System.currentTimeMillis();
		int before = mg.gameTimeLeft;
		long away = pauseResume();
		// The cursor colour frame changing after resume shows that the minigame animates again.
		int frame = mg.cursorColorFrame;
		Thread.sleep(200);
		assertTrue(frame != mg.cursorColorFrame);
		int after = mg.gameTimeLeft;
		// the clock ran while the game ran, within a few frames, and not while it was away
		assertTrue(before > after);
		// For example, with 3400 ms since t0 and 3050 ms away, at most 500 ms may come off the
		// clock: the 350 ms of play plus 150 ms for frames.
		assertTrue(before - after <= System.currentTimeMillis() - t0 - away + 150);
		Host.key(Host.RIGHT);
		assertEquals(1, mg.cursorX);

		// These keys leave the minigame for the town through its menu, as in d_job14.
		Host.key(Host.SOFT2);
		Host.key(Host.UP);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.key(Host.SOFT1);
		City c = (City) Host.waitScreen(City.class);
		pauseResume();
		Host.key(Host.RIGHT);
		// The town kept neon 1 from play(1) through the pause, so RIGHT gives 2.
		assertEquals(2, c.selected);
	}
}
