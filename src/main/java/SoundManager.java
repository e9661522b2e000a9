import java.io.InputStream;

import javax.microedition.media.Manager;

/**
 * Plays the game's MIDI songs through the MMAPI. Where the phone has no sound device the game goes on silent.
 */
final class SoundManager {
	private String[] songs;
	private javax.microedition.media.Player music;
	private boolean enabled = true;

	// one channel: music is the only sound the game has
	SoundManager(int channels) {
	}

	void loadSongs(String[] paths, byte[] loops, byte[] flags) {
		songs = paths;
	}

	void setEnabled(boolean on) {
		enabled = on;
		if (!on) {
			stopMusic();
		}
	}

	void setMusicEnabled(boolean on) {
		setEnabled(on);
	}

	void playMusic(int song, int loopCount) {
		if (!enabled) {
			return;
		}
		stopMusic();
		try {
			InputStream in = getClass().getResourceAsStream(songs[song]);
			music = Manager.createPlayer(in, "audio/midi");
			music.realize();
			music.setLoopCount(loopCount);
			music.start();
		} catch (Exception e) {
			Trace.log("SoundManager.playMusic(" + song + ") exception : " + e.getMessage());
			music = null;
		}
	}

	void stopMusic() {
		if (music == null) {
			return;
		}
		try {
			music.stop();
		} catch (Exception e) {
		}
		music.close();
		music = null;
	}
}
