/*
 * Turns music and vibration off on the settings screen, one by key and one by taps. The test sets
 * both static flags back to true before restarting. Both must still be off afterwards, so the
 * values have to come from the stored settings.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void togglesMusicAndVibrationAndKeepsThemAfterARestart() throws Exception {
        Phone.start();
        Phone.toMenu(true);
        assertTrue(Audio.soundOn);
        assertTrue(Audio.vibrateOn);
        Object menu = MainCanvas.currentScreen;
        Phone.press(Canvas.KEY_NUM6);
        Phone.waitFor("the settings item", () -> (Integer) Phone.field(menu, "selectedItem") == 1);
        Phone.press(Canvas.KEY_NUM5);
        // The test reads menu state 4 as the settings screen.
        assertTrue((Integer) Phone.field(menu, "state") == 4);

        Phone.press(Canvas.KEY_NUM5); // the music row is framed first
        assertFalse(Audio.soundOn);
        Phone.tap(120, 230); // a tap on the lower half frames the vibration row
        assertTrue(Audio.vibrateOn);
        Phone.tap(120, 230); // the second tap on it toggles it
        assertFalse(Audio.vibrateOn);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue((Integer) Phone.field(menu, "state") == 1);

        Audio.soundOn = true;
        Audio.vibrateOn = true;
        Phone.restart();
        assertFalse(Audio.soundOn);
        assertFalse(Audio.vibrateOn);
    }
}
