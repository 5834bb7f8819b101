/*
 * Shows text wrapped to a box with the default bitmap font, one page of whole lines at a time
 * inside a border. doLayout() sizes the box from the canvas, wraps the text and counts pages;
 * keyLeft() and keyRight() change the page, then update the arrow buttons' visibility and the
 * optional "page/pages" header. The arrow buttons raise the same events as the left and right
 * keys. addNotify() and removeNotify() attach and detach the border, buttons and header.
 */
package de.dordalix.pl.mylittlefarm;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Scroll extends GameLayer
{
	int align;
	int textHeight;
	int scroll;
	Vector lines;
	
	int bgColor = 0;

	/**
	 * Whole lines per page; paint() starts at line page*visibleLines.
	 */
	int visibleLines;
	int page=0;
	int numPages;
	
	Button left;
	Button right;
	Border border;
	
	Label header;
	
	Rect clip;
	
	short headerTextId=-1;
	
	String text;
	
	/**
	 * 
	 * @param text
	 * @param align
	 * @param header -1 if no header required
	 */
	public Scroll(String text, int align, int header)
	{
		this.text=text;
		this.align=align;
		clip=new Rect();
		border=new Border();
		left=new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW);
		right=new Button(Game.getSprite(Game.SPRITE_SCROLL_BUTTONS), Game.SOFTKEY_ICON_ARROW, Sprite.TRANS_MIRROR);	
		left.setAnimation(Button.ANIM_MOVE_LEFT_RETURN);
		right.setAnimation(Button.ANIM_MOVE_RIGHT_RETURN);

		if(header>=0)
		{
			headerTextId=(short)header;
			// numPages is still 0 here; doLayout() rewrites this text through updateHeader().
			this.header=new Label(Text.get(headerTextId)+" "+(page+1)+"/"+numPages);
			this.header.createBackground();
		}
		
		left.setPointerPressedEvent(new Event(Game.EVENT_KEY_LEFT_PRESSED));
		right.setPointerPressedEvent(new Event(Game.EVENT_KEY_RIGHT_PRESSED));
		left.setPointerReleasedEvent(new Event(Game.EVENT_KEY_LEFT_RELEASED));
		right.setPointerReleasedEvent(new Event(Game.EVENT_KEY_RIGHT_RELEASED));		
		doLayout();
	}
	
	int getTextHeight()
	{
		return textHeight;
	}
	
	void keyLeft()
	{
		if(page>0)
		{
			page--;
		}
		repaint();
		setButtonsVisibility();
		updateHeader();
	}
	
	void keyRight()
	{
		if(page<numPages-1)
		{
			page++;
		}
		repaint();
		setButtonsVisibility();
		updateHeader();
	}
	
	void updateHeader()
	{
		if(header!=null)
		{
			header.setText(Text.get(headerTextId)+" "+(page+1)+"/"+numPages, width);
			// Centred over the box, 2 pixels above the border.
			header.setPosition(x+width/2-header.getWidth()/2, y-border.getSpriteWidth()-header.getHeight()-2);		
		}		
	}
	
	int getHeaderHeight()
	{
		return header!=null ? header.getHeight() : 0;
	}
	
	void addNotify()
	{
		Game.layerManager.addBefore(this, border);
		Game.layerManager.add(left);
		Game.layerManager.add(right);
		if(header!=null)
		{
			Game.layerManager.add(header);
		}
	}
	
	void removeNotify()
	{
		Game.layerManager.remove(border);
		Game.layerManager.remove(left);
		Game.layerManager.remove(right);
		if(header!=null)
		{
			Game.layerManager.remove(header);
		}
	}
	
	void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		border.setPosition(x, y);
		left.setPosition(x-left.getWidth()-1, y+height/2-left.getHeight()/2);
		right.setPosition(x+width+1, y+height/2-right.getHeight()/2);
		if(header!=null)
		{
			header.setPosition(x+width/2-header.getWidth()/2, y-border.getSpriteWidth()-header.getHeight()-2);
		}
	}
	
	void doLayout()
	{
		// Leaves room for a button and half a border sprite on each side: canvas 240, button 20,
		// border 10 give x 25 and width 190.
		x=left.getWidth()+border.getSpriteWidth()/2;
		width=Game.canvasWidth-left.getWidth()*2-border.getSpriteWidth();
		updateHeader();
		int headerHeight=header!=null ? header.getHeight() : 0;
		height=Game.canvasHeight-left.getWidth()*2-border.getSpriteWidth()*3-headerHeight;
		y=left.getHeight()+border.getSpriteWidth()+headerHeight;
		BitmapFont f=Game.getFont(Game.FONT_DEFAULT);
		lines=f.stringToLines(text, width);
		textHeight=lines.size()*f.getHeight();
		// Short text shrinks the box to the text and centres it vertically as a single page.
		if(textHeight<height)
		{
			height=textHeight;
			visibleLines=lines.size();
			numPages=1;
			y=Game.canvasCenterY-height/2;
		}
		else
		{
			// Pages round up: 23 lines at 10 per page give 3.
			visibleLines=height/f.getHeight();
			numPages=lines.size()/visibleLines;
			if(lines.size()%visibleLines!=0)
			{
				numPages++;
			}			
		}
		page=0;
		left.setPosition(x-left.getWidth()-1, y+height/2-left.getHeight()/2);
		right.setPosition(x+width+1, y+height/2-right.getHeight()/2);
		// Buttons within 3 pixels of the screen edge are nudged 3 pixels inward.
		if(left.getX()-3<0)
		{
			left.move(3, 0);
		}		
		if(right.getX()+right.getWidth()+3>Game.canvasWidth)
		{
			right.move(-3, 0);
		}		
		border.setPosition(x,y);
		border.setWidth(width);
		border.setHeight(height);
		updateHeader();
		setButtonsVisibility();
	}
	
	private void setButtonsVisibility()
	{		
		left.setVisible(page>0);
		right.setVisible(page<numPages-1);
	}
	
	void paint(Graphics g)
	{
		BitmapFont f=Game.getFont(Game.FONT_DEFAULT);
		int l=page*visibleLines;
		int h=l+visibleLines;
		if(h>lines.size())
		{
			h=lines.size();
		}
		
		int clipx=g.getClipX();
		int clipy=g.getClipY();
		int clipw=g.getClipWidth();
		int cliph=g.getClipHeight();
		
		int tx=x;
		int ty=y;
		int ta=0, fh = f.getHeight();
		// Any other align leaves anchor 0 with tx at the left edge.
		if (align == Graphics.LEFT)
		{
			tx=x;
			ta=Graphics.LEFT|Graphics.TOP;
		}
		else if (align == Graphics.HCENTER)
		{
			tx = x + width / 2;
			ta=Graphics.HCENTER|Graphics.TOP;
		}
		else if (align == Graphics.RIGHT)
		{
			tx = x + width;
			ta=Graphics.RIGHT|Graphics.TOP;
		}
		
		clip.x=x;
		clip.w=width;
		clip.h= fh;
		for (int i = l; i < h; i++)
		{
			// check if cliprect visible
			clip.y=ty;
			if (clip.collidesWith(clipx, clipy, clipw, cliph))
			{
				// Each line is drawn clipped to its own row, then the caller's clip is restored.
				g.clipRect(clip.x, clip.y, clip.w, clip.h);
				f.drawText(((String) lines.elementAt(i)), tx, ty, ta, g);
				g.setClip(clipx, clipy, clipw, cliph);
			}	
			ty += fh;
		}
		g.setClip(clipx, clipy, clipw, cliph);
	}
	void release()
	{
		lines=null;
		left=null;
		right=null;
		border=null;
	}
	
	
}
