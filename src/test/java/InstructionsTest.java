import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InstructionsTest {

    @Test
    public void scrollsTheInstructionsBetweenTheirEndsAndReturns() throws Exception {
        Phone.start();
        Phone.toMenu(false);
        Object menu = MainCanvas.currentScreen;
        // From item 0, sliding back wraps round to the last item, 4.
        Phone.tap(220, 295); // the right arrow slides back
        Phone.waitFor("the instructions item", () -> (Integer) Phone.field(menu, "selectedItem") == 4);
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor("the instructions item", () -> (Integer) Phone.field(menu, "selectedItem") == 3);
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor("the instructions item", () -> (Integer) Phone.field(menu, "selectedItem") == 2);
        Phone.tap(120, 295); // the middle of the bar chooses
        assertEquals(5, Phone.field(menu, "state"));
        assertEquals(0, GameLayout.textOffset);
        assertTrue("the text needs scrolling", GameLayout.hasMoreText && GameLayout.maxTextOffset > 0);

        // At the top, scrolling up leaves the offset at 0.
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(0, GameLayout.textOffset);
        // Two presses more than the maximum show that the offset stops at its end.
        for (int i = 0; i < GameLayout.maxTextOffset + 2; i++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        assertEquals(GameLayout.maxTextOffset, GameLayout.textOffset);
        Phone.tap(120, 60); // a tap on the upper half scrolls up
        assertEquals(GameLayout.maxTextOffset - 1, GameLayout.textOffset);

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.field(menu, "state"));

        // The layout is shared and static, so it is reset before wrapping a text of its own.
        MainCanvas.textLayout.reset(); // a text that ends in a line break: its one line, then the two lists
        assertEquals(3, MainCanvas.textLayout.wrapText("ONE TWO\n", 200).size());
    }
}
