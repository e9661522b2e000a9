/*
 * Starts ThiefDashMidlet in MicroEmulator's Headless runner with the --rms memory option and a 240
 * by 320 resizable device. It drives the game by calling the canvases' key and pointer handlers
 * directly. Input goes to the ScoreCanvas when it is the current displayable and otherwise to the
 * main canvas. Each input is followed by a sleep so the game's own threads can react. Tests wait
 * on conditions with waitFor and read private fields by name with field.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator without a window, in the test's own JVM, and plays it as a person would.
 */
final class Phone {
    /**
     * Key codes the tests send for the left and right soft keys.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    // starts the MIDlet; a JAD's attributes may be given as extra arguments ("--propertiesjad", file)
    static void start(String... extra) throws Exception {
        // The MIDlet's class name must come last, so any extra options are copied in between the
        // fixed ones and it.
        String[] args = {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320"};
        String[] all = new String[args.length + extra.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        all[all.length - 1] = "ThiefDashMidlet";
        Headless.main(all);
        waitFor("the sound question", () -> MainCanvas.currentScreen instanceof SplashScreen);
    }

    // the player ends the game, then starts it again in the same phone: the record stores stay
    static void restart() throws Exception {
        // showEndAd is called only while this MIDlet is still the current one, since after the
        // exit item it has already ended.
        if (MIDletBridge.getCurrentMIDlet() == ThiefDashMidlet.instance) {
            ThiefDashMidlet.showEndAd();
        }
        // These statics keep their values in the same JVM, so they are cleared before initMIDlet
        // starts a fresh instance.
        VservManager.startMainApp = false;
        ThiefDashMidlet.isStartInstanceRunning = false;
        ThiefDashMidlet.mainScreen = null;
        MainCanvas.currentScreen = null;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the sound question", () -> MainCanvas.currentScreen instanceof SplashScreen);
    }

    // answers the sound question and skips the three logos
    static void toMenu(boolean sound) throws Exception {
        // Left soft answers the sound question with sound on, right soft with sound off, as
        // SettingsTest relies on.
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            press(Canvas.KEY_NUM5);
        }
        waitFor("the main menu to take keys", () -> MainCanvas.currentScreen instanceof MenuScreen
                && (Integer) field(MainCanvas.currentScreen, "state") == 1);
    }

    // from the start, a run left alone until it ends in the dialog; returns the run's screen
    static Object playARunToItsEnd() throws Exception {
        start();
        toMenu(false);
        press(Canvas.KEY_NUM5);
        Object game = MainCanvas.currentScreen;
        // The tests treat state 2 as the dialog at the end of the run.
        waitFor("the end of the run", () -> (Integer) field(game, "state") == 2);
        return game;
    }

    static Displayable current() {
        if (MIDletBridge.getCurrentMIDlet() != ThiefDashMidlet.instance) {
            return null; // the game has ended
        }
        return Display.getDisplay(ThiefDashMidlet.instance).getCurrent();
    }

    static void press(int keyCode) throws Exception {
        down(keyCode);
        up(keyCode);
    }

    static void down(int keyCode) throws Exception {
        // Checked on each call, since the current displayable changes while the tests play.
        if (current() instanceof ScoreCanvas) {
            ((ScoreCanvas) current()).keyPressed(keyCode);
        } else {
            ThiefDashMidlet.mainScreen.keyPressed(keyCode);
        }
        // 60 ms between press and release, then 150 ms after the release, so each step has time to
        // take effect before the next.
        Thread.sleep(60);
    }

    static void up(int keyCode) throws Exception {
        if (current() instanceof ScoreCanvas) {
            ((ScoreCanvas) current()).keyReleased(keyCode);
        } else {
            ThiefDashMidlet.mainScreen.keyReleased(keyCode);
        }
        Thread.sleep(150);
    }

    static void tap(int x, int y) throws Exception {
        if (current() instanceof ScoreCanvas) {
            ((ScoreCanvas) current()).pointerPressed(x, y);
            ((ScoreCanvas) current()).pointerReleased(x, y);
        } else {
            ThiefDashMidlet.mainScreen.pointerPressed(x, y);
            ThiefDashMidlet.mainScreen.pointerReleased(x, y);
        }
        Thread.sleep(150);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Gives up after 30 seconds with an AssertionError that names what was awaited, polling
        // every 20 ms until then.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null object. Any other owner is searched
        // in its runtime class. getDeclaredField sees only fields declared in that exact class,
        // not inherited ones.
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }
}
