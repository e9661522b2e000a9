/*
 * Runs the game against a ScoreService started on a free port, whose URL reaches the MIDlet
 * through a temporary JAD file. It sends a new row with a password and expects the service to rank
 * it first. It then synchronizes after the service gets a higher score from another name. A name
 * whose password the service learned first must bring the wrong-password notice. Stopping the
 * server makes the last synchronization fail.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OnlineScoresTest {

    /**
     * Reads the table's private state; by the test's waits, 2 is the table, 4 the password notice,
     * 1 the password field, 6 a connection error and 7 a wrong password.
     */
    static int stav(ScoreCanvas table) throws Exception {
        return (Integer) Phone.field(table, "stav");
    }

    // a new score of the player, named by the letter under the wheel's frame
    static String addScore(ScoreCanvas table, int score) throws Exception {
        table.addScore(score);
        Phone.press(Canvas.KEY_NUM6);
        // Read after KEY_NUM6 turns the wheel and before KEY_NUM5 adds its letter, so the returned
        // name is the buffer plus the letter about to be added.
        String name = ScoreCanvas.getInputBuffer(table) + LetterWheel.currentLetter();
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Phone.LEFT_SOFT);
        return name;
    }

    // on the player's own row: the password notice, the password field, a letter, send
    static void sendWithPassword(ScoreCanvas table) throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, stav(table));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, stav(table));
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void sendsSynchronizesAndRefusesAWrongPassword() throws Exception {
        // Port 0 lets the system pick a free port, read back from the server's address for the
        // JAD.
        ScoreService service = ScoreService.start(0);
        File jad = File.createTempFile("thiefdash", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // The URL ends in a= because the service reads its command from that query parameter.
        out.write("ScoreService-URL: http://127.0.0.1:" + service.server.getAddress().getPort() + "/scoreservice.php?a=\n");
        out.close();
        Phone.start("--propertiesjad", jad.getPath());
        Phone.toMenu(false);
        ThiefDashMidlet.instance.showScoreCanvas();
        ScoreCanvas table = ThiefDashMidlet.scoreCanvas;

        String name = addScore(table, 40);
        sendWithPassword(table);
        Phone.waitFor("the row to be sent", () -> stav(table) == 2);
        assertTrue("marked sent", ScoreCanvas.getFlags(table)[0][0]);
        // getpos,1 asks for the rank of row id 1; only scores above 40 in the same game would push
        // it below rank 1.
        assertEquals("ss:OK1", service.answer("getpos,1"));

        // Sent straight to the service, this also registers ZOE's password; 500 beats 40, so after
        // the synchronization ZOE is row 0 and the player's name is row 1.
        service.answer("add,ZOE,secret,thiefdash,500");
        Phone.press(Canvas.KEY_NUM8); // a row that is not the player's own synchronizes
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the synchronization", () -> stav(table) == 2);
        assertEquals("ZOE", ScoreCanvas.getNames(table)[0][0]);
        assertEquals(1, ((int[][]) Phone.field(table, "poradie"))[0][0]);
        assertEquals(name, ScoreCanvas.getNames(table)[0][1]);

        String other = addScore(table, 30);
        // The service keeps the first password a name comes with, so registering secret here makes
        // the one-letter password sent next fail validation.
        service.answer("valid," + other + ",secret");
        sendWithPassword(table);
        Phone.waitFor("the wrong password notice", () -> stav(table) == 7);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back in the password field", 1, stav(table));
        assertEquals(1, Phone.field(table, "iAkt"));

        // With the server stopped, the next synchronization cannot connect and must end in state
        // 6; one more right soft returns to the table.
        service.server.stop(0);
        Phone.press(Phone.RIGHT_SOFT); // an empty field: the table
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the connection error", () -> stav(table) == 6);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, stav(table));
    }
}
