/*
 * Minimal minigame with the same flow as the stacking game: load plays music, registers itself as
 * g.miniGame and shows the instructions; update copies the frame's input, leaves on the exit
 * button and fades the instruction card; draw renders only the exit button, coins and
 * instructions.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;

import java.util.Random;

public class GameTEMPLATE extends GameHandler {
	Game g;
	Assets a;
	SpriteBatch batch;
	Random gen = new Random();
	OrthographicCamera cam;

	float delta;
	boolean isTouched, justTouched;
	float x, y;
	float instrAlpha;
	boolean instructions;
	/**
	 * Tap targets in the 480x800 camera space for play, close and exit.
	 */
	Circle playCirc = new Circle(328, 247, 50), closeCirc = new Circle(140,
			247, 50), exitCirc = new Circle(443, 632, 34);

	GameTEMPLATE(Game game) {
		this.g = game;
		batch = game.b;
		a = g.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
	}

	/**
	 * Fades at 2 per second; play and close only respond once the card is at least 95% opaque.
	 */
	void updateInstructions() {
		if (instructions)
			if (instrAlpha < 1) {
				instrAlpha += delta * 2;
				if (instrAlpha > 1)
					instrAlpha = 1;
			}

		if (!instructions)
			if (instrAlpha > 0) {
				instrAlpha -= delta * 2;
				if (instrAlpha < 0)
					instrAlpha = 0;
			}
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y))
				instructions = false;
			else if (closeCirc.contains(x, y)) {
				leave();
			}
		}
	}

	/**
	 * Clears g.miniGame and hands control back to g.arcadeRoom.
	 */
	void leave() {
		a.loadGame(-1);
		g.miniGame = null;
		g.arcadeRoom.leaveGame();
	}

	void reset() {

	}

	@Override
	void update(float delta) {
		this.delta = delta;
		x = g.m.x;
		y = g.m.y;
		justTouched = g.m.justTouched;
		isTouched = g.m.isTouched;
		if (justTouched) {
			if (exitCirc.contains(x, y))
				leave();

		}

		updateInstructions();
	}

	@Override
	void load() {
		a.loadMusic(1);
		g.miniGame = this;
		a.loadGame(0);

		instrAlpha = 0;
		instructions = true;
		reset();
	}

	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);

		batch.begin();
		batch.disableBlending();

		batch.enableBlending();
		drawDefaultUI();
		drawInstructions();
		batch.end();
	}

	void drawDefaultUI() {
		// The exit button is capped at 70% opacity and disappears while the card is fully shown.
		float mult = 1 - instrAlpha;
		if (mult > 0.7f)
			mult = 0.7f;
		batch.setColor(1, 1, 1, mult);
		batch.draw(a.buyDenyR, 412, 600);
		batch.setColor(1, 1, 1, 1);
		g.drawCoins(-2, 165);
	}

	void drawInstructions() {
		if (instrAlpha == 0)
			return;
		batch.setColor(1, 1, 1, instrAlpha);
		// Centred on its origin and scaled by alpha, so the card grows as it fades.
		batch.draw(a.instructionsR,
				245 - a.w(a.instructionsR) / 2f,
				200,
				a.w(a.instructionsR) / 2f,
				a.h(a.instructionsR) / 2f,
				a.w(a.instructionsR),
				a.h(a.instructionsR),
				instrAlpha,
				instrAlpha, 0);
		batch.setColor(1, 1, 1, 1);
	}
}
