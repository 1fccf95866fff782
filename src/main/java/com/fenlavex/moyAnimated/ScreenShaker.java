/*
 * Shakes the camera around the fixed centre (240, 400), with the offset shrinking linearly to zero
 * over the shake time. update must be called every frame, and it recentres the camera once the
 * time runs out.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {

	private float rumbleT;
	private float totalRumbleT;
	private float rumblePower;
	private Random gen = new Random();
	private boolean resetScreen;
	private OrthographicCamera cam;

	ScreenShaker(OrthographicCamera cam) {
		this.cam = cam;
	}

	public void update(float delta) {
		if (rumbleT > 0) {
			// Example: power 10 at halfway gives an offset of up to ±5 on each axis.
			float rumb = (rumbleT / totalRumbleT) * rumblePower;
			float x = 240 + (gen.nextFloat() - .5f) * 2 * rumb;
			float y = 400 + (gen.nextFloat() - .5f) * 2 * rumb;
			cam.position.x = x;
			cam.position.y = y;
			cam.update();
			rumbleT -= delta;
			if (rumbleT <= 0) {
				resetScreen = true;
			}
		} else if (resetScreen) {
			resetScreen = false;
			cam.position.x = 240;
			cam.position.y = 400;
			cam.update();
		}
	}

	public void rumbleScreen(float rumbleTime, float rumb) {
		// A shorter shake never replaces a longer one still running.
		if (rumbleTime < rumbleT) {
			return;
		}
		rumblePower = rumb;
		totalRumbleT = rumbleTime;
		rumbleT = rumbleTime;
	}

}
