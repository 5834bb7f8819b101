/*
 * Rectangle layer filled with one colour, with an optional outline and optional rounded corners. A
 * negative fill or outline colour turns that part off. rounded set to 0 draws a square rectangle.
 * Any other value is used as both the arc width and the arc height.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;

public class ColorBackground extends GameLayer{

    int fill;
    int outline;
    int rounded;

    public ColorBackground(int x, int y, int width, int height, int initialColor){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fill = initialColor;
        // negative color means no outline
        this.outline = -1;
        this.rounded = 0;
    }

    public ColorBackground(int x, int y, int width, int height, int fillColor, int outlineColor){
        this(x, y, width, height, fillColor);
        this.outline = outlineColor;
    }

    void setOutline(int color){
        this.outline = color;
        repaint();
    }

    void setRounded(int rounded){
        this.rounded = rounded;
        repaint();
    }

    void setWidth(int width){
        // repaint is called once with the old size and once with the new one. Whatever area
        // repaint derives from the size is covered for both, which matters when the layer shrinks.
        repaint();
        this.width = width;
        repaint();
    }

    void setHeight(int height){
        repaint();
        this.height = height;
        repaint();
    }

    public void paint(Graphics g){
        if(rounded == 0){
            if(fill >= 0){
                g.setColor(fill);
                g.fillRect(x, y, width, height);
            }
            if(outline >= 0){
                g.setColor(outline);
                // drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the
                // outline inside the filled area.
                g.drawRect(x, y, width - 1, height - 1);
            }
        }
        else{
            if(fill >= 0){
                g.setColor(fill);
                g.fillRoundRect(x, y, width, height, rounded, rounded);
            }
            if(outline >= 0){
                g.setColor(outline);
                g.drawRoundRect(x, y, width - 1, height - 1, rounded, rounded);
            }
        }
    }

}
