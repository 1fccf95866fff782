package com.fenlavex.moyAnimated.desktop;

import com.badlogic.gdx.Gdx;
import com.fenlavex.moyAnimated.Communicator;
import com.fenlavex.moyAnimated.ConfirmInterface;

import java.awt.EventQueue;
import java.util.Locale;
import javax.swing.JOptionPane;

/**
 * The host services on the desktop. Dialogs are Swing dialogs whose answer reaches the game on its
 * own thread. The phone's notification service and the ad service can't be had here: their
 * members are plain stand-ins that log what would be set or shown.
 */
public class DesktopCommunicator implements Communicator {

	static final String CONSENT = "This game keeps your progress on this computer and shows ads. Do you accept?";

	@Override
	public void postConstruct() {
	}

	@Override
	public void setNotification(String title, String msg, int id, int seconds) {
		Gdx.app.log("Notification", "reminder " + id + " in " + seconds + " s: " + title + ": " + msg);
	}

	@Override
	public void cancelNotification() {
		Gdx.app.log("Notification", "reminder cancelled");
	}

	@Override
	public void openURL(String url) {
		Gdx.app.log("Communicator", "open " + url);
		Gdx.net.openURI(url);
	}

	@Override
	public void confirm(ConfirmInterface ci, String msg) {
		ask(ci, msg);
	}

	@Override
	public void showToast(String msg) {
		Gdx.app.log("Toast", msg);
	}

	@Override
	public void showBanners(boolean show) {
		Gdx.app.log("Ads", show ? "banners shown" : "banners hidden");
	}

	@Override
	public void showInterstitial() {
		Gdx.app.log("Ads", "interstitial shown");
	}

	@Override
	public String getPackage() {
		return "com.fenlavex.moyAnimated.android";
	}

	/**
	 * Asked again until accepted.
	 */
	@Override
	public void showGDPR(final ConfirmInterface confirmInterface) {
		ask(new ConfirmInterface() {
			@Override
			public void yes() {
				confirmInterface.yes();
			}

			@Override
			public void no() {
				confirmInterface.no();
				showGDPR(confirmInterface);
			}
		}, CONSENT);
	}

	@Override
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public void requestPermissionMicrophone() {
	}

	/**
	 * A yes/no dialog with the message; the answer calls ci on the game's thread.
	 */
	protected void ask(final ConfirmInterface ci, final String msg) {
		EventQueue.invokeLater(() -> {
			final boolean yes = JOptionPane.showConfirmDialog(null, msg, "Moy",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			Gdx.app.postRunnable(() -> {
				if (yes) ci.yes();
				else ci.no();
			});
		});
	}
}
