/*
 * Serves as the MIDlet entry point and holds shared application objects in static fields. startApp
 * shows VservManager's start screen once, guarded by isStartInstanceRunning, and after
 * VservManager.startMainApp is set it shows the MainCanvas instead; pause and destroy forward to
 * the current screen and the sound manager. It also builds the score canvas on demand and offers
 * drawing helpers for menus and buttons.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ThiefDashMidlet extends MIDlet {

    public static ThiefDashMidlet instance;
	public static MainCanvas mainScreen = null;
	public static DataStore dataStore = null;

	public static ScoreCanvas scoreCanvas = null;

	/**
	 * These paths and the two byte tables are handed to SoundManager.loadSongs by
	 * constructorMainApp.
	 */
	private static final String[] songPaths = new String[]{"/menu.mid", "/game.mid"};
    private static final byte[] sfxLoopConfig = new byte[]{0, 0};
    private static final byte[] playbackFlags = new byte[]{4, 0, 0, 0, 0, 0};
    public static int currentState = 0;
    public static int is_play_game = 1;
    public static SoundManager soundManager = null;
    public static int grayColor = 10066329;
    private static int whiteColor = 16777215;
    static Hashtable configHashTable;
	static boolean isStartInstanceRunning;
	
	public void startMainApp() {
		// The canvas is created once and reused on every later start.
		if (mainScreen == null) {
			mainScreen = new MainCanvas();
		}

		Display.getDisplay(instance).setCurrent(mainScreen);
	}

	public void pauseMainApp() {
		try {
			// Any exception from onHide is swallowed, including a NullPointerException when no
			// screen is current yet.
			MainCanvas.currentScreen.onHide();
		} catch (Exception ignored) {
			;
		}
	}

	public void destroyMainApp(boolean unconditional) {
		soundManager.setEnabled(false);
	}

	/**
	 * Sound is stopped through destroyApp before VservManager's end screen is shown.
	 */
	static void showEndAd() {
		instance.destroyApp(true);
    	configHashTable = new Hashtable();
    	configHashTable.put("appId", "YOUR_APP_ID");
    	configHashTable.put("viewMandatory", "true");
    	new VservManager(instance, configHashTable).showAtEnd();
	}

	public final void showScoreCanvas() {
		if (scoreCanvas == null) {
			// Shift binds looser than subtraction, so the whole difference is halved to centre ten
			// rows of font height plus 6; e.g. height 320, font height 14, cell size 20 and level
			// 4 give (320 - 200 - 20 - 4) >> 1 = 48.
			int top = Screen.height - (6 + FontManager.defaultFont.getHeight()) * 10 - MainCanvas.getCellSize() - MainCanvas.defaultLevel >> 1;
			int boxWidth = Screen.width - 20;
			int left = Screen.width - boxWidth >> 1;
			// Built only when none exists; releaseScoreCanvas and returnToMainScreen drop it so
			// the next call lays it out again.
			scoreCanvas = new ScoreCanvas("thiefdash", this, FontManager.defaultFont, Math.abs(KeyState.leftSoftKey), Math.abs(KeyState.rightSoftKey),
					1, 20, top + 10, boxWidth - 20, GameLayout.contentHeight - 10,
					Screen.width, Screen.height);
			scoreCanvas.setBoxX(left + 9);
			scoreCanvas.setLabelY(scoreCanvas.labelY);
			scoreCanvas.setSecondX(left + 9);
			scoreCanvas.setSecondY(scoreCanvas.lgaY + 6 + FontManager.fontHeight + 2);
		}

		mainScreen.repaint();
		Display.getDisplay(instance).setCurrent(scoreCanvas);
		scoreCanvas.refresh();
	}

	public static void releaseScoreCanvas() {
		scoreCanvas = null;
		System.gc();
	}

	public static void drawMenuFrame(Graphics graphics) {
		// Inset by twice defaultLevel at left and top, leaving room for the menu bar at the
		// bottom.
		MainCanvas.drawShadowedRect(MainCanvas.defaultLevel << 1, MainCanvas.defaultLevel << 1, Screen.width - (MainCanvas.defaultLevel << 2), Screen.height - GameLayout.menuBarHeight - (MainCanvas.defaultLevel << 2) - (MainCanvas.defaultLevel << 1), grayColor, graphics);
	}

	public final void drawHeader(Graphics graphics, int value) {
		GameLayout.drawLeftMenuIcon(10, graphics);
	}

	public final void drawPanel(Graphics graphics, int value) {
		GameLayout.drawRightMenuIcon(value, graphics);
	}

	public final void paintScreen(Graphics graphics) {
		graphics.setClip(0, 0, Screen.width, Screen.height);
		GameLayout.drawSplash(graphics);
		GameLayout.drawMenuBar(graphics);
	}

	public final void drawFrame(Graphics graphics, int x, int y, int width, int height) {
		graphics.setColor(whiteColor);
		graphics.drawRect(x, y, width, height);
		graphics.setColor(whiteColor);
	}

	public final void drawButton(Graphics graphics, int x, int y, int width, int height, boolean selected) {
		graphics.setColor(whiteColor);
		// A selected button is filled with a different colour from grayColor.
		if(selected) {
			MainCanvas.drawShadowedRect(1, y + 2, width - 2, height - 4, 8421504, graphics);
		} else {
			MainCanvas.drawShadowedRect(1, y + 2, width - 2, height - 4, grayColor, graphics);
		}

		graphics.setColor(0);
	}

	public final void returnToMainScreen() {
		Display.getDisplay(instance).setCurrent(mainScreen);
		scoreCanvas = null;
		System.gc();
	}

	public void pauseApp() {
		// Pausing is forwarded only after VservManager.startMainApp is set.
		if(!VservManager.startMainApp) {
			return;
		}
		this.pauseMainApp();
	}
	
	public void destroyApp(boolean unconditional) {
		this.destroyMainApp(unconditional);
	}
	
	public void constructorMainApp() {
		instance = this;
		dataStore = new DataStore();
		Audio.init();
		soundManager = new SoundManager(1);
		soundManager.loadSongs(songPaths, sfxLoopConfig, playbackFlags);
	}

	protected void startApp() {
	    if(VservManager.startMainApp) {
	    	startMainApp();
            return;
        }
		if (isStartInstanceRunning)
			return;
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
    	configHashTable.put("appId", "YOUR_APP_ID");
    	configHashTable.put("viewMandatory", "true");
    	new VservManager(this, configHashTable).showAtStart();
	}
}
