/*
 * Draws a two-part cow whose head swings left and right on each animate call while the body stays
 * still. setPosition lays out both parts again, which also restarts the swing from the centre.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

/**
 * Animated head of cow for splash screen
 * 
 */
public class AnnimatedCow extends GameLayer {
	StaticImage	cowHead;
	StaticImage	cowBody;

	byte		offset;

	byte		maxOffset;

	byte		dir;

	public AnnimatedCow() {
		super();

		this.cowHead = new StaticImage( Game.getSprite(Game.SPRITE_SPLASH_COW_HEAD) );
		this.cowBody = new StaticImage( Game.getSprite(Game.SPRITE_SPLASH_COW_BODY) );
		
		this.cowBody.setTransform(Sprite.TRANS_MIRROR, true);

		this.offset = 0;
		// Swing amplitude in pixels: a 48-pixel-wide head gives 4, so offset runs 0, 1, 2, 3, 4,
		// 3, … down to -4 and back.
		this.maxOffset = (byte) (this.cowHead.getWidth() / 12);

		this.dir = 1;
	}

	void addNotify() {
		Game.layerManager.add( this.cowBody );
		Game.layerManager.add( this.cowHead );

	}

	void setPosition(int x, int y) {
		super.setPosition(x, y);
		this.doLayout();
	}

	void doLayout() {
		this.cowBody.setPosition(this.x, this.y);
		this.cowHead.setPosition(this.x - this.cowHead.getWidth() / 2, this.y);
		this.offset = 0;
		this.dir = 1;
	}

	void animate() {
		// The head drops by |offset|, so it sits highest mid-swing and lowest at either end.
		this.cowHead.setPosition(this.x - this.cowHead.getWidth() / 2 + this.offset, this.y + Math.abs(this.offset));
		if (this.dir > 0) {
			this.offset++;
			if (this.offset == this.maxOffset)
				this.dir *= -1;
		} else {
			this.offset--;
			if (this.offset == -this.maxOffset)
				this.dir *= -1;
		}
	}

	void release() {
		super.release();
		this.cowHead = null;
		this.cowBody = null;
	}

}
