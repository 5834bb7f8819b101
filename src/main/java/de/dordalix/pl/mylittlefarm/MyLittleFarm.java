package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MyLittleFarm MIDlet
 */
public class MyLittleFarm extends MIDlet {
    /** MyLittleFarm Main Canvas*/
    Game canvas;

    /**
     * Constructor
     */
    public MyLittleFarm() {
        super();
        canvas = new Game(this);
    }

    /**
     * MIDlet initialization, game resume, etc.
     */
    public void startApp() {
        // startApp also runs after every pauseApp. The canvas is set current only when it is not
        // already, since setting the current displayable again hides it, which pauses the game.
        if (Display.getDisplay(this).getCurrent() != canvas)
            Display.getDisplay(this).setCurrent(canvas);
        canvas.resume();
    }

    /**
     * MIDlet pause
     */
    public void pauseApp() {
        canvas.pause();
    }

    /**
     * MIDlet end.
     * @param unconditional Unconditional Flag
     */
    public void destroyApp(boolean unconditional) {
        // notifyDestroyed is always called, even when no canvas exists.
        if (canvas != null)
            canvas.destroyGame();
        notifyDestroyed();
    }
}
