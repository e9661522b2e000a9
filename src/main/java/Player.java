import javax.microedition.lcdui.Graphics;

/**
 * The thief: runs on the roofs, jumps while the key is held and falls.
 */
final class Player {
	private static int x, y;              // top-left of the sprite
	private static int state = 1;         // 1 standing on a roof, 0 in the air
	private static boolean falling;       // fallen off a roof or against a wall: he lands no more
	private static int velocity;          // vertical speed, below 0 rising
	private static int jumpPower;
	private static int lift;              // how far the jump has risen under its power
	private static boolean walking = true;
	private static int frame;
	private static int tick;
	private static int unit = 20;         // the tile size at this resolution
	private static int jumpSpeed = 6;
	private static int gravity = 1;
	private static int maxFall = 12;

	static void setScreenSize(int w, int h) {
		unit = 20;
		if (w == 128) unit = 10;
		if (w == 176) unit = 15;
		if (w == 360) unit = 30;
		if (w == 480) unit = 40;
		jumpSpeed = unit * 3 / 10;
		gravity = 1 + unit / 30;
		maxFall = unit * 3 / 5;
	}

	static void setPosition(int px, int py) {
		x = px;
		y = py;
		state = 1;
		falling = false;
		velocity = 0;
	}

	static int getX() {
		return x + GameLayout.santaWidth;
	}

	static int getY() {
		return y + GameLayout.santaHeight;
	}

	static int getState() {
		return state;
	}

	static void setJumpPower(int power) {
		jumpPower = power;
	}

	static void jump() {
		if (state == 1) {
			state = 0;
			velocity = -jumpSpeed;
			lift = 0;
		}
	}

	static int getVelocity() {
		return velocity;
	}

	static void setVelocity(int v) {
		velocity = v;
	}

	static void setWalking(boolean on) {
		walking = on;
	}

	static void update() {
		if (state == 1) {
			if (walking) frame = (frame + 1) % 3;
			return;
		}
		// the jump rises at full speed while its power lasts, then gravity pulls every other frame
		if (velocity < 0 && lift < jumpPower * unit / 10) {
			lift -= velocity;
		} else if ((tick++ & 1) == 0) {
			velocity += gravity;
			if (velocity > maxFall) velocity = maxFall;
		}
		y += velocity;
	}

	static boolean isAirborne() {
		return state == 0 && !falling;
	}

	static boolean isLanding() {
		return state == 0 && !falling && velocity > 0;
	}

	static void checkGround() {
		if (state == 1) {
			state = 0;
			velocity = gravity;
		}
	}

	static void fall() {
		if (!falling) {
			falling = true;
			state = 0;
			if (velocity < 0) velocity = 0;
		}
	}

	static void paint(int groundOffset, Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		GameLayout.tienSprite.setFrame(frame);
		GameLayout.tienSprite.setPosition(x - 2, y + groundOffset + 2);
		GameLayout.tienSprite.paint(g);
		GameLayout.santaSprite.setFrame(frame);
		GameLayout.santaSprite.setPosition(x, y + groundOffset);
		GameLayout.santaSprite.paint(g);
	}
}
