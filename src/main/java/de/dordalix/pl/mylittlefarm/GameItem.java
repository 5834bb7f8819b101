/*
 * Holds one item's image and text ids, its parking position, its shop alignment and a state byte
 * that takes one of the three constants below.
 */
package de.dordalix.pl.mylittlefarm;

public class GameItem
{
    public static final byte LOCKED = 0;
    public static final byte UNLOCKED = 1;
    public static final byte SOLD = 2;

    short parkingImageId;
    short shopImageId;
    short textNameId;
    short parkingX;
    short parkingY;

    /**
     * The constructor never sets this, so a new item starts at 0, which is LOCKED.
     */
    byte state;
    byte shopAlign;

    public GameItem(short parkingImageId, short shopImageId, short textNameId,
                    int align, int parkingX, int parkingY)
    {
        this.parkingImageId = parkingImageId;
        this.shopImageId = shopImageId;
        this.textNameId = textNameId;
        this.shopAlign = (byte) align;
        this.parkingX = (short) parkingX;
        this.parkingY = (short) parkingY;
    }
}
