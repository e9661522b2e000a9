/*
 * Plays a whole run through Phone, then restarts it and checks a jump, a pause and a resume tap.
 * The jump must lift the thief more than 40 pixels and land him at the same feet height. The pause
 * must freeze the score. The resume tap must start no jump. Private fields are read by name
 * through Phone.field, so renaming them breaks these checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {

    static int state(Object game) throws Exception {
        return (Integer) Phone.field(game, "state");
    }

    static int score() throws Exception {
        // score is static, so the class itself is passed and Phone.field reads the field with a
        // null owner.
        return (Integer) Phone.field(GameScreen.class, "score");
    }

    @Test
    public void aRunEndsRestartsJumpsAndPauses() throws Exception {
        // left alone, the thief runs into the first gap and the run ends in the dialog
        Object game = Phone.playARunToItsEnd();
        assertTrue(game instanceof GameScreen);
        assertTrue((Integer) Phone.field(GameScreen.class, "lastScore") > 0);
        assertTrue(Player.getY() > Screen.height);

        Phone.press(Canvas.KEY_NUM5);
        assertEquals(1, state(game));
        assertTrue(score() < 3);
        Phone.waitFor("the thief on the roof", () -> Player.getState() == 1);
        int feet = Player.getY();
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("the jump to rise", () -> Player.getY() < feet - 40);
        Phone.waitFor("the landing", () -> Player.getState() == 1);
        assertEquals(feet, Player.getY());

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, state(game));
        int paused = score();
        Thread.sleep(500);
        assertEquals(paused, score());
        // Window bottom minus one icon height and two vertical margins, plus one: a y just inside
        // the row of buttons.
        int buttons = GameLayout.windowY + GameLayout.windowHeight - GameLayout.iconHeight - (GameLayout.marginY << 1) + 1;
        ThiefDashMidlet.mainScreen.pointerPressed(10, buttons); // the resume button
        assertEquals(1, state(game));
        // jump() sets a negative velocity, so a velocity of zero or more shows the tap only
        // resumed.
        assertTrue("the tap that resumes is no jump", Player.getVelocity() >= 0);
        ThiefDashMidlet.mainScreen.pointerReleased(10, buttons);
        Phone.waitFor("the run to go on", () -> score() > paused);

        // Sixty draws make it likely that an index outside 0 to 2 would show up.
        for (int i = 0; i < 60; i++) { // where the sparks and the icicle go
            int third = ResourceLoader.randomThird(3);
            assertTrue(third >= 0 && third < 3);
        }
    }
}
