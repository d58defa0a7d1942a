/*
 * Gates the game behind VservManager. Once VservManager.startMainApp is set, startApp shows the
 * game canvas. Before that, only its first call builds a config table holding the app id and has
 * VservManager show its start screen. Destroying the app builds a fresh table and shows the end
 * screen. constructorMainApp must run before startMainApp, because it creates the canvas and
 * display that startMainApp uses.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// This is the Midlet class that extends the MIDlet class
public class Midlet extends MIDlet{
	private GameScreen gameCanvas;
	private Display display;
	static Hashtable configHashTable;
	/**
	 * Static, so a later startApp call (MIDP makes one after each resume) returns at once instead
	 * of opening a second start screen.
	 */
	static boolean isStartInstanceRunning;

	// Method called when the main app is started
	public void startMainApp(){
		// Show the game canvas on the display screen
		display.setCurrent(gameCanvas);
	}

	// Method called when the MIDlet is paused
	public void pauseApp(){
		// Pauses are forwarded only after the main app has started.
		if(VservManager.startMainApp){
			pauseMainApp();
		}
		else{
			return;
		}
	}

	// Method called when the main app is paused
	public void pauseMainApp(){
	}

	// Method called when the MIDlet is being destroyed
	public void destroyApp(boolean arg0){
		destroyMainApp(arg0);
	}

	// Method called when the main app is being destroyed
	public void destroyMainApp(boolean arg0){
		// Show the VservManager instance at end
		configHashTable=new Hashtable();
		configHashTable.put("appId","YOUR_APP_ID");

		VservManager vservManager=new VservManager(this,configHashTable);
		vservManager.showAtEnd();
	}

	// Method called to initialize the main app
	public void constructorMainApp(){
		gameCanvas=null;
		display=null;
		gameCanvas=new GameScreen(this);
		display=Display.getDisplay(this);
	}

	// Method called when the MIDlet is started
	protected void startApp(){
		// If the startMainApp flag is true, start the main app
		if(VservManager.startMainApp){
			startMainApp();
		}
		else{
			// If the start instance is already running, return
			if (isStartInstanceRunning) {return;}

			// Show the VservManager instance at start
			isStartInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("appId", "YOUR_APP_ID");
			VservManager obj = new VservManager(this,configHashTable);
			obj.showAtStart();
		}
	}
}
