/*
 * Builds the main menu screen from a tiled background, a title image, an animated cow, a Menu of
 * icon-and-label entries and two soft-key buttons. The constructor creates every layer and fills
 * the menu. The more-games entry appears only when gmgEnabled is set and the list is non-empty,
 * and the resume entry appears only when a game can be continued. addNotify registers the layers
 * with Game.layerManager, routes fire, soft1, up and down keys to the menu and routes soft2 to the
 * right soft key. doLayout places everything for portrait or landscape, and release drops the
 * references.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

/**
 * Main Menu Screen
 */
public class MainMenuScreen extends GameLayer {
    StaticImage bg;
    StaticImage title;
    Menu menu;
    Button leftSoft;
    Button rightSoft;
    AnnimatedCow cow;

    public MainMenuScreen() {
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0,
                Game.canvasWidth, Game.canvasHeight);
        menu = new Menu(Game.MAIN_MENU);

        Sprite sprite = Game.getSprite(Game.SPRITE_MENU_ICONS);

        // Menu restores its selection by position, so whether this entry is present changes which
        // entry a saved index points to.
        if (Game.gmgEnabled && Game.moreGames.size() != 0)
            menu.add(new Label(Text.get(Text.MENU_MORE_GAMES)),
                    new Button(sprite, Game.MENU_ICON_GMG), new Event(Game.EVENT_GMG));

        // With a game to continue, the new-game entry fires EVENT_NEW_GAME_QUERY directly.
        // Otherwise the same label fires EVENT_MULTI carrying EVENT_NEW_GAME and EVENT_PARKING.
        if (Game.canContinueGame()) {
            menu.add(new Label(Text.get(Text.MENU_RESUME)),
                    new Button(sprite, Game.MENU_ICON_CONTINUE), new Event(Game.EVENT_MULTI,
                    new Event[] {new Event(Game.EVENT_CONTINUE_GAME),
                            new Event(Game.EVENT_PARKING)}));
            menu.add(new Label(Text.get(Text.MENU_NEW_GAME)),
                    new Button(sprite, Game.MENU_ICON_NEWGAME), new Event(Game.EVENT_NEW_GAME_QUERY));
        }
        else
            menu.add(new Label(Text.get(Text.MENU_NEW_GAME)), new Button(sprite, Game.MENU_ICON_NEWGAME),
                    new Event(Game.EVENT_MULTI,
                            new Event[] {
                                    new Event(Game.EVENT_NEW_GAME),
                                    new Event(Game.EVENT_PARKING)}));

        menu.add(new Label(Text.get(Text.MENU_OPTIONS)),
                new Button(sprite, Game.MENU_ICON_OPTIONS), new Event(Game.EVENT_OPTIONS));
        menu.add(new Label(Text.get(Text.MENU_HELP)),
                new Button(sprite, Game.MENU_ICON_HELP), new Event(Game.EVENT_HELP));
        menu.add(new Label(Text.get(Text.MENU_ABOUT)),
                new Button(sprite, Game.MENU_ICON_ABOUT), new Event(Game.EVENT_ABOUT));
        menu.add(new Label(Text.get(Text.MENU_QUIT)),
                new Button(sprite, Game.MENU_ICON_QUIT), new Event(Game.EVENT_CONFIRM_EXIT));

        // The left soft key has no event of its own. Tapping it emits a fire-key press, which
        // addNotify routes to the menu, so it triggers whichever entry is selected.
        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_FIRE_PRESSED));
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);
        // Both the pointer press, reported as a soft2 key press, and the key itself reach this
        // button through the soft2 listener, which asks for exit confirmation.
        rightSoft.setEvent(new Event(Game.EVENT_CONFIRM_EXIT));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));

        title = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_TITLE));
        cow = new AnnimatedCow();
    }

    void addNotify() {
        Game.layerManager.add(bg);
        Game.layerManager.add(title);
        Game.layerManager.add(cow);
        Game.layerManager.add(menu);
        Game.layerManager.add(leftSoft);
        Game.layerManager.add(rightSoft);
        Game.layerManager.setKeyFireListener(menu);
        // Soft1 also goes to the menu, whose keySoft1 just calls keyFire, so soft1 and fire both
        // activate the selected entry.
        Game.layerManager.setKeySoft1Listener(menu);
        Game.layerManager.setKeyUpListener(menu);
        Game.layerManager.setKeyDownListener(menu);
        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    void doLayout() {
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);

        // In portrait the title sits on top and the menu below it, inset by two border widths on
        // each side. For example, with a 240x320 canvas, a border sprite width of 8, a title
        // height of 60, an up arrow height of 10 and a soft key height of 20, the menu goes at
        // (16, 70) with width 240-32=208 and height 320-60-10-20-16=214.
        if (Game.CANVAS_ORIENTATION == Game.PORTRAIT) {
            title.setPosition(0, 0);
            menu.setPosition(menu.border.getSpriteWidth() * 2,
                    title.getHeight() + menu.up.getHeight());
            menu.setWidth(Game.canvasWidth - menu.border.getSpriteWidth() * 4);
            menu.setHeight(Game.canvasHeight - title.getHeight() - menu.up.getHeight()
                    - leftSoft.getHeight() - menu.border.getSpriteWidth() * 2);
            cow.setPosition(Game.canvasWidth - title.getWidth() / 2, title.getY());
        } else {
            // In landscape the title is pinned to the right edge and the menu fills the left. With
            // a 320-wide canvas, a title width of 120 and a border width of 8, the menu is at x 16
            // with width 320-120-16-4=180.
            title.setPosition(Game.canvasWidth - title.getWidth(), 0);
            menu.setPosition(menu.border.getSpriteWidth() * 2, menu.up.getHeight()
                    + menu.border.getSpriteWidth() / 2);
            menu.setWidth(Game.canvasWidth - title.getWidth() - menu.border.getSpriteWidth() * 2
                    - menu.border.getSpriteWidth() / 2);
            menu.setHeight(Game.canvasHeight - menu.up.getHeight()
                    - menu.border.getSpriteWidth() * 2 - leftSoft.getHeight());
            cow.setPosition(title.getCenterX(), title.getY() + title.getHeight());
        }

        // The soft keys sit in the bottom-left and bottom-right corners, which the menu height
        // formulas above leave free.
        leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());
        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(),
                Game.canvasHeight - rightSoft.getHeight());
    }

    /**
     * Only the references are cleared; nothing is removed from the layer manager here.
     */
    void release() {
        bg = null;
        title = null;
        menu = null;
        leftSoft = null;
        rightSoft = null;
        cow = null;
    }
}
