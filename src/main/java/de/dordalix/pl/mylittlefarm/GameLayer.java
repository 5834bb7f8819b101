/*
 * Base class for rectangular screen elements kept by Game.layerManager. It stores bounds and
 * visibility, and it turns each move, resize or visibility change into dirty-region requests to
 * the manager. Key and pointer input leave it as Event objects through Game.event. Here paint,
 * animate and the hooks addNotify, removeNotify, doLayout, gamePaused and gameResumed are empty,
 * so subclasses override them. An optional clip layer narrows both the area repainted and, through
 * the manager, the area where a press hits.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;

public class GameLayer
{
    int x;
    int y;
    int width;
    int height;
    boolean visible;
    Event event;
    GameLayer clipLayer;
    /**
     * This is a shared scratch rectangle, used by repaint and by the manager's paint loop, so its
     * values only hold until the next use.
     */
    static Rect clipRegion = new Rect();
    Event pointerPressedEvent;
    Event pointerReleasedEvent;

    public GameLayer()
    {
        visible = true;
    }

    void setPosition(int x, int y)
    {
        // Repainting before and after the move marks both the old and the new area dirty. A hidden
        // layer needs neither.
        if (visible)
        {
            repaint();
            this.x = x;
            this.y = y;
            repaint();
        } else
        {
            this.x = x;
            this.y = y;
        }
    }

    void center()
    {
        setPosition(Game.canvasCenterX - width / 2,
                Game.canvasCenterY - height / 2);
    }

    void center(GameLayer layer)
    {
        setPosition(layer.getCenterX() - width / 2, layer.getCenterY() - height / 2);
    }

    int getX()
    {
        return x;
    }

    int getY()
    {
        return y;
    }

    int getCenterX()
    {
        return x + width / 2;
    }

    int getCenterY()
    {
        return y + height / 2;
    }

    int getWidth()
    {
        return width;
    }

    int getHeight()
    {
        return height;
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

    void paint(Graphics g)
    {
    }

    void animate()
    {
    }

    void move(int dx, int dy)
    {
        setPosition(x + dx, y + dy);
    }

    void setVisible(boolean visible)
    {
        if (this.visible != visible)
        {
            this.visible = visible;
            repaint();
        }
    }

    void repaint()
    {
        // With a clip layer, the dirty area is first narrowed through clipRect along the clip
        // chain, so only the visible part is redrawn.
        if (clipLayer == null)
        {
            Game.layerManager.redrawRegion(x, y, width, height);
        } else
        {
            clipRegion.x = x;
            clipRegion.y = y;
            clipRegion.w = width;
            clipRegion.h = height;
            clipLayer.clipRect(clipRegion);
            Game.layerManager.redrawRegion(clipRegion.x, clipRegion.y,
                    clipRegion.w, clipRegion.h);
        }
    }

    /**
     * Applies clipTo with this layer's bounds and then recurses up the chain. The chain has to end
     * at a layer without a clip layer.
     */
    void clipRect(Rect r)
    {
        r.clipTo(x, y, width, height);
        if (clipLayer != null)
        {
            clipLayer.clipRect(r);
        }
    }

    void setClipLayer(GameLayer layer)
    {
        clipLayer = layer;
    }

    boolean isVisible()
    {
        return visible;
    }

    void setEvent(Event e)
    {
        event = e;
    }

    Event getEvent()
    {
        return event;
    }

    void processEvent(Event e)
    {
    }

    /**
     * Each of the seven key handlers posts the same single event. Subclasses override them to tell
     * keys apart.
     */
    void keyFire()
    {
        Game.event(event);
    }

    void keySoft1()
    {
        Game.event(event);
    }

    void keySoft2()
    {
        Game.event(event);
    }

    void keyUp()
    {
        Game.event(event);
    }

    void keyDown()
    {
        Game.event(event);
    }

    void keyLeft()
    {
        Game.event(event);
    }

    void keyRight()
    {
        Game.event(event);
    }

    void addNotify()
    {
    }

    void removeNotify()
    {
    }

    void doLayout()
    {
    }

    void gamePaused()
    {
    }

    void gameResumed()
    {
    }

    void release()
    {
        event = null;
        pointerPressedEvent = null;
        pointerReleasedEvent = null;
        clipLayer = null;
    }

    void setPointerPressedEvent(Event e)
    {
        pointerPressedEvent = e;
    }

    void setPointerReleasedEvent(Event e)
    {
        pointerReleasedEvent = e;
    }

    /**
     * Returning true claims the press, and the manager then sends the later release here. A
     * pressed event is posted at once. A layer with only a released event still claims the press
     * so that it gets the release.
     */
    boolean pointerPressed(int x, int y)
    {
        if (pointerPressedEvent != null)
        {
            Game.event(pointerPressedEvent);
            return true;
        }
        if (pointerReleasedEvent != null)
        {
            return true;
        }
        return false;
    }

    void pointerReleased(int x, int y)
    {
        // Only the layer that claimed the press gets this call. The posted event is null when only
        // a pressed event was set.
        Game.event(pointerReleasedEvent);
    }

    void pointerDragged(int x, int y)
    {
    }
}
