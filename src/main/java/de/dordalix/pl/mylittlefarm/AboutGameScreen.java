/*
 * Shows the about text in a scroll over a background, with a cancel soft key that leads to the
 * main menu. addNotify hands the layers to the shared Game.layerManager and routes the left and
 * right keys to the scroll and soft key 2 to the button; doLayout fits them to the canvas.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;

public class AboutGameScreen extends GameLayer
{
	StaticImage bg;
	Button	rightSoft;
	Scroll	scroll; 

	public AboutGameScreen()
	{
		super();
		
		this.bg = new StaticImage( Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight );
		this.rightSoft = new Button( Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL );
		this.scroll = new Scroll( Text.get(Text.ABOUT), Graphics.HCENTER, Text.MENU_ABOUT );
		
		this.rightSoft.setEvent( new Event (Game.EVENT_MAIN_MENU));
		this.rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
	}
	
	void addNotify()
	{
		Game.layerManager.add( this.bg );
		Game.layerManager.add(this.scroll);
		
		Game.layerManager.add( this.rightSoft );
		
		Game.layerManager.setKeyLeftListener(this.scroll);
		Game.layerManager.setKeyRightListener(this.scroll);
		Game.layerManager.setKeySoft2Listener(this.rightSoft);
	}
	
	void doLayout()
	{
		this.bg.setWidth( Game.canvasWidth );
		this.bg.setHeight( Game.canvasHeight );
		// Pins the button to the bottom-right corner: on a 240x320 canvas a 40x20 button lands at
		// (200, 300).
		this.rightSoft.setPosition( Game.canvasWidth - this.rightSoft.getWidth(), Game.canvasHeight - this.rightSoft.getHeight() );
	}
	
	void release()
	{
		this.bg = null;
		this.rightSoft = null;
		this.scroll = null;
	}
}
