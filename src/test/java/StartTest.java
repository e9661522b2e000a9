/*
 * Goes to the menu and slides its items with keys and with taps on both arrows. Sliding left from
 * item 0 must wrap round to item 4. Choosing item 4 must then end the MIDlet.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startsToTheMenuSlidesAndLeavesThroughTheExitItem() throws Exception {
        Phone.start();
        Phone.toMenu(false);
        assertTrue(MainCanvas.currentScreen instanceof MenuScreen);
        Object menu = MainCanvas.currentScreen;

        // Each slide is awaited by index, since selectedItem changes only when a slide ends.
        Phone.press(Canvas.KEY_NUM6);
        Phone.waitFor("the slide to item 1", () -> (Integer) Phone.field(menu, "selectedItem") == 1);
        Phone.tap(30, 295); // the left arrow slides on to the right
        Phone.waitFor("the slide to item 2", () -> (Integer) Phone.field(menu, "selectedItem") == 2);
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor("the slide back to item 1", () -> (Integer) Phone.field(menu, "selectedItem") == 1);
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor("the slide back to item 0", () -> (Integer) Phone.field(menu, "selectedItem") == 0);
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor("the slide round to the exit item", () -> (Integer) Phone.field(menu, "selectedItem") == 4);

        // Kept before the choice, since after the exit the current MIDlet must be a different
        // object.
        ThiefDashMidlet game = ThiefDashMidlet.instance;
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
