/*
 * Turns raw key codes into static flags the game polls: a press sets and the release clears the
 * same flag, so it stays true while the key is held.
 */
import javax.microedition.lcdui.Canvas;

/**
 * The state of the keys the game reads, kept from the canvas's key events.
 */
final class KeyState {
	static boolean up, down, left, right, fire, softLeft, softRight;
	static int leftSoftKey = -6;
	static int rightSoftKey = -7;
	private Canvas canvas;

	KeyState(Canvas canvas) {
		this.canvas = canvas;
	}

	void keyPressed(int keyCode) {
		set(keyCode, true);
	}

	void keyReleased(int keyCode) {
		set(keyCode, false);
	}

	/**
	 * Soft keys match by raw code and return early, never touching the other flags.
	 */
	private void set(int keyCode, boolean pressed) {
		if (keyCode == leftSoftKey) {
			softLeft = pressed;
			return;
		}
		if (keyCode == rightSoftKey) {
			softRight = pressed;
			return;
		}
		int action = 0;
		// An unmapped code may throw; action then stays 0 and only the numeric keys count.
		try {
			action = canvas.getGameAction(keyCode);
		} catch (Exception e) {
		}
		if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) up = pressed;
		if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) down = pressed;
		if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) left = pressed;
		if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) right = pressed;
		if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) fire = pressed;
	}
}
