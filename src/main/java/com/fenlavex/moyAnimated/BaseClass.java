package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Gives a helper the Main it serves, with its batch, preferences and Communicator.
 */
public class BaseClass {
	protected Main m;
	protected SpriteBatch b;
	protected Preferences prefs;
	protected Communicator communicator;

	public BaseClass(Main main) {
		m = main;
		b = main.batch;
		prefs = main.prefs;
		communicator = main.communicator;
	}
}
