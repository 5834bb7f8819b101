/*
 * Starts the game on a 320x240 screen and visits each screen once: more games, options, language,
 * help, about, quit, farm, town, shop and a minigame. Along the way it checks the landscape layout
 * where it shows: titles right-aligned, a vertical time bar, and a full-height HUD column left of
 * the board.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17 from the start: on a 320x240 screen every screen takes its landscape layout. */
public class LandscapeTest {
	/**
	 * Picks a row of the given menu with the arrows, fires it and waits for the screen it opens.
	 */
	static void open(Menu m, int row, Class screen) {
		Host.pick(m, row);
		Host.waitScreen(screen);
	}

	@Test
	public void everyScreenLaysOutInLandscape() {
		// The size is ignored if another class already started the game in this JVM.
		Host.start("src/main/jad/MyLittleFarm.jad", 320, 240);
		assertEquals(Game.LANDSCAPE, Game.CANVAS_ORIENTATION);
		Host.toMainMenu(false);
		MainMenuScreen main = (MainMenuScreen) Host.screen(MainMenuScreen.class);
		// Right-aligned means a title of width w stands at x = 320 - w.
		assertEquals(320 - main.title.getWidth(), main.title.getX());
		open(main.menu, 0, GMGScreen.class);
		Host.key(Host.SOFT2);
		open(Host.mainMenu(), 2, OptionsScreen.class);
		OptionsScreen o = (OptionsScreen) Host.screen(OptionsScreen.class);
		assertEquals(320 - o.title.getWidth(), o.title.getX());
		open(o.menu, 1, ChangeLangScreen.class);
		Host.key(Host.SOFT2);
		Host.waitScreen(OptionsScreen.class);
		Host.key(Host.SOFT2);
		open(Host.mainMenu(), 3, HelpScreen.class);
		Host.key(Host.RIGHT);
		Host.key(Host.SOFT2);
		open(Host.mainMenu(), 4, AboutGameScreen.class);
		Host.key(Host.SOFT2);
		open(Host.mainMenu(), 5, ConfirmExitGameScreen.class);
		Host.key(Host.SOFT2);
		open(Host.mainMenu(), 1, Parking.class);
		Host.key(Host.FIRE);
		Host.key(Host.FIRE);
		City c = (City) Host.waitScreen(City.class);
		Host.key(Host.FIRE);
		Host.key(Host.SOFT2);
		assertTrue(c.menu.isVisible());
		Host.key(Host.SOFT2);
		Host.key(Host.FIRE);
		Host.waitScreen(Shop.class);
		Host.key(Host.FIRE);
		Host.key(Host.FIRE);
		MiniGame mg = (MiniGame) Host.waitScreen(MiniGame.class);
		Host.key(Host.FIRE);
		Host.key(Host.FIRE);
		assertEquals(MiniGame.STATE_MOVE_CURSOR, mg.state);
		assertEquals(ScaleBar.VERTICAL, mg.timeBar.layout);
		assertEquals(240, mg.hudBg.getHeight());
		// The board begins at or past the right edge of the HUD background.
		assertTrue(mg.x >= mg.hudBg.getWidth());
		Host.key(Host.SOFT2);
		assertTrue(mg.menu.isVisible());
	}
}
