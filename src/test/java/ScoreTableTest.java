/*
 * Ends a run and saves its best score through the name entry. The name's two letters are chosen
 * with keys and taps, and a third is added and then deleted. The test then checks the name and
 * score in row 0, moves the highlight and leaves for the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoreTableTest {

    @Test
    public void aFinishedRunGoesThroughTheNameEntryIntoTheTable() throws Exception {
        Phone.playARunToItsEnd();
        // The score expected in row 0 is the run's best score, read from a static field of
        // GameScreen.
        int score = (Integer) Phone.field(GameScreen.class, "bestScore");

        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.current() instanceof ScoreCanvas);
        ScoreCanvas table = (ScoreCanvas) Phone.current();
        assertEquals(0, Phone.field(table, "stav"));
        // The wheel's starting letter, which KEY_NUM5 adds; KEY_NUM6 then turns to the second.
        String first = LetterWheel.currentLetter();
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Canvas.KEY_NUM6);
        String second = LetterWheel.currentLetter();
        Phone.tap(120, 250); // a tap in the middle below the field adds the letter
        Phone.tap(220, 250); // a tap on the right third turns the wheel
        assertFalse(second.equals(LetterWheel.currentLetter()));
        // Adds a third letter that the right soft then removes, so the buffer ends as the first
        // two.
        Phone.tap(120, 250);
        Phone.press(Phone.RIGHT_SOFT); // deletes the last letter
        assertEquals(first + second, ScoreCanvas.getInputBuffer(table).toString());

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, Phone.field(table, "stav"));
        assertEquals(first + second, ScoreCanvas.getNames(table)[0][0]);
        assertEquals(score, ((int[][]) Phone.field(table, "skore"))[0][0]);
        Phone.press(Canvas.KEY_NUM8);
        // KEY_NUM8 moves the highlight from row 0 down to row 1.
        assertEquals(1, table.aktRiadok);

        Phone.press(Phone.LEFT_SOFT);
        assertSame(ThiefDashMidlet.mainScreen, Phone.current());
        assertTrue(MainCanvas.currentScreen instanceof MenuScreen);
    }
}
