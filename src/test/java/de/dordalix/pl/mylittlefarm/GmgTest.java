/*
 * Starts the game with a descriptor whose second more-games slot is empty. It checks that only two
 * entries remain, that the second keeps slot 2's image, and that buying it hands that entry's URL
 * to the host as the game ends.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 5 with a descriptor whose second more-games slot is "empty". */
public class GmgTest {
	@Test
	public void job5EmptySlotSkippedImageStaysWithItsSlotAndBuyHandsUrlOn() {
		// Host.start does nothing once a game runs in this JVM, so this descriptor takes effect
		// only when this class starts first.
		Host.start("src/test/resources/EmptySlot2.jad", 240, 320);
		Host.toMainMenu(false);
		Host.key(Host.FIRE);
		Host.waitScreen(GMGScreen.class);
		assertEquals(2, Game.moreGames.size());
		Host.key(Host.RIGHT);
		GMGScreen s = (GMGScreen) Host.waitScreen(GMGScreen.class);
		assertSame(Game.getImage(Game.IMG_MORE_GAMES_2), s.mg.image);
		// A bare keyPressed is used because Host.key would settle through a game thread that stops
		// here.
		Game.instance.keyPressed(Host.FIRE);
		Host.waitFor("game end", new Callable() {
			public Object call() {
				return Boolean.valueOf(!Game.instance.thread.isAlive());
			}
		});
		assertTrue(Host.messages.toString().indexOf("http://localhost/games/3") >= 0);
	}
}
