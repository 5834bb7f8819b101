package de.dordalix.pl.mylittlefarm;

/**
 * Shows one image chosen by Game.moreGamesIndex inside a border, with arrows on both sides and two
 * soft keys.
 */
public class GMGScreen extends GameLayer{
    StaticImage bg, mg;
    Button leftSoft, rightSoft, left, right;
    Border border;

    public GMGScreen(){
        this.bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);
        // The entry carries the image index of its own slot, so a skipped slot does not shift
        // the images.
        Object[] entry = (Object[])Game.moreGames.elementAt(Game.moreGamesIndex);
        this.mg = new StaticImage(Game.getImage(((Byte)entry[1]).byteValue()));
        this.border = new Border();

        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), 0);
        leftSoft.setEvent(new Event((short) 31));
        leftSoft.setPointerPressedEvent(new Event((short) 7));
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), 2);
        rightSoft.setEvent(new Event((short) 22));
        rightSoft.setPointerPressedEvent(new Event((short) 8));
        
        left = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), 0);
        left.setAnimation(Button.ANIM_MOVE_LEFT_RETURN);
        left.setEvent(new Event((short) 29));
        left.setPointerPressedEvent(new Event((short) 5));
        left.setPointerReleasedEvent(new Event((short) 12));

        right = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), 0, 2);
        right.setAnimation(Button.ANIM_MOVE_RIGHT_RETURN);
        right.setEvent(new Event((short) 30));
        right.setPointerPressedEvent(new Event((short) 6));
        right.setPointerReleasedEvent(new Event((short) 13));
    }

    void addNotify(){
        Game.layerManager.add(bg);
        Game.layerManager.add(border);
        Game.layerManager.add(mg);
        Game.layerManager.add(left);
        Game.layerManager.add(right);
        Game.layerManager.add(leftSoft);
        Game.layerManager.add(rightSoft);

        // Fire and soft1 both fire event 31. The left and right keys fire events 29 and 30 through
        // the arrow buttons.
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
        border.setPosition(mg.getX(), mg.getY());
        border.setWidth(mg.getWidth());
        border.setHeight(mg.getHeight());

        // Each arrow is placed 1 px outside the image and vertically centered on it.
        left.setPosition(mg.getX() - left.getWidth() - 1, mg.getY() + mg.getHeight() / 2 - left.getHeight() / 2);
        right.setPosition(mg.getX() + mg.getWidth() + 1, left.getY());
        
        // An arrow closer than 3 px to the edge gets a single 3 px nudge inward. A left x of 1
        // becomes 4, and a larger overlap is only partly corrected.
        if(left.getX() - 3 < 0)
            left.move(3, 0);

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
