/*
 * Keeps a fixed table of sounds that setSound registers by id, loads each into an MMAPI Player on
 * its first play, and then replays, stops or releases it by id. playSound enforces the device's
 * limits: only one MIDI sound plays at a time, and when the supports.mixing property is not true,
 * a non-MIDI sound first needs or forces silence. releaseSound frees the player but keeps the
 * registration, so a later playSound loads it again.
 */
package de.dordalix.pl.mylittlefarm;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundMixer {
	/**
	 * Type tags are compared by reference, which works because sd[TYPE] is only ever set to one of
	 * these three instances or to null.
	 */
	public static final Byte 
	AMR = new Byte((byte) 0), 
	MIDI = new Byte((byte) 1),
	AMR_WB = new Byte((byte) 2);
	
	/**
	 * Slot indices into each sound's Object[7] entry.
	 */
	private static final byte 
	NAME = 0,
	PLAYER = 1, 
	BUFFER = 2, 
	TYPE = 3, 
	VOLUME = 4, 
	LOOP = 5,
	TIMEOFFSET = 6;
	
	boolean mute;
	boolean amr, amr_wb, midi, mixing;
	Object sounds[];
	int volume = 100;

	public SoundMixer(int numSounds) {
		sounds = new Object[numSounds];
		String contentTypes[] = Manager.getSupportedContentTypes(null);
		if (contentTypes != null ) {
			for (int i=0; i < contentTypes.length; i++ ) {
				// An audio/amr-wb entry also contains audio/amr, so it sets both flags.
				if (contentTypes[i].indexOf("audio/amr") >= 0) amr = true;
				if (contentTypes[i].indexOf("audio/amr-wb") >= 0) amr_wb = true;
				if (contentTypes[i].indexOf("audio/midi") >= 0) midi = true;
			}
		}
		
		String mixingSupport = System.getProperty("supports.mixing");
		if (mixingSupport != null && mixingSupport.equals("true")) {
			mixing = true;
		}
	}
	
	void setSound(int id, String src, int loopCount, long time) {
		Object[] sound = new Object[7];
		sound[NAME] = src;
		// The loop count is narrowed to a byte, so it must lie in -128..127.
		sound[LOOP] = new Byte(((byte)loopCount));
		// A time of 0 or less stores nothing, so playSound does not seek to an offset.
		if (time > 0) sound[TIMEOFFSET] = new Long(time);
		sounds[id] = sound;
	}
	
	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void loadSound(int id) {
		Object[] sd = (Object[]) sounds[id];
		
		// no sound registered under this id
		if (sd == null) {
			return;
		}
		InputStream in = null;
		
		String src = (String) sd[NAME];
		
		String type = "";
		Byte imt = null;
		// A file loads only when its extension matches a type the device reported; otherwise the
		// entry keeps no player and no type.
		if (src.endsWith(".amr") && amr) {
			imt = AMR;
			type = "audio/amr";
		} else if (src.endsWith(".awb") && amr_wb) {
			imt = AMR_WB;
			type = "audio/amr-wb";
		} else if (src.endsWith(".mid") && midi) {
			imt = MIDI;
			type = "audio/midi";
		} else {
			return;
		}
		
		try {
			in = this.getClass().getResourceAsStream(src);
			Player player =
				Manager.createPlayer(in, type);
			// Storing the player before prefetch lets the catch below close it if prefetch or a
			// later step fails.
			sd[PLAYER] = player;
			sd[TYPE] = imt;
			player.prefetch();
			player.setLoopCount(((Byte)sd[LOOP]).byteValue());
			VolumeControl vc = (VolumeControl)player.getControl("javax.microedition.media.control.VolumeControl");
			if (vc != null) {
				vc.setLevel(volume);
				sd[VOLUME] = vc;
			}
		} catch (Exception e) {
			// After any failure the player made is closed and the entry has no player or type, so
			// the next playSound tries loading again.
			if (sd[PLAYER] != null) {
				((Player)sd[PLAYER]).close();
			}
			sd[PLAYER] = sd[TYPE] = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
				in = null;
			}
		}
	}
	
	boolean isSoundPlaying(int id) {
		Object[] sd = (Object[]) sounds[id];
		if (sd == null) {
			return false;
		}
		Player player = (Player)sd[PLAYER];
		// Only STARTED counts; a prefetched or stopped player is not playing.
		if (player != null && player.getState() == Player.STARTED) {
			return true;
		} else {
			return false;
		}
	}

	boolean isAnySoundPlaying() {
		for (int i = 0; i < sounds.length; i++) {
			if (isSoundPlaying(i)) {
				return true;
			}
		}
		return false;
	}
	
	boolean isAnySoundPlaying(Byte type) {
		for (int i = 0; i < sounds.length; i++) {
			Object[] sd = (Object[]) sounds[i];
			if (sd != null) {
				if (sd[TYPE] == type) {
					if (isSoundPlaying(i)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	void playSound(int id) {
		playSound(id, false);
	}
	
	void playSound(int id, boolean force) {
		if (mute) return;
		Player player;
		Object[] sd = (Object[]) sounds[id];
		
		if (sd == null) {
			return;
		}
		
		// Without force, a sound that is already playing is left to run.
		if (isSoundPlaying(id) && !force) {
			return;
		}
		
		// The player may be gone after releaseSound, or not made yet; it is loaded here, so that
		// its type is known.
		if (sd[PLAYER] == null) {
			loadSound(id);
		}
		Byte type = ((Byte)sd[TYPE]);
		
		// type is read after loading and stays null when the file's type was not supported.
		if (type == MIDI) {
			// A new MIDI sound waits while another MIDI sound plays; with force it stops them
			// instead.
			if (isAnySoundPlaying(MIDI) && !force) {
				return;
			} else {
				stopAllSounds(MIDI);
			}
		}
		// Without mixing, a non-MIDI sound needs silence; with force it stops every sound, MIDI
		// included.
		if (!mixing && type != MIDI) {
			if (isAnySoundPlaying() && !force) {
				return;
			} else {
				stopAllSounds();
			}
		}
		
		try {
			player = (Player)sd[PLAYER];
			if (player != null) {
				if (player.getState() == Player.STARTED) {
					player.stop();
					// A forced restart plays from the beginning, or from the offset set below.
					player.setMediaTime(0);
				}
				if (sd[TIMEOFFSET] != null) {
					player.setMediaTime(((Long)sd[TIMEOFFSET]).longValue());
				}
				player.start();
				VolumeControl vc = (VolumeControl) sd[VOLUME];
				if (vc != null) {
					vc.setLevel(volume);
				}
			}
		} catch (Exception e) {
		}
	}
	
	void stopAllSounds() {
		for (int i = 0; i < sounds.length; i++) {
			stopSound(i);
		}
	}
	
	void stopAllSounds(Byte type) {
		for (int i = 0; i < sounds.length; i++) {
			Object[] sd = (Object[]) sounds[i];
			if (sd != null) {
				if (sd[TYPE] == type) {
					stopSound(i);
				}
			}
		}
	}
	
	void stopSound(int id) {
		try {
			Object[] sd = (Object[]) sounds[id];
			if (sd != null) {
				Player player = (Player)sd[PLAYER];
				if (player != null) {
					if (player.getState() == Player.STARTED) {
						player.stop();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	void releaseAllSounds() {
		for (int i = 0; i < sounds.length; i++) {
			releaseSound(i);
		}
	}
	
	void releaseSound(int id) {
		stopSound(id);
		try {
			Object[] sd = (Object[]) sounds[id];
			if (sd != null) {
				Player player = (Player)sd[PLAYER];
				if (player != null) {
					player.close();
				}
				// NAME, LOOP, TYPE and TIMEOFFSET stay, so the id remains registered.
				sd[PLAYER] = null;
				sd[BUFFER] = null;
				sd[VOLUME] = null;
			}
		} catch (Exception e) {
		}
	}
}
