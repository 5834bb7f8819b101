/*
 * Keeps the layers in an ordered list, bottom first, and draws them with a dirty-region scheme.
 * redrawRegion collects clipped rectangles and merges overlapping ones. paint merges any that
 * still overlap, then redraws each region by painting every visible layer whose clipped bounds
 * meet it. Pointer presses go top-down to the first layer that claims them, and only that layer
 * gets the drags and the release. Key listeners are plain fields behind getters, and region
 * rectangles are recycled through a pool.
 */
package de.dordalix.pl.mylittlefarm;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameLayerManager
{
    Vector layers;
    Vector dirtyRegions;
    int viewX;
    int viewY;
    int viewW;
    int viewH;
    /**
     * Set by paint when at least one region was drawn, and read through needsFlush.
     */
    boolean flush;

    GameLayer keyFireListener;
    GameLayer keySoft1Listener;
    GameLayer keySoft2Listener;
    GameLayer keyUpListener;
    GameLayer keyDownListener;
    GameLayer keyLeftListener;
    GameLayer keyRightListener;
    GameLayer pointedLayer;

    /**
     * A stack of spare Rect objects: nextRect pops from the end and recycleRect pushes onto it.
     */
    Vector rectPool;

    public GameLayerManager()
    {
        layers = new Vector(50);
        dirtyRegions = new Vector(50);
        rectPool = new Vector(50, 10);
    }

    void setViewWindow(int x, int y, int w, int h)
    {
        viewX = x;
        viewY = y;
        viewW = w;
        viewH = h;
    }

    void add(GameLayer layer)
    {
        // addNotify runs after the layer is in the list, which Label.addNotify needs so that
        // addBefore can find it. Null and duplicate layers are ignored.
        if (layer != null && !layers.contains(layer))
        {
            layers.addElement(layer);
            layer.addNotify();
            redrawRegion(layer.getX(), layer.getY(), layer.getWidth(),
                    layer.getHeight());
        }
    }

    void remove(GameLayer layer)
    {
        if (layer != null && layers.contains(layer))
        {
            // The area is marked dirty before removal so that whatever lies under the layer is
            // redrawn.
            redrawRegion(layer.getX(), layer.getY(), layer.getWidth(),
                    layer.getHeight());
            layers.removeElement(layer);
            layer.removeNotify();
        }
    }

    /**
     * Inserts newLayer just below refLayer. If refLayer is not listed, nothing happens and
     * addNotify is not called. There is no duplicate check.
     */
    void addBefore(GameLayer refLayer, GameLayer newLayer)
    {
        int index = layers.indexOf(refLayer);

        if (index != -1)
        {
            layers.insertElementAt(newLayer, index);
            newLayer.addNotify();
            redrawRegion(newLayer.getX(), newLayer.getY(), newLayer.getWidth(),
                    newLayer.getHeight());
        }
    }

    /**
     * Remove and then add puts the layer last, so it is drawn last and hit-tested first.
     * removeNotify and addNotify both run, so helper layers follow it.
     */
    void moveToTop(GameLayer layer)
    {
        remove(layer);
        add(layer);
    }

    boolean containsLayer(GameLayer layer)
    {
        return layers.contains(layer);
    }

    /**
     * Only release is called on each layer here, not removeNotify. Afterwards the whole view
     * window is marked dirty.
     */
    void clear()
    {
        int len = layers.size();

        for (int i = 0; i < len; i++)
        {
            GameLayer layer = (GameLayer) layers.elementAt(i);
            layer.release();
        }
        layers.removeAllElements();
        dirtyRegions.removeAllElements();
        rectPool.removeAllElements();

        keyFireListener = null;
        keySoft1Listener = null;
        keySoft2Listener = null;
        keyUpListener = null;
        keyDownListener = null;
        keyLeftListener = null;
        keyRightListener = null;
        pointedLayer = null;

        redrawRegion(viewX, viewY, viewW, viewH);
    }

    void doLayout()
    {
        int len = layers.size();

        for (int i = 0; i < len; i++)
        {
            GameLayer layer = (GameLayer) layers.elementAt(i);
            layer.doLayout();
        }
    }


    void gamePaused()
    {
        int len = layers.size();

        for (int i = 0; i < len; i++)
        {
            GameLayer layer = (GameLayer) layers.elementAt(i);
            layer.gamePaused();
        }
    }


    void gameResumed()
    {
        int len = layers.size();

        for (int i = 0; i < len; i++)
        {
            GameLayer layer = (GameLayer) layers.elementAt(i);
            layer.gameResumed();
        }
    }

    void setKeyFireListener(GameLayer layer)
    {
        keyFireListener = layer;
    }

    void setKeySoft1Listener(GameLayer layer)
    {
        keySoft1Listener = layer;
    }

    void setKeySoft2Listener(GameLayer layer)
    {
        keySoft2Listener = layer;
    }

    void setKeyUpListener(GameLayer layer)
    {
        keyUpListener = layer;
    }

    void setKeyDownListener(GameLayer layer)
    {
        keyDownListener = layer;
    }

    void setKeyLeftListener(GameLayer layer)
    {
        keyLeftListener = layer;
    }

    void setKeyRightListener(GameLayer layer)
    {
        keyRightListener = layer;
    }

    GameLayer getKeyFireListener()
    {
        return keyFireListener;
    }

    GameLayer getKeySoft1Listener()
    {
        return keySoft1Listener;
    }

    GameLayer getKeySoft2Listener()
    {
        return keySoft2Listener;
    }

    GameLayer getKeyUpListener()
    {
        return keyUpListener;
    }

    GameLayer getKeyDownListener()
    {
        return keyDownListener;
    }

    GameLayer getKeyLeftListener()
    {
        return keyLeftListener;
    }

    GameLayer getKeyRightListener()
    {
        return keyRightListener;
    }

    /**
     * Sizes of zero or less are ignored. Otherwise the clipped rect joins the newest dirty region
     * it collides with and goes back to the pool. If it collides with none, it is stored. A grown
     * region may now overlap others, and paint merges those.
     */
    void redrawRegion(int x, int y, int w, int h)
    {
        if (w <= 0 || h <= 0)
        {
            return;
        }

        Rect r = nextRect();
        r.set(x, y, w, h);
        r.clipTo(viewX, viewY, viewW, viewH);

        for (int i = dirtyRegions.size() - 1; i >= 0; i--)
        {
            Rect region = (Rect) dirtyRegions.elementAt(i);

            if (region.collidesWith(r))
            {
                region.join(r);
                recycleRect(r);
                return;
            }
        }

        dirtyRegions.addElement(r);
    }

    /**
     * The size is read on every step, because a layer's animate may remove layers from the list.
     */
    void animate()
    {
        for (int i = 0; i < layers.size(); i++)
        {
            GameLayer layer = (GameLayer) layers.elementAt(i);
            layer.animate();
        }
    }

    boolean needsFlush()
    {
        return flush;
    }

    void paint(Graphics g)
    {
        boolean restart = false;

        // The scan repeats until no pair collides. Each merge restarts it, because the grown
        // region may now meet regions that were already checked.
        while (restart == false)
        {
            restart = true;
            int len = dirtyRegions.size();

            flush = false;
            outer:
            for (int i = 0; i < len; i++)
            {
                Rect region1 = (Rect) dirtyRegions.elementAt(i);

                for (int k = i + 1; k < len; k++)
                {
                    Rect region2 = (Rect) dirtyRegions.elementAt(k);

                    if (region1.collidesWith(region2))
                    {
                        region1.join(region2);
                        dirtyRegions.removeElement(region2);
                        recycleRect(region2);
                        restart = false;
                        break outer;
                    }
                }
            }
        }

        int len = dirtyRegions.size();

        if (len != 0)
        {
            flush = true;
        }

        for (int i = 0; i < len; i++)
        {
            Rect region = (Rect) dirtyRegions.elementAt(i);
            int layersLen = layers.size();

            // Layers are drawn bottom to top. The clip is set to the region narrowed by the
            // layer's bounds and clip chain, and a layer whose narrowed area misses the region is
            // skipped.
            for (int j = 0; j < layersLen; j++)
            {
                GameLayer l = (GameLayer) layers.elementAt(j);

                if (l.isVisible())
                {
                    GameLayer.clipRegion.set(region.x, region.y, region.w,
                            region.h);
                    l.clipRect(GameLayer.clipRegion);

                    if (region.collidesWith(GameLayer.clipRegion))
                    {
                        g.setClip(GameLayer.clipRegion.x, GameLayer.clipRegion.y,
                                GameLayer.clipRegion.w, GameLayer.clipRegion.h);
                        l.paint(g);
                    }
                }
            }

            recycleRect(region);
        }

        dirtyRegions.removeAllElements();
    }

    /**
     * Layers are tested from the top down. A clipped layer is hit only when it and its clip layer
     * are visible and the point lies inside both sets of bounds. If no layer claims the press,
     * pointedLayer keeps its old value.
     */
    public void pointerPressed(int x, int y)
    {
        for (int i = layers.size() - 1; i >= 0; i--)
        {
            GameLayer layer = (GameLayer) layers.elementAt(i);

            if (layer.clipLayer == null)
            {
                if (layer.isVisible()
                        && Rect.pointInside(layer.x, layer.y, layer.width,
                        layer.height, x, y))
                {
                    if (layer.pointerPressed(x, y))
                    {
                        pointedLayer = layer;
                        return;
                    }
                }
            } else // clipped by another layer
            {
                if (layer.isVisible() && layer.clipLayer.isVisible()
                        && Rect.pointInside(layer.clipLayer.x,
                        layer.clipLayer.y,
                        layer.clipLayer.width,
                        layer.clipLayer.height, x, y)
                        && Rect.pointInside(layer.x, layer.y, layer.width,
                        layer.height, x, y))
                {
                    if (layer.pointerPressed(x, y))
                    {
                        pointedLayer = layer;
                        return;
                    }
                }
            }
        }
    }

    /**
     * The claiming layer gets the release and is then forgotten. A release with no claim does
     * nothing.
     */
    public void pointerReleased(int x, int y)
    {
        if (pointedLayer != null)
        {
            pointedLayer.pointerReleased(x, y);
            pointedLayer = null;
        }
    }

    public void pointerDragged(int x, int y)
    {
        if (pointedLayer != null)
        {
            pointedLayer.pointerDragged(x, y);
        }
    }

    /**
     * A reused Rect still holds its old values, so callers set all four fields, as redrawRegion
     * does with set.
     */
    Rect nextRect()
    {
        Rect selectedRect = null;

        if (rectPool.isEmpty())
        {
            selectedRect = new Rect();
        } else
        {
            int index = rectPool.size() - 1;
            selectedRect = (Rect) rectPool.elementAt(index);
            rectPool.removeElementAt(index);
        }

        return selectedRect;
    }

    void recycleRect(Rect r)
    {
        rectPool.addElement(r);
    }
}
