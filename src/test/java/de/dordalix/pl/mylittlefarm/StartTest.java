/*
 * Drives the game's start-up screens through Host with simulated keys and taps, checking which
 * screen follows, minimum display times and what is saved in the record. Tests run in name order
 * and share one started game, so each begins on the screen the previous test left.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 to 3: logos, language choice, sound question and title, on a fresh record store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@BeforeClass
	public static void start() {
		Host.startPortrait();
	}

	@Test
	public void a_job1LogosThenLanguageWithoutRecord() {
		assertEquals(LogoScreen.LOGO_DORDALIX, ((LogoScreen) Host.screen(LogoScreen.class)).type);
		assertNull(Host.record());
		Host.key(Host.FIRE);
		LogoScreen second = (LogoScreen) Host.waitScreen(LogoScreen.class);
		assertEquals(LogoScreen.LOGO_MOBILEFORCE, second.type);
		// Timed from the second logo's appearance, so the language screen must take at least 3000
		// ms to follow.
		long shown = System.currentTimeMillis();
		Host.waitScreen(SelectLangScreen.class);
		assertTrue(System.currentTimeMillis() - shown >= 3000);
	}

	@Test
	public void b_job2LanguageChoiceIsUsedAndSaved() {
		// DOWN moves off the first entry, so FIRE picks the second language, expected to be
		// Game.RU.
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		AskSoundScreen ask = (AskSoundScreen) Host.waitScreen(AskSoundScreen.class);
		assertEquals(Game.RU, Game.LANG);
		assertEquals("Включить звук?", ask.label.text);
		assertEquals(Game.RU, Host.record()[0]);
	}

	@Test
	public void c_job3SoundOffIsSavedThenTitleThenMenu() {
		// SOFT2 answers no, so the game is muted and record element 1 holds 0.
		Host.key(Host.SOFT2);
		Host.waitScreen(SplashScreen.class);
		long shown = System.currentTimeMillis();
		assertTrue(Game.mixer.isMute());
		assertEquals(8, Host.record().length);
		assertEquals(0, Host.record()[1]);
		Host.waitScreen(MainMenuScreen.class);
		assertTrue(System.currentTimeMillis() - shown >= 4000);
	}

	@Test
	public void d_job1WithRecordSoundQuestionComesNext() {
		// the start-up sequence again, now that a record exists
		Host.event(Game.EVENT_LOGO_DORDALIX, null);
		Host.tap(10, 10);
		Host.waitScreen(LogoScreen.class);
		Host.key(Host.SOFT1);
		// No language screen this time, because a record now exists.
		AskSoundScreen ask = (AskSoundScreen) Host.waitScreen(AskSoundScreen.class);
		// FIRE answers yes, so sound is on and record element 1 becomes 1.
		Host.key(Host.FIRE);
		Host.waitScreen(SplashScreen.class);
		assertTrue(Game.sound);
		assertEquals(1, Host.record()[1]);
		Host.key(Host.FIRE);
		Host.waitScreen(MainMenuScreen.class);
	}
}
