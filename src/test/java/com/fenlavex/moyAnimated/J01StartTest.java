package com.fenlavex.moyAnimated;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.audio.OpenALSound;
import com.fenlavex.moyAnimated.desktop.DesktopLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/**
 * The real desktop start: a window (Xvfb on a machine without a display), OpenAL decoding every
 * sound (the stand-in null sound device on a machine without one).
 */
class J01StartTest {
	final List<Float> progress = new ArrayList<Float>();
	volatile int width, height, room = -1;
	volatile float soundLength;

	@Test
	void startShowsLoadingThenTheLastRoom() throws Exception {
		// A returning player: consent given, named, last seen in room 3.
		Properties saved = new Properties();
		saved.setProperty("shownGDPR", "true");
		saved.setProperty("name", "Moy");
		saved.setProperty("soundOn", "true");
		saved.setProperty("lastRoom", "3");
		saved.setProperty("level", "1");
		saved.setProperty("targetExperience", "500");
		File prefs = new File(System.getProperty("user.home"), ".prefs/moyAnimated");
		prefs.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(prefs)) {
			saved.storeToXML(out, null);
		}

		Thread start = new Thread(() -> DesktopLauncher.main(new String[0]));
		start.start();
		while (!(Gdx.app instanceof Lwjgl3Application))
			Thread.sleep(10);
		Gdx.app.postRunnable(this::watch);
		start.join(300000);

		assertFalse(start.isAlive());
		assertEquals(480, width);
		assertEquals(800, height);
		assertTrue(progress.size() > 1 && progress.get(0) < 1, "loading screen shown: " + progress);
		for (int i = 1; i < progress.size(); i++)
			assertTrue(progress.get(i) >= progress.get(i - 1));
		assertEquals(3, room);
		assertTrue(soundLength > 0, "sounds decode");
	}

	/** Runs each frame on the game's thread until the game is up, then closes it. */
	void watch() {
		Main main = (Main) ((Lwjgl3Application) Gdx.app).getApplicationListener();
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		if (main.screen == Main.LOADING) {
			progress.add(main.a.manager.getProgress());
			Gdx.app.postRunnable(this::watch);
		} else {
			room = main.game.room;
			soundLength = ((OpenALSound) main.a.eatS).duration();
			Gdx.app.exit();
		}
	}
}
