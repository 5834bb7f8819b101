/*
 * Builds the options screen with the same background, title, cow, soft keys and layout as the main
 * menu, around a Menu with a sound toggle and a language entry. The constructor creates the layers
 * and fills the menu. addNotify registers them and routes fire, soft1, up and down to the menu and
 * soft2 to the right soft key. doLayout uses the main menu's portrait and landscape formulas, and
 * release drops the references.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

/**
 * Options Screen
 */
public class OptionsScreen extends GameLayer {
    StaticImage bg;
    StaticImage title;
    Menu menu;
    Button leftSoft;
    Button rightSoft;
    AnnimatedCow cow;

    public OptionsScreen() {
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0,
                Game.canvasWidth, Game.canvasHeight);

        // OPTIONS_MENU keeps this menu's saved selection separate from the main menu's.
        menu = new Menu(Game.OPTIONS_MENU);

        Sprite sprite = Game.getSprite(Game.SPRITE_MENU_ICONS);
        // The event passed to add is null so Menu.add keeps the toggle's own two events, which
        // carry EVENT_SOUND_ENABLED with false and with true. Game.sound is passed to the toggle.
        menu.add(new Label(Text.get(Text.OPITONS_SOUND)),
                new ToggleButton(sprite, Game.MENU_ICON_DISABLED, Sprite.TRANS_NONE,
                Game.MENU_ICON_ENABLED, Sprite.TRANS_NONE,
                new Event(Game.EVENT_SOUND_ENABLED, new Boolean(false)),
                new Event(Game.EVENT_SOUND_ENABLED, new Boolean(true)),
                Game.sound), null);
        // The language entry reuses the continue icon and fires EVENT_CHANGE_LANG.
        menu.add(new Label(Text.get(Text.MENU_LANGUAGE)),
                new Button(sprite, Game.MENU_ICON_CONTINUE), new Event(Game.EVENT_CHANGE_LANG));

        // Tapping the left soft key emits a fire-key press, which reaches the menu and activates
        // the selected entry.
        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_FIRE_PRESSED));
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);
        // Cancel returns to the main menu instead of asking to exit.
        rightSoft.setEvent(new Event(Game.EVENT_MAIN_MENU));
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
        // Soft1 reaches the menu, whose keySoft1 calls keyFire, so it toggles sound or changes
        // language just as fire does.
        Game.layerManager.setKeySoft1Listener(menu);
        Game.layerManager.setKeyUpListener(menu);
        Game.layerManager.setKeyDownListener(menu);
        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    void doLayout() {
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);

        // In portrait the title is on top and the menu is inset by two border widths on each side.
        // Its height leaves room for the title, the up arrow, the soft keys and two border widths.
        if (Game.CANVAS_ORIENTATION == Game.PORTRAIT) {
            title.setPosition(0, 0);
            menu.setPosition(menu.border.getSpriteWidth() * 2,
                    title.getHeight() + menu.up.getHeight());
            menu.setWidth(Game.canvasWidth - menu.border.getSpriteWidth() * 4);
            menu.setHeight(Game.canvasHeight - title.getHeight() - menu.up.getHeight() -
                    leftSoft.getHeight() - menu.border.getSpriteWidth() * 2);
            cow.setPosition(Game.canvasWidth - title.getWidth() / 2, title.getY());
        } else {
                // In landscape the title is pinned to the right edge, and the menu width is the
                // canvas width minus the title width and two and a half border widths.
                title.setPosition(Game.canvasWidth - title.getWidth(), 0);
                menu.setPosition(menu.border.getSpriteWidth() * 2, menu.up.getHeight() +
                        menu.border.getSpriteWidth() / 2);
                menu.setWidth(Game.canvasWidth - title.getWidth() - menu.border.getSpriteWidth() *
                        2 - menu.border.getSpriteWidth() / 2);
                menu.setHeight(Game.canvasHeight - menu.up.getHeight() -
                        menu.border.getSpriteWidth() * 2 - leftSoft.getHeight());
                cow.setPosition(title.getCenterX(), title.getY() + title.getHeight());
            }

        // The soft keys sit in the bottom corners, below the menu area.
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
