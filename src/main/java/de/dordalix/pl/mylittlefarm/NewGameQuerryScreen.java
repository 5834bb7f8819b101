/*
 * Asks for confirmation before starting a new game, using a background, a centered question label
 * and OK and cancel soft keys. OK sends EVENT_MULTI with EVENT_NEW_GAME and EVENT_PARKING, and
 * cancel sends EVENT_MAIN_MENU. The fire and soft1 keys both go to the left key and soft2 to the
 * right, and pointer presses on the keys emit the matching soft-key presses, so touch and keys
 * take the same path.
 */
package de.dordalix.pl.mylittlefarm;

/**
 * New Game Querry Screen
 */
public class NewGameQuerryScreen extends GameLayer {
    StaticImage bg;
    Label label;
    Button leftSoft;
    Button rightSoft;

    public NewGameQuerryScreen() {
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0,
                0, Game.canvasWidth, Game.canvasHeight);
        label = new Label(Text.get(Text.NEW_GAME_QUERRY));
        label.createBackground();

        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);

        leftSoft.setEvent(new Event(Game.EVENT_MULTI,
                new Event[] {new Event(Game.EVENT_NEW_GAME), new Event(Game.EVENT_PARKING)}));

        // Right soft key uses EVENT_MAIN_MENU, as on the options screen.
        rightSoft.setEvent(new Event(Game.EVENT_MAIN_MENU));

        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
    }

    void addNotify() {
        Game.layerManager.add(bg);
        Game.layerManager.add(label);
        Game.layerManager.add(leftSoft);
        Game.layerManager.add(rightSoft);

        // Fire confirms just as the left soft key does.
        Game.layerManager.setKeyFireListener(leftSoft);
        Game.layerManager.setKeySoft1Listener(leftSoft);
        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    void doLayout() {
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);
        leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());
        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(),
                Game.canvasHeight - rightSoft.getHeight());
        // The label is narrowed by half a soft key width and then centered on the canvas.
        label.setWidth(Game.canvasWidth - leftSoft.getWidth() / 2);
        label.center();
    }

    /**
     * Clears references only; the layers stay in the layer manager.
     */
    void release() {
        bg = null;
        label = null;
        leftSoft = null;
        rightSoft = null;
    }
}
