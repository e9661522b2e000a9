/*
 * Stand-in for the Vserv ad SDK, which no package registry serves. It shows no ad:
 * at the start it hands over to the game as the SDK does, at the end it ends the MIDlet.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	public static boolean startMainApp = false;
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		((ThiefDashMidlet) midlet).constructorMainApp();
		((ThiefDashMidlet) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
