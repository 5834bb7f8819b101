/*
 * Builds the language-choice screen: a tiled background, a title image, a menu with one entry per
 * language and an OK soft key. addNotify() attaches the layers and routes the fire, first soft, up
 * and down keys to the menu; doLayout() places everything for the canvas orientation.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

public class SelectLangScreen extends GameLayer
{
	StaticImage bg, title;
	Menu menu;
	Button leftSoft;
	
	public SelectLangScreen()
	{
		// doLayout() resizes it again from the current canvas size.
		bg=new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);
		menu=new Menu(Game.SELECT_LANG_MENU);
		Sprite spr=Game.getSprite(Game.SPRITE_MENU_ICONS);
		// Each entry fires EVENT_MULTI with a nested list: EVENT_LANG_SELECTED carrying the entry's
		// language, then EVENT_ASK_SOUND. Entries differ only in the label text and the language.
		menu.add(new Label(Text.get(Text.MENU_PL)), new Button(spr, Game.MENU_ICON_CONTINUE), 
					new Event(Game.EVENT_MULTI, new Event[]
					{
						new Event(Game.EVENT_LANG_SELECTED, new Byte(Game.PL)),
						new Event(Game.EVENT_ASK_SOUND)
					})
				);	
		menu.add(new Label(Text.get(Text.MENU_RU)), new Button(spr, Game.MENU_ICON_CONTINUE), 
						new Event(Game.EVENT_MULTI, new Event[]
						{
							new Event(Game.EVENT_LANG_SELECTED, new Byte(Game.RU)),
							new Event(Game.EVENT_ASK_SOUND)
						})
					);	
		menu.add(new Label(Text.get(Text.MENU_CZ)), new Button(spr, Game.MENU_ICON_CONTINUE), 
				new Event(Game.EVENT_MULTI, new Event[]
				{
					new Event(Game.EVENT_LANG_SELECTED, new Byte(Game.CZ)),
					new Event(Game.EVENT_ASK_SOUND)
				})
					);	
		leftSoft=new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
		// Pointer presses post the fire-pressed event.
		leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_FIRE_PRESSED));
		title=new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_TITLE));
	}
	
	void addNotify()
	{
		Game.layerManager.add(bg);
		Game.layerManager.add(title);
		Game.layerManager.add(menu);
		Game.layerManager.add(leftSoft);
		Game.layerManager.setKeyFireListener(menu);
		Game.layerManager.setKeySoft1Listener(menu);
		Game.layerManager.setKeyUpListener(menu);
		Game.layerManager.setKeyDownListener(menu);
	}
	
	void doLayout()
	{
		bg.setWidth(Game.canvasWidth);
		bg.setHeight(Game.canvasHeight);
		// PORTRAIT puts the title centred at the top with the menu below. Otherwise the title
		// sits at the right and the menu fills the rest.
		if(Game.CANVAS_ORIENTATION==Game.PORTRAIT)
		{
			title.setPosition(Game.canvasCenterX-title.getWidth()/2,0);	
			// The menu starts below the title plus an up-arrow's height, inset two border sprites
			// on each side; its height also leaves room for the soft key.
			menu.setPosition(menu.border.getSpriteWidth()*2, title.getHeight()+menu.up.getHeight());
			menu.setWidth(Game.canvasWidth-menu.border.getSpriteWidth()*4);		
			menu.setHeight(Game.canvasHeight-title.getHeight()-menu.up.getHeight()-leftSoft.getHeight()-menu.border.getSpriteWidth()*2);
		}
		else
		{
			title.setPosition(Game.canvasWidth-title.getWidth(), 0);			
			// Menu width excludes the title's width so the two sit side by side.
			menu.setPosition(menu.border.getSpriteWidth()*2, menu.up.getHeight()+menu.border.getSpriteWidth()/2);
			menu.setWidth(Game.canvasWidth-title.getWidth()-menu.border.getSpriteWidth()*2-menu.border.getSpriteWidth()/2);		
			menu.setHeight(Game.canvasHeight-menu.up.getHeight()-menu.border.getSpriteWidth()*2-leftSoft.getHeight());
		}
		// The soft key sits in the bottom-left corner.
		leftSoft.setPosition(0, Game.canvasHeight-leftSoft.getHeight());
	}
	
	void release()
	{
		bg=null;
		menu=null;
		leftSoft=null;
	}
}
