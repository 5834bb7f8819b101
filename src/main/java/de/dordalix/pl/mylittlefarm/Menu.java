/*
 * Shows a vertical, scrollable list of icon-button and label pairs, with a highlight behind the
 * selected button, a border, and up and down arrow buttons outside its edges. The selected index
 * is read from Game.data under "menu.<id>.index" at construction and written back on every
 * setSelected, so the selection persists when the screen is rebuilt. doLayout stacks the pairs
 * inside the menu bounds and ends with setSelected, which moves the highlight and shifts every
 * item vertically to keep the selected one inside the bounds. Up, down, fire and soft1 keys, as
 * well as pointer taps forwarded to processEvent, all go through setSelected and the selected
 * button's keyFire. doLayout, shrink and keyFire read the first or the selected item, so they need
 * at least one item added.
 */
package de.dordalix.pl.mylittlefarm;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Menu extends GameLayer {
    /**
     * Forms part of the Game.data key under which the selected index is saved, so each menu id
     * keeps its own selection.
     */
    byte id;
    /**
     * Each element is an Object[2] holding {Button, Label}.
     */
    Vector items;
    int selected; // Selected menu item
    /**
     * Centered on the selected button in setSelected. Its width also sets the row spacing and the
     * label indent in doLayout.
     */
    Button highLight;
    Border border;
    /**
     * The up and down arrows sit just above and just below the menu bounds. Pointer press and
     * release on them emit up and down key events.
     */
    Button up;
    Button down;

    public Menu(byte id) {
        super();
        this.id = id;
        x = 0;
        y = 0;
        width = Game.canvasWidth;
        height = Game.canvasHeight;

        // The saved value is not range-checked here. If no value is saved, selected stays 0, and
        // setSelected later clamps a too-large index to the last item.
        Byte position = (Byte) Game.data.get("menu." + id + ".index");

        if (position != null)
            this.selected = position.byteValue();

        items = new Vector(10);
        highLight = new Button(Game.getSprite(Game.SPRITE_MENU_ICON_HL), 0);
        border = new Border();
        // Both arrows use the same frame; one is rotated 90 degrees for up and the other is
        // mirrored and rotated for down.
        up = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW, Sprite.TRANS_ROT90);
        down = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW, Sprite.TRANS_MIRROR_ROT90);

        up.setAnimation(Button.ANIM_MOVE_UP_RETURN);
        down.setAnimation(Button.ANIM_MOVE_DOWN_RETURN);

        up.setPointerPressedEvent(new Event(Game.EVENT_KEY_UP_PRESSED));
        down.setPointerPressedEvent(new Event(Game.EVENT_KEY_DOWN_PRESSED));
        up.setPointerReleasedEvent(new Event(Game.EVENT_KEY_UP_RELEASED));
        down.setPointerReleasedEvent(new Event(Game.EVENT_KEY_DOWN_RELEASED));
    }

    /**
     * Each item is stored as Object[2] {button, label}, and every other method relies on that
     * order. A null event leaves the button's and label's own events in place. Tapping either part
     * sends EVENT_LAYER_EVENT carrying this menu and an EVENT_POINTER_PRESSED holding the tapped
     * layer; processEvent matches that layer by identity.
     */
    void add(Label label, Button button, Event event) {
        Object []temp = new Object[2];
        if (event != null) {
            label.setEvent(event);
            button.setEvent(event);
        }
        temp [0] = button;
        temp [1] = label;
        items.addElement(temp);
        label.setAnchor(Graphics.LEFT | Graphics.TOP);
        button.setPointerPressedEvent(new Event(Game.EVENT_LAYER_EVENT,
                new Object[] {this, new Event(Game.EVENT_POINTER_PRESSED, button)}));
        label.setPointerPressedEvent(new Event(Game.EVENT_LAYER_EVENT,
                new Object[] {this, new Event(Game.EVENT_POINTER_PRESSED, label)}));
    }

    void setVisible(boolean visible) {
        super.setVisible(visible);
        highLight.setVisible(visible);
        for (int i = 0; i < items.size(); i++) {
            Object []temp = (Object[]) items.elementAt(i);
            Button item = (Button) temp[0];
            Label label = (Label) temp[1];
            item.setVisible(visible);
            label.setVisible(visible);
        }
        border.setVisible(visible);
        // An arrow shows only when there is an item in its direction. For example, with 3 items
        // and selected 2, up shows and down hides.
        if (visible) {
            up.setVisible(selected > 0);
            down.setVisible(selected < items.size() - 1);
        }
        else {
            up.setVisible(visible);
            down.setVisible(visible);
        }
    }

    void addNotify() {
        Game.layerManager.add(border);
        Game.layerManager.add(highLight);
        // Passing this menu as the clip layer of the highlight and items cuts off rows scrolled
        // past the bounds. The arrows get no clip layer because they lie outside the bounds.
        highLight.setClipLayer(this);
        for (int i = 0; i < items.size(); i++) {
            Object []temp = (Object[]) items.elementAt(i);
            Button item = (Button) temp[0];
            Label label = (Label) temp[1];
            Game.layerManager.add(item);
            Game.layerManager.add(label);
            item.setClipLayer(this);
            label.setClipLayer(this);
        }
        Game.layerManager.add(up);
        Game.layerManager.add(down);
    }

    void removeNotify() {
        // This mirrors addNotify. The menu layer itself is not removed here.
        Game.layerManager.remove(border);
        Game.layerManager.remove(highLight);
        for (int i = 0; i < items.size(); i++) {
            Object []temp = (Object[]) items.elementAt(i);
            Button item = (Button) temp[0];
            Label label = (Label) temp[1];
            Game.layerManager.remove(item);
            Game.layerManager.remove(label);
        }
        Game.layerManager.remove(up);
        Game.layerManager.remove(down);
    }

    void setSelected(int selected) {

        // Both the old and the new index are clamped down to the last item. A negative index is
        // not clamped.
        if (this.selected > items.size() - 1)
            this.selected = items.size() - 1;

        if (selected > items.size() - 1)
            selected = items.size() - 1;

        Object []temp = (Object[]) items.elementAt(this.selected);
        Object []temp2 = (Object[]) items.elementAt(selected);

        ((Label) temp [1]).setFont(Game.FONT_DEFAULT);
        ((Label) temp2[1]).setFont(Game.FONT_HIGHLIGHT);
        Button button = (Button) temp2[0];
        // Centers the highlight on the button. For example, a 32x32 button at (20,100) with a
        // 40x40 highlight puts the highlight at (16,96).
        highLight.setPosition(button.getX() + button.getWidth() / 2 -
                              highLight.getWidth() / 2, button.getY()
                              + button.getHeight() / 2 - highLight.getHeight() / 2);
        int newY = highLight.getY();
        int newY2 = highLight.getY() + highLight.getHeight();
        int layerY2 = y + height;

        // If the highlight's bottom passes the menu bottom, every pair moves up by the overflow.
        // With y 70 and height 200 the bottom is 270, so a highlight bottom of 290 moves all items
        // up by 20. The highlight is then recentred on the moved button.
        if (newY2 > layerY2) {
            int offset = newY2 - layerY2;
            for (int i = 0; i < items.size(); i++) {
                Object []temp3 = (Object[]) items.elementAt(i);
                Button item = (Button) temp3[0];
                Label label = (Label) temp3[1];
                item.move(0, -offset);
                label.move(0, -offset);
            }
            button = (Button) temp2[0];
            highLight.setPosition(button.getX() + button.getWidth() / 2 - highLight.getWidth() / 2,
                                  button.getY() + button.getHeight() / 2 - highLight.getHeight() / 2);
        } else if (newY < y) {
            int offset = y - newY;
            for (int i = 0; i < items.size(); i++) {
                Object []temp3 = (Object[]) items.elementAt(i);
                Button item = (Button) temp3[0];
                Label label = (Label) temp3[1];
                item.move(0, offset);
                label.move(0, offset);
            }
            button = (Button) temp2[0];
            highLight.setPosition(button.getX() + button.getWidth() / 2 - highLight.getWidth() / 2,
                                  button.getY() + button.getHeight() / 2 - highLight.getHeight() / 2);
        }

        this.selected = selected;

        // The cast keeps only the low 8 bits of the index.
        Game.data.put("menu." + id + ".index", new Byte((byte) this.selected));
        // This reads the visible field, so the arrows stay hidden while the menu is hidden.
        up.setVisible(visible && this.selected > 0);
        down.setVisible(visible && this.selected < items.size() - 1);
    }

    /**
     * Lays the items out at the current height, then measures from the top of the first pair to
     * the bottom of the last. Adding highlight width minus button height gives a margin equal to
     * doLayout's offset above and below. For example, with a span from 70 to 250, a highlight of
     * 40 and a button of 32, the new height is 188. The menu only ever shrinks, and it repaints
     * the old area before recentering and laying out again.
     */
    void shrink() {
        doLayout();

        Object []temp = (Object[]) items.elementAt(0);
        Object []temp2 = (Object[]) items.elementAt(items.size() - 1);
        Button button = (Button) temp[0];
        Label label = (Label) temp [1];
        Button button2 = (Button) temp2[0];
        Label label2 = (Label) temp2[1];

        int bottom = Math.max(button2.getY() + button2.getHeight(),
                label2.getY() + label2.getHeight());
        int top = Math.min(button.getY(), label.getY());
        int newHeight = bottom - top + highLight.getWidth() - button.getHeight();

        if (newHeight < height) {
            repaint();
            height = newHeight;
            center();
            doLayout();
        }
    }

    void doLayout() {

        Object []temp = (Object[]) items.elementAt(0);

        Button button = (Button) temp[0];
        Label label = (Label) temp [1];

        // This margin lets the highlight around the first button fit inside the bounds; (40-32)/2
        // gives 4. It also serves as the gap between rows.
        int offset = (highLight.getWidth() - button.getHeight()) / 2;

        int offsetX = x + offset;
        int offsetY = y + offset;

        // Labels start 2 pixels right of a highlight-wide column and take the rest of the width.
        int offsetLabelX = x + highLight.getWidth() + 2;
        int offsetLabelY = button.getHeight();
        int labelWidth = width - (highLight.getWidth() + 2);

        for (int i = 0; i < items.size(); i++) {
            temp = (Object[]) items.elementAt(i);
            label = (Label) temp [1];
            label.setWidth(labelWidth);
        }

        int tempX = offsetX;
        int tempY = offsetY;

        for (int i = 0; i < items.size(); i++) {
            temp = (Object[]) items.elementAt(i);
            button = (Button) temp[0];
            label = (Label) temp [1];
            // Each row is as tall as the taller of the button and the label, and the shorter one
            // is centered vertically. With a button height of 32, a label height of 20 and a row
            // at 74, the label goes at 80 and the next row starts at 74+32+4=110.
            if (button.getHeight() >= label.getHeight()) {
                button.setPosition(tempX, tempY);
                label.setPosition(offsetLabelX, tempY + button.getHeight() / 2 -
                                  label.getHeight() / 2);
                tempY += button.getHeight() + offset;
            } else {
                button.setPosition(tempX, tempY + label.getHeight() / 2 -
                                   button.getHeight() / 2);
                label.setPosition(offsetLabelX, tempY);
                tempY += label.getHeight() + offset;
            }
        }
        border.setPosition(x, y);
        border.setWidth(width);
        border.setHeight(height);

        // Both arrows are centered horizontally; up ends at the top edge and down starts at the
        // bottom edge.
        up.setPosition(x + width / 2 - up.getWidth() / 2, y - up.getHeight());
        down.setPosition(up.getX(), y + height);

        // Reapplies the selection so the highlight follows the new positions and scrolling is
        // recomputed.
        setSelected(selected);
    }

    /**
     * Stops at the first item; there is no wrap-around.
     */
    void keyUp() {
        if (selected > 0)
            setSelected(selected - 1);
    }

    void keyDown() {
        if (selected < items.size() - 1)
            setSelected(selected + 1);
    }

    void keySoft1() {
        keyFire();
    }

    /**
     * Only the button is fired. Its event was set in add, or kept as the button's own when add got
     * null.
     */
    void keyFire() {
        ((Button) ((Object[]) items.elementAt(selected))[0]).keyFire();
    }

    /**
     * This handles the EVENT_POINTER_PRESSED wrapped in add. It selects the pair containing the
     * tapped button or label and fires that pair's button. Other ids and layers matching no pair
     * are ignored.
     */
    void processEvent(Event event) {
        switch (event.id) {
            case Game.EVENT_POINTER_PRESSED:
                GameLayer layer = (GameLayer) event.data;
                for (int i = 0; i < items.size(); i++) {
                    Object []temp = (Object[]) items.elementAt(i);
                    if (layer == temp[0] || layer == temp[1]) {
                        setSelected(i);
                        (((GameLayer) temp[0])).keyFire();
                        break;
                    }
                }

                break;
        }
    }

    /**
     * Only the item list is dropped. The highlight, border and arrows keep their references.
     */
    void release() {
        items = null;
    }
}
