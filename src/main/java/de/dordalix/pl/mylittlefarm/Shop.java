/*
 * Shows the items of one category, Game.gameItems[Game.itemCategory], one at a time inside a
 * framed area with arrow buttons, the item's name and its lock or sold state, and sends
 * EVENT_MINIGAME for an unlocked item. When that category's shopTutorial flag is set, addNotify
 * first shows only the tutorial scroll with an OK soft key. Fire or soft key 1 then runs keyFire,
 * which swaps in the browsing layers and clears the flag. Left and right call showItem with a
 * wrapped index, and showItem swaps the image and overlays in the layer manager. doLayout sizes
 * the frame from the arrow width and places everything around it.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Shop extends GameLayer {
	StaticImage bg, itemImage, padlock, sold;
	Button leftSoft, rightSoft, left, right;
	Border border;
	Scroll scroll;
	Label itemNameLabel;
	
	long scrollTimer;
	/**
	 * Index into Game.gameItems[Game.itemCategory]. It starts at 0 and only the end of showItem
	 * changes it.
	 */
	int selected;
	/**
	 * Entry at selected; keyFire reads its state and doLayout reads its shopAlign.
	 */
	GameItem item;
		
	public Shop() {
		x = 0;
		y = 0;
		width = Game.canvasWidth;
		height = Game.canvasHeight;

		// The scroll exists only while this category's tutorial is pending, and keyFire's tutorial
		// branch relies on that when it removes it.
		if (Game.shopTutorial[Game.itemCategory]) {
			scroll = new Scroll(Text.get(Text.SHOP_GIRLS_TUTORIAL + Game.itemCategory), Graphics.HCENTER, Text.CITY_TOOLTIP_GIRLS + Game.itemCategory);
		}

		itemNameLabel = new Label("");
		itemNameLabel.createBackground();
		
		bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);
		
		// leftSoft is the OK key under the tutorial and the take key for an unlocked item; in
		// browse mode showItem adds it only for UNLOCKED.
		leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
		rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_BACK);
		
		left = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW);
		right = new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW, Sprite.TRANS_MIRROR);

		left.setAnimation(Button.ANIM_MOVE_LEFT_RETURN);
		right.setAnimation(Button.ANIM_MOVE_RIGHT_RETURN);
		
		padlock = new StaticImage(Game.getSprite(Game.SPRITE_PADLOCK));
		sold = new StaticImage(Game.getSprite(Game.SPRITE_SOLD));
		
		border = new Border();
		
		// Touches on the buttons become the same events as the hardware keys, so one set of key
		// handlers serves both.
		leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
		rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
		left.setPointerPressedEvent(new Event(Game.EVENT_KEY_LEFT_PRESSED));
		right.setPointerPressedEvent(new Event(Game.EVENT_KEY_RIGHT_PRESSED));
		
		left.setPointerReleasedEvent(new Event(Game.EVENT_KEY_LEFT_RELEASED));
		right.setPointerReleasedEvent(new Event(Game.EVENT_KEY_RIGHT_RELEASED));
		
		// Sets item before doLayout can run; selected is still 0 here.
		item = Game.gameItems[Game.itemCategory][selected];
	}
	
	/**
	 * Both branches register fire and soft key 1 at the end, so under the tutorial those keys
	 * reach keyFire while left and right go to the scroll.
	 */
	void addNotify() {
		Game.layerManager.addBefore(this, bg);

		if (Game.shopTutorial[Game.itemCategory]) {
			Game.layerManager.add(scroll);
			Game.layerManager.setKeyLeftListener(scroll);
			Game.layerManager.setKeyRightListener(scroll);
			Game.layerManager.add(leftSoft);
		} else {
			Game.layerManager.addBefore(this, border);
			Game.layerManager.add(rightSoft);
			Game.layerManager.add(left);
			Game.layerManager.add(right);
			Game.layerManager.add(itemNameLabel);
			
			Game.layerManager.setKeyLeftListener(this);
			Game.layerManager.setKeyRightListener(this);
			Game.layerManager.setKeyUpListener(this);
			Game.layerManager.setKeyDownListener(this);
			Game.layerManager.setKeySoft2Listener(this);
			
			showItem(selected);
		}
		
		Game.layerManager.setKeyFireListener(this);
		Game.layerManager.setKeySoft1Listener(this);
	}
	
	void showItem(int selected) {
		// Reads the old entry through the field this.selected, not the parameter, so the image
		// released is the one being replaced; the field is updated only at the end.
		item = Game.gameItems[Game.itemCategory][this.selected];
		
		if (itemImage != null) {
			Game.layerManager.remove(itemImage);
			Game.releaseImage(item.shopImageId);
		}

		Game.layerManager.remove(padlock);
		Game.layerManager.remove(sold);
		// Overlays and leftSoft are removed every time, so only the new item's state decides which
		// come back.
		Game.layerManager.remove(leftSoft);
		
		item = Game.gameItems[Game.itemCategory][selected];
		
		itemImage = new StaticImage(Game.getImage(item.shopImageId));
		itemImage.setClipLayer(this);
		// Graphics.VCENTER centres the image in the layer; any other value sits it on the layer's
		// bottom edge.
		if (item.shopAlign == Graphics.VCENTER) {
			itemImage.setPosition(x + width / 2 - itemImage.getWidth() / 2, y + height / 2 - itemImage.getHeight() / 2);
		} else { // STD align is bottom
			itemImage.setPosition(x + width / 2 - itemImage.getWidth() / 2, y + height - itemImage.getHeight());
		}
		
		Game.layerManager.add(itemImage);
		
		itemNameLabel.setText(Text.get(item.textNameId), Game.canvasWidth - leftSoft.getWidth() - rightSoft.getWidth());
		itemNameLabel.setPosition(Game.canvasCenterX - itemNameLabel.getWidth() / 2, Game.canvasHeight - itemNameLabel.getHeight() - 2);
		
		// LOCKED shows the padlock, UNLOCKED shows the buy soft key and makes the image pressable,
		// SOLD shows the sold stamp.
		if (item.state == GameItem.LOCKED) {
			Game.layerManager.add(padlock);
		} else if (item.state == GameItem.UNLOCKED) {
			Game.layerManager.add(leftSoft);
			itemImage.setPointerPressedEvent(new Event(Game.EVENT_KEY_FIRE_PRESSED));
		} else if (item.state == GameItem.SOLD) {
			Game.layerManager.add(sold);
		}

		this.selected = selected;
	}
	
	void animate() {
	}
	
	/**
	 * In tutorial mode fire drops the scroll and switches to browsing, mirroring addNotify's other
	 * branch, and clears the flag. Otherwise only an UNLOCKED item can be taken.
	 */
	void keyFire() {
		if (Game.shopTutorial[Game.itemCategory]) {
			Game.layerManager.remove(scroll);
			scroll.release();
			scroll = null;
			
			Game.layerManager.addBefore(this, border);
			Game.layerManager.add(rightSoft);
			Game.layerManager.add(left);
			Game.layerManager.add(right);			
			Game.layerManager.add(itemNameLabel);
			leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);
			
			showItem(selected);

			Game.layerManager.setKeyUpListener(this);
			Game.layerManager.setKeyDownListener(this);
			Game.layerManager.setKeyLeftListener(this);
			Game.layerManager.setKeyRightListener(this);
			Game.layerManager.setKeySoft2Listener(this);
			
			// Clearing the flag means a Shop built later for this category opens straight in
			// browse mode.
			Game.shopTutorial[Game.itemCategory] = false;
			return;
		} else {
			if (item.state == GameItem.UNLOCKED) {
				Game.currGameItem = item;
				Game.event(new Event(Game.EVENT_MINIGAME));
			}
		}
	}
	
	void keySoft1() {
		keyFire();
	}
	
	void keySoft2() {
		Game.event(new Event(Game.EVENT_CITY));
	}
	
	void keyLeft() {
		// With 5 items, left from index 0 wraps to index 4.
		int prevItem = selected - 1;
		if (prevItem < 0) {
			prevItem = Game.gameItems[Game.itemCategory].length - 1; //nastavim na posledni
		}
		
		showItem(prevItem);
	}
	void keyRight() {
		// With 5 items, right from index 4 wraps to index 0.
		int nextItem = selected + 1;
		if (nextItem > Game.gameItems[Game.itemCategory].length - 1) {
			nextItem = 0; //nastavim na prvni.
		}
		
		showItem(nextItem);
	}
	
	void doLayout() {
		bg.setWidth(Game.canvasWidth);
		bg.setHeight(Game.canvasHeight);
		
		// The frame is narrower by two and a half arrow widths and shorter by four: on a 240x320
		// canvas with 20 px arrows it is 190x240.
		setWidth(Game.canvasWidth - left.getWidth() * 2 - left.getWidth() / 2);
		setHeight(Game.canvasHeight - left.getWidth() * 4);
		
		center();
		
		// Arrows sit just outside the frame's left and right edges, vertically centred on it. The
		// checks below pull either one 3 px inward when it would come within 3 px of the canvas
		// edge.
		left.setPosition(x - left.getWidth(), y + height / 2 - left.getHeight() / 2);
		right.setPosition(x + width, left.getY());
		
		if (left.getX() - 3 < 0) {
			left.move(3, 0);
		}
		if (right.getX() + right.getWidth() + 3 > Game.canvasWidth) {
			right.move(-3, 0);
		}
		
		leftSoft.setPosition(0, Game.canvasHeight - leftSoft.getHeight());
		rightSoft.setPosition(Game.canvasWidth - rightSoft.getWidth(), Game.canvasHeight - rightSoft.getHeight());
		
		border.setWidth(width);
		border.setHeight(height);
		border.setPosition(x, y);
		
		padlock.center(this);
		sold.center(this);
		
		// itemImage is still null when layout runs before the first showItem, as under the
		// tutorial.
		if (item != null && itemImage != null) {
			if (item.shopAlign == Graphics.VCENTER) {
				itemImage.setPosition(x + width / 2 - itemImage.getWidth() / 2, y + height / 2 - itemImage.getHeight() / 2);
			} else { // STD align is bottom
				itemImage.setPosition(x + width / 2 - itemImage.getWidth() / 2, y + height - itemImage.getHeight());
			}
		}
		
		itemNameLabel.setWidth(Game.canvasWidth - leftSoft.getWidth() - rightSoft.getWidth());
		itemNameLabel.setPosition(Game.canvasCenterX - itemNameLabel.getWidth() / 2, Game.canvasHeight - itemNameLabel.getHeight() - 2);
	}
	
	void release() {
		super.release();
	}
}
