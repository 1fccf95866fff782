/*
 * Skeleton mini room that slides in from the right, draws its background and exit button, and
 * routes the Back key and exit taps to prepareToLeave. It reads touch state through game.m. load
 * registers it as the mini room, marks tutorial entry 3 and loads room assets 0.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

public class RoomTEMPLATE extends RoomHandler {

	Game game;
	Assets assets;

	SpriteBatch batch;

	boolean active, isTouched, justTouched;
	float x, y, delta, tween;

	int page;
	Circle exitCirc = new Circle(433, 632, 35);

	RoomTEMPLATE(Game game) {
		this.game = game;
		assets = game.a;
		batch = game.b;
	}

	@Override
	void update(float delta) {
		this.delta = delta;
		isTouched = game.m.isTouched;
		justTouched = game.m.justTouched;
		x = game.m.x;
		y = game.m.y;

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			prepareToLeave();
		}
		
		if (justTouched) {
			if (exitCirc.contains(x, y)) {
				prepareToLeave();
			}
		}
		
	}
	
	@Override
	public void load() {
		game.miniRoom = this;
		game.tutorialCompleted[3] = true;

		game.targetAlpha[Game.T_MINI] = 1;

		assets.loadRoom(0);
		
		game.moy.setIdle();

		active = true;

	}
	@Override
	void dispose() {
		active = false;
		assets.loadRoom(-1);
	}
	
	void prepareToLeave() {
	}
	
	private void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
	}

	@Override
	void draw() {
		// tween goes from 480 when the mini layer is hidden to 0 when it is fully shown.
		tween = 480 - game.computeQuint(game.alpha[Game.T_MINI]) * 480;

		batch.begin();
		batch.disableBlending();
		batch.draw(assets.roomR, tween, 0, 480, 800);
		batch.enableBlending();
		
		
		

		batch.draw(assets.buyDenyR, tween+402, 600);
		
		batch.end();
	}
}
