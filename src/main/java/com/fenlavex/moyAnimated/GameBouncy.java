/*
 * Runs a minigame in which blobs enter from the left, must be bounced off the player's umbrella,
 * and score once they reach the right side after three umbrella bounces; a blob dropping below y
 * 66 ends the round. update reads touch input, moves the player and the shark fin, spawns waves
 * and blobs, advances blobs and the game-over countdown, and handles exit taps. draw layers the
 * background, low blobs, water, waves, the player with thrusters and umbrella, high blobs, the
 * shadow, scores and UI. The inner Blob and Wave classes read the outer delta, batch and
 * gameOverT, so update must set delta before they run.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class GameBouncy extends GameHandler{

	Random gen = new Random();
	Game game;
	Assets assets;
	Blob moyFixation;
	ObjectShaker umbrellaShaker;

	/**
	 * Touch targets in camera units: play and close on the instruction panel, and an exit button
	 * checked every frame.
	 */
	Circle playCirc = new Circle(328, 247, 50), closeCirc = new Circle(140, 247, 50),
			exitCirc = new Circle(443, 632, 34);

	SpriteBatch batch;
	OrthographicCamera cam;
	ParticleEffect thrust, thrust2;
	
	float instrAlpha, delta;
	boolean instructions;
	
	float moyY = 180;
	/**
	 * gameOverT counts down from 1 after a fall; while it is nonzero, blob movement freezes, blobs
	 * fade and spawning stops. spawnCount is how many blobs remain in the current burst.
	 */
	float x, y, gameTimer, waveT, spawnT, spawnCD, fixationT, gameOverT, spawnIntermission;
	int sharkDir = 1, spawnCount;
	float sharkX;

	Array<Wave> waves = new Array<Wave>();
	Array<Blob> blobs = new Array<Blob>();
	Array<FlyingObject> splash = new Array<FlyingObject>();

	Vector2 moyPos = new Vector2(240, moyY), targetPos = new Vector2();

	int record;
	int score;

	boolean isTouched, justTouched;

	GameBouncy(Game game){
		this.game = game;
		batch = game.b;
		assets = game.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		
		thrust = new ParticleEffect();
		thrust2 = new ParticleEffect();
		thrust.load(Gdx.files.internal("particles/thruster"), Gdx.files.internal("particles"));
		thrust2.load(Gdx.files.internal("particles/thruster"), Gdx.files.internal("particles"));
		
		umbrellaShaker = new ObjectShaker();

		record = game.prefs.getInteger("bouncyRecord");
	}

	void updateInstructions(){
		// Fades at 2 per second, so a full fade in or out takes half a second.
		if(instructions && instrAlpha < 1){
			instrAlpha += delta * 2;
			if(instrAlpha > 1) instrAlpha = 1;
		}
		if(!instructions && instrAlpha > 0){
			instrAlpha -= delta * 2;
			if(instrAlpha < 0) instrAlpha = 0;
		}
		// Buttons respond only when the panel is nearly opaque, so taps during a fade are ignored.
		if(justTouched && instrAlpha >= 0.95f){
			if(playCirc.contains(x, y)){
				instructions = false;
			}
			else if(closeCirc.contains(x, y)){
				leave();
			}
		}
	}

	@Override
	void load(){
		//	Init data stuff here
		game.moy.setAnimation("timber_idle", true);
		assets.loadMusic(7);
		game.miniGame = this;
		assets.loadGame(6);
		game.moy.setSize(0.32f);
		instrAlpha = 0;
		instructions = true;

		reset();
	}

	void reset(){
		splash.clear();
		blobs.clear();
		score = 0;
		gameTimer = 0;
		spawnCD = 2.0f;
		spawnCount = 0;
	}

	@Override
	void update(float delta){
		// Kept in a field so that Blob, Wave and draw use the same frame time as this update.
		this.delta = delta;
		x = game.m.x;
		y = game.m.y;
		justTouched = game.m.justTouched;
		isTouched = game.m.isTouched;

		gameTimer += delta;

		umbrellaShaker.update(delta);

		if(moyFixation != null) game.moy.updateEyes(moyFixation.pos.x, moyFixation.pos.y);
		else game.moy.updateEyes(x, y);

		moveMoy();

		moveShark();

		spawnWaves();
		spawnBlobs();

		updateBlobs();

		// The record was already saved when the countdown started; reset runs once, when it
		// reaches zero.
		if(gameOverT > 0) {
			gameOverT -= delta;
			if (gameOverT <= 0) {
				gameOverT = 0;
				reset();
			}
		}
		
		fixationT -= delta;
		if(fixationT < 0 && blobs.size > 0){
			fixationT = 3;
			setNewFixation();
		}

		// Iterating backwards keeps removeIndex from skipping the element that shifts into the
		// freed slot.
		for(int i = splash.size - 1; i >= 0; i--){
			FlyingObject obj = splash.get(i);
			obj.update(delta);
			if(!obj.active) {
				splash.removeIndex(i);
			}
		}
		
		if(justTouched && exitCirc.contains(x, y)) leave();
		
		updateInstructions();
	}

	void spawnWaves(){
		waveT -= delta;
		if(waveT < 0){
			waveT = 3 + gen.nextFloat();
			waves.add(new Wave());
		}
	}

	void spawnBlobs(){
		// A burst of 3 to 5 blobs starts when both timers run out. Its first blob spawns in the
		// same call, and the 1 to 3 second intermission then delays the next one. The gap widens
		// early on: at gameTimer 30 it is 1.5 plus a random value in 0 to 1. After 120 seconds it
		// is replaced by 0.1 to 0.6.
		if(instructions || gameOverT > 0) return;
		spawnT -= delta;
		spawnIntermission -= delta;
		if(spawnT < 0 && spawnIntermission < 0){
			if(spawnCount == 0) {
				spawnCount = gen.nextInt(3) + 3;
				spawnCD = gen.nextFloat();
				if(gameTimer < 25) spawnCD += 2;
				else if(gameTimer < 45) spawnCD += 1.5;
				else if(gameTimer < 70) spawnCD += 1;
				else if(gameTimer < 120) spawnCD += 0.5f;
				else spawnCD = gen.nextFloat() * 0.5f + 0.1f;
				spawnIntermission = gen.nextFloat() * 2 + 1f;
			}

			//	Ensure no unfair pattern
			for(Blob b : blobs){
				if(b.timeAlive < 9.2f){
					float tf = 0.115f;
					if(gameTimer < 25) tf = 0.2f;
					else if(gameTimer < 45) tf = 0.18f;
					else if(gameTimer < 70) tf = 0.15f;
					else if(gameTimer < 120) tf = 0.13f;
					
					if(b.timeAlive % 2.53f < tf || b.timeAlive % 2.53f > 2.53 - tf) {
						System.out.println("prevented impossible pattern");
						return;
					}
				}
			}
			
			spawnT = spawnCD;
			blobs.add(new Blob());
			spawnCount--;

		}
	}

	void moveShark(){
		// The fin patrols x 118 to 316 at 30 units per second. sharkDir also mirrors its sprite in
		// draw.
		sharkX += delta * 30 * sharkDir;
		if(sharkX > 316){
			sharkDir *= -1;
			sharkX = 316;
		}
		else if(sharkX < 118){
			sharkDir *= -1;
			sharkX = 118;
		}
	}

	void updateBlobs(){
		for(int i = blobs.size - 1; i >= 0; i--){
			Blob b = blobs.get(i);
			b.update();
			if(b.pos.x > 480 + 20) blobs.removeIndex(i);
			// gameOverT == 0 means only the first fall counts; the break skips the remaining blobs
			// for that frame.
			if(b.pos.y < 66 && gameOverT == 0) {
				gameOverT = 1;
				if(score > record){
					record = score;
					game.prefs.putInteger("bouncyRecord", record);
				}
				game.playSound(assets.splashS, 1);
				spawnSplash(b.pos.x, b.pos.y);
				break;
			}
		}
	}

	void moveMoy(){
		if(isTouched && !instructions) {	// Touch based

			// Only x follows the finger. Each frame the lerp closes 30% of the remaining gap, and
			// the result is then clamped to 116 to 375.
			targetPos.set(x, moyPos.y);
			moyPos.lerp(targetPos, 0.3f);

			if(moyPos.x > 375) moyPos.x = 375;
			else if(moyPos.x < 116) moyPos.x = 116;
		}
	}

	void spawnSplash(float x, float y){
		for(int i = 0; i < 10; i++){
			splash.add(new FlyingObject(game, assets.waterParticleR, x, y + 30, 0.8f + gen.nextFloat() * 0.2f, 1));
		}
	}

	void setNewFixation(){
		// The caller only calls this when blobs is non-empty, so nextInt gets a positive bound.
		int index = gen.nextInt(blobs.size);
		moyFixation = blobs.get(index);
	}

	@Override
	void draw(){
		batch.setProjectionMatrix(cam.combined);
		batch.begin();

		// The background covers the whole screen, so it is drawn without blending.
		batch.disableBlending();
		batch.draw(assets.miniGameR, 0, 0, 480, 800);
		batch.enableBlending();
		
		//	Shark
		batch.draw(assets.sharkFinR, sharkX - assets.w(assets.sharkFinR)/2, 191, 
				assets.w(assets.sharkFinR)/2, assets.h(assets.sharkFinR),
				assets.w(assets.sharkFinR), assets.h(assets.sharkFinR),
				sharkDir, 1, 0);
		
		//	Blobs
		for(Blob b : blobs){
			// Blobs at or below 131 are drawn before the water and the player so they appear
			// behind them; the rest are drawn later.
			if(b.pos.y <= 131){
				b.draw();
			}
		}

		//	Splash
		for(FlyingObject obj : splash){
			obj.draw();
		}

		batch.draw(assets.bouncyWaterR, 45 + 55, 45.5f);
		//	Waves
		for(int i = waves.size - 1; i >= 0; i--){
			Wave wave = waves.get(i);
			wave.render();
			if(wave.alpha <= 0) waves.removeIndex(i);
		}
		
		//	Moy
		thrust.setPosition(moyPos.x - 18, moyY - 38);
		thrust2.setPosition(moyPos.x + 18, moyY - 38);
		thrust.draw(batch, delta);
		thrust2.draw(batch, delta);
		batch.draw(assets.jetpackR, moyPos.x - assets.w(assets.jetpackR)/2, moyPos.y - 44);
		batch.draw(assets.umbrellaPoleR, moyPos.x - assets.w(assets.umbrellaPoleR)/2, moyPos.y + 22);
		game.moy.draw(moyPos.x, moyPos.y, delta);
		batch.draw(assets.umbrellaR, moyPos.x - assets.w(assets.umbrellaR)/2 + umbrellaShaker.getX(), moyPos.y + 44 + umbrellaShaker.getY());
		
		//	More blobs
		for(Blob b : blobs){
			if(b.pos.y > 131){
				b.draw();
			}
		}

		//	Moy's shadow
		batch.setColor(1, 1, 1, 0.5f);
		// Scaled by 0.32 to match the player size set in load.
		batch.draw(assets.moyShadowR, moyPos.x - assets.w(assets.moyShadowR)/2 * 0.32f,
				90, assets.w(assets.moyShadowR) * 0.32f, assets.h(assets.moyShadowR) * 0.32f);
		batch.setColor(1, 1, 1, 1);
		
		//	UI on Moy's poll
		batch.draw(assets.bouncyScoreR, 5, 7);
		batch.draw(assets.gameRecordR, 440, 7);
		assets.font.getData().setScale(0.45f);
		assets.font.setColor(1, 1, 1, 1);
		assets.font.draw(batch, Integer.toString(score), -20, 48, 200, Align.center, false);
		assets.font.draw(batch, Integer.toString(record), 225, 48, 200, Align.center, false);

		drawDefaultUI();
		drawInstructions();

		batch.end();
	}

	void drawDefaultUI(){
		// The exit button fades out as the instructions fade in, capped at 0.7 opacity.
		float alpha = 1 - instrAlpha;
		if(alpha > 0.7f) alpha = 0.7f;
		batch.setColor(1, 1, 1, alpha);
		batch.draw(assets.buyDenyR, 480 - 68, 600);
		batch.setColor(1, 1, 1, 1);
		game.drawCoins(-2, 165);	
	}

	void drawInstructions(){
		if(instrAlpha == 0) return;
		batch.setColor(1, 1, 1, instrAlpha);
		
		//	Instructions live HERE!
		batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR)/2, 200,
				assets.w(assets.instructionsR)/2, assets.h(assets.instructionsR)/2,
				assets.w(assets.instructionsR), assets.h(assets.instructionsR), 
				instrAlpha, instrAlpha, 0);
		
		
		batch.setColor(1, 1, 1, 1);
	}

	void leave(){
		assets.loadGame(-1);
		game.miniGame = null;
		game.arcadeRoom.leaveGame();
	}

	void drawDebug(){
	}

	//---------------	SUBCLASSES	-------------------

	class Blob{
		Vector2 pos;
		int type;
		boolean saved;
		float blinkT;
		float rotation, degToRotate;
		float yVel;
		
		int umbrellaJumps;	// Keeping track of umbrella jumps

		/**
		 * Advances only while no game over is running; spawnBlobs reads it for its pattern check.
		 */
		float timeAlive;

		Blob(){
			pos = new Vector2();
			type = gen.nextInt(3);
			pos.set(-50, 412);
		}

		void update(){
			// Gravity of 480 units per second squared, with fall speed capped at 450.
			yVel -= delta * 60 * 8;
			if(yVel < -450) yVel = -450;
			if(gameOverT == 0) {
				timeAlive += delta;

				pos.y += yVel * delta;
				pos.x += delta * 44;

			}

			// On the left ledge, a landing at x below 33 gives a small 200 hop, while 33 to 60
			// launches at 400 with a spin toward the umbrella.
			if(pos.y < 380 && pos.x < 60){
				pos.y = 380;
				if(pos.x < 33) jump(200, false);
				else jump(400, true);
			}

			// The spin turns 220 degrees per second, and both values reset once a full turn passes
			// -360.
			if(degToRotate > 0){
				degToRotate -= delta * 220;
				rotation -= delta * 220;
				if(rotation < -360) {
					rotation = 0;
					degToRotate = 0;
				}
			}

			updateBlinking();

			// 	Saved?
			if(pos.y < 380 && umbrellaJumps == 3 && pos.x > 420){
				pos.y = 380;
				jump(200, false);
				if(!saved) {
					score++;
					saved = true;
					game.addCoins(1, true);
					game.playSound(assets.coinS, 0.5f);
					game.stats.modifyStat(StatusBars.FUN, 0.01f, false);
					game.coinArray.add(new Coin(game, pos.x, pos.y + 20));
				}
			}

			//	Umbrella?
			if(pos.y > 218 && pos.y <= 245 && pos.x > moyPos.x - 62 && pos.x < moyPos.x + 62 && yVel < 0){	//	Umbrella
				if(umbrellaJumps < 2) jump(600, true);
				else jump(520, true);
				umbrellaJumps++;
				umbrellaShaker.shake(0.3f, 3);
				game.playSound(assets.boingS[gen.nextInt(4)], 0.3f);
			}
		}

		void updateBlinking(){
			blinkT -= delta;
			if(blinkT < 0){
				// Blinks recur every 2 to 5.5 seconds; draw shows the blink frame while blinkT is
				// 0.22 or less.
				blinkT = 2 + gen.nextFloat() * 3.5f;
			}
		}

		void jump(float velocity, boolean spin){
			yVel = velocity;
			if(spin) degToRotate = 360;
		}

		void draw(){
			float alpha;
			// During game over, blobs fade and shrink together as gameOverT falls from 1 to 0.
			if(gameOverT > 0) alpha = gameOverT;
			else alpha = 1;
			if(blinkT <= 0.22f){
				// Sized from blobR so that both frames line up.
				batch.draw(assets.blobBlinkR[type],
						pos.x - assets.w(assets.blobR[type])/2,
						pos.y,
						assets.w(assets.blobR[type])/2,
						assets.h(assets.blobR[type])/2,
						assets.w(assets.blobR[type]),
						assets.h(assets.blobR[type]),
						alpha,
						alpha,
						rotation);
			}
			else{
				batch.draw(assets.blobR[type],
						pos.x - assets.w(assets.blobR[type])/2,
						pos.y,
						assets.w(assets.blobR[type])/2,
						assets.h(assets.blobR[type])/2,
						assets.w(assets.blobR[type]),
						assets.h(assets.blobR[type]),
						alpha,
						alpha,
						rotation);
			}
		}

	}

	class Wave{
		float scale;
		float posY, alpha;

		Wave(){
			// A wave starts small at y 183, sinks 18 units per second and grows 0.12 per second.
			scale = 0.1f;
			posY = 183;
			alpha = 0.5f;
		}

		void render(){
			scale += delta * 0.4f * 0.3f;
			// Fading starts only below y 98; at 0.15 per second from 0.5, it vanishes about 3.3
			// seconds later.
			if(posY < 98) alpha -= delta * 0.3f * 0.5f;
			posY -= delta * 60 * 0.3f;
			batch.setColor(1,  1, 1, alpha);
			batch.draw(assets.bouncyWaveR, 240 - assets.w(assets.bouncyWaveR)/2, posY,
					assets.w(assets.bouncyWaveR)/2, assets.h(assets.bouncyWaveR)/2,
					assets.w(assets.bouncyWaveR), assets.h(assets.bouncyWaveR),
					scale, scale, 0);
			batch.setColor(1, 1, 1, 1);
		}

	}
}
