import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

/**
 * The sound and vibration settings, kept in the record store "settings".
 */
final class Audio {
	static boolean soundOn = true;
	static boolean vibrateOn = true;

	static void init() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("settings", false);
			byte[] data = rs.getRecord(1);
			soundOn = data[0] != 0;
			vibrateOn = data[1] != 0;
		} catch (Exception e) {
			// nothing stored yet: the defaults stay
		} finally {
			close(rs);
		}
	}

	static void saveSetting() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("settings", true);
			byte[] data = new byte[] {(byte) (soundOn ? 1 : 0), (byte) (vibrateOn ? 1 : 0)};
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			Trace.log("Audio.saveSetting() exception : " + e.getMessage());
		} finally {
			close(rs);
		}
	}

	// Leaving the settings screen: the choices are kept, and music that is off stays silent.
	static void stopSound() {
		saveSetting();
		if (!soundOn) {
			ThiefDashMidlet.soundManager.stopMusic();
		}
	}

	// Leaving the settings screen: the choices are kept, and any vibration stops.
	static void stopVibration() {
		saveSetting();
		Display.getDisplay(ThiefDashMidlet.instance).vibrate(0);
	}

	private static void close(RecordStore rs) {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
