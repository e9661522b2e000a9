import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerTest {

    // the highest point of a jump with the given power, from a roof at y = 200
    static int apex(int power) {
        // Player's state is static, so each jump starts from the same roof.
        Player.setPosition(20, 200);
        Player.setJumpPower(power);
        Player.jump();
        int top = Player.getY();
        // The rise ends once the velocity turns positive, so the lowest y seen is the apex.
        while (Player.getVelocity() <= 0) {
            Player.update();
            top = Math.min(top, Player.getY());
        }
        return top;
    }

    @Test
    public void aLongerPressJumpsHigherAndAFallNeverLands() {
        Player.setScreenSize(240, 320);
        // A smaller y is higher on the screen: power 50 must reach above power 20.
        assertTrue(apex(50) < apex(20));
        assertEquals(0, Player.getState());
        assertTrue(Player.isLanding());

        Player.setPosition(20, 200);
        Player.checkGround(); // the roof ahead is lower: he starts to fall and may land again
        assertTrue(Player.isLanding());
        Player.fall(); // into a gap or against a wall: he falls and lands no more
        Player.update();
        assertTrue(!Player.isLanding() && !Player.isAirborne());
    }
}
