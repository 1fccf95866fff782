package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.function.Consumer;

/**
 * Fetches the house ad that RedirectManager may show instead of an interstitial. The ad server
 * answers GET /redirect with {"package": ..., "chance": 0..1, "image": path}, and the image path
 * with the full-screen picture. Its address is the system property moy.adServer (for example
 * http://localhost:8085); without it nothing is asked for. An app already stored true in prefs
 * under its package name (RedirectManager stores that when the ad is tapped) is skipped, and any
 * failure leaves the redirect not ready.
 */
public class RedirectDownloader {

	static final String SERVER_PROPERTY = "moy.adServer";

	String packageName;
	Texture houseAdT;

	private Main main;
	private RedirectManager manager;

	RedirectDownloader(final Main main, final RedirectManager manager) {
		this.main = main;
		this.manager = manager;
		onResume();
	}

	/**
	 * Called at start and on resume: asks for the house ad again unless one that has not been
	 * tapped is ready.
	 */
	void onResume() {
		final String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || packageName != null && !main.prefs.getBoolean(packageName)) return;

		get(server + "/redirect", new Consumer<byte[]>() {
			@Override
			public void accept(byte[] body) {
				JsonValue ad = new JsonReader().parse(new String(body));
				final String app = ad.getString("package");
				final float chance = ad.getFloat("chance");
				if (main.prefs.getBoolean(app)) return;

				get(server + ad.getString("image"), new Consumer<byte[]>() {
					@Override
					public void accept(byte[] image) {
						final Pixmap pixmap = new Pixmap(image, 0, image.length);
						// Textures are made on the game's thread.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (houseAdT != null) houseAdT.dispose();
								houseAdT = new Texture(pixmap);
								pixmap.dispose();
								packageName = app;
								manager.setChance(chance);
								manager.setRedirectReady(true);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Called on pause: once the ad has been tapped, it is not offered again.
	 */
	void onPause() {
		if (packageName != null && main.prefs.getBoolean(packageName))
			manager.setRedirectReady(false);
	}

	private void get(String url, final Consumer<byte[]> answer) {
		HttpRequest request = new HttpRequestBuilder().newRequest().method(HttpMethods.GET).url(url)
				.timeout(5000).build();
		Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse response) {
				try {
					if (response.getStatus().getStatusCode() != 200)
						throw new IllegalStateException("status " + response.getStatus().getStatusCode());
					answer.accept(response.getResult());
				} catch (RuntimeException e) {
					failed(e);
				}
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.log("RedirectDownloader", "no house ad: " + t);
			}

			@Override
			public void cancelled() {
			}
		});
	}
}
