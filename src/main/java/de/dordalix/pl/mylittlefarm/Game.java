/*
 * Runs the game's main loop on its own thread. Key callbacks set one-shot key flags, while
 * pointer, size and visibility callbacks and the screens post Event objects into a shared queue.
 * Each frame of about 50 ms hands pending key flags to the layer manager's listeners, drains the
 * queue, steps key auto-repeat, animates unless paused, and paints; most events clear the layers,
 * drop cached graphics and install one new screen. Images, sprites and fonts are registered by
 * index at start-up, loaded lazily on first use and dropped again at each screen change. Farm
 * progress is a 4-by-5 grid of item states advanced level by level, and the language, sound
 * settings and current level's states persist in one record.
 */
package de.dordalix.pl.mylittlefarm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * One instance drives the whole game; the constructor stores it in the static instance field, and
 * most state is static so screens can reach it without a reference.
 */
public class Game extends GameCanvas implements Runnable {

	//image dimensions
	static final int IMG_FONT_W = 9, IMG_FONT_H = 13;
	/**
	 * Frame sizes in pixels for sheets cut into equal frames; an image's width and height must be
	 * whole multiples of its pair, or getSprite returns null.
	 */
	static final int IMG_SOFTKEYS_W = 32, IMG_SOFTKEYS_H = 32;
	static final int IMG_MENUICONS_W = 32, IMG_MENUICONS_H = 32;
	static final int IMG_BORDER_W = 13, IMG_BORDER_H = 13;
	static final int IMG_SCROLLBUTTON_W = 32, IMG_SCROLLBUTTON_H = 32;
	static final int IMG_AVATAR_W = 34, IMG_AVATAR_H = 36;
	static final int IMG_TIMEBAR_W = 13, IMG_TIMEBAR_H = 13;
	static final int IMG_MINIORBS_W = 19, IMG_MINIORBS_H = 19;
	static final int IMG_MINIORBFONT_W = 9, IMG_MINIORBFONT_H = 9;
	static final int IMG_CURSORARROWS_W = 6, IMG_CURSORARROWS_H = 11;
	static final int IMG_EXPLOSION_W = 35, IMG_EXPLOSION_H = 35;
	static final int IMG_MATCHEFFECT_W = 25, IMG_MATCHEFFECT_H = 25;
	static final int IMG_ORBS_W = 25, IMG_ORBS_H = 25;

	static final int PAWN_SPEED = 5;
	static final int PAWN_EXPLODE_SEED = 10;
	
	/**
	 * Pixel offsets of each shop item's picture on the farm, passed to the GameItem built for that
	 * item in initialize; the digit is the level column.
	 */
	static final int FARM_GROWINGS_0_X = 34, FARM_GROWINGS_0_Y = -1;
	static final int FARM_GROWINGS_1_X = 35, FARM_GROWINGS_1_Y = -2;
	static final int FARM_GROWINGS_2_X = 32, FARM_GROWINGS_2_Y = -14;
	static final int FARM_GROWINGS_3_X = 35, FARM_GROWINGS_3_Y = -5;
	static final int FARM_GROWINGS_4_X = 35, FARM_GROWINGS_4_Y = -6;
	
	static final int FARM_ANIMALS_0_X = 20, FARM_ANIMALS_0_Y = 41;
	static final int FARM_ANIMALS_1_X = 21, FARM_ANIMALS_1_Y = 27;
	static final int FARM_ANIMALS_2_X = 20, FARM_ANIMALS_2_Y = 29;
	static final int FARM_ANIMALS_3_X = 20, FARM_ANIMALS_3_Y = 32;
	static final int FARM_ANIMALS_4_X = 19, FARM_ANIMALS_4_Y = 28;
	
	static final int FARM_POWER_0_X = 130, FARM_POWER_0_Y = 14;
	static final int FARM_POWER_1_X = 128, FARM_POWER_1_Y = 14;
	static final int FARM_POWER_2_X = 127, FARM_POWER_2_Y = -23;
	static final int FARM_POWER_3_X = 127, FARM_POWER_3_Y = 7;
	static final int FARM_POWER_4_X = 127, FARM_POWER_4_Y = 4;
	
	static final int FARM_HOUSE_0_X = 1, FARM_HOUSE_0_Y = 55;
	static final int FARM_HOUSE_1_X = 0, FARM_HOUSE_1_Y = 90;
	static final int FARM_HOUSE_2_X = 1, FARM_HOUSE_2_Y = 52;
	static final int FARM_HOUSE_3_X = 1, FARM_HOUSE_3_Y = 52;
	static final int FARM_HOUSE_4_X = 1, FARM_HOUSE_4_Y = 43;
	
	static final int FARM_ALPHASTEP = 10;
	
	static final int FIREWORK_SPEED_X = 6;
	static final int FIREWORK_SPEED_Y = 10;
	static final int FIREWORK_SPEED_G = 65536;
	
	static final int TOWN_NEON_0_X = 92, TOWN_NEON_0_Y = 86;
	static final int TOWN_NEON_1_X = 182, TOWN_NEON_1_Y = 96;
	static final int TOWN_NEON_2_X = 187, TOWN_NEON_2_Y = 176;
	static final int TOWN_NEON_3_X = 52, TOWN_NEON_3_Y = 219;
	
	//event codes
	static final short 
	EVENT_CLEAR_SCREEN 											= 0,
	EVENT_KEY_FIRE_PRESSED 										= 2,
	EVENT_KEY_UP_PRESSED 										= 3,
	EVENT_KEY_DOWN_PRESSED 										= 4,
	EVENT_KEY_LEFT_PRESSED 										= 5,
	EVENT_KEY_RIGHT_PRESSED 									= 6,
	EVENT_KEY_SOFT1_PRESSED 									= 7,
	EVENT_KEY_SOFT2_PRESSED 									= 8,
	EVENT_KEY_FIRE_RELEASED 									= 9,
	EVENT_KEY_UP_RELEASED 										= 10,
	EVENT_KEY_DOWN_RELEASED 									= 11,
	EVENT_KEY_LEFT_RELEASED 									= 12,
	EVENT_KEY_RIGHT_RELEASED 									= 13,
	EVENT_KEY_SOFT1_RELEASED 									= 14,
	EVENT_KEY_SOFT2_RELEASED 									= 15,
	EVENT_POINTER_PRESSED 										= 16,
	EVENT_POINTER_DRAGGED 										= 17,
	EVENT_POINTER_RELEASED 										= 18,
	EVENT_MULTI 												= 19,
	EVENT_SELECT_LANG 											= 20,
	EVENT_LANG_SELECTED 										= 21,
	EVENT_MAIN_MENU 											= 22,
	EVENT_CONFIRM_EXIT 											= 23,
	EVENT_EXIT_GAME 											= 24,
	EVENT_ASK_SOUND 											= 25,
	EVENT_SOUND_ENABLED 										= 26,
	EVENT_SPLASH 												= 27,
	EVENT_GMG 													= 28,
	EVENT_GMG_PREV 												= 29,
	EVENT_GMG_NEXT 												= 30,
	EVENT_GMG_BUY 												= 31,
	EVENT_OPTIONS 												= 32,
	EVENT_CHANGE_LANG 											= 34,
	EVENT_ABOUT 												= 35,
	EVENT_NEW_GAME 												= 36,
	EVENT_HELP 													= 37,
	EVENT_PARKING 												= 38,
	EVENT_CITY 													= 39,
	EVENT_SHOP 													= 40,
	EVENT_MINIGAME 												= 41,
	EVENT_CONTINUE_GAME 										= 42,
	EVENT_LAYER_EVENT											= 43,
	EVENT_MINIGAME_QUIT_ABORT									= 44,
	EVENT_NEW_GAME_QUERY										= 45,
	EVENT_CANVAS_SIZE_CHANGED									= 46,
	EVENT_GAME_PAUSED											= 47,
	EVENT_GAME_RESUMED											= 48,
	EVENT_LOGO_DORDALIX										= 49,
	EVENT_LOGO_MOBILEFORCE										= 50,
	EVENT_SKIP_LOGO_SCREEN										= 51;
	
	//language codes
	static final byte
	EN = 0,
	PL = 1,
	DE = 2,
	RU = 3,
	IT = 4,
	FR = 5,
	ES = 6,
	CZ = 7;
	/**
	 * Current language code, one of the byte constants above; set by EVENT_LANG_SELECTED and
	 * loadConfig, and saved as the first byte of the config record.
	 */
	static byte LANG = EN;
	
	//config datatag
	final String RSNAME = "mylittlefarm";
	
	//sprite indexes
	static short IMG_MORE_GAMES_0, IMG_MORE_GAMES_1, IMG_MORE_GAMES_2;
	
	/**
	 * Image indexes for the shop rows: GROWING feeds row 0, ANIMALS row 1, HOUSE row 2 and POWER
	 * row 3 of gameItems.
	 */
	static short IMG_GROWING_0, IMG_GROWING_1, IMG_GROWING_2, IMG_GROWING_3, IMG_GROWING_4;
	static short IMG_ANIMALS_0, IMG_ANIMALS_1, IMG_ANIMALS_2, IMG_ANIMALS_3, IMG_ANIMALS_4;
	static short IMG_POWER_0, IMG_POWER_1, IMG_POWER_2, IMG_POWER_3, IMG_POWER_4;
	static short IMG_HOUSE_0, IMG_HOUSE_1, IMG_HOUSE_2, IMG_HOUSE_3, IMG_HOUSE_4;
	
	
	/**
	 * Indexes into spriteList returned by addSprite; they stay fixed from start-up while the
	 * Sprite objects behind them are built and dropped.
	 */
	static short SPRITE_FONT;
	static short SPRITE_FONT2;
	static short SPRITE_MENU_ICON_HL;
	static short SPRITE_MENU_ICONS;
	static short SPRITE_SOFT_KEYS;
	static short SPRITE_DORDALIX_LOGO;
	static short SPRITE_DORDALIX_DE;
	static short SPRITE_MOBILEFORCE_LOGO;
	static short SPRITE_SPLASH_COW_HEAD;
	static short SPRITE_SPLASH_COW_BODY;
	static short SPRITE_SPLASH_FENCE_BOARD;
	static short SPRITE_SPLASH_FENCE_PILLAR;
	static short SPRITE_SPLASH_FENCE_PILLAR2;
	static short SPRITE_SPLASH_GIRL;
	static short SPRITE_SPLASH_BOY;
	static short SPRITE_SPLASH_OSTRICH;
	static short SPRITE_SPLASH_PIG;
	static short SPRITE_SPLASH_TITLE;
	static short SPRITE_SPLASH_HILL;
	static short SPRITE_SPLASH_GRASS;
	static short SPRITE_SPLASH_HOUSE;
	static short SPRITE_SPLASH_WINDMILL;
	static short SPRITE_BG_TILE;
	static short SPRITE_BORDER;
	static short SPRITE_SCROLL_BUTTONS;
	
	static short SPRITE_FARM;
	static short SPRITE_FARM_GRASS;
	static short SPRITE_FARM_HILLS;
	static short SPRITE_TOWN;	
	static short SPRITE_TOWN_SHOP_0;
	static short SPRITE_TOWN_SHOP_1;
	static short SPRITE_TOWN_SHOP_2;
	static short SPRITE_TOWN_SHOP_3;
	static short SPRITE_PADLOCK;
	static short SPRITE_SOLD;
	
	static short SPRITE_AVATAR;
	static short SPRITE_TIMEBAR;
	
	static short SPRITE_MINIORBS;
	static short SPRITE_MINIORB_FONT;
	static short SPRITE_CURSOR_ARROWS;
	static short SPRITE_EXPLOSION;
	static short SPRITE_HOURGLASS;
	static short SPRITE_MATCH_EFFECT;
	static short SPRITE_ORBS;
	
	static short SPRITE_BOARD_BG_TILE;
	static short SPRITE_HUD_BG_TILE;
	
	/**
	 * Slots of the mixer, which initialize creates with exactly three.
	 */
	static final byte 
	SOUND_MUSIC 												= 0, 
	SOUND_MATCH3 												= 1,
	SOUND_MATCH4 												= 2; 
	
	/**
	 * Indexes into fontList; initialize overwrites them with the values addFont returns.
	 */
	static short FONT_DEFAULT = 0, FONT_HIGHLIGHT = 1;
	
	static final byte
	MENU_ICON_GMG												= 0,
	MENU_ICON_BACK												= 9,
	MENU_ICON_CONTINUE 											= 1,
	MENU_ICON_NEWGAME 											= 2,
	MENU_ICON_HELP 												= 3, 
	MENU_ICON_ABOUT 											= 4, 
	MENU_ICON_OPTIONS 											= 5,
	MENU_ICON_CANCEL											= 8,
	MENU_ICON_QUIT												= 8,
	MENU_ICON_DISABLED											= 8,
	MENU_ICON_ENABLED											= 7;
	
	static final byte
	SOFTKEY_ICON_OK												= 0,
	SOFTKEY_ICON_BACK											= 1,
	SOFTKEY_ICON_CANCEL											= 2;	
	
	static final byte
	SOFTKEY_ICON_ARROW											= 0;

	static final byte
	MAIN_MENU													= 0,
	SELECT_LANG_MENU											= 1,
	OPTIONS_MENU												= 2,
	CHANGE_LANG_MENU											= 3,
	CITY_MENU													= 4,
	MINIGAME_MENU												= 5;
	
	static final byte 
	SHOP_GIRLS													= 0,
	SHOP_ESTATES												= 1,
	SHOP_APARTMENTS												= 2,
	SHOP_ADVERTS												= 3;
	
	/**
	 * Target frame length in milliseconds; run sleeps away whatever part of it a frame did not
	 * use.
	 */
	static final long FRAME_DELAY = 50;
	long frameStartTime, frameEndTime, timePassed;
	
	static MyLittleFarm midlet;
	static Game instance;
	
	Thread thread;
	boolean gameDestroyed;

	/**
	 * Pending Event objects, written by platform callbacks and screens and drained by the game
	 * thread; every access synchronizes on the vector itself.
	 */
	static Vector events;
	/**
	 * Set by pause and cleared by resume; while set, frames still paint but layers are not
	 * animated.
	 */
	boolean paused = false;
	
	static final byte 
	PORTRAIT 													= 0,
	LANDSCAPE 													= 1;
	
	/**
	 * PORTRAIT when the canvas is at least as tall as it is wide, so a square screen counts as
	 * portrait.
	 */
	static byte CANVAS_ORIENTATION;
	static int canvasWidth, canvasHeight;
	static int canvasCenterX, canvasCenterY;
	/**
	 * One-shot flags: the first frame that sees a flag clears it and calls the matching layer
	 * listener once.
	 */
	boolean KEY_LEFT, KEY_RIGHT, KEY_UP, KEY_DOWN, KEY_FIRE, KEY_SOFT_1 , KEY_SOFT_2;
	/**
	 * While a REPEAT flag stays set, its counter counts frames and re-raises the matching key flag
	 * in the repeat step at the end of each frame in run.
	 */
	boolean REPEAT_KEY_UP, REPEAT_KEY_DOWN, REPEAT_KEY_LEFT, REPEAT_KEY_RIGHT;
	int KEY_UP_REPEATED, KEY_DOWN_REPEATED, KEY_LEFT_REPEATED, KEY_RIGHT_REPEATED;
	/**
	 * A press sets the counter to -5 and each frame adds one, so the first repeat fires after 8
	 * frames (about 400 ms at 50 ms a frame) and later ones every 3 frames.
	 */
	static final int KEY_REPEAT_DELAY = -5;
	static final int KEY_REPEAT_INTERVAL = 3;
	
	static Random rand;
	/**
	 * Entries are Object[]{url String, Byte image index}, filled in initialize from up to three
	 * application properties; the vector may be empty.
	 */
	static Vector moreGames;
	static int moreGamesIndex = 0;
	static boolean gmgEnabled = false;
	
	Graphics g;
	static GameLayerManager layerManager;
	/**
	 * Lazy resource tables. imageList holds Object[]{file name, Image or null}, spriteList holds
	 * Object[]{Short image index, Short frame width, Short frame height, Sprite or null}, fontList
	 * holds Object[]{Short sprite index, BitmapFont or null}; list position is the index handed
	 * out at registration.
	 */
	static Vector imageList, spriteList, fontList;
	
	static Hashtable data;
	
	static SoundMixer mixer;
	static boolean vibra, sound;
	
	/**
	 * Rows are item categories and columns are levels 0 to 4; the state of each GameItem drives
	 * shop and farm progress.
	 */
	static GameItem[][] gameItems;
	
	static GameItem currGameItem;
	/**
	 * level is the column currently being bought, 0 to 4.
	 */
	static byte level, itemCategory;
	static boolean gameOver;
	/**
	 * Tutorial flags, all set true by EVENT_NEW_GAME and false by EVENT_CONTINUE_GAME;
	 * shopTutorial has one entry per shop row.
	 */
	static boolean parkingInvitation, parkingTutorial, cityTutorial, shopTutorial[] = new boolean[4], miniGameTutorial;
	

	/**
	 * Creates the event queue before any callback can post to it. super(false) keeps key events
	 * flowing to keyPressed and keyReleased, which the game reads instead of polling key states.
	 */
	public Game(MyLittleFarm m) {
		super(false);
		midlet = m;
		events = new Vector(10, 10);
		data = new Hashtable(10);
		setFullScreenMode(true);
		gameDestroyed = false;
		instance = this;
	}

	/**
	 * Runs on the game thread before the first frame. It registers every image, sprite and font by
	 * index without loading pixels, sets up sound, reads the more-games properties, records the
	 * canvas size and builds the item grid at level 0. Registration order fixes the indexes.
	 */
	void initialize() {
		imageList = new Vector(100, 50);
		spriteList = new Vector(100, 50);
		fontList = new Vector(2, 1);

		// The three more-games images must be added consecutively. Slot i later refers to image
		// IMG_MORE_GAMES_0 + i.
		IMG_MORE_GAMES_0 = addImage("game1.png");
		IMG_MORE_GAMES_1 = addImage("game2.png");
		IMG_MORE_GAMES_2 = addImage("game3.png");
		IMG_GROWING_0 = addImage("growing_0.png");
		IMG_GROWING_1 = addImage("growing_1.png");
		IMG_GROWING_2 = addImage("growing_2.png");
		IMG_GROWING_3 = addImage("growing_3.png");
		IMG_GROWING_4 = addImage("growing_4.png");
		IMG_ANIMALS_0 = addImage("animals_0.png");
		IMG_ANIMALS_1 = addImage("animals_1.png");
		IMG_ANIMALS_2 = addImage("animals_2.png");
		IMG_ANIMALS_3 = addImage("animals_3.png");
		IMG_ANIMALS_4 = addImage("animals_4.png");
		IMG_POWER_0 = addImage("power_0.png");
		IMG_POWER_1 = addImage("power_1.png");
		IMG_POWER_2 = addImage("power_2.png");
		IMG_POWER_3 = addImage("power_3.png");
		IMG_POWER_4 = addImage("power_4.png");
		IMG_HOUSE_0 = addImage("house_0.png");
		IMG_HOUSE_1 = addImage("house_1.png");
		IMG_HOUSE_2 = addImage("house_2.png");
		IMG_HOUSE_3 = addImage("house_3.png");
		IMG_HOUSE_4 = addImage("house_4.png");
		
		// Frame sizes go through getInteger, which returns its argument as is.
		SPRITE_FONT = addSprite(addImage("font.png"), getInteger(IMG_FONT_W), getInteger(IMG_FONT_H));
		SPRITE_FONT2 = addSprite(addImage("font2.png"), getInteger(IMG_FONT_W), getInteger(IMG_FONT_H));
		SPRITE_SOFT_KEYS = addSprite(addImage("softkeys.png"), getInteger(IMG_SOFTKEYS_W), getInteger(IMG_SOFTKEYS_H));
		SPRITE_MENU_ICONS = addSprite(addImage("menu_icons.png"), getInteger(IMG_MENUICONS_W), getInteger(IMG_MENUICONS_H));
		SPRITE_BORDER = addSprite(addImage("border.png"), getInteger(IMG_BORDER_W), getInteger(IMG_BORDER_H));
		SPRITE_SCROLL_BUTTONS = addSprite(addImage("scroll_buttons.png"), getInteger(IMG_SCROLLBUTTON_W), getInteger(IMG_SCROLLBUTTON_H));
		
		SPRITE_AVATAR = addSprite(addImage("avatar.png"), getInteger(IMG_AVATAR_W), getInteger(IMG_AVATAR_H));
		SPRITE_TIMEBAR = addSprite(addImage("timebar.png"), getInteger(IMG_TIMEBAR_W), getInteger(IMG_TIMEBAR_H));
		
		SPRITE_MINIORBS = addSprite(addImage("miniorbs.png"), getInteger(IMG_MINIORBS_W), getInteger(IMG_MINIORBS_H));
		SPRITE_MINIORB_FONT = addSprite(addImage("miniorb_font.png"), getInteger(IMG_MINIORBFONT_W), getInteger(IMG_MINIORBFONT_H));
		SPRITE_CURSOR_ARROWS = addSprite(addImage("cursor_arrows.png"), getInteger(IMG_CURSORARROWS_W), getInteger(IMG_CURSORARROWS_H));
		SPRITE_EXPLOSION = addSprite(addImage("explosion.png"), getInteger(IMG_EXPLOSION_W), getInteger(IMG_EXPLOSION_H));
		SPRITE_MATCH_EFFECT = addSprite(addImage("match_effect.png"), getInteger(IMG_MATCHEFFECT_W), getInteger(IMG_MATCHEFFECT_H));
		SPRITE_ORBS = addSprite(addImage("orbs.png"), getInteger(IMG_ORBS_W), getInteger(IMG_ORBS_H));
		// Sprites registered without a frame size become single-frame sprites of the whole image.
		SPRITE_DORDALIX_LOGO = addSprite(addImage("softgameslogo.png"));
		SPRITE_DORDALIX_DE = addSprite(addImage("softgamesde.png"));
		SPRITE_MOBILEFORCE_LOGO = addSprite(addImage("mobileforce.png"));
		SPRITE_SPLASH_COW_HEAD = addSprite(addImage("splash_cow_head.png"));
		SPRITE_SPLASH_COW_BODY = addSprite(addImage("splash_cow_body.png"));
		SPRITE_SPLASH_FENCE_BOARD = addSprite(addImage("splash_fence_board.png"));
		SPRITE_SPLASH_FENCE_PILLAR = addSprite(addImage("splash_fence_pillar.png"));
		SPRITE_SPLASH_FENCE_PILLAR2 = addSprite(addImage("splash_fence_pillar2.png"));
		SPRITE_SPLASH_GIRL = addSprite(addImage("splash_girl.png"));
		SPRITE_SPLASH_BOY = addSprite(addImage("splash_boy.png"));
		SPRITE_SPLASH_OSTRICH = addSprite(addImage("splash_ostrich.png"));
		SPRITE_SPLASH_PIG = addSprite(addImage("splash_pig.png"));
		SPRITE_SPLASH_TITLE = addSprite(addImage("splash_title.png"));
		SPRITE_SPLASH_HILL = addSprite(addImage("splash_hill.png"));
		SPRITE_SPLASH_GRASS = addSprite(addImage("splash_grass.png"));
		SPRITE_SPLASH_HOUSE = addSprite(addImage("splash_house.png"));
		SPRITE_SPLASH_WINDMILL = addSprite(addImage("splash_windmill.png"));
		SPRITE_MENU_ICON_HL = addSprite(addImage("menu_icon_hl.png"));
		SPRITE_BG_TILE = addSprite(addImage("bg_tile.png"));
		
		SPRITE_BOARD_BG_TILE = addSprite(addImage("board_bg_tile.png"));
		SPRITE_HUD_BG_TILE = addSprite(addImage("hud_bg_tile.png"));

		SPRITE_FARM = addSprite(addImage("farm.png"));
		SPRITE_FARM_GRASS = addSprite(addImage("farm_grass.png"));
		SPRITE_FARM_HILLS = addSprite(addImage("farm_hills.png"));
		
		SPRITE_TOWN = addSprite(addImage("town.png"));
		SPRITE_TOWN_SHOP_0 = addSprite(addImage("town_shop_0.png"));
		SPRITE_TOWN_SHOP_1 = addSprite(addImage("town_shop_1.png"));
		SPRITE_TOWN_SHOP_2 = addSprite(addImage("town_shop_2.png"));
		SPRITE_TOWN_SHOP_3 = addSprite(addImage("town_shop_3.png"));
		SPRITE_PADLOCK = addSprite(addImage("padlock.png"));
		SPRITE_SOLD = addSprite(addImage("sold.png"));
		
		SPRITE_HOURGLASS = addSprite(addImage("hourglass.png"));
		
		// Fonts refer to the sprite indexes registered above, so they must come after them.
		FONT_DEFAULT = addFont(SPRITE_FONT);
		FONT_HIGHLIGHT = addFont(SPRITE_FONT2);

		mixer = new SoundMixer(3);
		mixer.setSound(SOUND_MUSIC, "/music.mid", -1, -1L);
		mixer.setSound(SOUND_MATCH3, "/match3.mid", 1, -1L);
		mixer.setSound(SOUND_MATCH4, "/match4.mid", 1, -1L);

		moreGames = new Vector(3);
		// Reads properties MoreGamesURL1 to MoreGamesURL3. A missing value, "empty" in any case,
		// or a failed read skips that slot. Slots close up but keep their own picture: with only
		// MoreGamesURL2 set, entry 0 holds that url with image IMG_MORE_GAMES_1.
		for(int i = 0; i < 3; i++) {
			try {
				String url = midlet.getAppProperty("MoreGamesURL" + (i + 1));
				if(url != null && !url.toLowerCase().equals("empty"))
					moreGames.addElement(new Object[] {url, new Byte((byte)(IMG_MORE_GAMES_0 + i))} );
			} catch(Exception e) {
			}
		}
		try {
			// Only a case-insensitive "true" enables it; an absent or any other value leaves it
			// false.
			String gmg = midlet.getAppProperty("gmg-enabled");
			if(gmg == null)
				gmgEnabled = false;
			else
				gmgEnabled = gmg.toLowerCase().equals("true");
		} catch(Exception e) {
		}
		
		// Example: 240 by 320 gives centre 120,160 and PORTRAIT; 320 by 240 gives LANDSCAPE.
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		canvasCenterX = canvasWidth / 2;
		canvasCenterY = canvasHeight / 2;
		CANVAS_ORIENTATION = ((canvasHeight >= canvasWidth) ? PORTRAIT : LANDSCAPE);
		
		layerManager = new GameLayerManager();
		layerManager.setViewWindow(0, 0, canvasWidth, canvasHeight);
		
		rand = new Random();
		
		// resetItems, updateLevel and the config record all rely on this row order.
		gameItems = new GameItem[4][5];
		
		gameItems[0][0] = new GameItem(IMG_GROWING_0, IMG_GROWING_0, Text.SHOP_TOOLTIP_GIRLS_01, Graphics.VCENTER, getInteger(FARM_GROWINGS_0_X), getInteger(FARM_GROWINGS_0_Y));
		gameItems[0][1] = new GameItem(IMG_GROWING_1, IMG_GROWING_1, Text.SHOP_TOOLTIP_GIRLS_02, Graphics.VCENTER, getInteger(FARM_GROWINGS_1_X), getInteger(FARM_GROWINGS_1_Y));
		gameItems[0][2] = new GameItem(IMG_GROWING_2, IMG_GROWING_2, Text.SHOP_TOOLTIP_GIRLS_03, Graphics.VCENTER, getInteger(FARM_GROWINGS_2_X), getInteger(FARM_GROWINGS_2_Y));
		gameItems[0][3] = new GameItem(IMG_GROWING_3, IMG_GROWING_3, Text.SHOP_TOOLTIP_GIRLS_04, Graphics.VCENTER, getInteger(FARM_GROWINGS_3_X), getInteger(FARM_GROWINGS_3_Y));
		gameItems[0][4] = new GameItem(IMG_GROWING_4, IMG_GROWING_4, Text.SHOP_TOOLTIP_GIRLS_05, Graphics.VCENTER, getInteger(FARM_GROWINGS_4_X), getInteger(FARM_GROWINGS_4_Y));
		
		gameItems[1][0] = new GameItem(IMG_ANIMALS_0, IMG_ANIMALS_0, Text.SHOP_TOOLTIP_APARTMENT_01, Graphics.VCENTER, getInteger(FARM_ANIMALS_0_X), getInteger(FARM_ANIMALS_0_Y));
		gameItems[1][1] = new GameItem(IMG_ANIMALS_1, IMG_ANIMALS_1, Text.SHOP_TOOLTIP_APARTMENT_02, Graphics.VCENTER, getInteger(FARM_ANIMALS_1_X), getInteger(FARM_ANIMALS_1_Y));
		gameItems[1][2] = new GameItem(IMG_ANIMALS_2, IMG_ANIMALS_2, Text.SHOP_TOOLTIP_APARTMENT_03, Graphics.VCENTER, getInteger(FARM_ANIMALS_2_X), getInteger(FARM_ANIMALS_2_Y));
		gameItems[1][3] = new GameItem(IMG_ANIMALS_3, IMG_ANIMALS_3, Text.SHOP_TOOLTIP_APARTMENT_04, Graphics.VCENTER, getInteger(FARM_ANIMALS_3_X), getInteger(FARM_ANIMALS_3_Y));
		gameItems[1][4] = new GameItem(IMG_ANIMALS_4, IMG_ANIMALS_4, Text.SHOP_TOOLTIP_APARTMENT_05, Graphics.VCENTER, getInteger(FARM_ANIMALS_4_X), getInteger(FARM_ANIMALS_4_Y));
		
		gameItems[2][0] = new GameItem(IMG_HOUSE_0, IMG_HOUSE_0, Text.SHOP_TOOLTIP_ESTATE_01, Graphics.VCENTER, getInteger(FARM_HOUSE_0_X), getInteger(FARM_HOUSE_0_Y));
		gameItems[2][1] = new GameItem(IMG_HOUSE_1, IMG_HOUSE_1, Text.SHOP_TOOLTIP_ESTATE_02, Graphics.VCENTER, getInteger(FARM_HOUSE_1_X), getInteger(FARM_HOUSE_1_Y));
		gameItems[2][2] = new GameItem(IMG_HOUSE_2, IMG_HOUSE_2, Text.SHOP_TOOLTIP_ESTATE_03, Graphics.VCENTER, getInteger(FARM_HOUSE_2_X), getInteger(FARM_HOUSE_2_Y));
		gameItems[2][3] = new GameItem(IMG_HOUSE_3, IMG_HOUSE_3, Text.SHOP_TOOLTIP_ESTATE_04, Graphics.VCENTER, getInteger(FARM_HOUSE_3_X), getInteger(FARM_HOUSE_3_Y));
		gameItems[2][4] = new GameItem(IMG_HOUSE_4, IMG_HOUSE_4, Text.SHOP_TOOLTIP_ESTATE_05, Graphics.VCENTER, getInteger(FARM_HOUSE_4_X), getInteger(FARM_HOUSE_4_Y));
		
		gameItems[3][0] = new GameItem(IMG_POWER_0, IMG_POWER_0, Text.SHOP_TOOLTIP_ADVERT_01, Graphics.VCENTER, getInteger(FARM_POWER_0_X), getInteger(FARM_POWER_0_Y));
		gameItems[3][1] = new GameItem(IMG_POWER_1, IMG_POWER_1, Text.SHOP_TOOLTIP_ADVERT_02, Graphics.VCENTER, getInteger(FARM_POWER_1_X), getInteger(FARM_POWER_1_Y));
		gameItems[3][2] = new GameItem(IMG_POWER_2, IMG_POWER_2, Text.SHOP_TOOLTIP_ADVERT_03, Graphics.VCENTER, getInteger(FARM_POWER_2_X), getInteger(FARM_POWER_2_Y));
		gameItems[3][3] = new GameItem(IMG_POWER_3, IMG_POWER_3, Text.SHOP_TOOLTIP_ADVERT_04, Graphics.VCENTER, getInteger(FARM_POWER_3_X), getInteger(FARM_POWER_3_Y));
		gameItems[3][4] = new GameItem(IMG_POWER_4, IMG_POWER_4, Text.SHOP_TOOLTIP_ADVERT_05, Graphics.VCENTER, getInteger(FARM_POWER_4_X), getInteger(FARM_POWER_4_Y));
		
		// Starts at level 0: column 0 of rows 0, 1 and 3 is open and everything else is locked.
		resetItems(0);
	}
	
	/**
	 * Reads a bundled resource, named by the byte array, fully into memory, and ends the game loop
	 * through destroyGame if its text contains the given string. If the resource is missing, the
	 * first read fails and is caught; only bytes read before a failure are searched.
	 */
	void checkManifest(String string) {
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(500);
		
		try {
			is = getClass().getResourceAsStream(new String(new byte[]{0x2f, 0x4d, 0x45, 0x54, 
					0x41, 0x2d, 0x49, 0x4e, 0x46, 0x2f, 0x4d, 0x41, 0x4e, 0x49, 0x46, 0x45, 
					0x53, 0x54, 0x2e, 0x4d, 0x46}));
			DataInputStream dis = new DataInputStream(is);
			// read until end of stream
			while(true) {
				baos.write(dis.readByte());
			}
		} catch(EOFException eofe) {
			
		} catch(Exception e) {
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(Exception e) {
				}
			}
		}
		if(baos.toString().indexOf(string) >= 0) {
			destroyGame();
		}
	}
	
	/**
	 * Returns its argument unchanged; every use in this class passes a constant through it.
	 */
	public static int getInteger(int i) {
		return i;
	}

	/**
	 * Called when the canvas leaves the screen. It queues a pause and drops held keys, so no arrow
	 * keeps auto-repeating while the canvas is hidden.
	 */
	protected void hideNotify() {
		super.hideNotify();
		pause();
		resetKeys();
	}

	/**
	 * The first show starts the game thread, which runs initialize; every later show only resumes.
	 */
	protected void showNotify() {
		super.showNotify();
		if(thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		else
			resume();
	}

	/**
	 * Guarded by paused, so repeated hide notifications queue only one EVENT_GAME_PAUSED; resume
	 * mirrors this.
	 */
	void pause() {
		if(!paused) {
			paused = true;
			event(new Event(EVENT_GAME_PAUSED));
		}
	}

	/**
	 * paused changes at once on the calling thread, while layers learn of it only when the game
	 * thread drains the queue.
	 */
	void resume() {
		if(paused) {
			paused = false;
			event(new Event(EVENT_GAME_RESUMED));
		}
	}

	/**
	 * Only queues the new size; the game thread applies it in EVENT_CANVAS_SIZE_CHANGED, so layout
	 * never runs on the callback thread.
	 */
	protected void sizeChanged(int w, int h) {
		event(new Event(EVENT_CANVAS_SIZE_CHANGED, new int[]{ w, h }));
	}

	/**
	 * Appends to the shared queue from any thread and ignores null. When called from inside the
	 * drain loop it re-enters the same lock, and the new event is handled later in that same drain
	 * because the loop runs until the queue is empty.
	 */
	static void event(Event e) {
		synchronized(events) {
			if(e != null)
				events.addElement(e);
		}
	}
	
	void clearScreen() {
		clearScreen(canvasWidth, canvasHeight);
	}
	
	/**
	 * Fills the given area black and pushes it to the display at once; g is set in run, so this
	 * works only from there on.
	 */
	void clearScreen(int w, int h) {
		g.setColor(0);
		g.setClip(0, 0, w, h);
		g.fillRect(0, 0, w, h);
		flushGraphics();
	}

	/**
	 * Body of the game thread. destroyGame only ends the loop, so the midlet is destroyed after
	 * the current frame finishes.
	 */
	public void run() {
		initialize();
		g = getGraphics();
		clearScreen();

		// These two events start the logo chain: each logo screen is given the event to post when
		// it ends, leading to EVENT_SKIP_LOGO_SCREEN.
		event(new Event(EVENT_CLEAR_SCREEN));
		event(new Event(EVENT_LOGO_DORDALIX));
		while(!gameDestroyed) {
			frameStartTime = System.currentTimeMillis();
			
			//cyclically
			if(KEY_FIRE) {
				// Key flags reach listeners before the queue is drained, so a key press queued as
				// an event reaches its listener one frame later. Each flag is cleared before its
				// listener runs, and when there is no listener the key is dropped.
				KEY_FIRE = false;
				GameLayer listener = layerManager.getKeyFireListener();
				if(listener != null)
					listener.keyFire();
			}
			if(KEY_SOFT_1) {
				KEY_SOFT_1 = false;
				GameLayer listener = layerManager.getKeySoft1Listener();
				if(listener != null)
					listener.keySoft1();
			}
			if(KEY_SOFT_2) {
				KEY_SOFT_2 = false;
				GameLayer listener = layerManager.getKeySoft2Listener();
				if(listener != null)
					listener.keySoft2();
			}
			if(KEY_UP) {
				KEY_UP = false;
				GameLayer listener = layerManager.getKeyUpListener();
				if(listener != null)
					listener.keyUp();
			}
			if(KEY_DOWN) {
				KEY_DOWN = false;
				GameLayer listener = layerManager.getKeyDownListener();
				if(listener != null)
					listener.keyDown();
			}
			if(KEY_LEFT) {
				KEY_LEFT = false;
				GameLayer listener = layerManager.getKeyLeftListener();
				if(listener != null)
					listener.keyLeft();
			}
			if(KEY_RIGHT) {
				KEY_RIGHT = false;
				GameLayer listener = layerManager.getKeyRightListener();
				if(listener != null)
					listener.keyRight();
			}
			
			// process events from the queue
			synchronized(events) {
				// Events are read from the front and removed only after handling, so events posted
				// during handling go to the back and still run in this frame; an id with no case
				// is dropped.
				while(!events.isEmpty()) {
					Event e = (Event)events.elementAt(0);

					switch(e.id) {
					case EVENT_CLEAR_SCREEN:
						clearScreen();
						break;
						
					case EVENT_KEY_FIRE_PRESSED:
						KEY_FIRE = true;						
						break;
						
					case EVENT_KEY_UP_PRESSED:
						KEY_UP = true;
						REPEAT_KEY_UP = true;
						KEY_UP_REPEATED = KEY_REPEAT_DELAY;
						break;						
						
					case EVENT_KEY_DOWN_PRESSED:
						KEY_DOWN = true;
						REPEAT_KEY_DOWN = true;
						KEY_DOWN_REPEATED = KEY_REPEAT_DELAY;
						break;						
						
					case EVENT_KEY_LEFT_PRESSED:
						KEY_LEFT = true;
						REPEAT_KEY_LEFT = true;
						KEY_LEFT_REPEATED = KEY_REPEAT_DELAY;
						break;						
						
					case EVENT_KEY_RIGHT_PRESSED:
						KEY_RIGHT = true;
						REPEAT_KEY_RIGHT = true;
						KEY_RIGHT_REPEATED = KEY_REPEAT_DELAY;
						break;						
						
					case EVENT_KEY_SOFT1_PRESSED:
						KEY_SOFT_1 = true;
						break;
						
					case EVENT_KEY_SOFT2_PRESSED:
						KEY_SOFT_2 = true;
						break;
						
					case EVENT_KEY_FIRE_RELEASED:
						break;
						
					case EVENT_KEY_UP_RELEASED:
						REPEAT_KEY_UP = false;
						break;
						
					case EVENT_KEY_DOWN_RELEASED:
						REPEAT_KEY_DOWN = false;
						break;
						
					case EVENT_KEY_LEFT_RELEASED:
						REPEAT_KEY_LEFT = false;
						break;
						
					case EVENT_KEY_RIGHT_RELEASED:
						REPEAT_KEY_RIGHT = false;
						break;
						
					case EVENT_KEY_SOFT1_RELEASED:
						break;
						
					case EVENT_KEY_SOFT2_RELEASED:
						break;

					// Pointer events carry the Integer[]{x, y} built by the pointer callbacks
					// below.
					case EVENT_POINTER_PRESSED:
					{
						Integer[] d = (Integer[])e.data;
						int x = d[0].intValue();
						int y = d[1].intValue();
						layerManager.pointerPressed(x, y);
						break;
					}
					case EVENT_POINTER_DRAGGED:
					{
						Integer[] d = (Integer[])e.data;
						int x = d[0].intValue();
						int y = d[1].intValue();
						layerManager.pointerDragged(x, y);
						break;
					}
					case EVENT_POINTER_RELEASED:
					{
						Integer[] d = (Integer[])e.data;
						int x = d[0].intValue();
						int y = d[1].intValue();
						layerManager.pointerReleased(x, y);
						break;
					}
					case EVENT_MULTI:
					{
						// Sub-events are appended behind everything already queued, in array
						// order.
						Event[] d = (Event[])e.data;
						for(int i = 0; i < d.length; i++)
							event(d[i]);
						break;
					}
					// Screen-change pattern used throughout: clear the layers, drop every cached
					// image, sprite and font, forget held keys, then add one new screen and lay it
					// out, so each screen loads only what it draws.
					case EVENT_SELECT_LANG:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new SelectLangScreen());
						layerManager.doLayout();
						break;

					case EVENT_LANG_SELECTED:
						// data is a Byte language code; saving right away keeps the choice even if
						// the game is quit before any other save.
						LANG = ((Byte)e.data).byteValue();
						saveConfig();
						break;

					case EVENT_MAIN_MENU:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new MainMenuScreen());
						layerManager.doLayout();
						// Leaving for the menu clears the selected item.
						currGameItem = null;
						
						// Music restarts only when it is not already playing, for example after
						// EVENT_MINIGAME released all sounds; releasing first clears whatever the
						// mixer still holds.
						if(!mixer.isSoundPlaying(SOUND_MUSIC)) {
							mixer.releaseAllSounds();
							mixer.playSound(SOUND_MUSIC);
						}
						break;

					case EVENT_CONFIRM_EXIT:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new ConfirmExitGameScreen());
						layerManager.doLayout();
						break;
						
					case EVENT_NEW_GAME_QUERY:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new NewGameQuerryScreen());
						layerManager.doLayout();
						break;
						
					case EVENT_CANVAS_SIZE_CHANGED:
					{
						// data is int[]{width, height}. These are the same derivations as in
						// initialize; the whole view is then redrawn and laid out for the new
						// size.
						int[] d = (int[])e.data;
						canvasWidth = d[0];
						canvasHeight = d[1];
						canvasCenterX = canvasWidth / 2;
						canvasCenterY = canvasHeight / 2;
						CANVAS_ORIENTATION = ((canvasHeight >= canvasWidth) ? PORTRAIT : LANDSCAPE);
						layerManager.setViewWindow(0, 0, canvasWidth, canvasHeight);
						layerManager.redrawRegion(0, 0, canvasWidth, canvasHeight);
						clearScreen(canvasWidth, canvasHeight);
						layerManager.doLayout();
						break;
					}
					case EVENT_EXIT_GAME:
						// Sounds are released here and again after the loop ends.
						mixer.releaseAllSounds();
						destroyGame();
						break;

					case EVENT_ASK_SOUND:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new AskSoundScreen());
						layerManager.doLayout();
						break;

					case EVENT_SOUND_ENABLED:
						// data is a Boolean. Muting also stops every sound, and the choice is
						// saved either way.
						sound = ((Boolean)e.data).booleanValue();
						if(sound) {
							mixer.setMute(false);
							mixer.playSound(SOUND_MUSIC);
						} else {
							mixer.setMute(true);
							mixer.stopAllSounds();
						}
						saveConfig();
						break;

					case EVENT_GMG:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new GMGScreen());
						layerManager.doLayout();
						break;

					case EVENT_GMG_PREV:
						// Wraps around: with 3 entries, index 0 goes to 2. Re-posting EVENT_GMG
						// rebuilds the screen for the new entry.
						moreGamesIndex--;
						if(moreGamesIndex < 0)
							moreGamesIndex = moreGames.size() - 1;
						event(new Event(EVENT_GMG));
						break;

					case EVENT_GMG_NEXT:
						// From the last entry it wraps to 0; with 3 entries, index 2 goes to 0.
						moreGamesIndex++;
						if(moreGamesIndex >= moreGames.size())
							moreGamesIndex = 0;
						event(new Event(EVENT_GMG));
						break;

					case EVENT_GMG_BUY:
					{
						// Opens the url of the shown entry through the platform, then ends the
						// game; if the request throws, the game stays on this screen.
						Object[] o = (Object[])moreGames.elementAt(moreGamesIndex);
						try {
							String url = (String)o[0];
							midlet.platformRequest(url);
							destroyGame();
						} catch(Exception ex) {
						}
						break;
					}
					case EVENT_SPLASH:
						layerManager.clear();
						releaseResources();
						resetKeys();
						// The splash screen is given EVENT_MAIN_MENU to post when it is done.
						layerManager.add(new SplashScreen(new Event(EVENT_MAIN_MENU)));
						layerManager.doLayout();
						break;

					case EVENT_OPTIONS:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new OptionsScreen());
						layerManager.doLayout();
						break;

					case EVENT_CHANGE_LANG:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new ChangeLangScreen());
						layerManager.doLayout();
						break;

					case EVENT_ABOUT:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new AboutGameScreen());
						layerManager.doLayout();
						break;
						
					case EVENT_NEW_GAME:
						// Resets progress and turns every tutorial on, but changes no screen; the
						// screen comes from whatever event follows.
						level = 0;
						gameOver = false;
						parkingInvitation = true;
						parkingTutorial = true;
						cityTutorial = true;
						shopTutorial[0] = true;
						shopTutorial[1] = true;
						shopTutorial[2] = true;
						shopTutorial[3] = true;
						miniGameTutorial = true;
						resetItems(level);
						currGameItem = null;
						break;
						
					case EVENT_HELP:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new HelpScreen());
						layerManager.doLayout();
						break;
						
					case EVENT_PARKING:
						layerManager.clear();
						releaseResources();
						resetKeys();
						
						if(!mixer.isSoundPlaying(SOUND_MUSIC)) {
							mixer.releaseAllSounds();
							mixer.playSound(SOUND_MUSIC);
						}
						
						// Progress is saved each time this screen opens.
						saveConfig();
						layerManager.add(new Parking());
						layerManager.doLayout();
						break;
						
					case EVENT_CITY:
						layerManager.clear();
						releaseResources();
						resetKeys();
						
						if(!mixer.isSoundPlaying(SOUND_MUSIC)) {
							mixer.releaseAllSounds();
							mixer.playSound(SOUND_MUSIC);
						}

						layerManager.add(new City());
						layerManager.doLayout();
						break;
						
					case EVENT_SHOP:
						layerManager.clear();
						releaseResources();
						resetKeys();
						layerManager.add(new Shop());
						layerManager.doLayout();
						break;
						
					case EVENT_MINIGAME:
						layerManager.clear();
						releaseResources();
						resetKeys();
						// Unlike the other screens, the minigame starts with every sound released,
						// music included.
						mixer.releaseAllSounds();
						layerManager.add(new MiniGame());
						layerManager.doLayout();
						break;
						
					case EVENT_CONTINUE_GAME:
						// Keeps the loaded level and item states and turns every tutorial off.
						parkingInvitation = false;
						parkingTutorial = false;
						cityTutorial = false;
						shopTutorial[0] = false;
						shopTutorial[1] = false;
						shopTutorial[2] = false;
						shopTutorial[3] = false;
						miniGameTutorial = false;
						currGameItem = null;
						break;
						
					case EVENT_LAYER_EVENT:
					{
						// data is Object[]{target layer, Event}. This delivers an event to one
						// layer on the game thread; a null layer drops it.
						Object[] evdata = (Object[])e.data;
						GameLayer l = (GameLayer)evdata[0];
						if(l != null)
							l.processEvent((Event)evdata[1]);
						break;
					}
					case EVENT_LOGO_DORDALIX:
					{
						layerManager.clear();
						releaseResources();
						resetKeys();
						LogoScreen ls = new LogoScreen(LogoScreen.LOGO_DORDALIX, new Event(EVENT_LOGO_MOBILEFORCE));
						layerManager.add(ls);
						layerManager.doLayout();
						break;
					}
					case EVENT_LOGO_MOBILEFORCE:
					{
						layerManager.clear();
						releaseResources();
						resetKeys();
						LogoScreen ls = new LogoScreen(LogoScreen.LOGO_MOBILEFORCE, new Event(EVENT_SKIP_LOGO_SCREEN));
						layerManager.add(ls);
						layerManager.doLayout();
						break;
					}
					// The layers hear of it, so the minigame can rebuild its end time on resume.
					case EVENT_GAME_PAUSED:
						layerManager.gamePaused();
						break;

					case EVENT_GAME_RESUMED:
						layerManager.gameResumed();
						break;

					case EVENT_SKIP_LOGO_SCREEN:
						// loadConfig fails when no config record exists yet, so a first run asks
						// for the language and later runs go straight to the sound question.
						if(!loadConfig())
							event(new Event(EVENT_SELECT_LANG));
						else
							event(new Event(EVENT_ASK_SOUND));
						break;
					}
					events.removeElementAt(0);
				}
			}
			
			// Auto-repeat step; see KEY_REPEAT_DELAY for timing. Flags raised here are dispatched
			// at the start of the next frame.
			if(REPEAT_KEY_UP) {
				KEY_UP_REPEATED++;
				if(KEY_UP_REPEATED >= KEY_REPEAT_INTERVAL) {
					KEY_UP = true;
					KEY_UP_REPEATED = 0;
				}
			}
			
			if(REPEAT_KEY_DOWN) {
				KEY_DOWN_REPEATED++;
				if(KEY_DOWN_REPEATED >= KEY_REPEAT_INTERVAL) {
					KEY_DOWN = true;
					KEY_DOWN_REPEATED = 0;
				}
			}
			
			if(REPEAT_KEY_LEFT) {
				KEY_LEFT_REPEATED++;
				if(KEY_LEFT_REPEATED >= KEY_REPEAT_INTERVAL) {
					KEY_LEFT = true;
					KEY_LEFT_REPEATED = 0;
				}
			}
							
			if(REPEAT_KEY_RIGHT) {
				KEY_RIGHT_REPEATED++;
				if(KEY_RIGHT_REPEATED >= KEY_REPEAT_INTERVAL) {
					KEY_RIGHT = true;
					KEY_RIGHT_REPEATED = 0;
				}
			}
			

			// Paint still runs while paused, so the screen keeps showing; it is flushed only when
			// the layer manager reports a change.
			if(!paused)
				layerManager.animate();
			layerManager.paint(g);
			if(layerManager.needsFlush())
				flushGraphics();

			frameEndTime = System.currentTimeMillis();
			timePassed = frameEndTime - frameStartTime;
			// Example: a frame that took 20 ms sleeps 30 ms, and one that took 60 ms does not
			// sleep, so slow frames make the game run slower rather than skip work.
			if(timePassed < FRAME_DELAY)
				try {
					Thread.sleep(FRAME_DELAY - timePassed);
				} catch(Exception e) {
				}
		}

		// Reached once destroyGame has set gameDestroyed, whether from the queue or from
		// checkManifest.
		mixer.releaseAllSounds();
		midlet.destroyApp(false);
	}

	/**
	 * Item states as this code sets them: LOCKED for items past the current level, UNLOCKED for the
	 * current level, SOLD for earlier levels (counted by getLastSoldItem). Row 2 at the current
	 * level starts LOCKED rather than UNLOCKED.
	 */
	static void resetItems(int level) {
		// Example, level 2: columns 0 and 1 are SOLD in all rows; column 2 is UNLOCKED in rows 0,
		// 1 and 3 and LOCKED in row 2; columns 3 and 4 are LOCKED. A level of 5 or more makes
		// every item SOLD.
		for(int i=0; i<5;i++) {
			if(i<level) {
				gameItems[0][i].state = GameItem.SOLD;
				gameItems[1][i].state = GameItem.SOLD;
				gameItems[3][i].state = GameItem.SOLD;
				gameItems[2][i].state = GameItem.SOLD;
			} else if(i == level) {
				gameItems[0][i].state = GameItem.UNLOCKED;
				gameItems[1][i].state = GameItem.UNLOCKED;
				gameItems[3][i].state = GameItem.UNLOCKED;
				// Row 2 stays LOCKED until updateLevel sees rows 0, 1 and 3 of this level all
				// SOLD.
				gameItems[2][i].state = GameItem.LOCKED;
			} else {
				gameItems[0][i].state = GameItem.LOCKED;
				gameItems[1][i].state = GameItem.LOCKED;
				gameItems[3][i].state = GameItem.LOCKED;
				gameItems[2][i].state = GameItem.LOCKED;
			}
		}
	}
	
	/**
	 * Moves to the next level only once row 2 of the current level is SOLD. At level 4 it
	 * sets gameOver instead, so level never exceeds 4.
	 */
	static void updateLevel() {
		// Advancing takes two calls: one that unlocks row 2 once rows 0, 1 and 3 of this level are
		// SOLD, and a later one after row 2 is sold. Example at level 1: rows 0, 1 and 3 SOLD turn
		// row 2 UNLOCKED; once row 2 is SOLD, level becomes 2 and resetItems(2) opens the next
		// column. An UNLOCKED row 2 is left alone.
		if(gameItems[2][level].state == GameItem.LOCKED) {
			if(	gameItems[0][level].state == GameItem.SOLD &&
				gameItems[1][level].state == GameItem.SOLD &&
				gameItems[3][level].state == GameItem.SOLD) gameItems[2][level].state = GameItem.UNLOCKED;
		} else if(gameItems[2][level].state == GameItem.SOLD) {
			if(level < 4) {
				level++;
				resetItems(level);
			} else
				gameOver = true;
		}
	}
	
	/**
	 * Returns the rightmost SOLD item in the row, or null if none is.
	 */
	static GameItem getLastSoldItem(int category) {
		GameItem lastItem = null;
		
		// The whole row is scanned, so a later SOLD item wins over earlier ones.
		for(int i=0; i<5;i++) {
			if(gameItems[category][i].state == GameItem.SOLD)
				lastItem = gameItems[category][i];
		}
		return lastItem;
	}
	
	/**
	 * Returns the item just left of the given one in its own row, whatever that item's state. An
	 * item in column 0, or one not in the grid, gives null. Items are matched by reference.
	 */
	static GameItem getPrevSoldItem(GameItem item) {
		for(int c=0;c<4;c++) {
			for(int i=1; i<5;i++) {
				if(gameItems[c][i] == item) return gameItems[c][i-1];
			}
		}
		return null;
	}
	
	/**
	 * False when no item at level 0 is SOLD, or when every item at level 4 is.
	 */
	static boolean canContinueGame() {
		// Levels 1 to 3 always allow continuing.
		boolean canContinue = true;
		
		if(level == 0 && gameItems[0][0].state != GameItem.SOLD && gameItems[1][0].state != GameItem.SOLD && gameItems[2][0].state != GameItem.SOLD && gameItems[3][0].state != GameItem.SOLD) 
				canContinue = false;
		else if(level == 4 && gameItems[0][4].state == GameItem.SOLD && gameItems[1][4].state == GameItem.SOLD && gameItems[2][4].state == GameItem.SOLD && gameItems[3][4].state == GameItem.SOLD) 
				canContinue = false;
		return canContinue;
	}

	/**
	 * Only raises the flag; run finishes the current frame, releases sounds and destroys the
	 * midlet.
	 */
	void destroyGame() {
		gameDestroyed = true;
	}

	/**
	 * Counters are left as they are, because a new press resets them before any repeat uses them.
	 */
	void resetKeys() {
		KEY_LEFT = KEY_RIGHT = KEY_UP = KEY_DOWN = KEY_FIRE = KEY_SOFT_1 = KEY_SOFT_2 = false;
		REPEAT_KEY_UP = REPEAT_KEY_DOWN = REPEAT_KEY_LEFT = REPEAT_KEY_RIGHT = false;
	}

	/**
	 * Runs on the platform's event thread and sets the shared key flags directly rather than
	 * queuing events. Checks run from game actions to number keys to known raw soft key codes, and
	 * last to key names; the first match wins.
	 */
	public void keyPressed(int key) {
		try {
			// getGameAction throws for codes the device does not know; the catch lets such keys
			// fall through to the raw checks.
			switch(getGameAction(key)) {
			case UP:
				KEY_UP = true;
				REPEAT_KEY_UP = true;
				KEY_UP_REPEATED = KEY_REPEAT_DELAY;
				return;

			case DOWN:
				KEY_DOWN = true;
				REPEAT_KEY_DOWN = true;
				KEY_DOWN_REPEATED = KEY_REPEAT_DELAY;
				return;

			case LEFT:
				KEY_LEFT = true;
				REPEAT_KEY_LEFT = true;
				KEY_LEFT_REPEATED = KEY_REPEAT_DELAY;
				return;

			case RIGHT:
				KEY_RIGHT = true;
				REPEAT_KEY_RIGHT = true;
				KEY_RIGHT_REPEATED = KEY_REPEAT_DELAY;
				return;

			case FIRE: // also KEY_NUM5
				// soft keys reported as FIRE are handled by the key code checks below
				if(key == getKeyCode(FIRE) || key == KEY_NUM5 || (key != -6 && key != -7 && key != -20 && key != -21 && key != -22 && key != -19)) {
					KEY_FIRE = true;
					return;
				}
				break;
			}
		} catch(Exception e) {
		}

		// Reached only when the game action gave no arrow or fire, so keys 2, 8, 4, 6 and 5 still
		// steer on devices that map them to no action.
		switch(key) {
		case KEY_NUM2:
			KEY_UP = true;
			REPEAT_KEY_UP = true;
			KEY_UP_REPEATED = KEY_REPEAT_DELAY;
			return;
			
		case KEY_NUM8:
			KEY_DOWN = true;
			REPEAT_KEY_DOWN = true;
			KEY_DOWN_REPEATED = KEY_REPEAT_DELAY;
			return;
			
		case KEY_NUM4:
			KEY_LEFT = true;
			REPEAT_KEY_LEFT = true;
			KEY_LEFT_REPEATED = KEY_REPEAT_DELAY;
			return;

		case KEY_NUM6:
			KEY_RIGHT = true;
			REPEAT_KEY_RIGHT = true;
			KEY_RIGHT_REPEATED = KEY_REPEAT_DELAY;
			return;
			
		case KEY_NUM5:
			KEY_FIRE = true;
			return;
		}

		//left soft key
		if(	key == -6 || key == -21 || key == -202 || key == 57345 || key == 268566528) {
			KEY_SOFT_1 = true;
			return;
		}

		//right soft key
		if(	key == -7 || key == -22 || key == -19 || key == -203 || key == 1769472 || key == 57346) {
			KEY_SOFT_2 = true;
			return;
		}

		try {
			// Last resort: the lower-cased key name. A name like "Soft1" or "Left Soft" gives soft
			// key 1, and "Soft2" or "Right Soft" gives soft key 2; any other name leaves the press
			// unused. getKeyName throws for unknown codes, which is caught.
			String keyName = getKeyName(key).toLowerCase();
			if((keyName.indexOf("soft") >= 0 && keyName.indexOf("1") >= 0) || (keyName.indexOf("left") >= 0 && keyName.indexOf("soft") >= 0)) {
				KEY_SOFT_1 = true;
				return;
			}

			if((keyName.indexOf("soft") >= 0 && keyName.indexOf("2") >= 0) || (keyName.indexOf("right") >= 0 && keyName.indexOf("soft") >= 0)) {
				KEY_SOFT_2 = true;
				return;
			}
		} catch(Exception e) {
		}

	}

	/**
	 * Only ends auto-repeat. Fire and soft keys are one-shot flags and need no release handling,
	 * and a flag raised but not yet dispatched is still delivered once.
	 */
	public void keyReleased(int key) {
		try {
			switch(getGameAction(key)) {
			case UP:
				REPEAT_KEY_UP = false;
				return;

			case DOWN:
				REPEAT_KEY_DOWN = false;
				return;

			case LEFT:
				REPEAT_KEY_LEFT = false;
				return;

			case RIGHT:
				REPEAT_KEY_RIGHT = false;
				return;
			}
		} catch(Exception e) {
		}

		switch(key) {
		case KEY_NUM2:
			REPEAT_KEY_UP = false;
			return;
			
		case KEY_NUM8:
			REPEAT_KEY_DOWN = false;
			return;
			
		case KEY_NUM4:
			REPEAT_KEY_LEFT = false;
			return;

		case KEY_NUM6:
			REPEAT_KEY_RIGHT = false;
			return;
		}
	}

	/**
	 * Reads the record written by saveConfig in the same field order, including the 0, 1, 3, 2
	 * order of the item states. Returns false when there is no record (rsLoad gives null and the
	 * first read fails) or when a read fails partway; fields read before the failure keep their
	 * new values.
	 */
	boolean loadConfig() {
		DataInputStream dis = rsLoad(RSNAME);
		boolean ret = false;
		
		try {
			LANG = dis.readByte();
			sound = dis.readBoolean();
			vibra = dis.readBoolean();
			
			level = dis.readByte();
			
			// resetItems must run before the four states are overwritten, or it would replace
			// them. A stored level of 5 or more makes the next line throw, which also ends in
			// false.
			resetItems(level);
			gameItems[0][level].state = dis.readByte();
			gameItems[1][level].state = dis.readByte();
			gameItems[3][level].state = dis.readByte();
			gameItems[2][level].state = dis.readByte();
					
			ret = true;
		} catch(Exception e) {
		} finally {
			try { dis.close(); } catch(Exception e) {}
		}
		return ret;
	}

	/**
	 * Writes 8 bytes: language, sound, vibration, level, then the states of rows 0, 1, 3 and 2 at
	 * that level. Only the current level's states are kept, so loadConfig relies on resetItems for
	 * the rest. A write error returns without saving, and the finally close still runs.
	 */
	void saveConfig() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeByte(LANG);
			dos.writeBoolean(sound);
			dos.writeBoolean(vibra);

			dos.writeByte(level);
			dos.writeByte(gameItems[0][level].state);
			dos.writeByte(gameItems[1][level].state);
			dos.writeByte(gameItems[3][level].state);
			dos.writeByte(gameItems[2][level].state);
			
			dos.close();
		} catch(Exception e) {
			return;
		} finally {
			try {
				dos.close();
			} catch(Exception e) {
			}
		}

		rsSave(RSNAME, baos.toByteArray());
	}

	void rsSave(String name, byte[] data) {
		// The only record is id 1, which is the id rsLoad reads. It is overwritten in place, so a
		// failed write keeps the previous record.
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			if(rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch(Exception e) {
		}
	}

	/**
	 * Errors, such as the store not existing, are ignored.
	 */
	void rsDelete(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch(Exception e) {
		}
	}

	/**
	 * getRecord returns a copy of the record, so the store can be closed before the stream is
	 * read. Any failure, a missing store included, gives null.
	 */
	DataInputStream rsLoad(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();
			return dis;
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Looks for an exact name among existing stores without opening one; listRecordStores gives
	 * null when there are none.
	 */
	boolean isRS(String name) {
		boolean flag = false;
		String[] r = RecordStore.listRecordStores();
		if(r != null) {
			for(int i = 0; i < r.length; i++) {
				if(r[i].compareTo(name) == 0) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Uniform value from 0 to max - 1; max must be positive or nextInt throws.
	 */
	static int rand(int max) {
		return rand.nextInt(max);
	}
	
	/**
	 * Any int, negative values included.
	 */
	static int rand() {
		return rand.nextInt();
	}

	//16.16 fixed-point arithmetic
	public static final int fixDiv(int a, int b) {
		// Both arguments are 16.16 values. a is widened and shifted left by 32 so the quotient
		// keeps 16 fraction bits after the final shift. Example: 3.0 (196608) divided by 2.0
		// (131072) gives 98304, which is 1.5. A b of zero throws ArithmeticException.
		return (int)( (((long)(a) << 32) / b) >> 16 );
	}

	public static final int fixMul(int a, int b) {
		// The product is formed in a long, so the 32.32 intermediate does not overflow before the
		// shift back to 16.16. Example: 1.5 (98304) times 2.0 (131072) gives 196608, which is 3.0.
		return (int)( (((long)(a)) * b) >> 16 );
	}

	/**
	 * Pointer callbacks only queue events carrying Integer[]{x, y}; the game thread passes them to
	 * the layer manager in arrival order.
	 */
	protected void pointerPressed(int x, int y) {
		event(new Event(EVENT_POINTER_PRESSED, new Integer[] { new Integer(x), new Integer(y)	}));
	}

	protected void pointerReleased(int x, int y) {
		event(new Event(EVENT_POINTER_RELEASED,	new Integer[] { new Integer(x),	new Integer(y) }));
	}

	protected void pointerDragged(int x, int y) {
		event(new Event(EVENT_POINTER_DRAGGED, new Integer[] { new Integer(x), new Integer(y) }));
	}

	/**
	 * Registers a file name and returns its index, which is the list size before adding; the image
	 * is not read until getImage. Indexes are stored in shorts.
	 */
	static short addImage(String fileName) {
		short idx = (short)imageList.size();
		Object[] o = new Object[2];
		o[0] = fileName;
		o[1] = null;
		imageList.addElement(o);
		return idx;
	}

	/**
	 * Loads the file from the root of the application's resources on first use and caches it until
	 * released. A bad index or a failed load gives null, and a failed load is tried again on the
	 * next call.
	 */
	static Image getImage(int idx) {
		try {
			Object[] o = (Object[])imageList.elementAt(idx);
			if(o[1] == null)
				o[1] = Image.createImage("/" + o[0]);
			return (Image)o[1];
		} catch(Exception e) {
			return null;
		}
	}

	static short addSprite(int imageIdx) {
		return addSprite(imageIdx, 0, 0);
	}
	
	/**
	 * A width or height of 0, as the one-argument form passes, makes getSprite build a
	 * single-frame sprite of the whole image.
	 */
	static short addSprite(int imageIdx, int w, int h) {
		short idx = (short)spriteList.size();
		Object[] o = new Object[4];
		o[0] = new Short((short)imageIdx);
		o[1] = new Short((short)w);
		o[2] = new Short((short)h);
		o[3] = null;
		spriteList.addElement(o);
		return idx;
	}

	/**
	 * Returns the sprite's image through getImage, loading it if needed, without building the
	 * Sprite.
	 */
	static Image getSpriteImage(int idx) {
		try {
			Object[] o = (Object[])spriteList.elementAt(idx);
			return getImage(((Short)o[0]).shortValue());
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Built on first use from the registered image and frame size. If the image fails to load,
	 * nothing is cached and null is returned, so a later call tries again. A frame size that does
	 * not divide the image makes the Sprite constructor throw, which also yields null.
	 */
	static Sprite getSprite(int idx) {
		try {
			Object[] o = (Object[])spriteList.elementAt(idx);
			if(o[3] == null) {
				short imageIdx = ((Short)o[0]).shortValue();
				short w = ((Short)o[1]).shortValue();
				short h = ((Short)o[2]).shortValue();
				Image img = getImage(imageIdx);
				if(img != null)
					if(w > 0 && h > 0)
						o[3] = new Sprite(img, w, h);
					else
						o[3] = new Sprite(img);
			}
			return (Sprite)o[3];
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Registers a font by sprite index; the BitmapFont is built on the first getFont.
	 */
	static short addFont(int spriteIdx) {
		short idx = (short)fontList.size();
		Object[] o = new Object[2];
		o[0] = new Short((short)spriteIdx);
		o[1] = null;
		fontList.addElement(o);
		return idx;
	}

	/**
	 * If the sprite cannot be built, BitmapFont receives null; any exception thrown there ends in
	 * null here.
	 */
	static BitmapFont getFont(int idx) {
		try {
			Object[] o = (Object[])fontList.elementAt(idx);
			if(o[1] == null)
				o[1] = new BitmapFont(getSprite(((Short)o[0]).shortValue()));
			return (BitmapFont)o[1];
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Drops the cached image so the next getImage reloads it; Sprites already built from it keep
	 * their own reference.
	 */
	static void releaseImage(int idx) {
		try {
			Object[] o = (Object[])imageList.elementAt(idx);
			o[1] = null;
		} catch(Exception e) {
		}
	}

	/**
	 * Drops both the Sprite and its image; fonts already built on the sprite keep theirs.
	 */
	static void releaseSprite(int idx) {
		try {
			Object[] o = (Object[])spriteList.elementAt(idx);
			releaseImage(((Short)o[0]).shortValue());
			o[3] = null;
		} catch(Exception e) {
		}
	}

	/**
	 * Called on every screen change. It drops every cached image and sprite, releases each built
	 * font, then asks for garbage collection so the next screen loads into freed memory.
	 * Registrations stay, so every index remains valid and reloads on demand.
	 */
	void releaseResources() {
		for(int i = 0; i < imageList.size(); i++) {
			Object[] o = (Object[])imageList.elementAt(i);
			o[1] = null;
		}
		for(int i = 0; i < spriteList.size(); i++) {
			Object[] o = (Object[])spriteList.elementAt(i);
			o[3] = null;
		}
		for(int i = 0; i < fontList.size(); i++) {
			Object[] o = (Object[])fontList.elementAt(i);
			if(o[1] != null) {
				((BitmapFont)o[1]).release();
				o[1] = null;
			}
		}
		System.gc();
	}
}
