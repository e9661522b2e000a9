/*
 * Adds nine scores out of order and checks that the table sorts them from highest to lowest. A new
 * score must beat the last row to be accepted. The table is shown again after a restart and must
 * hold the same rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreRulesTest {

    static ScoreCanvas table() throws Exception {
        // Released and then shown anew, so after Phone.restart the rows come from the new MIDlet
        // instance and not from the old table object.
        ThiefDashMidlet.releaseScoreCanvas();
        ThiefDashMidlet.instance.showScoreCanvas();
        return ThiefDashMidlet.scoreCanvas;
    }

    static void add(ScoreCanvas table, int score) throws Exception {
        table.addScore(score);
        table.keyPressed(Phone.LEFT_SOFT); // keeps the name
    }

    static int[] scores(ScoreCanvas table) throws Exception {
        // Row 0 of skore holds the nine scores in table order.
        return ((int[][]) Phone.field(table, "skore"))[0];
    }

    @Test
    public void rowsStandInScoreOrderAndLastAfterARestart() throws Exception {
        Phone.start();
        Phone.toMenu(false);
        ScoreCanvas table = table();
        assertFalse(table.canAccept(0));
        int[] sent = {30, 90, 60, 10, 50, 70, 20, 80, 40};
        for (int i = 0; i < sent.length; i++) {
            assertTrue(table.canAccept(sent[i]));
            add(table, sent[i]);
        }
        int[] expected = {90, 80, 70, 60, 50, 40, 30, 20, 10};
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], scores(table)[i]);
        }
        assertFalse("a score that does not beat the last row", table.canAccept(10));
        assertTrue(table.canAccept(11));
        // 55 falls between 60 and 50, so it takes index 4. The rows below it move down one and the
        // old last score, 10, drops out, leaving 20 at index 8.
        add(table, 55);
        assertEquals(55, scores(table)[4]);
        assertEquals(20, scores(table)[8]);

        Phone.restart();
        ScoreCanvas again = table();
        assertEquals(90, scores(again)[0]);
        assertEquals(55, scores(again)[4]);
        assertEquals(20, scores(again)[8]);
    }
}
