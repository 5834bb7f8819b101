/*
 * Exit-confirmation screen with a tiled background, a question label on its own background, and OK
 * and cancel soft keys. The soft keys act as the key listeners and fire their own events. Touches
 * on them are turned into soft-key pressed events, so touch and keys take the same route. doLayout
 * makes the label 10 pixels narrower than the canvas and centres it two thirds of the way down.
 */
package de.dordalix.pl.mylittlefarm;

/**
 * Exit confirmation: left soft or fire fires EVENT_EXIT_GAME, and right soft EVENT_MAIN_MENU.
 */
public class ConfirmExitGameScreen extends GameLayer{
    StaticImage bg;
    Label label;
    Button leftSoft, rightSoft;

    public ConfirmExitGameScreen(){
        bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);

        label = new Label(Text.get(Text.QUIT_QUERRY));
        label.createBackground();

        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);

        leftSoft.setEvent(new Event(Game.EVENT_EXIT_GAME));
        rightSoft.setEvent(new Event(Game.EVENT_MAIN_MENU));

        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
    }

    void addNotify(){
        Game.layerManager.add(bg);
        Game.layerManager.add(label);
        Game.layerManager.add(leftSoft);
        Game.layerManager.add(rightSoft);

        // Fire goes to the OK button too, so pressing fire confirms the exit.
        Game.layerManager.setKeyFireListener(leftSoft);

        Game.layerManager.setKeySoft1Listener(leftSoft);

        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    void doLayout(){
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);

        leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());

        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(), Game.canvasHeight - rightSoft.getHeight());

        label.setWidth(Game.canvasWidth - 10);
        // The height is divided by 3 before it is doubled. With 320 this gives 106 * 2 = 212 as
        // the label's centre line.
        label.setPosition(Game.canvasCenterX - label.getWidth() / 2, (Game.canvasHeight / 3) * 2 - label.getHeight() / 2);
    }

    void release(){
        bg = null;
        label = null;
        leftSoft = null;
        rightSoft = null;
    }

}
