package de.dordalix.pl.mylittlefarm;

import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * Test helper: starts the real MIDlet once per JVM in MicroEmulator's headless host and drives it
 * as the host does (keys, taps, pause/resume, resize), waiting by polling.
 */
class Host {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
	static final long TIMEOUT = 20000;
	/** Messages the host shows, e.g. the URL of a platformRequest. */
	static final Vector messages = new Vector();
	static volatile Throwable gameError;

	static void start(String jad, int w, int h) {
		if (Game.instance != null)
			return;
		System.setProperty("java.awt.headless", "true");
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				gameError = e;
				e.printStackTrace();
			}
		});
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				messages.addElement(text);
			}
		});
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice",
				"" + w, "" + h, MyLittleFarm.class.getName(), "--propertiesjad", jad});
		waitFor("first logo", new Callable() {
			public Object call() {
				return Boolean.valueOf(Game.layerManager != null && screen(LogoScreen.class) != null);
			}
		});
	}

	/** Starts the game with the project's JAD on a 240x320 screen and skips both logos. */
	static void startPortrait() {
		start("src/main/jad/MyLittleFarm.jad", 240, 320);
	}

	/** As a player: skips both logos, picks the first language, answers the sound question. */
	static void toMainMenu(boolean sound) {
		key(FIRE);
		key(FIRE);
		waitScreen(SelectLangScreen.class);
		key(FIRE);
		waitScreen(AskSoundScreen.class);
		key(sound ? FIRE : SOFT2);
		waitScreen(SplashScreen.class);
		key(FIRE);
		waitScreen(MainMenuScreen.class);
	}

	static void waitFor(String what, Callable cond) {
		long end = System.currentTimeMillis() + TIMEOUT;
		try {
			while (!((Boolean) cond.call()).booleanValue()) {
				if (gameError != null)
					throw new AssertionError("game thread died: " + gameError, gameError);
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				Thread.sleep(20);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the game loop has taken every key flag and emptied its event queue. */
	static void settle() {
		waitFor("game loop to settle", new Callable() {
			public Object call() {
				Game g = Game.instance;
				return Boolean.valueOf(!(g.KEY_FIRE || g.KEY_SOFT_1 || g.KEY_SOFT_2 || g.KEY_UP || g.KEY_DOWN
						|| g.KEY_LEFT || g.KEY_RIGHT) && Game.events.isEmpty());
			}
		});
		// one more pass of the loop, so that what the key queued has been handled and painted
		onGame(new Runnable() {
			public void run() {
			}
		});
	}

	static void key(int code) {
		Game.instance.keyPressed(code);
		Game.instance.keyReleased(code);
		settle();
	}

	static void keys(int code, int times) {
		for (int i = 0; i < times; i++)
			key(code);
	}

	/** Waits for the main menu and returns its Menu. */
	static Menu mainMenu() {
		return ((MainMenuScreen) waitScreen(MainMenuScreen.class)).menu;
	}

	/** Moves a menu's highlight to the row with the arrows and fires it. */
	static void pick(Menu m, int row) {
		while (m.selected < row)
			key(DOWN);
		while (m.selected > row)
			key(UP);
		key(FIRE);
	}

	static void tap(int x, int y) {
		Game.instance.pointerPressed(x, y);
		Game.instance.pointerReleased(x, y);
		settle();
	}

	static void tap(GameLayer l) {
		tap(l.getCenterX(), l.getCenterY());
	}

	/** Queues an event as the game's own layers do, and waits until it is handled. */
	static void event(int id, Object data) {
		Game.event(new Event((short) id, data));
		settle();
	}

	/** Runs r on the game thread, between two frames, and waits for it. */
	static void onGame(final Runnable r) {
		final Throwable[] error = new Throwable[1];
		final boolean[] done = new boolean[1];
		Game.event(new Event(Game.EVENT_LAYER_EVENT, new Object[] {new GameLayer() {
			void processEvent(Event e) {
				try {
					r.run();
				} catch (Throwable t) {
					error[0] = t;
				}
				done[0] = true;
			}
		}, new Event((short) 0)}));
		waitFor("game thread", new Callable() {
			public Object call() {
				return Boolean.valueOf(done[0]);
			}
		});
		if (error[0] instanceof Error)
			throw (Error) error[0];
		if (error[0] != null)
			throw new AssertionError(error[0]);
	}

	static GameLayer screen(Class c) {
		Object[] layers;
		synchronized (Game.layerManager.layers) {
			layers = Game.layerManager.layers.toArray();
		}
		for (int i = 0; i < layers.length; i++)
			if (c.isInstance(layers[i]))
				return (GameLayer) layers[i];
		return null;
	}

	static GameLayer waitScreen(final Class c) {
		waitFor(c.getName(), new Callable() {
			public Object call() {
				return Boolean.valueOf(screen(c) != null);
			}
		});
		settle();
		return screen(c);
	}

	static boolean shown(GameLayer l) {
		return Game.layerManager.containsLayer(l) && l.isVisible();
	}

	/** The host's pause and resume, as when its window is minimized and restored. */
	static void pause() throws Exception {
		MIDletBridge.getMIDletAccess(Game.midlet).pauseApp();
	}

	static void resume() throws Exception {
		MIDletBridge.getMIDletAccess(Game.midlet).startApp();
	}

	/** The host's resize of its resizable display. */
	static void resize(int w, int h) {
		DeviceDisplayImpl d = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
		d.setDisplayRectangle(new Rectangle(0, 0, w, h));
		MIDletBridge.getMIDletAccess(Game.midlet).getDisplayAccess().sizeChanged();
		settle();
	}

	/** The saved record, or null. */
	static byte[] record() {
		final byte[][] data = new byte[1][];
		onGame(new Runnable() {
			public void run() {
				java.io.DataInputStream dis = Game.instance.rsLoad(Game.instance.RSNAME);
				if (dis != null) {
					try {
						data[0] = new byte[dis.available()];
						dis.readFully(data[0]);
					} catch (java.io.IOException e) {
						throw new AssertionError(e);
					}
				}
			}
		});
		return data[0];
	}
}
