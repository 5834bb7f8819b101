/*
 * Shows one entry of Game.moreGames, picked by Game.moreGamesIndex, as a bordered picture over a
 * tiled background. Animated arrow buttons sit on either side of it. Keys go straight to the
 * buttons: fire and soft1 reach the OK button, left and right reach the arrows, and soft2 reaches
 * cancel. Touches on the buttons become key events. The picture is chosen once, in the
 * constructor, and doLayout only repositions it.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

public class GMGScreen extends GameLayer{
    StaticImage bg, mg;
    Button leftSoft, rightSoft, left, right;
    Border border;

    public GMGScreen(){
        this.bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);
        // The entry carries the image index of its own slot, so a skipped slot does not shift
        // the images.
        Object[] entry = (Object[])Game.moreGames.elementAt(Game.moreGamesIndex);
        // entry[1] must be a Byte, or the cast throws.
        this.mg = new StaticImage(Game.getImage(((Byte)entry[1]).byteValue()));
        this.border = new Border();

        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        leftSoft.setEvent(new Event(Game.EVENT_GMG_BUY));
        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);
        rightSoft.setEvent(new Event(Game.EVENT_MAIN_MENU));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
        
        left = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW);
        left.setAnimation(Button.ANIM_MOVE_LEFT_RETURN);
        left.setEvent(new Event(Game.EVENT_GMG_PREV));
        left.setPointerPressedEvent(new Event(Game.EVENT_KEY_LEFT_PRESSED));
        left.setPointerReleasedEvent(new Event(Game.EVENT_KEY_LEFT_RELEASED));

        right = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW, Sprite.TRANS_MIRROR);
        right.setAnimation(Button.ANIM_MOVE_RIGHT_RETURN);
        right.setEvent(new Event(Game.EVENT_GMG_NEXT));
        right.setPointerPressedEvent(new Event(Game.EVENT_KEY_RIGHT_PRESSED));
        right.setPointerReleasedEvent(new Event(Game.EVENT_KEY_RIGHT_RELEASED));
    }

    void addNotify(){
        Game.layerManager.add(bg);
        Game.layerManager.add(border);
        Game.layerManager.add(mg);
        Game.layerManager.add(left);
        Game.layerManager.add(right);
        Game.layerManager.add(leftSoft);
        Game.layerManager.add(rightSoft);

        // Fire and soft1 both fire EVENT_GMG_BUY. The left and right keys fire EVENT_GMG_PREV and
        // EVENT_GMG_NEXT through the arrow buttons.
        Game.layerManager.setKeyFireListener(leftSoft);
        Game.layerManager.setKeySoft1Listener(leftSoft);
        Game.layerManager.setKeyLeftListener(left);
        Game.layerManager.setKeyRightListener(right);
        Game.layerManager.setKeySoft2Listener(rightSoft);
    }

    void doLayout(){
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);

        mg.center();
        // The border copies the image's bounds after centring, so it frames the picture exactly.
        border.setPosition(mg.getX(), mg.getY());
        border.setWidth(mg.getWidth());
        border.setHeight(mg.getHeight());

        // Each arrow sits 1 pixel outside the image and is vertically centred on it.
        left.setPosition(mg.getX() - left.getWidth() - 1, mg.getY() + mg.getHeight() / 2 - left.getHeight() / 2);
        right.setPosition(mg.getX() + mg.getWidth() + 1, left.getY());
        
        // An arrow within 3 pixels of the left edge is moved 3 pixels in. With the image at x = 12
        // and an arrow 10 wide, the left arrow starts at 1 and ends at 4.
        if(left.getX() - 3 < 0)
            left.move(3, 0);

        // The right arrow is moved 3 pixels left in the same way when it comes within 3 pixels of
        // the right edge.
        if(right.getX() + right.getWidth() + 3 > Game.canvasWidth)
            right.move(-3, 0);

        leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());

        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(), Game.canvasHeight - rightSoft.getHeight());
    }

    void release(){
        bg = null;
        border = null;
        leftSoft = null;
        rightSoft = null;
        left = null;
        right = null;
        mg = null;
    }

}
