package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Toggle button - custom button that works like a switcher. Every click change the state between turned on and turned off.
 */
public class ToggleButton extends Button {

	/** Selected image sprite frame. */
	int frameSelected;

	/** Selected image sprite transform. */
	int transformSelected;

	/** Action to do when button is selected. */
	Event eventSelected;

	/** Is button selected? */
	boolean selected;


	/**
	 * Create toggle button (switcher).
	 * @param sprite button sprite image.
	 * @param frame not selected image sprite frame.
	 * @param transform not selected image sprite transform.
	 * @param frameSelected selected image sprite frame.
	 * @param transformSelected selected image sprite transform.
	 * @param event event to do when button is not selected.
	 * @param eventSelected event to do when button is selected.
	 * @param selected is button selected.
	 */
	public ToggleButton(Sprite sprite, int frame, int transform, int frameSelected, int transformSelected, Event event, Event eventSelected, boolean selected) {
		super(sprite, frame, transform);

		this.frameSelected = frameSelected;
		this.transformSelected = transformSelected;
		this.event = event;
		this.eventSelected = eventSelected;
		this.selected = selected;
	}

	
	/**
	 * Paint button in not selected or selected state.
	 */
	public void paint(Graphics g) {
		// Frame and transform are set on every paint because one sprite object serves both states.
		if (selected) {
			sprite.setFrame(frameSelected);
			sprite.setTransform(transformSelected);
			sprite.setPosition(x, y);
			sprite.paint(g);
		} else {
			sprite.setFrame(frame);
			sprite.setTransform(transform);
			sprite.setPosition(x, y);
			sprite.paint(g);
		}
	}	


	/**
	 * Fire selected key. keyFire method for toggle button change its state and call proper event.
	 */
	void keyFire() {
		// The state flips before the event fires, so turning on fires eventSelected and turning
		// off fires event.
		selected = !selected;
		Game.event(selected ? eventSelected : event);
		repaint();
	}
	

	/**
	 * Release elements resources.
	 */
	void release() {
		super.release();
		eventSelected = null;
	}
}
