/*
 * Plays one game through from the main menu. It covers a new game with its farm, town and shop
 * tutorials, a won minigame whose bought item fades in on the farm, and the saved record read
 * back. It then continues with tutorials off, starts a second new game over the first, and reaches
 * the ending after the last level. Tests run in name order, and each starts on the screen and with
 * the state the previous one left, so none can run alone or be reordered. Keys and taps go through
 * Host, which waits for the game loop to settle, and direct state changes go through Host.onGame
 * so they land between frames.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 9 to 13 and 15: a new game through farm, town, shop and back, continuing, game over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmTest {
	/**
	 * Host.start returns early when a game already runs in this JVM, so this class expects to
	 * reach the main menu of a game with nothing saved, with sound declined.
	 */
	@BeforeClass
	public static void start() {
		Host.startPortrait();
		Host.toMainMenu(false);
	}

	@Test
	public void a_job9NewGameStartsAtOnce() {
		Menu m = Host.mainMenu();
		// Six rows means there is nothing to continue; after a game has been saved, g_job10 sees
		// seven.
		assertEquals(6, m.items.size());
		// With nothing to continue, row 1 starts a new game at once, without the question h_job9
		// meets.
		Host.pick(m, 1);
		Parking p = (Parking) Host.waitScreen(Parking.class);
		// State 1 is the farm of a new game, with invitation and tutorial ahead; continuing gives
		// state 0 and the finished game state 3.
		assertEquals(1, p.state);
		assertEquals(0, Game.level);
		assertTrue(Game.cityTutorial && Game.shopTutorial[3] && Game.miniGameTutorial);
		// At level 0 row 1's item is unlocked but row 2's is locked, matching the progress rules
		// RulesTest checks for row 2 of a level.
		assertEquals(GameItem.UNLOCKED, Game.gameItems[1][0].state);
		assertEquals(GameItem.LOCKED, Game.gameItems[2][0].state);
	}

	@Test
	public void b_job11InvitationTutorialThenTown() {
		Parking p = (Parking) Host.screen(Parking.class);
		// The first FIRE swaps the invitation for the tutorial text, the second closes it.
		Host.key(Host.FIRE);
		assertEquals(Text.get(Text.PARKING_TUTORIAL), p.scroll.text);
		Host.key(Host.FIRE);
		assertNull(p.scroll);
		assertEquals(0, p.visibleItemIndex);
		// The farm then moves on to the town by itself, no sooner than 1.5 s after the tutorial
		// closed.
		long t = System.currentTimeMillis();
		Host.waitScreen(City.class);
		assertTrue(System.currentTimeMillis() - t >= 1500);
	}

	@Test
	public void c_job12TownTutorialCycleMenuAndTap() {
		City c = (City) Host.screen(City.class);
		// FIRE on the town tutorial clears its flag and only then shows the left arrow.
		assertTrue(Host.shown(c.scroll));
		assertFalse(c.left.isVisible());
		Host.key(Host.FIRE);
		assertFalse(Game.cityTutorial);
		assertTrue(Host.shown(c.left));
		// The four neons form a ring: RIGHT from 0 gives 1, and LEFT twice gives 0 and then 3,
		// whose tooltip the label shows.
		Host.key(Host.RIGHT);
		assertEquals(1, c.selected);
		Host.keys(Host.LEFT, 2);
		assertEquals(3, c.selected);
		assertEquals(Text.get(Text.CITY_TOOLTIP_ADVERT), c.label.text);
		// DOWN and UP walk the same ring, from 3 to 0 and back.
		Host.key(Host.DOWN);
		assertEquals(0, c.selected);
		Host.key(Host.UP);
		assertEquals(3, c.selected);
		// A tap on a neon that is not selected only selects it; the tap on the already selected
		// neon 0 below opens its shop.
		Host.tap(c.neons[2]);
		assertEquals(2, c.selected);
		Host.key(Host.SOFT2);
		assertTrue(c.menu.isVisible());
		Host.key(Host.FIRE);
		assertFalse(c.menu.isVisible());
		// The second row of the town menu goes to the farm, and FIRE there returns to the town
		// with neon 0 selected again.
		Host.key(Host.SOFT2);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.waitScreen(Parking.class);
		Host.key(Host.FIRE);
		c = (City) Host.waitScreen(City.class);
		assertEquals(0, c.selected);
		Host.tap(c.neons[0]);
		Host.waitScreen(Shop.class);
		assertEquals(0, Game.itemCategory);
	}

	@Test
	public void d_job13ShopTutorialBrowseAndBuy() {
		Shop s = (Shop) Host.screen(Shop.class);
		assertTrue(Host.shown(s.scroll));
		Host.key(Host.FIRE);
		assertFalse(Game.shopTutorial[0]);
		assertSame(Game.gameItems[0][0], s.item);
		// Item [0][0] can be bought at level 0, so the buy soft key shows and the padlock is out
		// of the layer manager; on the locked item [0][1] the two swap.
		assertTrue(Host.shown(s.leftSoft));
		assertFalse(Game.layerManager.containsLayer(s.padlock));
		Host.key(Host.RIGHT);
		assertSame(Game.gameItems[0][1], s.item);
		assertTrue(Host.shown(s.padlock));
		assertFalse(Game.layerManager.containsLayer(s.leftSoft));
		// From item 1, LEFT goes to 0 and then wraps to 4, the last of the row.
		Host.keys(Host.LEFT, 2);
		assertSame(Game.gameItems[0][4], s.item);
		// RIGHT wraps from 4 back to 0, and SOFT2 leaves for the town, whose selection is still
		// the shop.
		Host.key(Host.RIGHT);
		Host.key(Host.SOFT2);
		Host.waitScreen(City.class);
		Host.key(Host.FIRE);
		s = (Shop) Host.waitScreen(Shop.class);
		// With the flag cleared, the second visit has no tutorial and FIRE buys the shown item.
		assertNull(s.scroll);
		Host.key(Host.FIRE);
		Host.waitScreen(MiniGame.class);
		assertSame(Game.gameItems[0][0], Game.currGameItem);
	}

	@Test
	public void e_job11BoughtItemFadesInWithSparkles() {
		final MiniGame mg = (MiniGame) Host.screen(MiniGame.class);
		// The two presses close the minigame tutorial and the goal screen.
		Host.key(Host.FIRE);
		Host.key(Host.FIRE);
		assertEquals(MiniGame.STATE_MOVE_CURSOR, mg.state);
		// the goals met, as removeLines' testGoal finds them
		Host.onGame(new Runnable() {
			public void run() {
				mg.goalCompleted = true;
			}
		});
		Host.waitFor("result", new Callable() {
			public Object call() {
				return Boolean.valueOf(mg.state == MiniGame.STATE_GAVEOVER_SCREEN);
			}
		});
		// FIRE on the win screen marks the item sold and opens the farm, which shows it in its
		// first slot with sparkles.
		Host.key(Host.FIRE);
		final Parking p = (Parking) Host.waitScreen(Parking.class);
		assertEquals(GameItem.SOLD, Game.gameItems[0][0].state);
		assertNotNull(p.sparkles);
		assertSame(Game.gameItems[0][0], p.visibleItems[0][0]);
		StaticImage item = p.fadeInImage;
		// The fade-in image stands at the farm's origin plus the growing offset of slot 0.
		assertEquals(p.farm.getX() + Game.FARM_GROWINGS_0_X, item.getX());
		assertEquals(p.farm.getY() + Game.FARM_GROWINGS_0_Y, item.getY());
		// Waiting for alpha 100 and the end of the sparkles lets the next test start on a farm at
		// rest.
		Host.waitFor("fade in and sparkles out", new Callable() {
			public Object call() {
				return Boolean.valueOf(p.fadeInImage.getAlpha() == 100 && p.sparkles == null);
			}
		});
		Host.key(Host.FIRE);
		Host.waitScreen(City.class);
	}

	@Test
	public void f_job15SavedOnEnteringFarmAndReadBack() {
		// Entering the farm wrote this record, compared here byte for byte; MenuTest reads byte 0
		// as the language and byte 1 as the sound flag.
		assertArrayEquals(new byte[] {Game.PL, 0, 0, 0, 2, 1, 1, 0}, Host.record());
		// Level and items are spoiled on the game thread first, so the asserts below show that
		// loadConfig overwrote them from the record.
		Host.onGame(new Runnable() {
			public void run() {
				Game.level = 3;
				Game.resetItems(3);
				assertTrue(Game.instance.loadConfig());
			}
		});
		assertEquals(0, Game.level);
		assertEquals(GameItem.SOLD, Game.gameItems[0][0].state);
		assertEquals(GameItem.UNLOCKED, Game.gameItems[1][0].state);
		assertEquals(GameItem.LOCKED, Game.gameItems[0][1].state);
	}

	@Test
	public void g_job10ContinueResumesWithTutorialsOff() {
		// The third row of the town menu leads to the main menu.
		Host.key(Host.SOFT2);
		Host.key(Host.DOWN);
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Menu m = Host.mainMenu();
		assertEquals(7, m.items.size());
		// Set just before continuing, so the check below shows that continuing clears this flag
		// itself.
		Game.cityTutorial = true;
		Host.pick(m, 1);
		Parking p = (Parking) Host.waitScreen(Parking.class);
		assertEquals(0, p.state);
		assertFalse(Game.parkingInvitation || Game.parkingTutorial || Game.cityTutorial || Game.miniGameTutorial);
		assertSame(Game.gameItems[0][0], p.visibleItems[0][0]);
		// The next image of the first slot is already at alpha 100, so nothing fades in on
		// continue.
		assertEquals(100, ((StaticImage) p.visibleItems[0][1]).getAlpha());
	}

	@Test
	public void h_job9NewGameOverAGameAsksFirst() {
		// With a continue row, new game moves to row 2 and asks first; SOFT2 there declines back
		// to the main menu.
		Host.key(Host.SOFT2);
		Host.pick(Host.mainMenu(), 2);
		Host.waitScreen(NewGameQuerryScreen.class);
		Host.key(Host.SOFT2);
		Host.pick(Host.mainMenu(), 2);
		Host.waitScreen(NewGameQuerryScreen.class);
		Host.key(Host.FIRE);
		Parking p = (Parking) Host.waitScreen(Parking.class);
		assertEquals(1, p.state);
		assertEquals(0, Game.level);
		assertFalse(Game.gameOver);
		// The reset undoes the earlier sale, leaving [0][0] unlocked and [0][4] locked.
		assertEquals(GameItem.UNLOCKED, Game.gameItems[0][0].state);
		assertEquals(GameItem.LOCKED, Game.gameItems[0][4].state);
	}

	@Test
	public void i_job11AfterLastLevelFireworksAndCongratulation() {
		// On the game thread the invitation and tutorial flags go off, then level 4 gets rows 0, 1
		// and 3 sold before row 2 is sold too, each step followed by updateLevel.
		Host.onGame(new Runnable() {
			public void run() {
				Game.parkingInvitation = Game.parkingTutorial = false;
				Game.level = 4;
				Game.resetItems(4);
				Game.gameItems[0][4].state = Game.gameItems[1][4].state = Game.gameItems[3][4].state = GameItem.SOLD;
				Game.updateLevel();
				// the house bought in the minigame, as MiniGame's result screen does
				Game.currGameItem = Game.gameItems[2][4];
				Game.currGameItem.state = GameItem.SOLD;
				Game.updateLevel();
			}
		});
		// Selling the last item of level 4 ends the game, and the parking event then opens the
		// farm in state 3.
		assertTrue(Game.gameOver);
		Host.event(Game.EVENT_PARKING, null);
		final Parking p = (Parking) Host.waitScreen(Parking.class);
		assertEquals(3, p.state);
		// The congratulation scroll may come after the screen, so it is polled for.
		Host.waitFor("congratulation", new Callable() {
			public Object call() {
				return Boolean.valueOf(p.scroll != null && Host.shown(p.scroll));
			}
		});
		assertEquals(Text.get(Text.CONGRATZ), p.scroll.text);
		assertTrue(p.fireworks[0].isVisible());
		// FIRE closes the congratulation and SOFT2 leaves for the main menu.
		Host.key(Host.FIRE);
		assertNull(p.scroll);
		Host.key(Host.SOFT2);
		Host.mainMenu();
	}
}
