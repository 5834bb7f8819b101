/*
 * Draws one frame of a Sprite, optionally transformed, at the layer's position, and can swing back
 * and forth along one axis. setAnimation chooses the axis and the starting direction. Each animate
 * call then moves the button one pixel and reverses after three steps. paint writes the frame,
 * transform and position into the sprite on every call, so one Sprite can back several buttons, as
 * ChangeLangScreen does with its menu icons.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Button extends GameLayer{
    Sprite sprite;
    int frame;

    int transform;

    /**
     * Steps taken in the current direction, from 0 to 2. Reaching 3 flips currMoveDir and resets
     * the count to 0.
     */
    int animFrame = 0;
    /**
     * Negative moves left or up, and anything else moves right or down. It starts at 0, which
     * animate treats as the positive direction.
     */
    int currMoveDir = 0;
    int animType = ANIM_NONE;

    public static final byte ANIM_NONE = 0;
    public static final byte ANIM_MOVE_LEFT_RETURN = 1;
    public static final byte ANIM_MOVE_RIGHT_RETURN = 2;
    public static final byte ANIM_MOVE_UP_RETURN = 3;
    public static final byte ANIM_MOVE_DOWN_RETURN = 4;

    public Button(final Sprite sprite, final int frame){
        this.sprite = sprite;
        this.frame = frame;
        // Size is read from the sprite once, here. Later frame or transform changes do not update
        // width or height.
        this.width = sprite.getWidth();
        this.height = sprite.getHeight();
    }

    public Button(final Sprite sprite, final int frame, final int transform){
        this(sprite, frame);
        this.transform = transform;
    }

    void setFrame(final int frame, final int transform){
        this.frame = frame;
        this.transform = transform;
        repaint();
    }

    /**
     * ANIM_NONE and any unknown value leave currMoveDir as it was. Left and up start at -1, right
     * and down at +1.
     */
    void setAnimation(final byte animation){
        this.animType = animation;
        switch(animType){
            case Button.ANIM_MOVE_LEFT_RETURN:
                currMoveDir = -1;
                break;

            case Button.ANIM_MOVE_RIGHT_RETURN:
                currMoveDir = 1;
                break;

            case Button.ANIM_MOVE_UP_RETURN:
                currMoveDir = -1;
                break;

            case Button.ANIM_MOVE_DOWN_RETURN:
                currMoveDir = 1;
                break;
        }
    }

    public void paint(final Graphics g){
        sprite.setFrame(frame);
        sprite.setTransform(transform);
        // Position is set after the transform because Sprite.setTransform moves the sprite to keep
        // its reference pixel in place. Setting it last puts the top-left corner at x, y.
        sprite.setPosition(this.x, this.y);
        sprite.paint(g);
    }

    /**
     * Worked example for ANIM_MOVE_LEFT_RETURN from x = 10: the calls give 9, 8, 7, then flip to
     * 8, 9, 10, and flip again. The button swings between x - 3 and x every six calls. Right and
     * down start the other way, between x and x + 3.
     */
    void animate(){
        switch(animType){
            case Button.ANIM_MOVE_LEFT_RETURN:
            case Button.ANIM_MOVE_RIGHT_RETURN:
                if(currMoveDir < 0){
                    setPosition(x - 1, y);
                    if(++animFrame == 3){
                        currMoveDir = 1;
                        animFrame = 0;
                    }
                }
                else{
                    setPosition(x + 1, y);
                    if(++animFrame == 3){
                        currMoveDir = -1;
                        animFrame = 0;
                    }
                }
                break;

            case Button.ANIM_MOVE_UP_RETURN:
            case Button.ANIM_MOVE_DOWN_RETURN:
                if(currMoveDir < 0){
                    setPosition(x, y - 1);
                    if(++animFrame == 3){
                        currMoveDir = 1;
                        animFrame = 0;
                    }
                }
                else{
                    setPosition(x, y + 1);
                    if(++animFrame == 3){
                        currMoveDir = -1;
                        animFrame = 0;
                    }
                }
                break;
        }
    }

    void doLayout(){
        // Only the step count is reset. The position and direction stay as they are, so the next
        // swing starts a fresh three-step run.
        animFrame = 0;
    }

    void release(){
        // paint must not be called after release because it dereferences sprite.
        sprite = null;
    }

}
