/*
 * Frames a rectangle with eight border pieces and an optional stretched fill, all built from one
 * border sprite. The Border's own x, y, width and height describe the inner area: corners and
 * edges are placed just outside it and the fill covers it. Each setPosition, setWidth or setHeight
 * call reruns the layout, and addNotify and removeNotify add and remove the pieces through the
 * shared Game.layerManager.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

public class Border extends GameLayer {
	StaticImage borderTL;

	StaticImage borderTR;

	StaticImage borderBL;

	StaticImage borderBR;

	StaticImage borderL;

	StaticImage borderR;

	StaticImage borderT;

	StaticImage borderB;

	StaticImage bg;

	public Border() {
		this( true );
	}
	
	public Border(boolean fillBg  )
	{
		super();

		Sprite spr = Game.getSprite(Game.SPRITE_BORDER);

		// The inner area starts as one sprite frame in each direction until setWidth and setHeight
		// change it.
		this.width = spr.getWidth();
		this.height = spr.getHeight();

		this.borderTL = new StaticImage( spr, 0, 0 );
		this.borderTR = new StaticImage( spr, 2, 0 );
		this.borderBR = new StaticImage( spr, 4, 0 );
		this.borderBL = new StaticImage( spr, 6, 0 );

		this.borderT = new StaticImage( spr, 1, 0, width, spr.getHeight() );
		this.borderB = new StaticImage( spr, 5, 0, width, spr.getHeight() );

		this.borderL = new StaticImage( spr, 7, 0, spr.getWidth(), this.height );
		this.borderR = new StaticImage( spr, 3, 0, spr.getWidth(), this.height );

		// Without a fill, bg stays null, and every later use checks for that.
		if (fillBg)
			this.bg = new StaticImage( spr, 8, 0, this.width, this.height );
	}

	void addNotify() {
		
		if (this.bg != null)
			Game.layerManager.addBefore( this, this.bg );

		Game.layerManager.addBefore( this, this.borderTL );
		Game.layerManager.addBefore( this, this.borderTR );
		Game.layerManager.addBefore( this, this.borderBL );
		Game.layerManager.addBefore( this, this.borderBR );
		Game.layerManager.addBefore( this, this.borderL );
		Game.layerManager.addBefore( this, this.borderR );
		Game.layerManager.addBefore( this, this.borderT );
		Game.layerManager.addBefore( this, this.borderB );

	}

	void removeNotify() {
		
		if (this.bg != null)
			Game.layerManager.remove( this.bg );

		Game.layerManager.remove( this.borderTL );
		Game.layerManager.remove( this.borderTR );
		Game.layerManager.remove( this.borderBL );
		Game.layerManager.remove( this.borderBR );
		Game.layerManager.remove( this.borderL );
		Game.layerManager.remove( this.borderR );
		Game.layerManager.remove( this.borderT );
		Game.layerManager.remove( this.borderB );

	}

	void setPosition(int x, int y) {
		super.setPosition(x, y);
		this.positionChildren();
	}

	void setWidth(int w) {
		this.width = w;
		this.positionChildren();
	}

	void setHeight(int h) {
		this.height = h;
		this.positionChildren();
	}

	/**
	 * Width of a corner piece, which is how far the border reaches to the left of the inner area.
	 */
	int getSpriteWidth() {
		return this.borderTL.getWidth();
	}

	/**
	 * Toggles every piece and the fill, if any, together.
	 */
	void setVisible(boolean b) {
		this.borderTL.setVisible( b );
		this.borderTR.setVisible( b );
		this.borderBL.setVisible( b );
		this.borderBR.setVisible( b );
		this.borderL.setVisible( b );
		this.borderR.setVisible( b );
		this.borderT.setVisible( b );
		this.borderB.setVisible( b );
		if (this.bg != null) this.bg.setVisible( b );
	}

	private void positionChildren() {
		// Example: an inner area at (10, 20) sized 100x50 with 8-pixel pieces puts the top-left
		// corner at (2, 12), the top-right at (110, 12), the bottom-left at (2, 70) and the
		// bottom-right at (110, 70).
		this.borderTL.setPosition( this.x - this.borderTL.getWidth(), this.y - this.borderTL.getHeight() );
		this.borderTR.setPosition( this.x + this.width, this.y - this.borderTR.getHeight() );
		this.borderBL.setPosition( this.x - this.borderBL.getWidth(), this.y + this.height );
		this.borderBR.setPosition( this.x + this.width, this.y + this.height );

		// Edges start at the inner area's edge and are stretched below to its width or height, so
		// they close the gap between the corners exactly.
		this.borderT.setPosition( this.x, this.y - this.borderT.getHeight() );
		this.borderB.setPosition( this.x, this.y + this.height );

		this.borderL.setPosition( this.x - this.borderL.getWidth(), this.y );
		this.borderR.setPosition( this.x + this.width, this.y );
		
		if (this.bg != null)
		{
			this.bg.setPosition( this.x, this.y );
			this.bg.setWidth( this.width );
			this.bg.setHeight( this.height );	
		}

		this.borderT.setWidth( this.width );
		this.borderB.setWidth( this.width );
		this.borderL.setHeight( this.height );
		this.borderR.setHeight( this.height );
	}

	void release()
	{
		super.release();
		
		this.borderTL = null;
		this.borderTR = null;
		this.borderBL = null;
		this.borderBR = null;
		this.borderL = null;
		this.borderR = null;
		this.borderT = null;
		this.borderB = null;
		this.bg = null;
	}
}
