/*
 * Asks the player whether to play sound before the splash screen. The OK soft key and the fire key
 * choose sound on, and the cancel soft key chooses sound off. Either way, the button's event
 * carries the choice together with the splash event. doLayout fits the background to the canvas,
 * puts the buttons in the bottom corners and centres the label in the lower part of the screen.
 */
package de.dordalix.pl.mylittlefarm;

public class AskSoundScreen extends GameLayer
{
	StaticImage	bg;
	Label	label;

	Button	leftSoft;
	Button	rightSoft;

	public AskSoundScreen()
	{
		super();
		
		this.bg = new StaticImage( Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight );
		this.label = new Label( Text.get(Text.SOUND_QUERRY) );
		this.label.createBackground();
		this.leftSoft = new Button( Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK );
		this.rightSoft = new Button( Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL );

		// Sound ON 
		this.leftSoft.setEvent( new Event(Game.EVENT_MULTI,
					   new Event[] {
							new Event(Game.EVENT_SOUND_ENABLED, new Boolean(true)),
							new Event(Game.EVENT_SPLASH)
					   } ) );
		// Sound OFF 
		this.rightSoft.setEvent( new Event(Game.EVENT_MULTI,
											new Event[] {
												new Event(Game.EVENT_SOUND_ENABLED, new Boolean(false)),
												new Event(Game.EVENT_SPLASH)
											} ) );

		this.leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
		this.rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
	}
	
	void addNotify()
	{
		
		Game.layerManager.add( this.bg );
		Game.layerManager.add( this.label );
		
		Game.layerManager.add( this.leftSoft );
		Game.layerManager.add( this.rightSoft );
		
		Game.layerManager.setKeyFireListener(this.leftSoft);
		Game.layerManager.setKeySoft1Listener(this.leftSoft);
		Game.layerManager.setKeySoft2Listener(this.rightSoft);
	}
	
	void doLayout()
	{
		this.bg.setWidth( Game.canvasWidth );
		this.bg.setHeight( Game.canvasHeight );
		
		this.leftSoft.setPosition( 0, Game.canvasHeight - this.leftSoft.getHeight() );
		this.rightSoft.setPosition( Game.canvasWidth - this.rightSoft.getWidth(), Game.canvasHeight - this.rightSoft.getHeight() );
		
		this.label.setWidth( Game.canvasWidth - 10 );
		// The label's centre sits at two thirds of the height, with the integer division done
		// first: a height of 320 gives 320/3*2 = 212, so a 40-pixel label starts at y 192; its
		// width is the canvas width less 10.
		this.label.setPosition( Game.canvasCenterX - this.label.getWidth()/2, Game.canvasHeight/3 * 2 - this.label.getHeight() / 2 );
	}
	
	void release()
	{
		this.bg = null;
		this.label = null;
		this.leftSoft = null;
		this.rightSoft = null;
	}
}
