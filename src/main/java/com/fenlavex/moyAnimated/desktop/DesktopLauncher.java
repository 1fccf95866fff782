/*
 * Starts the game on the desktop through LWJGL3: a fixed 480x800 window capped at 60 frames a
 * second, running Main with a DesktopCommunicator. The application's input is replaced so that a
 * query for the back key reads Escape, and text prompts become Swing input dialogs.
 */
package com.fenlavex.moyAnimated.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.OnscreenKeyboardType;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.fenlavex.moyAnimated.Main;

import java.awt.EventQueue;
import javax.swing.JOptionPane;

/**
 * The desktop start: a 480x800 window at 60 frames a second running Main with the desktop
 * Communicator. Escape acts as the device's back key, and a dialog takes text input.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Moy");
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new Main(new DesktopCommunicator()), config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public boolean isKeyPressed(int key) {
						// Keys.BACK has no key on a desktop keyboard, so a check for it reads
						// Escape instead; every other key code is passed on unchanged.
						return super.isKeyPressed(key == Keys.BACK ? Keys.ESCAPE : key);
					}

					@Override
					public void getTextInput(final TextInputListener listener, final String title, final String text,
							String hint, OnscreenKeyboardType type) {
						// The Swing dialog blocks until answered, so it runs on the Swing event
						// thread, and the listener is called back later on the game's thread
						// through postRunnable.
						EventQueue.invokeLater(() -> {
							final String answer = JOptionPane.showInputDialog(null, title, text);
							Gdx.app.postRunnable(() -> {
								// showInputDialog returns null when the dialog is cancelled or
								// closed, which reaches the listener as canceled(); an empty
								// answer still arrives as input.
								if (answer == null) listener.canceled();
								else listener.input(answer);
							});
						});
					}
				};
			}
		};
	}
}
