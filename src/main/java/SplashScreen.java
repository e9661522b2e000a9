/*
 * Runs the startup sequence as a small state machine: state 0 asks whether sound should be on,
 * then states 1 to 3 each show an image for 3000 ms before a new MenuScreen takes over. update
 * counts the timer down, key and pointer handlers advance early, and paint draws the sound prompt
 * or the current image, which is shared through GameLayout.splashImage.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements Scene {

	private Canvas canvas;
	private int state;
	private long timer;

	SplashScreen(Canvas canvas) {
		this.canvas = canvas;
		this.state = 0;
		GameLayout.splashImage = null;
	}

	public final void onHide() {}

	public final void update(long elapsed) {
		switch(this.state) {
		case 1:
		case 2:
		case 3:
			// Only the timed states count down; state 0 waits for a soft-key choice. When the
			// timer runs out, advancing falls through to the repaint below.
			if(this.timer > 0L) {
				this.timer -= elapsed;
				return;
			}

			this.advanceState();
		default:
			this.repaintFrame();
		}
	}

	public final void repaintFrame() {
		this.canvas.repaint();
		this.canvas.serviceRepaints();
	}

	private void advanceState() {
		switch(this.state) {
		case 0:
			GameLayout.splashImage = ResourceLoader.loadImage("/inl.png");
			this.timer = 3000L;
			this.state = 1;
			this.repaintFrame();
			break;
		case 1:
			GameLayout.splashImage = ResourceLoader.loadImage("/pow.png");
			this.timer = 3000L;
			this.state = 2;
			this.repaintFrame();
			break;
		case 2:
			GameLayout.splashImage = ResourceLoader.loadImage("/s.png");
			this.timer = 3000L;
			this.state = 3;
			this.repaintFrame();
			break;
		case 3:
			// Makes the menu current and drops the static reference to this splash so it can be
			// collected.
			MainCanvas.currentScreen = MainCanvas.menuScreen = new MenuScreen(this.canvas);
			MainCanvas.splashScreen = null;
			this.repaintFrame();
		default:
		}
	}

	public final void onKeyPressed() {
		this.repaintFrame();
		switch(this.state) {
		case 0:
			// Left soft key turns sound on, right turns it off; either choice is saved and moves
			// on to the first image.
			if(KeyState.softLeft) {
				Audio.soundOn = true;
				Audio.saveSetting();
				ThiefDashMidlet.soundManager.setEnabled(true);
				this.advanceState();
				return;
			}

			if(KeyState.softRight) {
				Audio.soundOn = false;
				Audio.saveSetting();
				ThiefDashMidlet.soundManager.setEnabled(false);
				this.advanceState();
				return;
			}
			break;
		case 1:
		case 2:
		case 3:
			if(KeyState.fire) {
				this.advanceState();
			}
		default:
		}
	}

	public final void paint(Graphics graphics) {
		switch(this.state) {
		case 0:
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, Screen.width, Screen.height);
			// Icon frame 2 is centred, frame 10 goes bottom-left and frame 7 bottom-right; (width
			// - iconWidth) >> 1 centres because minus binds tighter than shift.
			GameLayout.iconSprite.setFrame(2);
			GameLayout.iconSprite.setPosition(Screen.width - GameLayout.iconWidth >> 1, Screen.height - GameLayout.iconHeight >> 1);
			GameLayout.iconSprite.paint(graphics);
			GameLayout.iconSprite.setFrame(10);
			GameLayout.iconSprite.setPosition(0, Screen.height - GameLayout.iconHeight);
			GameLayout.iconSprite.paint(graphics);
			GameLayout.iconSprite.setFrame(7);
			GameLayout.iconSprite.setPosition(Screen.width - GameLayout.iconWidth, Screen.height - GameLayout.iconHeight);
			GameLayout.iconSprite.paint(graphics);
			break;
		case 1:
		case 2:
		case 3:
			graphics.setColor(0);
			graphics.fillRect(0, 0, Screen.width, Screen.height);
			GameLayout.drawSplash(graphics);
		default:
		}

	}

	public final void onPointerPressed(int x, int y) {}

	public final void onKeyReleased() {}

	public final void onPointerReleased(int x) {
		System.out.println("pustame tlacitko");
		
		switch(this.state) {
		case 0:
			// A touch sets the matching key flag for one onKeyPressed call and clears it, so the
			// left half of the screen acts as the left soft key.
			if(x < Screen.width / 2) {
				KeyState.softLeft = true;
				this.onKeyPressed();
				KeyState.softLeft = false;
				return;
			}

			KeyState.softRight = true;
			this.onKeyPressed();
			KeyState.softRight = false;
			break;
		case 1:
		case 2:
		case 3:
			KeyState.fire = true;
			this.onKeyPressed();
			KeyState.fire = false;
		default:
		}

	}
}
