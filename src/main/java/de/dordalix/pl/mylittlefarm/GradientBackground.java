/*
 * Fills its rectangle with a linear gradient between two colours, one line at a time. VERTICAL
 * gives horizontal lines stepping top to bottom. Any other dir value gives vertical lines stepping
 * left to right.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;

public class GradientBackground extends GameLayer
{
    public static final byte VERTICAL = 0;
    public static final byte HORIZONTAL = 1;

    int startColor;
    int endColor;
    byte dir;

    public GradientBackground(int x, int y, int w, int h,
                              int start, int end, byte dir)
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.startColor = start;
        this.endColor = end;
        this.dir = dir;
    }

    void setColors(int startColor, int endColor)
    {
        this.startColor = startColor;
        this.endColor = endColor;
        repaint();
    }

    void setWidth(int width)
    {
        repaint();
        this.width = width;
        repaint();
    }

    void setHeight(int height)
    {
        repaint();
        this.height = height;
        repaint();
    }

    public void paint(Graphics g)
    {
        // Returning early on an empty size also keeps lines nonzero for the step division below.
        if (width == 0 || height == 0)
        {
            return;
        }

        // The caller's clip is saved here and restored at the end, because drawing narrows it to
        // this layer's bounds.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int factor = 1;
        // color components are kept in 16.16 fixed point
        int intChange = 16;

        g.clipRect(x, y, width, height);
        // Each colour is split into its components by setting it on the Graphics and reading the
        // components back.
        g.setColor(startColor);

        int sr = g.getRedComponent() << intChange;
        int sg = g.getGreenComponent() << intChange;
        int sb = g.getBlueComponent() << intChange;

        g.setColor(endColor);

        int er = g.getRedComponent() << intChange;
        int eg = g.getGreenComponent() << intChange;
        int eb = g.getBlueComponent() << intChange;

        int lines = (dir == VERTICAL) ? height : width;

        // For example, red going from 0 to 255 over 100 lines gives a step of 16711680/100 =
        // 167116. The last line, index 99, then gets 16544484>>16 = 252, so the end colour is
        // approached but not drawn.
        int rStep = ((er - sr) / lines);
        int gStep = ((eg - sg) / lines);
        int bStep = ((eb - sb) / lines);

        int red = sr;
        int green = sg;
        int blue = sb;

        if (dir == VERTICAL)
        {
            int x1 = x;
            int x2 = x + width;
            int endY = y + height;

            for (int lineY = y; lineY < endY; lineY += factor)
            {
                g.setColor(red >> intChange, green >> intChange, blue >> intChange);
                g.drawLine(x1, lineY, x2, lineY);
                red += rStep;
                green += gStep;
                blue += bStep;
            }
        } else
        {
            int y1 = y;
            int y2 = y + height;
            int endX = x + width;

            for (int lineX = x; lineX < endX; lineX += factor)
            {
                g.setColor(red >> intChange, green >> intChange, blue >> intChange);
                g.drawLine(lineX, y1, lineX, y2);
                red += rStep;
                green += gStep;
                blue += bStep;
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }
}
