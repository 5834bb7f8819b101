/*
 * Checks single rules on a started game without going through its screens. It covers rectangles,
 * 16.16 fixed-point arithmetic, font wrapping, level progress, the saved record, minigame lines,
 * scoring and refill, menu index memory, the scale bar, label backgrounds, texts per language, the
 * sound mixer and key mapping. Most tests run inside Host.onGame, so they act on the game thread
 * between frames. The tests that change level and items put them back to level 0 before they end.
 */
package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run on the game thread of a started game. */
public class RulesTest {
	@BeforeClass
	public static void start() {
		Host.startPortrait();
	}

	@Test
	public void rectClipJoinAndEdgeInclusiveCollision() {
		// Clipping keeps the overlap, so (10,10,20,20) in (0,0,15,15) leaves 5x5 at (10,10). With
		// no overlap, the rectangle shrinks to size 0 at the clip's far corner (20,20).
		Rect r = new Rect(10, 10, 20, 20);
		r.clipTo(0, 0, 15, 15);
		assertArrayEquals(new int[] {10, 10, 5, 5}, new int[] {r.x, r.y, r.w, r.h});
		r.set(50, 50, 10, 10);
		r.clipTo(0, 0, 20, 20);
		assertArrayEquals(new int[] {20, 20, 0, 0}, new int[] {r.x, r.y, r.w, r.h});
		r.set(0, 0, 10, 10);
		// Touching edges count: a rectangle starting at x 10 hits one spanning 0 to 10, but one
		// starting at 11 does not.
		assertTrue(r.collidesWith(10, 0, 5, 5));
		assertFalse(r.collidesWith(11, 0, 5, 5));
		// join grows to the bounding box, so (0,0,10,10) joined with (20,5,5,10) reaches x 25 and
		// y 15.
		r.join(new Rect(20, 5, 5, 10));
		assertArrayEquals(new int[] {0, 0, 25, 15}, new int[] {r.x, r.y, r.w, r.h});
		assertTrue(Rect.pointInside(0, 0, 10, 10, 10, 10));
		assertFalse(Rect.pointInside(0, 0, 10, 10, 11, 5));
	}

	@Test
	public void fixedPointMultiplyAndDivide() {
		// Values have 16 fraction bits: 98304 is 1.5 and 131072 is 2, so their product 3 is
		// 196608, and a negative operand gives a negative result.
		assertEquals(196608, Game.fixMul(98304, 131072));
		assertEquals(-196608, Game.fixMul(-131072, 98304));
		// 100 × 100 = 10000 comes out exact although the raw product of the two operands lies
		// beyond int range.
		assertEquals(10000 << 16, Game.fixMul(100 << 16, 100 << 16));
		assertEquals(98304, Game.fixDiv(3 << 16, 2 << 16));
		// Division truncates: 1/3 gives 21845, which is 65536 / 3 cut off. A zero divisor throws
		// ArithmeticException.
		assertEquals(21845, Game.fixDiv(1 << 16, 3 << 16));
		try {
			Game.fixDiv(1, 0);
			fail();
		} catch (ArithmeticException e) {
		}
	}

	@Test
	public void fontWrapsWordsAtTheWidth() {
		Host.onGame(new Runnable() {
			public void run() {
				BitmapFont f = Game.getFont(Game.FONT_DEFAULT);
				assertEquals(9, f.charWidth('a'));
				// With 9-pixel letters, width 63 puts each word on its own line while 64 fits "aaa
				// bbb". "\n\n" keeps an empty line, a word wider than the line breaks after the
				// five letters that fill 45, and empty text gives no lines.
				assertEquals(Arrays.asList("aaa", "bbb", "ccc"), f.stringToLines("aaa bbb ccc", 63));
				assertEquals(Arrays.asList("aaa bbb", "ccc"), f.stringToLines("aaa bbb ccc", 64));
				assertEquals(Arrays.asList("ab", "", "cd"), f.stringToLines("ab\n\ncd", 100));
				assertEquals(Arrays.asList("abcde", "fg"), f.stringToLines("abcdefg", 45));
				assertEquals(0, f.stringToLines("", 45).size());
			}
		});
	}

	@Test
	public void progressRules() {
		Host.onGame(new Runnable() {
			public void run() {
				GameItem[][] it = Game.gameItems;
				// A fresh game has nothing to continue and no sold item in row 0.
				assertFalse(Game.canContinueGame());
				assertNull(Game.getLastSoldItem(0));
				Game.level = 2;
				// resetItems(2) leaves earlier levels sold, as [2][1] shows. At level 2 row 3 is
				// unlocked and row 2 locked, and the next level stays locked.
				Game.resetItems(2);
				assertEquals(GameItem.SOLD, it[2][1].state);
				assertEquals(GameItem.UNLOCKED, it[3][2].state);
				assertEquals(GameItem.LOCKED, it[2][2].state);
				assertEquals(GameItem.LOCKED, it[0][3].state);
				// Row 2 stays locked with rows 0 and 1 sold and unlocks once row 3 is sold too.
				// The level rises only after row 2 is sold, so the extra updateLevel keeps it at
				// 2.
				it[0][2].state = it[1][2].state = GameItem.SOLD;
				Game.updateLevel();
				assertEquals(GameItem.LOCKED, it[2][2].state);
				it[3][2].state = GameItem.SOLD;
				Game.updateLevel();
				assertEquals(GameItem.UNLOCKED, it[2][2].state);
				Game.updateLevel();
				assertEquals(2, Game.level);
				// getLastSoldItem(2) returns [2][2] once it is sold. After the level rises to 3,
				// row 0 still answers with its level-2 item, because [0][3] is only unlocked.
				it[2][2].state = GameItem.SOLD;
				assertSame(it[2][2], Game.getLastSoldItem(2));
				Game.updateLevel();
				assertEquals(3, Game.level);
				assertEquals(GameItem.UNLOCKED, it[0][3].state);
				assertSame(it[0][2], Game.getLastSoldItem(0));
				assertSame(it[1][2], Game.getPrevSoldItem(it[1][3]));
				// getPrevSoldItem gives the same row one level back, and null for the first level
				// and for an item built outside the table.
				assertNull(Game.getPrevSoldItem(it[1][0]));
				assertNull(Game.getPrevSoldItem(new GameItem((short) 0, (short) 0, (short) 0, 2, 0, 0)));
				assertTrue(Game.canContinueGame());
				Game.level = 4;
				Game.resetItems(4);
				// With all four items of level 4 sold the game cannot be continued, and
				// updateLevel keeps level 4 and sets gameOver instead.
				for (int row = 0; row < 4; row++)
					it[row][4].state = GameItem.SOLD;
				assertFalse(Game.canContinueGame());
				Game.updateLevel();
				assertEquals(4, Game.level);
				assertTrue(Game.gameOver);
				Game.gameOver = false;
				Game.level = 0;
				Game.resetItems(0);
			}
		});
	}

	@Test
	public void recordRoundTripAndMissingRecord() {
		Host.onGame(new Runnable() {
			public void run() {
				Game g = Game.instance;
				Game.LANG = Game.CZ;
				Game.sound = true;
				Game.level = 1;
				Game.resetItems(1);
				Game.gameItems[3][1].state = GameItem.SOLD;
				// Language, sound, level and items are saved and then changed, so loading must
				// restore each. Lower levels come back sold, as [3][0] shows, while [2][1] stays
				// locked.
				g.saveConfig();
				Game.LANG = Game.PL;
				Game.sound = false;
				Game.level = 0;
				Game.resetItems(0);
				assertTrue(g.loadConfig());
				assertEquals(Game.CZ, Game.LANG);
				assertTrue(Game.sound);
				assertEquals(1, Game.level);
				assertEquals(GameItem.SOLD, Game.gameItems[3][1].state);
				assertEquals(GameItem.SOLD, Game.gameItems[3][0].state);
				assertEquals(GameItem.LOCKED, Game.gameItems[2][1].state);
				// Once the record is deleted, loadConfig returns false and Host.record finds
				// nothing.
				g.rsDelete(g.RSNAME);
				assertFalse(g.loadConfig());
				Game.level = 0;
				Game.resetItems(0);
			}
		});
		assertNull(Host.record());
	}

	/** A minigame off screen whose board has no pair: colour (col + 2 row) % 6. */
	static MiniGame miniGame() {
		MiniGame mg = new MiniGame();
		Sprite s = Game.getSprite(Game.SPRITE_ORBS);
		// Neighbours along a row differ by 1 and along a column by 2 modulo 6, so no two adjacent
		// pawns match.
		mg.board = new Pawn[8][8];
		for (int c = 0; c < 8; c++)
			for (int r = 0; r < 8; r++) {
				mg.board[c][r] = new Pawn(s, (c + 2 * r) % 6);
				mg.board[c][r].setPosition(c * mg.cellSize, r * mg.cellSize);
			}
		mg.goal = new byte[][] {{MiniGame.COLOR, 50, 5, 0}};
		return mg;
	}

	/**
	 * Paints columns fromCol to toCol of one row, both ends included.
	 */
	static void colour(MiniGame mg, int fromCol, int toCol, int row, int colour) {
		for (int c = fromCol; c <= toCol; c++)
			mg.board[c][row].color = (byte) colour;
	}

	@Test
	public void minigameTriplesAndPossibleMoves() {
		Host.onGame(new Runnable() {
			public void run() {
				MiniGame mg = miniGame();
				for (int c = 0; c < 8; c++)
					for (int r = 0; r < 8; r++)
						assertFalse(mg.is3H(c, r) || mg.is3V(c, r) || mg.isMovePossible(c, r));
				// Row 0 becomes 0,0,2,0: moving the 0 at column 3 one step left lines it up with
				// columns 0 and 1, so a move is found from (0,0).
				colour(mg, 0, 1, 0, 0);
				mg.board[3][0].color = 0;
				assertTrue(mg.isMovePossible(0, 0));
				// With columns 0 to 3 all 0, is3H holds at columns 1 and 2, which have a match on
				// each side, but not at column 0, which has nothing on its left.
				mg.board[2][0].color = 0;
				assertTrue(mg.is3H(1, 0) && mg.is3H(2, 0));
				assertFalse(mg.is3H(0, 0));
				// (4,4) is already 0, so with (4,5) and (3,6) also 0 a step right from (3,6) would
				// finish a vertical line.
				mg.board[4][5].color = 0;
				mg.board[3][6].color = 0;
				assertTrue(mg.isMovePossible(4, 4));
				// A JOCKERX2 pawn at (4,6) matches colour 0 and completes the vertical line around
				// (4,5).
				mg.board[4][6].color = Pawn.JOCKERX2;
				assertTrue(mg.is3V(4, 5));
			}
		});
	}

	/**
	 * Marks columns 0 to toCol of a row removed and lets drawNextPawns refill them.
	 */
	static void removeAndRefill(MiniGame mg, int toCol, int row) {
		for (int c = 0; c <= toCol; c++)
			mg.board[c][row].setState(Pawn.STATE_REMOVED);
		mg.drawNextPawns();
	}

	@Test
	public void minigameScoresLinesAndJokersWithMatchSounds() {
		Host.onGame(new Runnable() {
			public void run() {
				Game.mixer.midi = true;
				MiniGame mg = miniGame();
				assertFalse(mg.removeLines());
				colour(mg, 0, 2, 3, 5);
				assertTrue(mg.removeLines());
				assertTrue(Game.mixer.isSoundPlaying(Game.SOUND_MATCH3));
				Game.mixer.stopAllSounds();
				// A line of three scores 3 for its colour, counts in pointsLine[colour][0],
				// explodes as EXPLODE3 with the three-match sound, and draws no joker.
				assertEquals(3, mg.pointsColor[5]);
				assertEquals(1, mg.pointsLine[5][0]);
				assertEquals(0, mg.pointsLine[5][1]);
				assertEquals(Pawn.STATE_EXPLODE3, mg.board[1][3].state);
				assertFalse(mg.drawJocker);

				mg = miniGame();
				colour(mg, 0, 2, 3, 5);
				// A JOCKERX2 inside the line doubles the colour's points to 6, while it still
				// counts as one line of three.
				mg.board[1][3].color = Pawn.JOCKERX2;
				assertTrue(mg.removeLines());
				assertEquals(6, mg.pointsColor[5]);
				assertEquals(1, mg.pointsLine[5][0]);

				mg = miniGame();
				// Four in a row scores 4, counts in pointsLine[colour][1], uses the four-match
				// explosion and sound, and asks for a joker.
				colour(mg, 0, 3, 3, 5);
				Game.mixer.stopAllSounds();
				assertTrue(mg.removeLines());
				assertTrue(Game.mixer.isSoundPlaying(Game.SOUND_MATCH4));
				Game.mixer.releaseAllSounds();
				Game.mixer.midi = false;
				assertEquals(4, mg.pointsColor[5]);
				assertEquals(1, mg.pointsLine[5][1]);
				assertEquals(Pawn.STATE_EXPLODE4, mg.board[3][3].state);
				assertTrue(mg.drawJocker);
				// a move elsewhere, so the refill keeps its new pawns' colours
				colour(mg, 5, 6, 7, 5);
				mg.board[3][7].color = 5;
				// The refill puts exactly one joker on the board and clears the request.
				removeAndRefill(mg, 3, 3);
				int jokers = 0;
				for (int c = 0; c < 8; c++)
					for (int r = 0; r < 8; r++)
						jokers += mg.board[c][r].isJocker() ? 1 : 0;
				assertEquals(1, jokers);
				assertFalse(mg.drawJocker);
			}
		});
	}

	@Test
	public void minigameRefillDropsPawnsAndLeavesAMove() {
		Host.onGame(new Runnable() {
			public void run() {
				MiniGame mg = miniGame();
				colour(mg, 0, 2, 3, 5);
				assertTrue(mg.removeLines());
				// In column 0 the removed pawn is reused as the new top pawn: it starts at
				// -cellSize and falls to 0. The three pawns above the gap each drop one cell, and
				// the pawn below stays where it was.
				Pawn[] above = {mg.board[0][0], mg.board[0][1], mg.board[0][2]};
				Pawn below = mg.board[0][4], removed = mg.board[0][3];
				removeAndRefill(mg, 2, 3);
				assertSame(removed, mg.board[0][0]);
				assertEquals(-mg.cellSize, removed.getY());
				assertEquals(0, removed.dstY);
				for (int r = 1; r < 4; r++) {
					assertSame(above[r - 1], mg.board[0][r]);
					assertEquals(r * mg.cellSize, mg.board[0][r].dstY);
				}
				assertSame(below, mg.board[0][4]);
				// After a refill every pawn is in STATE_MOVE, and at least one move is possible.
				boolean move = false;
				for (int c = 0; c < 8; c++)
					for (int r = 0; r < 8; r++) {
						assertEquals(Pawn.STATE_MOVE, mg.board[c][r].state);
						move |= mg.isMovePossible(c, r);
					}
				assertTrue(move);
			}
		});
	}

	@Test
	public void menuClampsAndRemembersItsIndex() {
		Host.onGame(new Runnable() {
			public void run() {
				Sprite s = Game.getSprite(Game.SPRITE_MENU_ICONS);
				// A stored index of 7 for menu 9 is clamped to 1, the last of its two rows.
				Game.data.put("menu.9.index", new Byte((byte) 7));
				Menu m = new Menu((byte) 9);
				m.add(new Label("a"), new Button(s, 1), new Event((short) 0));
				m.add(new Label("b"), new Button(s, 1), new Event((short) 0));
				m.doLayout();
				assertEquals(1, m.selected);
				// keyDown on the last row stays there and keyUp stops at 0, with no wrap. A new
				// menu with the same id then starts at 0, the index it last had.
				m.keyDown();
				assertEquals(1, m.selected);
				m.keyUp();
				m.keyUp();
				assertEquals(0, m.selected);
				assertEquals(0, new Menu((byte) 9).selected);
			}
		});
	}

	@Test
	public void scaleBarFillFollowsValueAndMax() {
		Host.onGame(new Runnable() {
			public void run() {
				ScaleBar b = new ScaleBar(0, 0, Game.getSprite(Game.SPRITE_TIMEBAR), 0, 1, 2, 3, 4, 5,
						ScaleBar.HORIZONTAL, 120, 30, 120, ScaleBar.LEFT);
				// The bar starts at 30 of 120, so the horizontal fill is 30 wide; values outside 0
				// to 120 are clamped to its ends.
				b.update();
				assertEquals(30, b.clipper.getWidth());
				b.setValue(500);
				assertEquals(120, b.value);
				assertEquals(120, b.clipper.getWidth());
				b.setValue(-3);
				assertEquals(0, b.clipper.getWidth());
				b.setLayout(ScaleBar.VERTICAL);
				// the pieces stand along the new axis, and the fill shows the value at once
				assertEquals(0, b.bar[1][2].getX());
				assertEquals(b.bar[1][1].getY() + b.bar[1][1].getHeight(), b.bar[1][2].getY());
				assertEquals(0, b.clipper.getHeight());
				// Vertically, 30 of 120 gives a fill 30 high whose top is at 90, so it fills from
				// the bottom.
				b.setValue(30);
				assertEquals(30, b.clipper.getHeight());
				assertEquals(90, b.clipper.getY());
				// addPercent(30, true, true) adds 30 % of max 120, which is 36, to both: max 156,
				// value 66. addPercent(150, false, true) then raises max by 150 % of 156, which is
				// 234, to 390.
				b.addPercent(30, true, true);
				assertEquals(156, b.max);
				assertEquals(66, b.value);
				b.addPercent(150, false, true);
				assertEquals(390, b.max);
			}
		});
	}

	@Test
	public void labelBackgroundFollowsNewText() {
		Host.onGame(new Runnable() {
			public void run() {
				Label l = new Label("ab");
				// At (10,20) the background starts 3 pixels left of and 1 above the label, is 5
				// wider and 2 taller, and follows the size of the new two-line text.
				l.createBackground();
				l.setPosition(10, 20);
				l.setText("abcdef\nab");
				assertArrayEquals(new int[] {7, 19, l.getWidth() + 5, l.getHeight() + 2},
						new int[] {l.bg.getX(), l.bg.getY(), l.bg.getWidth(), l.bg.getHeight()});
			}
		});
	}

	@Test
	public void townShopAndLandscapeTextsInEveryLanguage() {
		Host.onGame(new Runnable() {
			public void run() {
				byte lang = Game.LANG;
				byte[] langs = {Game.PL, Game.RU, Game.CZ};
				// For PL, RU and CZ the town, shop and landscape-question texts must not be empty;
				// the language in use is restored afterwards.
				for (int i = 0; i < langs.length; i++) {
					Game.LANG = langs[i];
					assertFalse("".equals(Text.get(Text.CITY)) || "".equals(Text.get(Text.SHOP))
							|| "".equals(Text.get(Text.LANDSCAPE_QUERY)));
				}
				Game.LANG = lang;
			}
		});
	}

	@Test
	public void soundOnlyWhenReportedAndUnmutedOneMidiAtATime() {
		// A mixer of its own, used on the test thread; it plays nothing while midi is false.
		SoundMixer m = new SoundMixer(2);
		m.setSound(0, "/music.mid", -1, -1L);
		m.setSound(1, "/match3.mid", 1, -1L);
		assertFalse(m.midi);
		m.playSound(0);
		assertFalse(m.isSoundPlaying(0));
		m.midi = true;
		m.playSound(0);
		assertTrue(m.isSoundPlaying(0));
		// Only one MIDI plays at a time: a plain playSound(1) while 0 plays is ignored, while
		// playSound(1, true) starts 1 and stops 0.
		m.playSound(1);
		assertFalse(m.isSoundPlaying(1));
		m.playSound(1, true);
		assertTrue(m.isSoundPlaying(1));
		assertFalse(m.isSoundPlaying(0));
		// Once muted, playSound starts nothing.
		m.setMute(true);
		m.stopAllSounds();
		m.playSound(0);
		assertFalse(m.isAnySoundPlaying());
		m.releaseAllSounds();
	}

	/**
	 * A Game whose getKeyName names codes 1001 and 1002, for checking keys matched by their name.
	 */
	static class NamedKeys extends Game {
		NamedKeys() {
			super(Game.midlet);
		}

		public String getKeyName(int key) {
			return key == 1001 ? "Left Soft" : key == 1002 ? "SOFT2" : "";
		}
	}

	@Test
	public void keysByNumberCodeAndName() {
		final NamedKeys[] k = new NamedKeys[1];
		Host.onGame(new Runnable() {
			public void run() {
				// Game's constructor takes over the statics; the running game gets them back
				Vector events = Game.events;
				Hashtable data = Game.data;
				Game instance = Game.instance;
				k[0] = new NamedKeys();
				Game.events = events;
				Game.data = data;
				Game.instance = instance;
			}
		});
		NamedKeys g = k[0];
		// NUM4 and NUM6 set left and right with their repeat flags, and releasing NUM4 clears only
		// left's repeat.
		g.keyPressed(Game.KEY_NUM4);
		g.keyPressed(Game.KEY_NUM6);
		assertTrue(g.KEY_LEFT && g.KEY_RIGHT && g.REPEAT_KEY_LEFT);
		g.keyReleased(Game.KEY_NUM4);
		assertFalse(g.REPEAT_KEY_LEFT);
		assertTrue(g.REPEAT_KEY_RIGHT);
		// These raw codes are expected to set the soft-key flags by number alone.
		g.keyPressed(-21);
		assertTrue(g.KEY_SOFT_1);
		g.keyPressed(57346);
		assertTrue(g.KEY_SOFT_2);
		g.resetKeys();
		// Codes not known by number go by name: "Left Soft" gives the first soft key, "SOFT2" the
		// second, and an empty name neither. resetKeys clears the flags between presses.
		g.keyPressed(1001);
		assertTrue(g.KEY_SOFT_1 && !g.KEY_SOFT_2);
		g.resetKeys();
		g.keyPressed(1002);
		assertTrue(g.KEY_SOFT_2 && !g.KEY_SOFT_1);
		g.resetKeys();
		g.keyPressed(1003);
		assertFalse(g.KEY_SOFT_1 || g.KEY_SOFT_2 || g.KEY_FIRE);
	}
}
