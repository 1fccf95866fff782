/*
 * Shows a full-screen redirect image supplied by RedirectDownloader and hides banners while it is
 * up. showRedirect and hideRedirect set a pending state that update applies five frames later.
 * While the redirect is ready and active, a tap on the close circle hides it. A tap anywhere else
 * first stores the package name in prefs and opens its store page, then hides it.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

public class RedirectManager extends BaseClass {

    private static final float HEIGHT = 800f;
    public static final boolean PORTRAIT = true;
    private static final float WIDTH = 480f;
    private int frameCounter; // Showing or hiding takes effect only after a few frames
    private float chanceToShow;
    public boolean active;
    private boolean redirectReady, toBeActivated; // toBeActivated holds the pending state until frameCounter runs out
    private Circle closeBounds = new Circle();
    public RedirectDownloader downloader;

    public RedirectManager(Main main) {
        super(main);

        downloader = new RedirectDownloader(main, this);

        // The close circle is centred at (436, 762) with radius 45, in the 480x800 space that draw
        // uses.
        closeBounds.set(436, HEIGHT - 38, 45);
    }

    public void update() {

        if (frameCounter > 0) {

            frameCounter--;

            // Example: after showRedirect, the fifth update brings the counter to 0 and only then
            // sets active.
            if (frameCounter <= 0) {
                active = toBeActivated;
            }
        }

        if (redirectReady && active) {

            if (Gdx.input.justTouched()) {

                if (closeBounds.contains(m.x, m.y)) {

                    hideRedirect();

                } else {

                    prefs.putBoolean(downloader.packageName, true);
                    communicator.openURL("market://details?id=" + downloader.packageName);
                    hideRedirect();
                }
            }
        }
    }

    private void hideRedirect() {
        communicator.showBanners(true);
        toBeActivated = false;
        frameCounter = 5;
    }

    public void showRedirect() {
        communicator.showBanners(false);
        toBeActivated = true;
        frameCounter = 5;
    }

    public void draw() {

        if (active && redirectReady) {

            b.setColor(Color.WHITE);
            // Resets the projection to a fixed 480x800 view so the image covers the screen
            // whatever camera ran before.
            b.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
            b.begin();
            b.draw(downloader.houseAdT, 0, 0, 480, 800);
            b.end();
        }
    }

    void setRedirectReady(boolean ready) {
        this.redirectReady = ready;
    }

    void setChance(float chance) {
        this.chanceToShow = chance;
    }

    public boolean shouldShowRedirect() {
        // Needs the downloaded image ready; randomBoolean returns true with probability
        // chanceToShow, so 0.25 gives about one call in four.
        return redirectReady && MathUtils.randomBoolean(chanceToShow);
    }
}
