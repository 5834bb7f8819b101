/*
 * Exercises the main menu of a game with nothing to continue and each screen it opens. It covers
 * selection by arrows and taps and its memory, the more-games carousel, sound and language with
 * their saving, help and about paging, relayout on resize, number keys, soft keys, key repeat and
 * quitting. Tests run in name order, each returning to the main menu for the next, and g_job8 must
 * stay last because it ends the game.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 4 to 8, 17 and 19 on the main menu of a game with nothing to continue: more games, new game,
 * options, help, about, quit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * Main-menu rows while there is no continue row; row 1 is new game.
	 */
	static final int GMG = 0, OPTIONS = 2, HELP = 3, ABOUT = 4, QUIT = 5;

	@BeforeClass
	public static void start() {
		Host.startPortrait();
		Host.toMainMenu(false);
	}

	static void open(int row) {
		Host.pick(Host.mainMenu(), row);
	}

	@Test
	public void a_job4MenuSelectionArrowsAndMemory() {
		Menu m = Host.mainMenu();
		assertEquals(6, m.items.size());
		assertEquals(0, m.selected);
		// At the top only the down arrow shows, at the bottom only the up arrow.
		assertFalse(Host.shown(m.up));
		assertTrue(Host.shown(m.down));
		// Six DOWN presses stop at the last row, 5: the main menu does not wrap.
		Host.keys(Host.DOWN, 6);
		assertEquals(5, m.selected);
		assertTrue(Host.shown(m.up));
		assertFalse(Host.shown(m.down));
		Host.key(Host.UP);
		Host.key(Host.FIRE);
		Host.waitScreen(AboutGameScreen.class);
		Host.key(Host.SOFT2);
		// Coming back from a screen restores the row that opened it.
		assertEquals(ABOUT, Host.mainMenu().selected);
		// Each menu item is an array whose element 1 is its label; tapping that label opens the
		// row directly.
		Host.tap(((Label) ((Object[]) Host.mainMenu().items.elementAt(OPTIONS))[1]));
		Host.waitScreen(OptionsScreen.class);
		Host.key(Host.SOFT2);
		assertEquals(OPTIONS, Host.mainMenu().selected);
	}

	@Test
	public void b_job5MoreGamesWrapEachWithItsImage() {
		open(GMG);
		GMGScreen s = (GMGScreen) Host.waitScreen(GMGScreen.class);
		// Three entries, each showing the image of its own index.
		assertEquals(3, Game.moreGames.size());
		assertSame(Game.getImage(Game.IMG_MORE_GAMES_0), s.mg.image);
		Host.key(Host.RIGHT);
		s = (GMGScreen) Host.waitScreen(GMGScreen.class);
		assertSame(Game.getImage(Game.IMG_MORE_GAMES_1), s.mg.image);
		// LEFT from 1 goes to 0 and then wraps to 2.
		Host.key(Host.LEFT);
		Host.key(Host.LEFT);
		s = (GMGScreen) Host.waitScreen(GMGScreen.class);
		assertEquals(2, Game.moreGamesIndex);
		assertSame(Game.getImage(Game.IMG_MORE_GAMES_2), s.mg.image);
		Host.key(Host.SOFT2);
		Host.mainMenu();
	}

	@Test
	public void c_job6SoundToggleAndLanguageChange() {
		open(OPTIONS);
		OptionsScreen o = (OptionsScreen) Host.waitScreen(OptionsScreen.class);
		// toMainMenu declined sound, so it starts off. FIRE on the first row turns it on, unmutes
		// the mixer and saves at once, as byte 1 of the record shows.
		assertFalse(Game.sound);
		Host.key(Host.FIRE);
		assertTrue(Game.sound);
		assertFalse(Game.mixer.isMute());
		assertEquals(1, Host.record()[1]);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.waitScreen(ChangeLangScreen.class);
		// The third language row is CZ; choosing it saves byte 0 of the record and rebuilds the
		// options labels in the new language.
		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		o = (OptionsScreen) Host.waitScreen(OptionsScreen.class);
		assertEquals(Game.CZ, Game.LANG);
		assertEquals(Game.CZ, Host.record()[0]);
		assertEquals(Text.get(Text.OPITONS_SOUND), ((Label) ((Object[]) o.menu.items.elementAt(0))[1]).text);
		Host.key(Host.SOFT2);
		Host.mainMenu();
	}

	/**
	 * Checks a scroll of n > 1 pages. The header reads "title p/n", LEFT on the first page stays
	 * there with the left arrow hidden, and n + 1 RIGHT presses stop at the last page, where only
	 * the left arrow shows.
	 */
	static void assertPaging(Scroll s, int titleId) {
		int n = s.numPages;
		assertTrue(n > 1);
		assertEquals(Text.get(titleId) + " 1/" + n, s.header.text);
		Host.key(Host.LEFT);
		assertEquals(0, s.page);
		assertFalse(Host.shown(s.left));
		Host.keys(Host.RIGHT, n + 1);
		assertEquals(n - 1, s.page);
		assertEquals(Text.get(titleId) + " " + n + "/" + n, s.header.text);
		assertTrue(Host.shown(s.left));
		assertFalse(Host.shown(s.right));
	}

	@Test
	public void d_job7HelpAndAboutPages() {
		open(HELP);
		assertPaging(((HelpScreen) Host.waitScreen(HelpScreen.class)).scroll, 7);
		Host.key(Host.SOFT2);
		open(ABOUT);
		assertPaging(((AboutGameScreen) Host.waitScreen(AboutGameScreen.class)).scroll, 8);
		Host.key(Host.SOFT2);
		Host.mainMenu();
	}

	@Test
	public void e_job17ResizeLaysOutAgain() {
		MainMenuScreen m = (MainMenuScreen) Host.waitScreen(MainMenuScreen.class);
		// In landscape the title is right-aligned and the menu ends left of it; in portrait the
		// title is at x 0 and the menu starts below it.
		Host.resize(320, 240);
		assertEquals(Game.LANDSCAPE, Game.CANVAS_ORIENTATION);
		assertEquals(320 - m.title.getWidth(), m.title.getX());
		assertTrue(m.menu.getX() + m.menu.getWidth() <= m.title.getX());
		Host.resize(240, 320);
		assertEquals(Game.PORTRAIT, Game.CANVAS_ORIENTATION);
		assertEquals(0, m.title.getX());
		assertTrue(m.menu.getY() >= m.title.getHeight());
	}

	@Test
	public void f_job19NumberKeysSoftKeysAndRepeat() throws Exception {
		final Menu m = Host.mainMenu();
		int at = m.selected;
		// NUM8 moves down, NUM2 moves up, and six NUM2 presses stop at row 0.
		Host.key(Game.KEY_NUM8);
		assertEquals(at + 1, m.selected);
		Host.key(Game.KEY_NUM2);
		assertEquals(at, m.selected);
		Host.keys(Game.KEY_NUM2, 6);
		assertEquals(0, m.selected);
		// Holding DOWN without release repeats until row 3 or later; after the release the row
		// stays put for 500 ms.
		Game.instance.keyPressed(Host.DOWN);
		Host.waitFor("repeat", new Callable() {
			public Object call() {
				return Boolean.valueOf(m.selected >= 3);
			}
		});
		Game.instance.keyReleased(Host.DOWN);
		Host.settle();
		at = m.selected;
		Thread.sleep(500);
		assertEquals(at, m.selected);
		open(HELP);
		Host.key(Host.SOFT2);
		Host.mainMenu();
		// NUM5 and SOFT1 fire the selected row, which is HELP again because the menu remembered
		// it.
		Host.key(Game.KEY_NUM5);
		Host.waitScreen(HelpScreen.class);
		Host.key(Host.SOFT2);
		Host.key(Host.SOFT1);
		Host.waitScreen(HelpScreen.class);
		Host.key(Host.SOFT2);
		Host.mainMenu();

		// a press that comes while the game thread runs that key's listener is kept
		final int[] fired = new int[1];
		final GameLayer[] menu = new GameLayer[1];
		// The menu's fire listener is swapped on the game thread for one that presses FIRE again
		// from inside its first call. fired reaching 2 shows that press was handled, and the
		// menu's listener is put back afterwards.
		Host.onGame(new Runnable() {
			public void run() {
				menu[0] = Game.layerManager.getKeyFireListener();
				Game.layerManager.setKeyFireListener(new GameLayer() {
					void keyFire() {
						if (fired[0]++ == 0)
							Game.instance.keyPressed(Host.FIRE);
					}
				});
			}
		});
		Game.instance.keyPressed(Host.FIRE);
		Host.waitFor("the second press", new Callable() {
			public Object call() {
				return Boolean.valueOf(fired[0] == 2);
			}
		});
		Host.onGame(new Runnable() {
			public void run() {
				Game.layerManager.setKeyFireListener(menu[0]);
			}
		});
	}

	@Test
	public void g_job8QuitAsksThenEnds() {
		open(QUIT);
		Host.waitScreen(ConfirmExitGameScreen.class);
		Host.key(Host.SOFT2);
		open(QUIT);
		Host.waitScreen(ConfirmExitGameScreen.class);
		// A bare keyPressed is used because Host.key would settle through the game thread, which
		// stops here.
		Game.instance.keyPressed(Host.FIRE);
		Host.waitFor("game end", new Callable() {
			public Object call() {
				return Boolean.valueOf(!Game.instance.thread.isAlive());
			}
		});
		assertTrue(Game.instance.gameDestroyed);
	}
}
