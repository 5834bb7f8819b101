/*
 * Draws text in a monospaced bitmap font whose glyphs are frames of one Sprite, and wraps text
 * into lines that fit a given width. Every character takes the sprite's frame width, so each width
 * is a character count times that frame width. drawText resolves the anchor to a top-left corner,
 * then for each character picks a frame from a fixed character-to-frame table and paints the
 * shared sprite there; characters missing from the table draw frame 0, the space glyph.
 * stringToLines measures with charWidth, so its wrapping matches what drawText paints.
 */
package de.dordalix.pl.mylittlefarm;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class BitmapFont {
	/**
	 * This one sprite is moved and reframed for every glyph drawn, so after drawText its position
	 * and frame are those of the last character.
	 */
	Sprite sprite;

	public BitmapFont(Sprite spr) {
		this.sprite = spr;
	}

	public int getHeight() {
		return this.sprite.getHeight();
	}

	/**
	 * The argument is ignored: every character, whether in the table or not, is as wide as one
	 * sprite frame.
	 */
	public int charWidth(char ch) {
		return this.sprite.getWidth();
	}

	/**
	 * Example: with 8-pixel frames, "Hello" measures 5 * 8 = 40 pixels; a null string throws
	 * NullPointerException.
	 */
	public int stringWidth(String str) {
		return str.length() * this.sprite.getWidth();
	}

	public void drawText(String text, int x, int y, int anchor, Graphics g) {
		int length = text.length();

		int charW = this.sprite.getWidth();
		int charH = this.sprite.getHeight();
		int width = length * charW;
		int height = charH;

		int drawX = x;
		int drawY = y;

		int ch = 0;
		int charsNo = 0;

		// Vertical bits are tested in the order TOP, VCENTER, BOTTOM, and the first match wins;
		// with none of them set, for example BASELINE alone, the text is drawn as if anchored at
		// the top.
		if ((anchor & Graphics.TOP) != 0) {
			drawY = y;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			drawY = y - height / 2;

		} else if ((anchor & Graphics.BOTTOM) != 0) {
			drawY = y - height;
		}

		// Horizontal bits work the same way and default to LEFT. Example: "Hi" with 8-pixel frames
		// anchored HCENTER at x 100 is 16 wide and starts at x 92.
		if ((anchor & Graphics.LEFT) != 0) {
			drawX = x;

		} else if ((anchor & Graphics.HCENTER) != 0) {
			drawX = x - width / 2;

		} else if ((anchor & Graphics.RIGHT) != 0) {
			drawX = x - width;
		}

		for (int i = 0; i < length; i++) {

			ch = 0; // if something will fail - drawn character will be the same as SPACE

			char c = text.charAt(i);
			switch (c) {
			// Numbers:
			case '0':
				ch = 1;
				break;
			case '1':
				ch = 2;
				break;
			case '2':
				ch = 3;
				break;
			case '3':
				ch = 4;
				break;
			case '4':
				ch = 5;
				break;
			case '5':
				ch = 6;
				break;
			case '6':
				ch = 7;
				break;
			case '7':
				ch = 8;
				break;
			case '8':
				ch = 9;
				break;
			case '9':
				ch = 10;
				break;
			case ' ':
				ch = 0;
				break;
			case '!':
				ch = 11;
				break;
			case '"':
				ch = 12;
				break;
			case '#':
				ch = 13;
				break;
			case '$':
				ch = 14;
				break;
			case '%':
				ch = 15;
				break;
			case '&':
				ch = 16;
				break;

			// These three apostrophe-like characters share one glyph, frame 17; the two dashes
			// below likewise share frame 23.
			case '´':
			case '\'':
			case '’':
				ch = 17;
				break;

			case '(':
				ch = 18;
				break;
			case ')':
				ch = 19;
				break;
			case '*':
				ch = 20;
				break;
			case '+':
				ch = 21;
				break;
			case ',':
				ch = 22;
				break;

			case '–':
			case '-':
				ch = 23;
				break;

			case '.':
				ch = 24;
				break;
			case '/':
				ch = 25;
				break;
			case ':':
				ch = 26;
				break;
			case ';':
				ch = 27;
				break;
			case '<':
				ch = 28;
				break;
			case '=':
				ch = 29;
				break;
			case '>':
				ch = 30;
				break;
			case '?':
				ch = 31;
				break;
			case '@':
				ch = 32;
				break;
			case '[':
				ch = 33;
				break;
			case '\\':
				ch = 34;
				break;
			case ']':
				ch = 35;
				break;
			case '^':
				ch = 36;
				break;
			case '_':
				ch = 37;
				break;
			case '`':
				ch = 38;
				break;
			case '{':
				ch = 39;
				break;
			case '|':
				ch = 40;
				break;
			case '}':
				ch = 41;
				break;
			case '©':
				ch = 42;
				break;
				// Big Letters:
			case 'A':
				// Upper and lower case Latin letters interleave: the capital with alphabet index n
				// uses frame 43 + 2n and its small form uses the next frame, so 'C' is 47 and 'c'
				// is 48.
				ch = 43;
				break;
			case 'B':
				ch = 45;
				break;
			case 'C':
				ch = 47;
				break;
			case 'D':
				ch = 49;
				break;
			case 'E':
				ch = 51;
				break;
			case 'F':
				ch = 53;
				break;
			case 'G':
				ch = 55;
				break;
			case 'H':
				ch = 57;
				break;
			case 'I':
				ch = 59;
				break;
			case 'J':
				ch = 61;
				break;
			case 'K':
				ch = 63;
				break;
			case 'L':
				ch = 65;
				break;
			case 'M':
				ch = 67;
				break;
			case 'N':
				ch = 69;
				break;
			case 'O':
				ch = 71;
				break;
			case 'P':
				ch = 73;
				break;
			case 'Q':
				ch = 75;
				break;
			case 'R':
				ch = 77;
				break;
			case 'S':
				ch = 79;
				break;
			case 'T':
				ch = 81;
				break;
			case 'U':
				ch = 83;
				break;
			case 'V':
				ch = 85;
				break;
			case 'W':
				ch = 87;
				break;
			case 'X':
				ch = 89;
				break;
			case 'Y':
				ch = 91;
				break;
			case 'Z':
				ch = 93;
				break;
				// Small Letters:
			case 'a':
				ch = 44;
				break;
			case 'b':
				ch = 46;
				break;
			case 'c':
				ch = 48;
				break;
			case 'd':
				ch = 50;
				break;
			case 'e':
				ch = 52;
				break;
			case 'f':
				ch = 54;
				break;
			case 'g':
				ch = 56;
				break;
			case 'h':
				ch = 58;
				break;
			case 'i':
				ch = 60;
				break;
			case 'j':
				ch = 62;
				break;
			case 'k':
				ch = 64;
				break;
			case 'l':
				ch = 66;
				break;
			case 'm':
				ch = 68;
				break;
			case 'n':
				ch = 70;
				break;
			case 'o':
				ch = 72;
				break;
			case 'p':
				ch = 74;
				break;
			case 'q':
				ch = 76;
				break;
			case 'r':
				ch = 78;
				break;
			case 's':
				ch = 80;
				break;
			case 't':
				ch = 82;
				break;
			case 'u':
				ch = 84;
				break;
			case 'v':
				ch = 86;
				break;
			case 'w':
				ch = 88;
				break;
			case 'x':
				ch = 90;
				break;
			case 'y':
				ch = 92;
				break;
			case 'z':
				ch = 94;
				break;
				// Polish Letters:
			case '\u0104':
				// The accented letters follow as upper/lower pairs too, from frame 95 through 142;
				// no character maps to frames 127 or 128.
				ch = 95;
				break;
			case '\u0105':
				ch = 96;
				break;
			case '\u0106':
				ch = 97;
				break;
			case '\u0107':
				ch = 98;
				break; // Cc
			case '\u0118':
				ch = 99;
				break;
			case '\u0119':
				ch = 100;
				break; // Ee
			case '\u0141':
				ch = 101;
				break;
			case '\u0142':
				ch = 102;
				break; // Ll
			case '\u0143':
				ch = 103;
				break;
			case '\u0144':
				ch = 104;
				break; // Nn
			case '\u00D3':
				ch = 105;
				break;
			case '\u00F3':
				ch = 106;
				break; // Oo
			case '\u015A':
				ch = 107;
				break;
			case '\u015B':
				ch = 108;
				break; // Ss
			case '\u0179':
				ch = 109;
				break;
			case '\u017A':
				ch = 110;
				break; // Zz
			case '\u017B':
				ch = 111;
				break;
			case '\u017C':
				ch = 112;
				break; // Zz
				// Czech Letters:
			case '\u00C1':
				ch = 113;
				break;
			case '\u00E1':
				ch = 114;
				break; // Aa
			case '\u010C':
				ch = 115;
				break;
			case '\u010D':
				ch = 116;
				break; // Cc
			case '\u010E':
				ch = 117;
				break;
			case '\u010F':
				ch = 118;
				break; // Dd
			case '\u00C9':
				ch = 119;
				break;
			case '\u00E9':
				ch = 120;
				break; // E
			case '\u011A':
				ch = 121;
				break;
			case '\u011B':
				ch = 122;
				break; // E
			case '\u00CD':
				ch = 123;
				break;
			case '\u00ED':
				ch = 124;
				break; // Ii
			case '\u0147':
				ch = 125;
				break;
			case '\u0148':
				ch = 126;
				break; // Nn
			case '\u0158':
				ch = 129;
				break;
			case '\u0159':
				ch = 130;
				break; // Rr
			case '\u0160':
				ch = 131;
				break;
			case '\u0161':
				ch = 132;
				break; // Ss
			case '\u0164':
				ch = 133;
				break;
			case '\u0165':
				ch = 134;
				break; // Tt
			case '\u00DA':
				ch = 135;
				break;
			case '\u00FA':
				ch = 136;
				break; // Uu
			case '\u016E':
				ch = 137;
				break;
			case '\u016F':
				ch = 138;
				break; // Uu
			case '\u00DD':
				ch = 139;
				break;
			case '\u00FD':
				ch = 140;
				break; // Yy
			case '\u017D':
				ch = 141;
				break;
			case '\u017E':
				ch = 142;
				break; // Zz
				// cyrillic
			case '\u0410':
				// Cyrillic upper/lower pairs fill frames 143 to 208 in alphabet order, with the
				// E-with-diaeresis pair placed right after E.
				ch = 143;
				break;
			case '\u0430':
				ch = 144;
				break; //Aa
			case '\u0411':
				ch = 145;
				break;
			case '\u0431':
				ch = 146;
				break; //Bb
			case '\u0412':
				ch = 147;
				break;
			case '\u0432':
				ch = 148;
				break; //Vv
			case '\u0413':
				ch = 149;
				break;
			case '\u0433':
				ch = 150;
				break; //Gg
			case '\u0414':
				ch = 151;
				break;
			case '\u0434':
				ch = 152;
				break; //Dd
			case '\u0415':
				ch = 153;
				break;
			case '\u0435':
				ch = 154;
				break; //Ee
			case '\u0401':
				ch = 155;
				break;
			case '\u0451':
				ch = 156;
				break; //E:e:
			case '\u0416':
				ch = 157;
				break;
			case '\u0436':
				ch = 158;
				break; //Zhe
			case '\u0417':
				ch = 159;
				break;
			case '\u0437':
				ch = 160;
				break; //Ze
			case '\u0418':
				ch = 161;
				break;
			case '\u0438':
				ch = 162;
				break; //Ii
			case '\u0419':
				ch = 163;
				break;
			case '\u0439':
				ch = 164;
				break; //short Ii
			case '\u041A':
				ch = 165;
				break;
			case '\u043A':
				ch = 166;
				break; //Kk
			case '\u041B':
				ch = 167;
				break;
			case '\u043B':
				ch = 168;
				break; //El
			case '\u041C':
				ch = 169;
				break;
			case '\u043C':
				ch = 170;
				break; //Em
			case '\u041D':
				ch = 171;
				break;
			case '\u043D':
				ch = 172;
				break; //En
			case '\u041E':
				ch = 173;
				break;
			case '\u043E':
				ch = 174;
				break; //Oo
			case '\u041F':
				ch = 175;
				break;
			case '\u043F':
				ch = 176;
				break; //Pp
			case '\u0420':
				ch = 177;
				break;
			case '\u0440':
				ch = 178;
				break; //Rr
			case '\u0421':
				ch = 179;
				break;
			case '\u0441':
				ch = 180;
				break; //Ss
			case '\u0422':
				ch = 181;
				break;
			case '\u0442':
				ch = 182;
				break; //Tt
			case '\u0423':
				ch = 183;
				break;
			case '\u0443':
				ch = 184;
				break; //Uu
			case '\u0424':
				ch = 185;
				break;
			case '\u0444':
				ch = 186;
				break; //Ef
			case '\u0425':
				ch = 187;
				break;
			case '\u0445':
				ch = 188;
				break; //Kha
			case '\u0426':
				ch = 189;
				break;
			case '\u0446':
				ch = 190;
				break; //TsE
			case '\u0427':
				ch = 191;
				break;
			case '\u0447':
				ch = 192;
				break; //Che
			case '\u0428':
				ch = 193;
				break;
			case '\u0448':
				ch = 194;
				break; //ShA
			case '\u0429':
				ch = 195;
				break;
			case '\u0449':
				ch = 196;
				break; //ShChA
			case '\u042A':
				ch = 197;
				break;
			case '\u044A':
				ch = 198;
				break; //hard sign
			case '\u042B':
				ch = 199;
				break;
			case '\u044B':
				ch = 200;
				break; //Y
			case '\u042C':
				ch = 201;
				break;
			case '\u044C':
				ch = 202;
				break; //soft sign
			case '\u042D':
				ch = 203;
				break;
			case '\u044D':
				ch = 204;
				break; //EE
			case '\u042E':
				ch = 205;
				break;
			case '\u044E':
				ch = 206;
				break; //Yu
			case '\u042F':
				ch = 207;
				break;
			case '\u044F':
				ch = 208;
				break; //ya
			}

			// Sprite.setFrame throws IndexOutOfBoundsException for an index outside the sprite's
			// frame sequence, so the font image needs at least 209 frames for every mapped
			// character to draw.
			this.sprite.setPosition(drawX, drawY);
			this.sprite.setFrame(ch);
			this.sprite.paint(g);

			// Advance by one cell; there is no kerning or per-glyph width.
			drawX += charW;
		}
	}

	/**
	 * Word-wraps text into lines no wider than width. Empty text returns an empty Vector.
	 */
	public Vector stringToLines(String text, int width) {
		Vector lines = new Vector();
		// break full text down into a Vector of lines

		StringBuffer theLine = new StringBuffer(50);
		StringBuffer theWord = new StringBuffer(15);
		int textLength = text.length();
		int lineWidth = 0;
		int actualWidth = 0;
		int wordWidth = 0;
		// endIndex marks the last character, where the pending word and line are flushed even
		// though no space or newline follows them.
		int endIndex = textLength - 1;

		int spaceWidth = charWidth(' ');

		boolean wordComplete = false;
		boolean lineComplete = false;

		// just traverse through the chars in "text", looking for
		// words, to put on lines, in lines
		for (int i = 0; i < textLength; i++) {
			char aChar = text.charAt(i);

			// a space ends the current word
			if (aChar == ' ') {
				// A run of spaces yields empty words, and each one can add another separating
				// space to a line that already holds text.
				wordComplete = true;
			} else if ((aChar == '\r') || (aChar == '\t')) {
			} else if (aChar == '\n') {
				// Carriage returns and tabs are dropped without ending a word; a newline ends both
				// the word and the line, so "a\n\nb" yields "a", "" and "b".
				wordComplete = true;
				lineComplete = true;
			} else {
				actualWidth = wordWidth + charWidth(aChar);

				// A word wider than the whole width is cut here: the word ends before this
				// character, and i steps back so the character is read again as the start of the
				// next word. Example: width 24 with 8-pixel glyphs splits "abcdef" into "abc" and
				// "def".
				if (actualWidth > width) {
					wordComplete = true;
					i = i - 1;
				} else {
					theWord.append(aChar);
					wordWidth = actualWidth;
				}
			}

			if (wordComplete || i == endIndex) {
				// The test uses >=, so a word that would exactly fill the line after its
				// separating space still wraps: with width 80 and 8-pixel glyphs, a line "ab cd"
				// at 40 plus the word "efgh" at 32 gives 40 + 8 + 32 = 80, and "efgh" starts a new
				// line.
				if (lineWidth + spaceWidth + wordWidth >= width) {
					// An empty line is not pushed; this happens when a word too long for the gap
					// arrives while the line is still empty, and the word then simply starts the
					// line.
					if (theLine.length() > 0) {
						lines.addElement(theLine.toString());
						theLine.delete(0, theLine.length());
					}

					theLine.append(theWord.toString());
					theWord.delete(0, theWord.length());
					lineWidth = wordWidth;
					wordWidth = 0;
				} else {
					// Only a line that already holds text gets a separating space, so no line
					// begins with one added here.
					if (lineWidth != 0) {
						theLine.append(' ');
						lineWidth += spaceWidth;
					}

					theLine.append(theWord.toString());
					lineWidth += wordWidth;
					theWord.delete(0, theWord.length());
					wordWidth = 0;
				}

				wordComplete = false;

				// on a line break or at the end of the text, add the
				// current line to the Vector
				if (lineComplete || (i == endIndex)) {
					lines.addElement(theLine.toString());
					theLine.delete(0, theLine.length());
					lineWidth = 0;
					lineComplete = false;
				}
			}
		}

		return lines;
	}

	void release()
	{
		// After release the font can neither draw nor measure; any further call throws
		// NullPointerException.
		this.sprite = null;
	}
}
