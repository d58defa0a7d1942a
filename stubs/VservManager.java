/*
 * Stand-in for the Vserv ad SDK: it shows no ads. showAtStart hands over to the game at once,
 * as the SDK does once its start screen is done, and showAtEnd ends the MIDlet.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	// Set once the start screen has handed over to the game
	public static boolean startMainApp;

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	// No start ad: mark the game as started, then build and show it
	public void showAtStart() {
		startMainApp = true;
		((Midlet) midlet).constructorMainApp();
		((Midlet) midlet).startMainApp();
	}

	// No end ad: end the MIDlet
	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
