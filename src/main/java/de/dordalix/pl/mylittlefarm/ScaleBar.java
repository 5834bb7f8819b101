/*
 * Draws a bar from two rows of three pieces, a cap at each end with a stretched middle: row 0
 * shows the background and row 1 the fill at the same positions. The fill pieces are clipped to a
 * ColorBackground whose length update() sets to value/max of the bar's length, so only that share
 * of the fill shows. The clip is anchored at the start or, for RIGHT and DOWN, at the end. Changes
 * to value, max and layout all end in update(), which also refreshes the label that drawLabel()
 * may create.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.game.Sprite;

public class ScaleBar extends GameLayer
{
	final static byte HORIZONTAL=0;
	final static byte VERTICAL=1;
	final static byte LEFT=0;
	final static byte RIGHT=1;
	final static byte UP=2;
	final static byte DOWN=3;

	/**
	 * Indexed [row][piece]: row 0 uses the b* frames, row 1 the f* frames; pieces run start cap,
	 * middle, end cap.
	 */
	StaticImage bar[][];
	ColorBackground clipper;
	byte layout;
	int max;
	int value;
	/**
	 * Fill anchor: RIGHT or DOWN moves the clipper to the far end in update(); other values leave
	 * it where positionElements() put it.
	 */
	byte dir;
	Label label;
	
	/**
	 * dir picks the axis and clipdir the fill anchor; scaleLen is the full length along that axis.
	 */
	public ScaleBar(	
				int ax, int ay, 
				Sprite spr,  
				int fli, int fmi, int fri,
				int bli, int bmi, int bri, 
				byte dir, int scaleLen, int val, int maxVal, byte clipdir)
				
	{
		x=ax;
		y=ay;
		layout=dir;
		max=maxVal;
		value=val;
		this.dir=clipdir;
		bar=new StaticImage[2][3];
		if(dir==HORIZONTAL)
		{
			width=scaleLen;
			height=spr.getHeight();
			// The middle piece takes what the caps leave: scaleLen 100 with 10-pixel frames gives
			// 80.
			int mid=scaleLen-spr.getWidth()-spr.getWidth();
			bar[0][0]=new StaticImage(spr, bli, Sprite.TRANS_NONE);
			bar[0][1]=new StaticImage(spr, bmi, Sprite.TRANS_NONE, mid, spr.getHeight() );
			bar[0][2]=new StaticImage(spr, bri, Sprite.TRANS_NONE);
			bar[1][0]=new StaticImage(spr, fli, Sprite.TRANS_NONE);
			bar[1][1]=new StaticImage(spr, fmi, Sprite.TRANS_NONE, mid, spr.getHeight() );
			bar[1][2]=new StaticImage(spr, fri, Sprite.TRANS_NONE);

			clipper=new ColorBackground(this.x, this.y, width, height, -1, -1);
			for (int i=0; i<3; i++)
			{
				// Pieces are laid end to end by advancing ax by each width; each background piece
				// copies its fill piece's place.
				bar[1][i].setPosition(ax, ay);
				ax+=bar[1][i].getWidth();
				bar[1][i].setClipLayer(clipper);
				bar[0][i].setPosition(bar[1][i].getX(), bar[1][i].getY());
			}
		}
		else if(dir==VERTICAL)
		{
			width=spr.getHeight();
			height=scaleLen;
			// Rotated by 90, so the sprite width gives the cap length along the bar.
			int mid=scaleLen-spr.getWidth()-spr.getWidth();
			bar[0][0]=new StaticImage(spr, bli, Sprite.TRANS_ROT90);
			bar[0][1]=new StaticImage(spr, bmi, Sprite.TRANS_ROT90, width, mid);
			bar[0][2]=new StaticImage(spr, bri, Sprite.TRANS_ROT90);
			bar[1][0]=new StaticImage(spr, fli, Sprite.TRANS_ROT90);
			bar[1][1]=new StaticImage(spr, fmi, Sprite.TRANS_ROT90, width, mid);
			bar[1][2]=new StaticImage(spr, fri, Sprite.TRANS_ROT90);

			clipper=new ColorBackground(this.x, this.y, width, height, -1, -1);
			for (int i=0; i<3; i++)
			{
				bar[1][i].setPosition(ax, ay);
				ay+=bar[1][i].getHeight();
				bar[1][i].setClipLayer(clipper);
				bar[0][i].setPosition(bar[1][i].getX(), bar[1][i].getY());
			}
		}
	}
	/**
	 * Repeats the constructor's placement from the current origin and moves the clipper back to it
	 * without resizing it.
	 */
	void positionElements()
	{
		int x=this.x;
		int y=this.y;
		if(layout==HORIZONTAL)
		{
			clipper.setPosition(x, y);
			for (int i=0; i<3; i++)
			{
				bar[1][i].setPosition(x, y);
				x+=bar[1][i].getWidth();
				bar[0][i].setPosition(bar[1][i].getX(), bar[1][i].getY());
			}
		}
		else
		{
			clipper.setPosition(x, y);
			for (int i=0; i<3; i++)
			{
				bar[1][i].setPosition(x, y);
				y+=bar[1][i].getHeight();
				bar[0][i].setPosition(bar[1][i].getX(), bar[1][i].getY());
			}
		}
	}
	
	/**
	 * Must run before addNotify() for the label to join the layer manager; its text is refreshed
	 * only by horizontal updates.
	 */
	void drawLabel()
	{
		label=new Label(String.valueOf(value).concat("/").concat(String.valueOf(max)));
	}
	
	void addNotify()
	{
		for(int i=0; i < 2; i++)
		{
			for(int j=0; j < 3; j++)
			{
				if(bar[i][j]!=null)
				{
					Game.layerManager.add(bar[i][j]);
				}
			}
		}
		if(label!=null)
		{
			Game.layerManager.add(label);
		}
		// Sizes the clipper for the current value once the pieces are attached.
		update();
	}
	
	void removeNotify()
	{
		for(int i=0; i < 2; i++)
		{
			for(int j=0; j < 3; j++)
			{
				if(bar[i][j]!=null)
				{
					Game.layerManager.remove(bar[i][j]);
				}
			}
		}
		if(label!=null)
		{
			Game.layerManager.remove(label);
		}
	}
	
	void setVisible(boolean v)
	{
		if(visible!=v)
		{
			visible=v;
			repaint();
			for(int i=0; i < 2; i++)
			{
				for(int j=0; j < 3; j++)
				{
					if(bar[i][j]!=null)
					{
						bar[i][j].setVisible(visible);
					}
				}
			}
			if(label != null)
			{
				label.setVisible(visible);
			}			
		}
	}

	void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		positionElements();
		this.update();
	}

	void setWidth(int a)
	{
		if (layout == HORIZONTAL)
		{
			repaint();
			width = a;
			
			// Caps keep their size, so a new width of 120 with 10-pixel caps leaves 100 for the
			// middle.
			int mid = width - (bar[0][0].getWidth() * 2);
			bar[0][1].setWidth(mid);
			bar[1][1].setWidth(mid);
			
			positionElements();
			this.update();
			repaint();
		}
	}
	
	void setHeight(int a)
	{
		if (layout == VERTICAL)
		{
			repaint();
			height = a;
			
			int mid = height - (bar[0][0].getHeight() * 2);
			bar[0][1].setHeight(mid);
			bar[1][1].setHeight(mid);
			
			positionElements();
			this.update();
			repaint();
		}
	}	

	
	/**
	 * Swaps width and height, rotates every piece and resets the fill anchor to DOWN for vertical
	 * or LEFT for horizontal, so any earlier anchor is dropped.
	 */
	void setLayout(byte dir)
	{
		if (layout == dir)
			return;
		repaint();
		if (layout == HORIZONTAL)
		{
			int a = height;
			height = width;
			width = a;
			for(int i=0; i < 3; i++)
			{
				bar[0][i].setTransform(Sprite.TRANS_ROT90, true);
				bar[1][i].setTransform(Sprite.TRANS_ROT90, true);
			}
			this.dir = DOWN;
		}
		else
		{
			int a = height;
			height = width;
			width = a;
			for(int i=0; i < 3; i++)
			{
				bar[0][i].setTransform(Sprite.TRANS_NONE, true);
				bar[1][i].setTransform(Sprite.TRANS_NONE, true);
			}
			this.dir = LEFT;
		}
		clipper.setWidth(width);
		clipper.setHeight(height);
		
		// The layout is switched only now, because the branch above reads the old layout to decide
		// which way to rotate, and before the pieces are placed along the new axis.
		layout=dir;
		positionElements();
		update();
		repaint();
	}
	
	void setMax(int max)
	{
		if(this.max!=max)
		{
			this.max=max;
			update();
		}
	}
	void addValue(int val)
	{
		setValue(value + val);
	}
	void setValue(int val)
	{
		// Clamps into 0..max; with max 50, 70 becomes 50, and nothing updates if the value is
		// unchanged.
		if(val>max)
		{
			val=max;
		}
		else if(val < 0)
		{
			val=0;
		}
		if(value!=val)
		{
			value=val;
			update();
		}
	}
	void addPercent(int percent, boolean valuechange, boolean maxchange)
	{
		// change "max" to appear as it was "percent" changed
		int m=max*percent/100;
		if (maxchange)
		{
			max += m;
			if (max < 1)
			{
				max = 1;
			}
		}
		// change "value" equally as  change factor
		if (valuechange)
		{
			value += m;
			if(value > max)
			{
				value=max;
			}
			else if(value < 0)
			{
				value=0;
			}
		}
		update();
	}
					
	void update()
	{
		if(layout==HORIZONTAL)
		{
			// update clipper: fill fraction of the full length, in 16.16 fixed point
			int w = Game.fixMul(Game.fixDiv(value << 16, max << 16), width << 16) >> 16;
			clipper.setWidth(w);
			if (dir == RIGHT)
			{
				clipper.setPosition(x + width - clipper.getWidth(), y);
			}
			
			if (label!=null)
			{
				label.setText(String.valueOf(value).concat("/").concat(String.valueOf(max)));
				// The label is centred horizontally over the middle fill piece.
				label.setPosition(bar[1][1].getX() + bar[1][1].getWidth() / 2 - label.getWidth() / 2, bar[1][1].getY());
			}
		}
		else
		{
			// update clipper: fill fraction of the full length, in 16.16 fixed point
			int h = Game.fixMul(Game.fixDiv(value << 16, max << 16), height << 16) >> 16;
			clipper.setHeight(h);
			if (dir == DOWN)
			{
				clipper.setPosition(x, y + height - clipper.getHeight());
			}			
		}
	}
}
