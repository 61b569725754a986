package jake.adventure.superworld.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import jake.adventure.superworld.Main;
import jake.adventure.superworld.interfaces.Communicator;

/**
 * The BaseClass provides objects to all screens and managers.
 * Since all managers and screens will require to reference some objects like the SpriteBatch to draw 
 * a BaseClass is used to contain and setup all objects that need to be shared.
 */
public class BaseClass {
	
	/** Reference to the main class from which the shared objects are fetched. **/
	
	protected Main m;
	
	/** Shared objects taken from the main class. **/
	protected SpriteBatch b;
	protected Assets a;
	protected Communicator com;
	protected Preferences prefs;

	/**
	 * Main's batch, assets, com and prefs are read once here. Main must create them before
	 * constructing any subclass, and later reassignment in Main is not seen.
	 */
	protected BaseClass(Main m) {
		this.m = m;
		b = m.batch;
		a = m.assets;
		com = m.com;
		prefs = m.prefs;
	}
}
