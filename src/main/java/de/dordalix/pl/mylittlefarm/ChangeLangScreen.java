/*
 * Language-selection screen. It builds a tiled background, the title, an animated cow, a
 * three-entry menu and the OK and cancel soft keys. addNotify adds them to the shared layer
 * manager and sends fire, soft1, up and down to the menu, and soft2 to the cancel button. doLayout
 * sizes the menu from the canvas, title, up arrow, border and soft-key sizes, with separate
 * portrait and landscape arrangements. release only drops the references.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

/**
 * Each menu entry fires EVENT_MULTI holding two events: EVENT_LANG_SELECTED carrying the entry's
 * language (PL, RU or CZ), then EVENT_OPTIONS.
 */
public class ChangeLangScreen extends GameLayer{
    StaticImage bg;
    StaticImage title;
    Menu menu;
    Button leftSoft, rightSoft;
    AnnimatedCow cow;

    public ChangeLangScreen(){
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);

        menu = new Menu(Game.CHANGE_LANG_MENU);
        final Sprite iconsSprite = Game.getSprite(Game.SPRITE_MENU_ICONS);
        // All three entries share one icon sprite object. That works because Button.paint resets
        // the sprite's frame and position every time.
        menu.add(new Label(Text.get(Text.MENU_PL)), new Button(iconsSprite, Game.MENU_ICON_CONTINUE), 
                new Event(Game.EVENT_MULTI,
                            new Event[]{
                                        new Event(Game.EVENT_LANG_SELECTED, new Byte(Game.PL)),
                                        new Event(Game.EVENT_OPTIONS)
                                        }));

        menu.add(new Label(Text.get(Text.MENU_RU)), new Button(iconsSprite, Game.MENU_ICON_CONTINUE),
                new Event(Game.EVENT_MULTI, new Event[]{
                                                            new Event(Game.EVENT_LANG_SELECTED, new Byte(Game.RU)),
                                                            new Event(Game.EVENT_OPTIONS)}));

        menu.add(new Label(Text.get(Text.MENU_CZ)), new Button(iconsSprite, Game.MENU_ICON_CONTINUE),
                new Event(Game.EVENT_MULTI, new Event[]{
                                                            new Event(Game.EVENT_LANG_SELECTED, new Byte(Game.CZ)),
                                                            new Event(Game.EVENT_OPTIONS)}));


        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        // A touch on OK fires EVENT_KEY_FIRE_PRESSED, which reaches the menu as the fire listener.
        // Tapping it acts like pressing fire.
        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_FIRE_PRESSED));

        // The soft2 key fires EVENT_OPTIONS through this button, and a touch fires
        // EVENT_KEY_SOFT2_PRESSED.
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);
        rightSoft.setEvent(new Event(Game.EVENT_OPTIONS));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));

        // adding title
        title = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_TITLE));

        // adding cow
        cow = new AnnimatedCow();
        
    }

    void addNotify(){
        Game.layerManager.add(bg);
        Game.layerManager.add(title);
        Game.layerManager.add(cow);
        Game.layerManager.add(menu);
        Game.layerManager.add(leftSoft);
        Game.layerManager.add(rightSoft);

        // Fire and soft1 both go to the menu, not to leftSoft, so either key acts on the current
        // entry.
        Game.layerManager.setKeyFireListener(menu);
        Game.layerManager.setKeySoft1Listener(menu);
        Game.layerManager.setKeyUpListener(menu);
        Game.layerManager.setKeyDownListener(menu);
        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    void doLayout(){
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);

        if(Game.CANVAS_ORIENTATION == Game.PORTRAIT){
            // layout title
            title.setPosition(0, 0);

            // Portrait places the menu below the title and one up-arrow height, inset two border
            // widths. With a canvas 240 wide and a border sprite 8 wide, x = 16 and width = 240 -
            // 32 = 208.
            menu.setPosition(menu.border.getSpriteWidth() * 2, title.getHeight() + menu.up.getHeight());
            menu.setWidth(Game.canvasWidth - menu.border.getSpriteWidth() * 4);
            // Height is what remains after the title, up arrow, soft-key row and two border
            // widths. For example, 320 - 100 - 10 - 20 - 16 = 174.
            menu.setHeight((Game.canvasHeight - title.getHeight() - menu.up.getHeight() - leftSoft.getHeight()) - menu.border.getSpriteWidth() * 2);

            // Cow x is canvasWidth minus half the title width. A 240 canvas with a 160 title gives
            // x = 160.
            cow.setPosition(Game.canvasWidth - title.getWidth() / 2, title.getY());
        }
        else{
            //layout title
            title.setPosition(Game.canvasWidth - title.getWidth(), 0);

            menu.setPosition(menu.border.getSpriteWidth() * 2, menu.up.getHeight() + menu.border.getSpriteWidth() / 2);
            // Width is the canvas minus the title, two border widths on the left and half a border
            // on the right. With 320, 160 and 8, that is 320 - 160 - 16 - 4 = 140.
            menu.setWidth(((Game.canvasWidth - title.getWidth()) - menu.border.getSpriteWidth() * 2) - (menu.border.getSpriteWidth() / 2));
            menu.setHeight((Game.canvasHeight - menu.up.getHeight() - menu.border.getSpriteWidth() * 2) - leftSoft.getHeight());

            // Landscape puts the cow under the title, at the title's horizontal centre.
            cow.setPosition(title.getCenterX(), title.getY() + title.getHeight());
        }

        // Soft keys sit in the bottom corners in both orientations.
        leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());

        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(), Game.canvasHeight - rightSoft.getHeight());
    }

    void release(){
        // Only the fields are cleared. Nothing is removed from the layer manager here.
        bg = null;
        title = null;
        menu = null;
        leftSoft = null;
        rightSoft = null;
        cow = null;
    }

}
