package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static image class. Image is stored as Image object or Sprite object.
 */
public class StaticImage extends GameLayer {
	/** Static image. */
	Image image;
	/** Sprite image. */
	Sprite sprite;
	/** Sprite frame. */
	int frame;
	/** Sprite transform. */
	int transform;
	/** Image transparency. */
	int alpha = 100;
	/** Image pixels with applied transparency. */
	int[] pixels;
	
	/**
	 * Create static image.
	 * @param image static image.
	 */
	public StaticImage(Image image) {
		// A layer built from an Image keeps sprite null, so the Image drawing path in paint is
		// used.
		this.image = image;
		width = image.getWidth();
		height = image.getHeight();
	}
	
	
	/**
	 * Create user interface element with sprite data. Frame=0 and transform=0.
	 * @param sprite sprite image.
	 */
	public StaticImage(Sprite sprite) {
		// Width and height come from the sprite's current frame and transform, since this path
		// never calls setFrame or setTransform on it.
		this(sprite, 0, 0, sprite.getWidth(), sprite.getHeight());
	}
	

	/**
	 * Create user interface element with sprite data and size same as sprite size.
	 * @param sprite sprite image.
	 * @param frame sprite frame.
	 * @param transform sprite transform.
	 */
	public StaticImage(Sprite sprite, int frame, int transform) {
		this.sprite = sprite;
		// The frame and transform are applied before reading the size, so a transform that rotates
		// by 90 degrees gives swapped width and height.
		this.sprite.setFrame(frame);
		this.sprite.setTransform(transform);
		
		this.frame = frame;
		this.transform = transform;
		
		width = sprite.getWidth();
		height = sprite.getHeight();
	}
	
	
	/**
	 * Create user interface element with sprite data and custom size.
	 * @param sprite sprite image.
	 * @param frame sprite frame.
	 * @param transform sprite transform.
	 * @param width element width.
	 * @param height element height.
	 */
	public StaticImage(Sprite sprite, int frame, int transform, int width, int height) {
		this.sprite = sprite;
		this.frame = frame;
		this.transform = transform;
		this.width = width;
		this.height = height;
	}

	
	/**
	 * Change image frame. Used only with Sprite.
	 * @param frame frame number.
	 */
	void setFrame(int frame) {
		this.frame = frame;
		repaint();
	}


	/**
	 * Change image frame and transform. Used only with Sprite.
	 * @param frame frame number.
	 * @param transform image transform.
	 */
	void setFrame(int frame, int transform) {
		this.frame = frame;
		this.transform = transform;
		repaint();
	}


	/**
	 * Change image frame and transform. Used only with Sprite.
	 * @param frame frame number.
	 * @param transform image transform.
	 * @param constSize sprite size = layer size.
	 */
	void setFrame(int frame, int transform, boolean constSize) {
		if (constSize) {
			// The repaint before the size change marks the old area and the one after marks the
			// new area, so a shrinking layer leaves no stale pixels.
			repaint();
			sprite.setFrame(frame);
			sprite.setTransform(transform);
			width = sprite.getWidth();
			height = sprite.getHeight();
		}
		this.frame = frame;
		this.transform = transform;
		repaint();
	}


	/**
	 * Change image transform. Used only with Sprite.
	 * @param transform image transform.
	 * @param constSize sprite size = layer size.
	 */
	void setTransform(int transform, boolean constSize) {
		if (constSize) {
			repaint();
			sprite.setFrame(frame);
			sprite.setTransform(transform);
			width = sprite.getWidth();
			height = sprite.getHeight();
		}
		this.transform = transform;
		repaint();
	}
	
	/**
	 * Return sprite frames number or 1 for static image.
	 * @return sprite frames number or 1 for static image.
	 */
	int getFrameCount() {
		// A plain image counts as one frame, so nextFrame keeps it at frame 0.
		return sprite != null ? sprite.getRawFrameCount() : 1;
	}
	
	
	/**
	 * Check if image is not last frame. Used only with Sprite.
	 * @return true if image is not last frame.
	 */
	boolean isNextFrame() {
		return frame < getFrameCount() - 1;
	}
	
	
	/**
	 * Change to next frame. Used only with Sprite.
	 */
	void nextFrame() {
		// The frame wraps to 0 after the last frame.
		frame++;
		if (frame == getFrameCount()) {
			frame = 0;
		}
		repaint();
	}


	/**
	 * Change layer width.
	 * @param width layer width.
	 */
	void setWidth(int width) {
		// Both the old and the new bounds are repainted.
		repaint();
		this.width = width;
		repaint();
	}
	
	
	/**
	 * Change layer height.
	 * @param height layer height.
	 */
	void setHeight(int height) {
		repaint();
		this.height = height;
		repaint();
	}


	/**
	 * Return sprite width.
	 * @return sprite width.
	 */
	int getSpriteWidth() {
		return sprite.getWidth();
	}
	

	/**
	 * Paint image. If layer size differs from frame size, then the frame is tiled, not stretched.
	 * @param g graphics object to draw.
	 */
	void paint(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// The clip is narrowed to the layer so that tiles and images never draw outside it. The
		// caller's clip is restored at the end.
		g.clipRect(x, y, width, height);
		if (image != null) {
			if (pixels == null) {
				g.drawImage(image, x, y, 0);
			} else {
				// The pixels array uses width as its row length, matching how setAlpha filled it.
				g.drawRGB(pixels, 0, width, x, y, width, height, true);
			}
		} else if (sprite != null) {
			sprite.setFrame(frame);
			sprite.setTransform(transform);
			int spriteW = sprite.getWidth();
			int spriteH = sprite.getHeight();
			if (spriteW == width && spriteH == height) {
				sprite.setPosition(x, y);
				sprite.paint(g);
			} else {
				// After clipRect, clipX is at least x, so this rounds down to the tile grid
				// anchored at x. For example, x=10, clipX=47 and spriteW=16 give offsetX=42. Tiles
				// outside the clip are skipped.
				int offsetX = x + ((g.getClipX() - x) / spriteW) * spriteW;
				int offsetY = y + ((g.getClipY() - y) / spriteH) * spriteH;
				int maxX = g.getClipX() + g.getClipWidth();
				int maxY = g.getClipY() + g.getClipHeight();
				for (int j = offsetY; j < maxY; j += spriteH) {
					for (int i = offsetX; i < maxX; i += spriteW) {
						sprite.setPosition(i, j);
						sprite.paint(g);
					}
				}
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	
	/**
	 * Return image transparency alpha.
	 * @return image transparency alpha.
	 */
	int getAlpha() {
		return alpha;
	}

	
	/**
	 * Set image transparency. Function works only with static image not sprite.
	 * @param alpha image transparency alpha.
	 */
	void setAlpha(int alpha) {
		if (pixels == null) {
			// The buffer is sized from the layer size on the first call and reused after that.
			pixels = new int[width * height];
		}		
		// The pixels are re-read from the image on every call, so alpha applies to the original
		// alpha and not to an earlier result. Calling setAlpha(50) twice still gives 50.
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		int aFix = Game.fixDiv(alpha << 16, 100 << 16);
		int c;
		for (int i = pixels.length - 1; i >= 0; --i) {
			c = pixels[i];
			// The alpha byte is moved into the upper 16 bits for Game.fixMul with aFix, then
			// shifted back. The RGB bits are kept as read.
			c = Game.fixMul(aFix, ((c >> 24) & 0xFF) << 16);
			c = c >> 16;
			pixels[i] = (c << 24) | (pixels[i] & 0x00FFFFFF);
		}
		this.alpha = alpha;
		repaint();
	}

	
	/**
	 * Release element resources.
	 */
	void release() {
		super.release();
		image = null;
		sprite = null;
		pixels = null;
	}
}
