import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Owns the game loop thread and the single active Scene. Paint, key, pointer and visibility events
 * all go to currentScreen, and a scene switches screens by replacing it.
 */
final class MainCanvas extends GameCanvas implements Runnable {
	public static TextLayout textLayout = null;
	 public static String resolutionDir = "";
	private static Thread gameThread;
	static Scene currentScreen;
	private static KeyState keyHandler;
	private long lastFrameTime;
	private int frameInterval;
	private long frameCount;
	static SplashScreen splashScreen;
	static MenuScreen menuScreen;
	static GameScreen gameScreen;
	static boolean paused = false;
	private static int screenWidth = 0;
			private static int screenHeight = 0;
	public static int defaultLevel=5;

	/**
	 * The constructor fills indexes 0 to 12, so a new text needs this array to grow as well.
	 */
	public String[] screenTexts = new String[13];


	/**
	 * Draws a rectangle with a shadow effect.
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @param width Rectangle width
	 * @param height Rectangle height
	 * @param color Fill color
	 * @param g Graphics context
	 */
	public static void drawShadowedRect(int x, int y, int width, int height, int color, Graphics g) {
		// The shadow is filled first and offset by one pixel, so the main rectangle leaves a
		// one-pixel dark strip only along its right and bottom edges.
		g.setColor(0x000000); // Shadow color (black)
		g.fillRect(x + 1, y + 1, width, height); // Offset shadow
		g.setColor(color); // Main color
		g.fillRect(x, y, width, height); // Main rectangle
	}

	/**
	 * Returns the cell size for drawing elements.
	 * @return Cell size in pixels
	 */
	public static int getCellSize() {
		return FontManager.fontHeight;
	}

	public MainCanvas() {
		// keyPressed and keyReleased below depend on key events being delivered.
		super(false); // Key events are not suppressed
		MainCanvas canvas = this;
		
		
		super.setFullScreenMode(true);

		// Initialize game loop thread
		gameThread = new Thread(canvas);
		// The loop starts before the rest of the constructor has run, so currentScreen can still
		// be null on the first frames; run and the event handlers check for that.
		gameThread.start();

		// Initialize timing variables
		canvas.lastFrameTime = 0L;
		// This value is both the minimum gap between updates and the elapsed time passed to each
		// update.
		canvas.frameInterval = 30;

		// Store localized screen texts

			canvas.screenTexts[0] = ThiefDashMidlet.dataStore.getText("SC_ENTER_NAME");
			canvas.screenTexts[1] = ThiefDashMidlet.dataStore.getText("SC_ENTER_PASS");
			canvas.screenTexts[2] = ThiefDashMidlet.dataStore.getText("SC_OK");
			canvas.screenTexts[3] = ThiefDashMidlet.dataStore.getText("SC_CLEAR");
			canvas.screenTexts[4] = ThiefDashMidlet.dataStore.getText("SC_SEND");
			canvas.screenTexts[5] = ThiefDashMidlet.dataStore.getText("SC_PASS_FOR_USER");
			canvas.screenTexts[6] = ThiefDashMidlet.dataStore.getText("SC_VERIFICATION");
			canvas.screenTexts[7] = ThiefDashMidlet.dataStore.getText("SC_CONNECTION_ERR");
			canvas.screenTexts[8] = ThiefDashMidlet.dataStore.getText("SC_WRONG_PASS");
			canvas.screenTexts[9] = ThiefDashMidlet.dataStore.getText("SC_SENDING");
			canvas.screenTexts[10] = ThiefDashMidlet.dataStore.getText("SC_BACK");
			canvas.screenTexts[11] = ThiefDashMidlet.dataStore.getText("SC_SYNCH");
			canvas.screenTexts[12] = ThiefDashMidlet.dataStore.getText("SC_SYNCRONIZING");



		 textLayout = new TextLayout();

		// Configure screen dimensions
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();

		// Apply layout based on screen dimensions
		int w = screenWidth;
		int h = screenHeight;
		Screen.width = w;
		Screen.height = h;
		 // The branches are tried in order and most test an upper bound on the height, so the
		 // order decides the match. A 240x320 screen fails h <= 310 and lands in the h <= 340
		 // branch; putting a looser bound ahead of a tighter one would take its screens.
		 if (w == 128 && h <= 128) {
          Player.setScreenSize(128, 128);
          GameScreen.setScreenSize(128, 128);
          GameLayout.applyResolutionLayout(128, 128);
      } 
     
      else if (screenWidth == 128 && h <= 160) {
		                                    
                                            Player.setScreenSize(128, 160);
                                            GameScreen.setScreenSize(128, 160);
                                            GameLayout.applyResolutionLayout(128, 160);
                                        }
      else  if (w == 176 && h <= 210) {
          Player.setScreenSize(176, 208);
          GameScreen.setScreenSize(176, 208);
          GameLayout.applyResolutionLayout(176, 208);
      } 
           else if (w == 176 && h == 220) {
                                                    
                                                                            Player.setScreenSize(176, 220);
                                                                            GameScreen.setScreenSize(176, 220);
                                                                            GameLayout.applyResolutionLayout(176, 220);
                                                                        }
       
       else if (w == 240 && h <= 310) {
                // Only the 240-wide branches replace the real size in Screen with the layout size,
                // so a 240x310 screen is treated as 240x300.
                Screen.width = 240;
                Screen.height = 300;
                Player.setScreenSize(240,300);
                GameScreen.setScreenSize(240, 300);
                GameLayout.applyResolutionLayout(240, 300);
            }    
           else if (w == 240 && h <= 340) {
                                                    
                                                Screen.width = 240;
                                                Screen.height = 320;
                                                   Player.setScreenSize(240,320);
                                                   GameScreen.setScreenSize(240, 320);
                                                   GameLayout.applyResolutionLayout(240, 320);
                                               }
    else if (w == 240 && h <= 435) {
      // Only some branches set a resolution directory; the others keep the empty default.
      resolutionDir = "/240x400";
      Player.setScreenSize(240, 400);
      GameScreen.setScreenSize(240, 400);
      GameLayout.applyResolutionLayout(240, 400);
  }
 
		    
  else if (w == 320 && h <= 250) {
      Player.setScreenSize(320, 240);
      GameScreen.setScreenSize(320, 240);
      GameLayout.applyResolutionLayout(320, 240);
  } else if (w == 320 && h == 480) {
		  resolutionDir = "/320x480";
				      

      Player.setScreenSize(320, 480);
      GameScreen.setScreenSize(320, 480);
      GameLayout.applyResolutionLayout(320, 480);
  }
  else   if (w == 360 && h <= 640) {
      resolutionDir = "/360x640";
      Player.setScreenSize(360, 640);
      GameScreen.setScreenSize(360, 640);
      GameLayout.applyResolutionLayout(360, 640);
  } 
        // 480x640 resolution
		  else if (w == 480 && h <= 640) {
			  resolutionDir = "/480x640";
              Player.setScreenSize(480, 640);
              GameScreen.setScreenSize(480, 640);
              GameLayout.applyResolutionLayout(480, 640);
          }
           else if (w == 480 && h <= 696) {
			   Player.setScreenSize(480, 696);
                 GameScreen.setScreenSize(480, 696);
                 GameLayout.applyResolutionLayout(480, 696);
          }
           else if (w == 480 && h == 800) {
                     resolutionDir = "/480x800";
                                    
                  Player.setScreenSize(480, 800);
                  GameScreen.setScreenSize(480, 800);
                  GameLayout.applyResolutionLayout(480, 800);
              }
           else if (w == 480 && h <= 854) {
        	   System.out.println("sme tu ");
        	   resolutionDir = "/480x854";
        	   Player.setScreenSize(480, 854);
                 GameScreen.setScreenSize(480, 854);
                 GameLayout.applyResolutionLayout(480, 854);
         }
           

		FontManager.initFonts();
		FontManager.enableBitmapFont();
		new TextLayout();

		// Load icons and clock graphics
		GameLayout.loadIconsAndClock();

		// Initialize input handling and start with splash screen
		keyHandler = new KeyState(canvas);
		// keyHandler must exist before any screen is current, because keyPressed calls it without
		// a null check.
		currentScreen = splashScreen = new SplashScreen(canvas);
	}

	/**
	 * Main game loop.
	 */
	public final void run() {
		// Assigning a new thread to gameThread ends this loop after its current pass. A second
		// constructor call does exactly that.
		while (Thread.currentThread() == gameThread) {
			// Update game state at fixed interval
			if (System.currentTimeMillis() - lastFrameTime >= frameInterval) {
				Thread.yield(); // Yield to other threads
				
				if(currentScreen!=null)
				currentScreen.update(frameInterval);
                                
				
				frameCount++;
				// The time is taken after the update and before the 25 ms sleep, so one period is
				// the update time plus about 30 ms. A 10 ms update gives about 40 ms per frame,
				// yet update is still told 30.
				lastFrameTime = System.currentTimeMillis();
				try {
					Thread.sleep(25); // Small delay to prevent CPU hogging
				} catch (Exception e) { }
			}
		}
	}

	/**
	 * Renders the current screen.
	 * @param g Graphics context
	 */
	public final void paint(Graphics g) {
		if(currentScreen!=null)
		currentScreen.paint(g);
	}

	/**
	 * Handles key press events.
	 * @param keyCode Key code
	 */
	protected final void keyPressed(int keyCode) {
		// KeyState is updated first so the screen reads the pressed key from its flags.
		keyHandler.keyPressed(keyCode);
		if(currentScreen!=null)
		currentScreen.onKeyPressed();
	}

	/**
	 * Handles key release events.
	 * @param keyCode Key code
	 */
	protected final void keyReleased(int keyCode) {
		// The screen is told before KeyState clears the key, so onKeyReleased still sees it held.
		if(currentScreen!=null)
		currentScreen.onKeyReleased();
		keyHandler.keyReleased(keyCode);
	}

	/**
	 * Handles pointer (touch) press events.
	 * @param x X coordinate
	 * @param y Y coordinate
	 */
	protected final void pointerPressed(int x, int y) {
		if(currentScreen!= null)
		currentScreen.onPointerPressed(x, y);
	}

	/**
	 * Handles pointer release events.
	 * @param x X coordinate
	 */
	protected final void pointerReleased(int x, int y) {
		// Only x is passed on; the screen's release handler takes no y.
		if(currentScreen!= null)

                currentScreen.onPointerReleased(x);
	}

	/**
	 * Handles canvas show event.
	 */
	protected final void showNotify() {
		// Music resumes only when the menu is showing, while hideNotify stops it on every screen.
		if (currentScreen == menuScreen && Audio.soundOn) {
			ThiefDashMidlet.soundManager.playMusic(0, -1); // Resume music
		}
	}

	/**
	 * Handles canvas hide event.
	 */
	protected final void hideNotify() {
		// The catch also covers a null currentScreen, so a hide during startup is ignored.
		try {
			ThiefDashMidlet.soundManager.stopMusic(); // Stop music
			currentScreen.onHide();
		} catch (Exception e) { }
	}

	/**
	 * Vibrates the device if enabled.
	 */
	static void vibrate() {
		if (Audio.vibrateOn) {
			try {
				Display.getDisplay(ThiefDashMidlet.instance).vibrate(75); // Vibrate for 75ms
			} catch (Throwable t) { }
		}
	}

	/**
	 * Called when screen size changes.
	 * @param w New width
	 * @param h New height
	 */
	protected final void sizeChanged(int w, int h) {
	}
}
