/*
 * A tap-to-fire mini-game: planets queue below a central sun and rise into a circular orbit that
 * already holds a few planets, and any two planets touching ends the round. GamePlanets holds the
 * shared round state (level, score, orbit direction and speed, planet list), which the inner
 * Planet class reads and changes directly. Each frame, update reads touch input, launches the
 * highest waiting planet, moves every planet and tests every pair for overlap. Planet.scale drives
 * round changes: shrinking to zero either raises the level or clears it, then flags resetGame so
 * update rebuilds the round.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class GamePlanets extends GameHandler {
	
	Game game;
	SpriteBatch batch;
	Assets assets;
	OrthographicCamera cam;
	
	int record;
	int score;
	
	/**
	 * Touch areas: play dismisses the instructions panel, close and exit both leave the game.
	 */
	Circle playCirc = new Circle(328, 247, 50); 
	Circle closeCirc = new Circle(140, 247, 50);
	Circle exitCirc = new Circle(443, 632, 34);
	
	float delta;
	boolean justTouched;
	boolean isTouched;
	float x;
	float y;
	
	boolean instructions;
	float instrAlpha;
	
	boolean gameOver;
	int orbitDir;			//1 or -1, controls rotation dir of planets and orbit
	float orbitSpd;
	float sunRot;
	int initOrbitPlanets;	//Initial planets already in orbit
	int planetsInOrbit;
	int planetsToFire;
	int level;
	Array<Planet> planets = new Array<Planet>();
	
	Random gen = new Random();
	
	GamePlanets(Game g) {
		game = g;
		batch = g.b;
		assets = g.a;
		
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		
		// Best score is read from preferences under this key and written back in clearLevel.
		record = g.prefs.getInteger("planetRecord"); 
	}

	void updateInstructions() {
		// Fades at 2 units per second, so a full fade in or out takes half a second.
		if (instructions && instrAlpha < 1) {
			instrAlpha += delta * 2;
			if (instrAlpha > 1) instrAlpha = 1;
		}
		
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta * 2;
			if (instrAlpha < 0) instrAlpha = 0;
		}
		
		// Buttons respond only once the panel is nearly opaque.
		if (justTouched && instrAlpha >= 0.95f) {
			if (playCirc.contains(x, y)) instructions = false;
			else if (closeCirc.contains(x, y)) leave();
		}
	}
	
	void leave() {
		assets.loadGame(-1);
		game.miniGame = null;
		game.arcadeRoom.leaveGame();
	}
	
	void reset() {
		gameOver = false;
		planetsInOrbit = 0;
		planets.clear();
		
		// At level 0 this gives 5 planets to fire, 3 in orbit and 60 degrees per second.
		planetsToFire = 5 + level;
		orbitDir = gen.nextBoolean() ? 1 : -1;
		orbitSpd = (60 + level * 5) * orbitDir;
		initOrbitPlanets = 3 + level;
		
		for (int i = 0; i < planetsToFire; i++) {
			Planet p = new Planet(-1, i);
			planets.add(p);
		}
		
		for (int i = 0; i < initOrbitPlanets; i++) {
			// Integer division spaces the orbit planets: 3 planets sit at 120, 240 and 360
			// degrees; with 7, 360/7 is 51, leaving a 54 degree gap between the last and first.
			Planet p = new Planet(((360/initOrbitPlanets) + (360/initOrbitPlanets) * i), 0);
			planets.add(p);
		}
		// New planets start at scale 0 and grow in.
		planetScale(1);
	}
	
	void planetScale(float scl) {
		for (Planet p : planets) {
			p.targetScale = scl;
		}
	}
	
	@Override
	void update(float delta) {
		this.delta = delta;
		
		x = game.m.x;
		y = game.m.y;
		justTouched = game.m.justTouched;
		isTouched = game.m.isTouched;
		
		game.moy.updateEyes(x, y);
		
		//Fire planet
		if (justTouched && !instructions && !gameOver) {
			Planet highestPlanet = null;
			// Queued planets start at -80 - index*45, so y must also pass the check below zero
			// before a planet can be fired.
			float highest = -100;
			
			for (Planet p : planets) {
				if (p.pos.y > highest && !p.inOrbit && !p.launched) {
					highest = p.pos.y;
					highestPlanet = p;
				}
			}
			
			if (highestPlanet != null && highestPlanet.pos.y > 0) {
				highestPlanet.launch();
			}
		}
		
		// Backward loop; break after reset because reset rebuilds the list being iterated.
		for (int i = planets.size -1; i >= 0; i--) {
			Planet p = planets.get(i);
			p.update(delta);
			
			if (p.resetGame) {
				p.resetGame = false;
				reset();
				break;
			}
			
			//Check for planet being hit
			for (int ii = planets.size -1; ii >= 0; ii--) {
				if (i != ii) {
					Planet p2 = planets.get(ii);
					if (Intersector.overlaps(p.bounds, p2.bounds)) {
						gameOver = true;
						planetScale(0);
					}
				}
			}
		}
		// The sun turns opposite to the orbit.
		sunRot += 20 * -orbitDir * delta;
		
		if (justTouched && exitCirc.contains(x, y)) leave();

		updateInstructions();
	}
	
	class Planet {
		Vector2 pos = new Vector2();
		Circle bounds = new Circle();
		
		static final float planetRad = 13;
		/**
		 * Orbit radius around the sun centre at (240, 471).
		 */
		static final float dstToSun = 195;
		static final float planetDst = 45;
		float scale;
		float targetScale;
		
		int type = gen.nextInt(6);
		float deg;
		int index;
		boolean inOrbit;
		boolean launched;
		float rotation;
		boolean resetGame;
		
		Planet(float deg, int index) {
			// A degree of -1 marks a queued planet; index is its queue slot, 0 being nearest the
			// orbit.
			if (deg == -1) {
				this.index = index;
				this.deg = -90;
				pos.x = 240;
				pos.y = -80 - (index * planetDst);
			}
			
			else {
				inOrbit = true;
				this.deg = deg;
				// Counts toward the total that ends the round in move.
				planetsInOrbit++;
			}
		}
		
		void update(float delta) {
			scale();
			if (!gameOver) move();
			bounds.set(pos.x, pos.y, planetRad);
			
			rotation += 50 * orbitDir * delta;
		}
		
		void scale() {
			// Shrinking to zero ends the round: without a collision the level rises, after one the
			// level and score are cleared.
			if (scale > targetScale) {
				scale -= delta;
				if (scale <= 0) {
					if (!gameOver) level++;
					else clearLevel();
					
					resetGame = true;
				}
			}
			if (scale < targetScale) {
				// Grows twice as fast as it shrinks, clamped at 1.
				scale += delta * 2;
				if (scale >= 1) scale = 1;
			}
		}
		
		void move() {
			if (inOrbit) {
				deg += orbitSpd * delta;
				pos.x = 240 + MathUtils.cosDeg(deg) * dstToSun;
				pos.y = 471 + MathUtils.sinDeg(deg) * dstToSun;
			}
			else if (!launched) {
				// Rises at 360 px/s to its slot at 114 - index*45, so decrementing index in launch
				// moves the queue up.
				if (pos.y < 114 - (index * planetDst)) {
					pos.y += 360 * delta;
					if (pos.y >= 114 - (index * planetDst)) pos.y = 114 - index * planetDst;
				}
			}
			else {			//Launched, flying towards the orbit
				pos.y += 640 * delta;
				// 275 is next to the orbit's bottom point (471 - 195 = 276); deg is still -90, so
				// the next orbit step places it exactly there.
				if (pos.y >= 275) {
					game.playSound(assets.planetFitS[gen.nextInt(4)], 0.5f);
					pos.y = 275;
					inOrbit = true;
					planetsInOrbit++;
					score++;
					game.addCoins(1, true);
					game.stats.modifyStat(StatusBars.FUN, 0.004f, false);
					
					// Once every planet is in orbit all shrink, which later raises the level.
					if (planetsInOrbit == initOrbitPlanets + planetsToFire) planetScale(0);
				}
			}
		}
		
		void launch() {
			launched = true;
			game.playSound(assets.planetThrowS, 0.3f);
			// Moves each remaining queued planet up one slot.
			for (int i = planets.size -1; i >= 0; i--) {
				Planet p = planets.get(i);
				if (!p.launched && !p.inOrbit) {
					p.index--;
				}
			}
		}
		
		void draw() {
			batch.draw(assets.planetR[type], pos.x - assets.w(assets.planetR[type]) / 2f, pos.y - assets.h(assets.planetR[type]) / 2f, assets.w(assets.planetR[type]) / 2f, assets.h(assets.planetR[type]) / 2f, assets.w(assets.planetR[type]), assets.h(assets.planetR[type]), scale, scale, rotation);
		}
	}
	
	/**
	 * Called on load and after a collision; saves the record only when beaten.
	 */
	void clearLevel() {
		level = 0;
		if (score > record) {
			record = score;
			game.prefs.putInteger("planetRecord", record);
		}
		score = 0;
	}
	
	/**
	 * clearLevel must run before reset so reset builds level 0.
	 */
	@Override
	void load() {
		game.moy.setSize(0.3f);
		
		assets.loadMusic(8);
		game.miniGame = this;
		assets.loadGame(7);
		
		instrAlpha = 0;
		instructions = true;
		
		clearLevel();
		reset();
	}
	
	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		batch.disableBlending();
		
		batch.draw(assets.miniGameR, 0, 0);
		
		batch.enableBlending();
		batch.draw(assets.spaceShuttleR, 280, 0); 
		game.moy.draw(378, 62, delta);
		batch.draw(assets.shuttleGlassR, 325, 11);
		
		// The sun uses the first planet's scale so it grows and shrinks with the round.
		if (planets.size > 0) batch.draw(assets.sunR, 240 - assets.w(assets.sunR) / 2f, 473 - assets.h(assets.sunR) / 2f, assets.w(assets.sunR) / 2f, assets.h(assets.sunR) / 2f, assets.w(assets.sunR), assets.h(assets.sunR), planets.get(0).scale, planets.get(0).scale, sunRot);
		for (Planet p : planets) {
			p.draw();
		}
		
		batch.draw(assets.gameRecordR, 14, 15);

		batch.draw(assets.planetScoreR, 5, 72, assets.w(assets.planetScoreR) * 0.8f, assets.h(assets.planetScoreR) * 0.8f);
		
		assets.font.getData().setScale(0.35f);
		assets.font.setColor(0.9f, 0.9f, 0.9f, 1);
		assets.font.draw(batch, Integer.toString(score), 60, 108, 200, Align.center, false);
		assets.font.draw(batch, Integer.toString(record), 60, 49, 200, Align.center, false);
		
		drawDefaultUI();
		drawInstructions();
		
		batch.end();
	}

	void drawDefaultUI() {
		// The exit button fades out as the instructions fade in, and never exceeds 0.7 alpha.
		float alpha = 1 - instrAlpha;
		if (alpha > 0.7f) alpha = 0.7f;
		batch.setColor(1, 1, 1, alpha);
		batch.draw(assets.buyDenyR, 412, 600);
		batch.setColor(1, 1, 1, 1);
		
		game.drawCoins(-2, 165);
	}
	
	//INSTRUCTIONS
	void drawInstructions() {
		// Nothing to draw once fully faded out.
		if (instrAlpha == 0) return;
		
		batch.setColor(1, 1, 1, instrAlpha);
		batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR) / 2f, 200, assets.w(assets.instructionsR) / 2f, assets.h(assets.instructionsR) / 2f, assets.w(assets.instructionsR), assets.h(assets.instructionsR), instrAlpha, instrAlpha, 0);
		batch.setColor(1, 1, 1, 1);
	}
}
