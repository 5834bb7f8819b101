/*
 * Builds a help page from three child layers: a tiled background, a scroll holding the help
 * headings and texts joined by blank lines, and a cancel soft key. Left and right keys drive the
 * scroll. Soft key 2 posts the main-menu event, while pressing the button posts a soft-key-2
 * event.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;

public class HelpScreen extends GameLayer
{
    StaticImage bg;
    Scroll scroll;
    Button rightSoft;

    public HelpScreen()
    {
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0,
                Game.canvasWidth, Game.canvasHeight);
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);

        String message =
                Text.get(Text.HELP_GOAL).concat("\n\n")
                        .concat(Text.get(Text.HELP_GOAL_TEXT)).concat(
                        "\n\n")
                        .concat(Text.get(Text.HELP_MANAGEMENT)).concat(
                        "\n\n")
                        .concat(Text.get(Text.HELP_MANAGEMENT_TEXT)).concat("\n\n")
                        .concat(Text.get(Text.HELP_MINIGAME)).concat("\n\n")
                        .concat(Text.get(Text.HELP_MINIGAME_TEXT)).concat("\n\n")
                        .concat(Text.get(Text.HELP_CONTROLS)).concat("\n\n")
                        .concat(Text.get(Text.HELP_CONTROLS_TEXT));

        scroll = new Scroll(message, Graphics.HCENTER, Text.MENU_HELP);
        rightSoft.setEvent(new Event(Game.EVENT_MAIN_MENU));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
    }

    /**
     * The screen layer itself has zero size, so only its children are drawn. They are added in
     * this order so that the background is lowest.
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

    void doLayout()
    {
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);
        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(),
                Game.canvasHeight - rightSoft.getHeight());
    }

    /**
     * This only drops the references. The children are also in the manager's list, so its clear
     * releases them.
     */
    void release()
    {
        bg = null;
        rightSoft = null;
        scroll = null;
    }
}
