/*
 * A log-hopping minigame in which the character stays at a fixed x while seven log slots scroll
 * down and to the left along a diagonal; some slots are gaps and some carry a coin. load must run
 * first: it shows the instructions and calls reset, which lays out the logs and slides them in
 * from below. Each update copies touch state from game.m, then scrolls the logs, handles taps,
 * moves the character, drifts the clouds, updates the birds and fades the instructions. A jump
 * sets timberToMove. Landing on a gap starts a fall, which slides everything away before reset
 * starts a new run.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

public class GameTimber extends GameHandler {
	Random gen = new Random();
	
	Circle playCirc = new Circle(328, 247, 50);
	Circle closeCirc = new Circle(140, 247, 50);
	Circle exitCirc = new Circle(443, 632, 34);
	
	/**
	 * Hit circles use the camera's 480 by 800 space. The two jump circles are centred at x 120 and
	 * 360, under the control images drawn in draw.
	 */
	Circle jumpOneCirc = new Circle(120, 81, 70);
	Circle jumpTwoCirc = new Circle(360, 81, 70);
	
	/**
	 * The seven-element arrays form a ring indexed by slot, and timberUnderMoy is the slot under
	 * the character.
	 */
	boolean[] timberHole = new boolean[7];
	boolean[] timberCoin = new boolean[7];
	int timberSinceLastHole;
	int[] timberType = new int[7];
	int timberUnderMoy;
	
	float[] timberX = new float[7];
	float[] timberY = new float[7];
	float timeWaited;
	int timberToMove;
	float moyAcc;
	float moyY;
	
	float totalToMove;
	float timberOffset;
	
	BirdHandler birds;
	
	boolean jumping;
	boolean falling;
	
	float instrAlpha;
	boolean instructions;
	boolean justTouched;
	boolean isTouched;
	
	float x, y, delta;
	
	float[] cloudX = {200, 350};
	
	Game game;
	SpriteBatch batch;
	Assets assets;
	OrthographicCamera cam;

	GameTimber(Game g){
		game = g;
		batch = game.b;
		assets = game.a;
		
		birds = new BirdHandler(game, 400, 300, 2, BirdHandler.OUTDOORS);
		
		cam = new OrthographicCamera();
        cam.setToOrtho(false, 480, 800);
	}
	
	void updateInstructions(){
		// Alpha moves 2 per second, so a full fade takes half a second.
		if(instructions && instrAlpha < 1){
			instrAlpha += delta * 2;
			if(instrAlpha > 1) instrAlpha = 1;
		}
		if(!instructions && instrAlpha > 0){
			instrAlpha -= delta * 2;
			if(instrAlpha < 0) instrAlpha = 0;
		}
		
		// Taps count only once alpha reaches 0.95, so a panel that is still fading in ignores
		// them.
		if(justTouched && instrAlpha >= 0.95f){
			if(playCirc.contains(x, y))
				instructions = false;
			else if(closeCirc.contains(x, y))
				leave();
		}
	}
	
	void leave(){
		assets.loadGame(-1);
		game.miniGame = null;
		game.arcadeRoom.leaveGame();
		birds.leave();
	}
	
	void reset(){
		game.moy.setSize(0.5f);
		game.moy.setAnimation("timber_idle", true);
		moyY = 308;
		timeWaited = 0;
		jumping = falling = false;
		
		// Starting 400 below lets updateTimber raise the logs at 560 per second, about 0.7 s, once
		// the instructions close.
		timberOffset = -400;
		
		timberToMove = 0;
		timberUnderMoy = 1;
		
		for(int i = 0; i < 7; i++){
			// Slots start at x -40, 40, ..., 440 and y -240, -190, ..., 60, each step 80 right and
			// 50 up.
			timberX[i] = i * 80 - 40;
			timberY[i] = i * 50 - 240;
			timberType[i] = gen.nextInt(3);
			timberCoin[i] = false;
			timberHole[i] = false;
		}
		timberHole[5] = true;
		
	}
	
	void jump(int dist){
		// A one-slot hop picks animation 1 or 2 and scrolls 80. A two-slot hop picks 0, 1 or 2 and
		// scrolls 160.
		if(dist == 1){
			game.moy.setAnimation("timber_" + (gen.nextInt(2) + 1), false);
			timberToMove = 80;
			totalToMove = timberToMove;
		}
		else{
			game.moy.setAnimation("timber_" + gen.nextInt(3), false);
			timberToMove = 160;
			totalToMove = timberToMove;
		}
				
		game.moy.addAnimation("timber_idle", true);
	
		timberUnderMoy += dist;
		// Wraps the ring index, for example slot 6 plus 2 gives 8, stored as 1.
		if(timberUnderMoy > 6) timberUnderMoy -= 7;
		// moyAcc is the upward speed, 300 units per second at take-off.
		moyAcc = 300;
		timeWaited = 0;
		jumping = true;
		
		game.playSound(assets.timberJumpS, 0.7f);
	}
	
	void updateTimber(){
		if(timberToMove > 0){
			// At 60 fps this is round(3.33) = 3, and it is doubled for a two-slot hop.
			int moveSpeed = MathUtils.round(delta * 200);
			if(totalToMove > 80) moveSpeed *= 2;
			// With 2 left and a speed of 3, timberToMove becomes -1 and the step drops to 2, so
			// the total shift is exactly 80 or 160.
			timberToMove -= moveSpeed;
			// don't move past the target distance
			if(timberToMove < 0) moveSpeed += timberToMove;
	
			
			for(int i = 0; i < 7; i++){
				timberX[i] -= moveSpeed;
				// y moves 50/80 of the x step, so logs stay on the same slope.
				timberY[i] -= (moveSpeed * 50 / 80f);
				
				
				// A log passing x -80 moves 560 right and 350 up (seven spacings) to become the
				// new top log, and gets a fresh type.
				if(timberX[i] <= -80){
					timberX[i] += 560;
					
					timberY[i] += 350;						
					timberType[i] = gen.nextInt(3);
					timberHole[i] = false;
					timberCoin[i] = false;
					timberSinceLastHole++;
					
					// After a gap the counter restarts at 0, so the next wrapped log is always
					// solid. From the second log on, each has a half chance of being a gap, and
					// the sixth is forced to be one.
					if((timberSinceLastHole > 1 && gen.nextFloat() < 0.5f) || timberSinceLastHole > 5){
						timberSinceLastHole = 0;
						timberHole[i] = true;
					}
					// About one solid log in ten gets a coin.
					if(!timberHole[i] && gen.nextFloat() < 0.1)
						timberCoin[i] = true;
				}
				
			}
		}
		// Sliding in stops while falling so that it does not undo the slide-out in updateMoy.
		if(timberOffset < 0 && !falling && !instructions){
			timberOffset += delta * 560;
			if(timberOffset > 0) timberOffset = 0;
		}
	}
	
	@Override
	void update(float dt){
		delta = dt;
		
		x = game.m.x;
		y = game.m.y;
		
		justTouched = game.m.justTouched;
		isTouched = game.m.isTouched;
		
		updateTimber();
		updateInput();
		updateMoy();
		updateClouds();
		
		birds.update(dt);
		
		updateInstructions();
	}
	
	void updateClouds(){
		for(int i = 0; i < cloudX.length; i++){
			// The first cloud drifts 2.4 units per second and the second 2, and each wraps from
			// past 802 to -205.
			if(i == 0) cloudX[i] += delta * 2 * 1.2f;
			else cloudX[i] += delta * 2;
			if(cloudX[i] > 802) cloudX[i] = -205;
		}
	}
	
	void updateMoy(){
		game.moy.updateEyes(139, 332);
		
		// Idle means no instructions, no scroll, no fall or jump, and logs fully in place;
		// updateInput uses the same test. After 5 s idle the character hops by itself.
		if(!instructions && timberToMove <= 0 && !falling && timberOffset == 0 && !jumping){
			timeWaited += delta;
			
			if(timeWaited > 5f){
				jump(gen.nextInt(2) + 1);
			}
		}
		
		if(jumping){
			// Gravity is 1080 per second squared, so from 300 up the hop peaks after about 0.28 s
			// and lands at 308 after about 0.56 s.
			moyAcc -= delta * 18 * 60;
			moyY += moyAcc * delta;
			if(moyY <= 308){
				jumping = false;
				moyY = 308;
				
				// On landing a coin pays 5 coins, some fun and five coin sprites, and is then
				// cleared. A gap starts the fall instead.
				if(timberCoin[timberUnderMoy]){
					game.stats.modifyStat(StatusBars.FUN, 0.05f, false);
					game.addCoins(5, true);
					game.playSound(assets.coinS, 1); 
					for(int i = 0; i < 5; i++)
						game.coinArray.add(new Coin(game, 80, moyY));
					timberCoin[timberUnderMoy] = false;
				}
				if(timberHole[timberUnderMoy]){
					falling = true;
					game.playSound(assets.timberFallS, 1);
					game.moy.setAnimation("timber_fall", false);
				} 
				else game.playSound(assets.timberLandS, 0.7f);
			}
		}
		
		// The fall keeps the current velocity. Below -50 the offset slides down at 560 per second,
		// and reaching -400 calls reset.
		if(falling){
			moyAcc -= 18 * delta * 60;
			moyY += moyAcc * delta;
			if(moyY < -50){
				if(timberOffset > -400){
					timberOffset -= 560 * delta;
					if(timberOffset <= -400){
						reset();
					}
				}
			}
		}
	}
	
	void updateInput(){
		if(justTouched){
			// Exit is tested first and works in any state, including while the instructions are
			// shown.
			if(exitCirc.contains(x, y))
				leave();
			else if(!instructions && timberToMove <= 0 && !falling && timberOffset == 0 && !jumping){
				if(jumpOneCirc.contains(x, y))
					jump(1);
				else if(jumpTwoCirc.contains(x, y))
					jump(2);
			}
		}
	}
	
	@Override
	void load(){
		assets.loadMusic(2);
		game.miniGame = this;
		assets.loadGame(1);
		// Alpha 0 with instructions set makes the panel fade in.
		instrAlpha = 0;
		instructions = true;
		reset();
		
		birds.load();
	}
	
	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
        
        // The background is drawn without blending, and blending is restored for everything drawn
        // after it.
        batch.disableBlending();
        batch.draw(assets.miniGameR, 0, 0);
        batch.enableBlending();
        batch.draw(assets.timberCloudR, cloudX[0], 600, assets.w(assets.timberCloudR) * 0.8f, assets.h(assets.timberCloudR) * 0.8f);
        batch.draw(assets.timberCloudR, cloudX[1], 520);
        
        birds.draw(0);
		
		for(int i = 0; i < 7; i++){
			// Gap slots are not drawn. A coin sits 16 right of and 464 above its log's origin.
			if(!timberHole[i]){
				batch.draw(assets.timberR[timberType[i]], timberX[i], timberY[i] + timberOffset);
				if(timberCoin[i])
					batch.draw(assets.timberCoinR, timberX[i] + 16, timberY[i] + timberOffset + 464);
			}
		}
		
		// The size is set every frame because reset leaves it at 0.5.
		game.moy.setSize(0.35f);
		// The character shares timberOffset with the logs, so it slides in and out with them.
		game.moy.draw(80, moyY + timberOffset, delta);
		
		batch.draw(assets.timberBushR[0], 0, 0);
		batch.draw(assets.timberBushR[1], 176, 0);
		
		batch.setColor(1,1,1, 0.8f);
		// 240 minus half the width, then minus or plus 120, centres each control at x 120 or 360.
		batch.draw(assets.timberControlR[0], 240 - assets.w(assets.timberControlR[0])/2f - 120, 30);
		batch.draw(assets.timberControlR[1], 240 - assets.w(assets.timberControlR[1])/2f + 120, 30);
		batch.setColor(1,1,1, 1);
		
		drawDefaultUI();
		drawInstructions();
		
        batch.end();
         
	}
	
	void drawDefaultUI(){
		// This fades in as the instructions fade out and is capped at 0.7.
		float buyAlpha = 1 - instrAlpha;
		if(buyAlpha > 0.7f) buyAlpha = 0.7f;
		
        batch.setColor(1, 1, 1, buyAlpha);
        batch.draw(assets.buyDenyR, 412, 600);
        batch.setColor(1, 1, 1, 1);
        
        game.drawCoins(-2, 165);
	}
	
	void drawInstructions(){
		if(instrAlpha == 0) return;
        batch.setColor(1, 1, 1, instrAlpha);
        // With the origin at the image centre and the scale equal to alpha, the panel grows from
        // its centre while fading in.
        batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR)/2f, 200, 
        		assets.w(assets.instructionsR)/2f, assets.h(assets.instructionsR)/2f,
        		assets.w(assets.instructionsR), assets.h(assets.instructionsR),
        		instrAlpha, instrAlpha, 0);
        batch.setColor(1, 1, 1, 1);
		
	}
	
}
