/*
 * Town scene where the player picks one of four shops, each shown as a blinking neon sign. Arrow
 * keys or touches change the selection and its tooltip label. Fire, soft1, or a tap on the
 * selected neon stores the choice in Game.itemCategory and fires EVENT_SHOP. While
 * Game.cityTutorial is set, a scroll of tutorial text takes the left and right keys and hides the
 * arrows, and the first fire removes it for good. Soft2 toggles an in-game menu, moving fire,
 * soft1, up and down between the menu and the city. doLayout centres the town, places the neons,
 * shifts them if they overflow, and adds a tiled backdrop when the town is smaller than the
 * canvas.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class City extends GameLayer{
    Button left, right;
    ColorBackground bg;
    StaticImage town;
    StaticImage bg2;
    Button leftSoft, rightSoft;

    Scroll scroll;

    /**
     * One neon per shop. The index is the selection, the item category and the offset into the
     * tooltip texts.
     */
    StaticImage[] neons;
    Label label;

    Menu menu;

    int selected;

    /**
     * Blink pattern: three visible ticks and then three hidden ones, one entry per animate call.
     */
    boolean[] neonBlink = {true, true, true, false, false, false};
    int blinkIndex;

    public City(){
        width = Game.canvasWidth;
        height = Game.canvasHeight;

        // scroll exists only in tutorial mode. The tutorial branches of addNotify and keyFire are
        // the only code that uses it.
        if(Game.cityTutorial)
            scroll = new Scroll(Text.get(Text.CITY_TUTORIAL), Graphics.HCENTER, Text.CITY);

        menu = new Menu(Game.CITY_MENU);
        menu.add(new Label(Text.get(Text.MENU_RESUME)),
                 new Button(Game.getSprite(Game.SPRITE_MENU_ICONS), Game.MENU_ICON_CONTINUE),
                 new Event(Game.EVENT_KEY_SOFT2_PRESSED));
        menu.add(new Label(Text.get(Text.INGAME_QUIT_TO_PARKING)),
                 new Button(Game.getSprite(Game.SPRITE_MENU_ICONS), Game.MENU_ICON_BACK),
                 new Event(Game.EVENT_PARKING));
        menu.add(new Label(Text.get(Text.INGAME_QUIT_TO_MAIN_MENU)),
                 new Button(Game.getSprite(Game.SPRITE_MENU_ICONS), Game.MENU_ICON_QUIT),
                 new Event(Game.EVENT_MAIN_MENU));

        bg = new ColorBackground(0, 0, Game.canvasWidth, Game.canvasHeight, 0);
        town = new StaticImage(Game.getSprite(Game.SPRITE_TOWN));
        leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
        rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);
        // Four is also hard-coded in the loops of addNotify and doLayout. keyUp, keyDown and
        // pointerPressed use neons.length instead.
        neons = new StaticImage[4];

        neons[0] = new StaticImage(Game.getSprite(Game.SPRITE_TOWN_SHOP_0));
        neons[1] = new StaticImage(Game.getSprite(Game.SPRITE_TOWN_SHOP_1));
        neons[2] = new StaticImage(Game.getSprite(Game.SPRITE_TOWN_SHOP_2));
        neons[3] = new StaticImage(Game.getSprite(Game.SPRITE_TOWN_SHOP_3));

        label = new Label("");
        label.createBackground();

        // The previous category becomes the start selection. It must be 0 to 3, or the neon
        // indexing in setSelected throws.
        selected = Game.itemCategory;
        Game.currGameItem = null;

        left = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW);
        // The right arrow is the left arrow's frame mirrored.
        right = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW, Sprite.TRANS_MIRROR);

        left.setAnimation(Button.ANIM_MOVE_LEFT_RETURN);
        right.setAnimation(Button.ANIM_MOVE_RIGHT_RETURN);

        left.setPointerPressedEvent(new Event(Game.EVENT_KEY_LEFT_PRESSED));
        right.setPointerPressedEvent(new Event(Game.EVENT_KEY_RIGHT_PRESSED));

        left.setPointerReleasedEvent(new Event(Game.EVENT_KEY_LEFT_RELEASED));
        right.setPointerReleasedEvent(new Event(Game.EVENT_KEY_RIGHT_RELEASED));

        leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
        rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
    }

    void addNotify(){
        Game.layerManager.add(bg);
        Game.layerManager.add(town);

        // Every neon starts hidden. setSelected then shows only the chosen one.
        for(int i = 0; i < 4; i++){
            Game.layerManager.add(neons[i]);
            neons[i].setVisible(false);
        }

        Game.layerManager.add(label);
        Game.layerManager.add(left);
        Game.layerManager.add(right);

        // In tutorial mode the scroll gets left and right, the arrows are hidden and rightSoft is
        // not added yet. Fire and soft1 still reach the city below, so keyFire can close the
        // tutorial.
        if(Game.cityTutorial){
            Game.layerManager.add(scroll);
            Game.layerManager.setKeyLeftListener(scroll);
            Game.layerManager.setKeyRightListener(scroll);
            left.setVisible(false);
            right.setVisible(false);
        }
        else{
            Game.layerManager.add(rightSoft);
            Game.layerManager.setKeyLeftListener(this);
            Game.layerManager.setKeyRightListener(this);
            Game.layerManager.setKeyUpListener(this);
            Game.layerManager.setKeyDownListener(this);
            Game.layerManager.setKeySoft2Listener(this);
        }
        Game.layerManager.add(leftSoft);
        // The menu starts hidden. keySoft2 shows and hides it.
        menu.setVisible(false);
        Game.layerManager.add(menu);

        Game.layerManager.setKeyFireListener(this);
        Game.layerManager.setKeySoft1Listener(this);

        // The stored selection is passed in again. Because hiding comes before showing, the same
        // index ends up visible.
        setSelected(selected);
    }

    void setSelected(final int selected){
        // Hiding the old neon before showing the new one keeps this correct when both indices are
        // equal.
        neons[this.selected].setVisible(false);
        neons[selected].setVisible(true);
         
        // The tooltip text id is CITY_TOOLTIP_GIRLS + selected, so the four shop tooltips must be
        // consecutive text ids. The label is limited to the width between the two soft keys.
        label.setText(Text.get(Text.CITY_TOOLTIP_GIRLS + selected), Game.canvasWidth - leftSoft.getWidth() - rightSoft.getWidth());
        label.setPosition(Game.canvasCenterX - label.getWidth() / 2, Game.canvasHeight - label.getHeight() - 2);

        // Restarting the blink at index 0 makes a new selection start with three visible ticks.
        blinkIndex = 0;
        this.selected = selected;
    }

    void animate(){
        // No blinking during the tutorial or while the menu is open. The neon keeps its last
        // visibility.
        if(Game.cityTutorial || menu.isVisible())
            return;

        neons[selected].setVisible(neonBlink[blinkIndex]);
        if(++blinkIndex == neonBlink.length)
            blinkIndex = 0;
    }

    // fire button
    void keyFire(){
        // Closing the tutorial removes and releases the scroll, then adds rightSoft. It takes over
        // all arrow keys and soft2, then clears the flag so this runs only once.
        if(Game.cityTutorial){
            Game.layerManager.remove(scroll);
            scroll.release();
            scroll = null;

            leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);

            Game.layerManager.add(rightSoft);
            Game.layerManager.setKeyUpListener(this);
            Game.layerManager.setKeyDownListener(this);
            Game.layerManager.setKeyLeftListener(this);
            Game.layerManager.setKeyRightListener(this);
            Game.layerManager.setKeySoft2Listener(this);

            Game.cityTutorial = false;

            left.setVisible(true);
            right.setVisible(true);
        }
        else{
            // The byte cast is lossless because selected stays within 0 to 3.
            Game.itemCategory = (byte)selected;
            Game.event(new Event(Game.EVENT_SHOP));
        }
    }

    void keySoft1(){
        keyFire();
    }

    void keySoft2(){
        // Closing the menu restores the label, the arrows and every key route to the city. Both
        // branches set the OK frame on leftSoft.
        if(menu.isVisible()){
            menu.setVisible(false);
            label.setVisible(true);
            left.setVisible(true);
            right.setVisible(true);

            leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);
            Game.layerManager.setKeyFireListener(this);
            Game.layerManager.setKeySoft1Listener(this);
            Game.layerManager.setKeyUpListener(this);
            Game.layerManager.setKeyDownListener(this);
            Game.layerManager.setKeyLeftListener(this);
            Game.layerManager.setKeyRightListener(this);
        }
        else{
            menu.setVisible(true);
            label.setVisible(false);
            left.setVisible(false);
            right.setVisible(false);

            leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);
            Game.layerManager.setKeyFireListener(menu);
            Game.layerManager.setKeySoft1Listener(menu);
            Game.layerManager.setKeyUpListener(menu);
            Game.layerManager.setKeyDownListener(menu);
            // While the menu is open, left and right have no listener, so those keys do nothing.
            Game.layerManager.setKeyLeftListener(null);
            Game.layerManager.setKeyRightListener(null);
        }
    }

    /**
     * Right and down both advance the selection, and left and up go back.
     */
    void keyRight(){
        keyDown();
    }

    void keyLeft(){
        keyUp();
    }

    void keyUp(){
        int s = selected - 1;
        // Wraps around: keyUp from 0 gives 3, and keyDown from 3 gives 0.
        if(s < 0)
            s = neons.length - 1;
        setSelected(s);
    }

    void keyDown(){
        int s = selected + 1;
        if(s > neons.length - 1)
            s = 0;
        setSelected(s);
    }

    boolean pointerPressed(int x, int y){
        // Neons are tested in index order and the first hit wins. Visibility is ignored, so a neon
        // in its hidden blink phase still responds. Returns false when no neon contains the point.
        for(int i = 0; i < neons.length; i++){
            if(Rect.pointInside(neons[i].x, neons[i].y, neons[i].width, neons[i].height, x, y)){
                // Tapping another neon only selects it. Tapping the selected one acts as fire.
                if(i != selected)
                    setSelected(i);
                else
                    keyFire();
                return true;
            }
        }
        return false;
    }

    void doLayout(){
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);

        //layout town
        town.center();
        
        // Each neon sits at the town's top-left corner plus a per-shop offset read through
        // Game.getInteger.
        neons[0].setPosition(town.getX() + Game.getInteger(Game.TOWN_NEON_0_X), town.getY() + Game.getInteger(Game.TOWN_NEON_0_Y));
        neons[1].setPosition(town.getX() + Game.getInteger(Game.TOWN_NEON_1_X), town.getY() + Game.getInteger(Game.TOWN_NEON_1_Y));
        neons[2].setPosition(town.getX() + Game.getInteger(Game.TOWN_NEON_2_X), town.getY() + Game.getInteger(Game.TOWN_NEON_2_Y));
        neons[3].setPosition(town.getX() + Game.getInteger(Game.TOWN_NEON_3_X), town.getY() + Game.getInteger(Game.TOWN_NEON_3_Y));
        

        // adjust town on x axis
        int leftPos = neons[0].getX(),
            rightPos = neons[0].getX() + neons[0].getWidth();

        // Finds the leftmost and rightmost neon edges, starting from neon 0.
        for(int i = 1; i < 4; i++){
            int lft = neons[i].getX(), rght = neons[i].getX() + neons[i].getWidth();
            if(lft < leftPos)
                leftPos = lft;
            if(rght > rightPos)
                rightPos = rght;
        }

        // Only when the neon span leaves the canvas are the town and neons moved so the span's
        // centre meets the canvas centre. A span of -10 to 230 on a 240-wide canvas has centre
        // 110, so everything moves 10 right to 0 to 240.
        if(leftPos < 0 || rightPos > Game.canvasWidth){
            int x = Game.canvasCenterX - (leftPos + ((rightPos - leftPos) / 2));
            town.move(x, 0);
            for(int i = 0; i < 4; i++){
                neons[i].move(x, 0);
            }
        }

        // bg2 is created once, the first time the town fails to cover the canvas. It is inserted
        // next to the town through addBefore. Later layouts only resize it.
        if((town.getWidth() < Game.canvasWidth || town.getHeight() < Game.canvasHeight) && bg2 == null){
            bg2 = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);
            Game.layerManager.addBefore(town, bg2);
        }

        if(bg2 != null){
            bg2.setWidth(Game.canvasWidth);
            bg2.setHeight(Game.canvasHeight);
        }

        //layout label
        label.setWidth(Game.canvasWidth - leftSoft.getWidth() - rightSoft.getWidth());
        label.setPosition(Game.canvasCenterX - label.getWidth() / 2, Game.canvasHeight - label.getHeight() - 2);

        // layout menu
        menu.setPosition(menu.border.getSpriteWidth() * 2, menu.up.getHeight() * 2);
        menu.setWidth(Game.canvasWidth - (menu.border.getSpriteWidth() * 4));
        menu.setHeight(Game.canvasHeight - (menu.up.getHeight() * 4));
        menu.shrink();

        //layout left - right buttons
        left.setPosition(4, Game.canvasCenterY - left.getHeight() / 2);
        // The right arrow is 4 pixels from the right edge, at the same height as the left arrow.
        right.setPosition(Game.canvasWidth - right.getWidth() - 4, left.getY());

        //layout soft buttons
        leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());

        rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(), Game.canvasHeight - rightSoft.getHeight());
    }

    void release(){
        super.release();
        bg = null;
        town = null;
        leftSoft = null;
        rightSoft = null;
        scroll = null;
        neons = null;
        label = null;
        menu = null;
        neonBlink = null;
        left = null;
        right = null;
    }

}
