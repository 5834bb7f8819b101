/*
 * A text layer that wraps a string into lines with a bitmap font and sizes itself to the widest
 * line and the total line height. It draws the lines at the chosen anchor, clipped to its bounds.
 * An optional tiled background follows its position and size and is placed just below it when the
 * label is added. With blink on, each animate call counts down and visibility toggles every fifth
 * call.
 */
package de.dordalix.pl.mylittlefarm;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Label extends GameLayer
{
    Vector lines;
    String text;
    boolean blink;
    int blinkTimer = 5;
    int fontId = Game.FONT_DEFAULT;
    int anchor = Graphics.HCENTER | Graphics.TOP;
    StaticImage bg;

    public Label(String text)
    {
        this(text, Game.canvasWidth);
    }

    public Label(String text, int width)
    {
        setText(text, width);
    }

    void setFont(int fontId)
    {
        // Only the font id and a repaint change here. Width, height and wrapping keep the old
        // font's metrics until setText runs again.
        this.fontId = fontId;
        repaint();
    }

    /**
     * This has to happen before the label is added, since the background is inserted only in
     * addNotify.
     */
    void createBackground()
    {
        bg = new StaticImage(Game.getSprite(Game.SPRITE_HUD_BG_TILE));
        positionBackground();
    }

    void setPosition(int x, int y)
    {
        super.setPosition(x, y);
        positionBackground();
    }

    void setVisible(boolean visible)
    {
        super.setVisible(visible);

        if (bg != null)
        {
            bg.setVisible(visible);
        }
    }

    void positionBackground()
    {
        if (bg != null)
        {
            // The background extends 3 pixels left, 2 right and 1 up and down. For example, a
            // 40x12 label at (10,20) gets a 45x14 background at (7,19).
            bg.setPosition(x - 3, y - 1);
            bg.setWidth(width + 5);
            bg.setHeight(height + 2);
        }
    }

    void addNotify()
    {
        if (bg != null)
        {
            Game.layerManager.addBefore(this, bg);
        }
    }

    void removeNotify()
    {
        if (bg != null)
        {
            Game.layerManager.remove(bg);
        }
    }

    void setBlink(boolean blinks)
    {
        blink = blinks;
    }

    void setAnchor(int a)
    {
        anchor = a;
    }

    void setText(String s)
    {
        setText(s, Game.canvasWidth);
    }

    /**
     * The text is re-wrapped at the new width, so the resulting width is that of the widest line,
     * not the value passed in.
     */
    void setWidth(int width)
    {
        setText(text, width);
    }

    /**
     * Repaint before and after so both the old and the new text areas are redrawn. Height is the
     * line height times the line count, and the background follows the new size.
     */
    void setText(String s, int maxWidth)
    {
        this.text = s;
        repaint();

        BitmapFont font = Game.getFont(fontId);
        lines = font.stringToLines(s, maxWidth);

        if (lines.size() == 1)
        {
            width = font.stringWidth(s);
            height = font.getHeight();
        } else
        {
            width = 0;

            for (int i = 0; i < lines.size(); i++)
            {
                String line = (String) lines.elementAt(i);
                int lineWidth = font.stringWidth(line);

                if (lineWidth > width)
                {
                    width = lineWidth;
                }
            }

            height = font.getHeight() * lines.size();
        }

        positionBackground();
        repaint();
    }

    public void animate()
    {
        if (blink)
        {
            blinkTimer--;

            if (blinkTimer <= 0)
            {
                blinkTimer = 5;
                setVisible(!visible);
            }
        }
    }

    public void paint(Graphics g)
    {
        BitmapFont font = Game.getFont(fontId);
        int height = font.getHeight();
        int drawX = x + width / 2;
        int drawY = y;

        // LEFT is checked first. If none of the three horizontal bits is set, x stays centred, and
        // drawText aligns each line to it by the same anchor.
        if ((anchor & Graphics.LEFT) != 0)
        {
            drawX = x;
        } else if ((anchor & Graphics.HCENTER) != 0)
        {
            drawX = x + width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0)
        {
            drawX = x + width;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // The narrowed clip keeps text inside the label's bounds.
        g.clipRect(this.x, this.y, this.width, this.height);

        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            font.drawText(line, drawX, drawY, anchor, g);
            drawY += height;
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    void release()
    {
        super.release();
        lines = null;
        text = null;
    }
}
