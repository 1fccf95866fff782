/*
 * Lists the services the shared game code asks the platform for: scheduled notifications, links,
 * confirm dialogs, toasts, ads, a GDPR prompt, the language, the package name and microphone
 * permission.
 */
package com.fenlavex.moyAnimated;

public interface Communicator {
	public void postConstruct();
	public void setNotification(String title, String msg, int id, int seconds);
	public void cancelNotification();
	public void openURL(String url);
	public void confirm(ConfirmInterface ci, String msg);
	public void showToast(String msg);
	public void showBanners(boolean show);
	public void showInterstitial();
	public String getPackage();
	public void showGDPR(ConfirmInterface confirmInterface);
	public String getLanguage();
	public void requestPermissionMicrophone();
}
