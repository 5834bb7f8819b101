package de.dordalix.pl.mylittlefarm;

public class HelpScreen extends GameLayer
{
    StaticImage bg;
    Scroll scroll;
    Button rightSoft;

    public HelpScreen()
    {
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0,
                Game.canvasWidth, Game.canvasHeight);
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), 2);

        // Help sections are joined with a blank line between each, in this order.
        String message =
                Text.get(59).concat("\n\n")
                        .concat(Text.get(37)).concat(
                        "\n\n")
                        .concat(Text.get(22)).concat(
                        "\n\n")
                        .concat(Text.get(23)).concat("\n\n")
                        .concat(Text.get(35)).concat("\n\n")
                        .concat(Text.get(36)).concat("\n\n")
                        .concat(Text.get(57)).concat("\n\n")
                        .concat(Text.get(58));

        scroll = new Scroll(message, 1, 7);
        // The soft key and a tap on the button send different events.
        rightSoft.setEvent(new Event(Game.EVENT_MAIN_MENU));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
    }

    /**
     * Children are added after this layer, so they draw above it. Left/right keys scroll the text,
     * and the right soft key goes to the button.
     */
    void addNotify()
    {
        Game.layerManager.add(bg);
        Game.layerManager.add(scroll);
        Game.layerManager.add(rightSoft);
        Game.layerManager.setKeyLeftListener(scroll);
        Game.layerManager.setKeyRightListener(scroll);
        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    /**
     * Rebuilds the full-screen tile background and keeps the soft key in the bottom-right corner
     * after a canvas size change.
     */
    void doLayout()
    {
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);
        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(),
                Game.canvasHeight - rightSoft.getHeight());
    }

    void release()
    {
        bg = null;
        rightSoft = null;
        scroll = null;
    }
}
