/*
 * An integer rectangle given by origin and size, with in-place clipping and union, an overlap test
 * and a point test; far edges count as inside, so shapes that only touch still collide.
 */
package de.dordalix.pl.mylittlefarm;

public class Rect
{
	int x;
	int y;
	int w;
	int h;
	public Rect()
	{
	}
	public Rect(int aX, int aY, int aW, int aH)
	{
		x=aX;
		y=aY;
		w=aW;
		h=aH;
	}
	void set(int aX, int aY, int aW, int aH)
	{
		x=aX;
		y=aY;
		w=aW;
		h=aH;
	}
	/**
	 * Clamps the origin into the other rectangle, then the far edges, never letting the size go
	 * negative: (5,5,10,10) clipped to (0,0,8,8) gives (5,5,3,3).
	 */
	void clipTo(int ax, int ay, int aw, int ah)
	{
		int bx=ax;
		int by=ay;
		int bxm=ax+aw;
		int bym=ay+ah;
		int tx=x, ty=y, txm=x+w, tym=y+h;
		if(tx<bx)tx=bx; else if(tx>bxm) tx=bxm;
		if(ty<by)ty=by; else if(ty>bym) ty=bym;
		if(txm>bxm) txm=bxm;
		if(txm<tx)txm=tx;
		if(tym>bym) tym=bym;
		if(tym<ty)tym=ty;
		x=tx;
		y=ty;
		w=txm-tx;
		h=tym-ty;
	}
	boolean collidesWith(Rect inter)
	{
		return collidesWith(inter.x, inter.y, inter.w, inter.h);
	}
	boolean collidesWith(int ax, int ay, int aw, int ah)
	{
		int bx=ax;
		int by=ay;
		int bxm=ax+aw;
		int bym=ay+ah;
		int tx=x, ty=y, txm=x+w, tym=y+h;
		return (bx<=txm && bxm>=tx && by<=tym && bym>=ty);
	}
	
	/**
	 * Grows to the smallest rectangle that covers both.
	 */
	void join(Rect r)
	{
		int ax=r.x;
		int ay=r.y;
		int axm=r.x+r.w;
		int aym=r.y+r.h;
		int bx=x, by=y, bxm=x+w, bym=y+h;

		//add b
		int nx= Math.min(bx, ax);
		int ny= Math.min(by, ay);
		int nxm= Math.max(bxm, axm);
		int nym= Math.max(bym, aym);
		x=nx;
		y=ny;
		w=nxm-nx;
		h=nym-ny;
	}

	static boolean pointInside(int ax, int ay, int aw, int ah, int x, int y)
	{
		if (x >= ax && y >= ay && x <= ax + aw && y <= ay + ah)
		{
			return true;
		}
		return false;		
	}
}
