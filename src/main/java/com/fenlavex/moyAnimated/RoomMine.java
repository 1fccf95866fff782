/*
 * Runs a mining mini room that slides up into view. Moy walks in and climbs down. Tapping the rock
 * shakes it and may pay out coins or throw a jewel to pick up, and the exit button or Back key
 * walks Moy out again. update reads input, then advances the jewel, the shake and Moy's walk
 * before handling taps. load sets Moy's start and target positions. The fade-out begins only when
 * the walk-out ends in leave.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;

import java.util.Random;

public class RoomMine extends RoomHandler {

	Random gen = new Random();
	
	Game game;
	Assets assets;
	BirdHandler birds;
	SpriteBatch batch;

	boolean active, isTouched, entering, startedWalking;
	float x, y, delta, tween, moyX, moyY, targetX, targetY;

	/**
	 * rockCirc is the mining tap area. jewelCirc is a fixed pick-up area where a thrown jewel
	 * lands.
	 */
	Circle exitCirc = new Circle(433, 632, 35), rockCirc = new Circle(444, 132, 150), jewelCirc = new Circle(249, 51, 40);

	float rumbleX, rumbleY, rumbleT;
	
	/**
	 * resetRock marks that the shake just ended, so its offsets are zeroed on the next frame.
	 */
	boolean jewelOut, resetRock;
	float jewelY, jewelAcc, jewelX, jewelRotation;
	int jewelType;

	RoomMine(Game game) {
		this.game = game;
		assets = game.a;
		batch = game.b;
		
		birds = new BirdHandler(game, 220, 330, 1, BirdHandler.CELLAR);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = Gdx.input.isTouched();
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			prepareToLeave();
		}
		x = game.m.x;
		y = game.m.y;
		game.moy.updateEyes(x, y);
		birds.update(delta);
		
		updateJewel();
		rumbleRock();
		updateMoyMoving();

		// Exit is checked first, so a tap inside both areas leaves rather than mines.
		if (Gdx.input.justTouched()) {
			if (exitCirc.contains(x, y)) {
				prepareToLeave();
			}else if (rockCirc.contains(x, y)) {
				tapRock();
			}
		}
	}
	
	void tapRock() {
		rumbleT = 0.5f;
		game.playSound(assets.miningS, 1);
		// Two independent rolls: 1% for a jewel when none is out, and 30% for one coin spawned at
		// the tap point.
		if (!jewelOut && gen.nextFloat() < 0.01f) {
			spawnJewel();
		}
		if (gen.nextFloat() < 0.3f) {
			game.addCoins(1, false);
			game.coinArray.add(new Coin(game, x, y));
		}
	}
	
	void spawnJewel() {
		jewelOut = true;
		jewelY=171;
		jewelAcc = 500;
		jewelX = 448 - 64;
		jewelType = gen.nextInt(7);
		game.playSound(assets.diamondS, 1);
	}
	void updateJewel() {
		if (!jewelOut) return;
		// Upward speed drops by 540 px/s each second while the jewel drifts left at 66 px/s.
		// Roughly, it peaks about 231 px higher after 0.93 s and lands at 53 after about 2.06 s,
		// about 136 px further left near x 248, where jewelCirc sits.
		if (jewelY > 53) {
			jewelRotation += delta * 200f;
			
			jewelAcc -= delta * 60 * 9;
			jewelY += jewelAcc * delta;
			
			jewelX -= delta * 60 * 1.1f;
			if (jewelY < 53) {
				jewelY = 53;
			}
		}
		// The clamp above makes this exact comparison work. The pick-up tests jewelCirc, not
		// jewelX.
		if (jewelY == 53) {
			if (game.m.justTouched) {
				if (jewelCirc.contains(x, y)) {
					game.addCoins(10, true);
					jewelOut = false;
					game.playSound(assets.pickupDiamondS, 1);
					//spawn 5 coins
					for (int i=0; i<5; i++) {
						game.coinArray.add(new Coin(game, jewelCirc.x, jewelCirc.y));
					}
				}
			}
		}
	}

	@Override
	void load() {
		game.miniRoom = this;

		// This room fades slower, and dispose restores 1.5.
		game.alphaSpeed[Game.T_MINI] = 0.8f;
		game.targetAlpha[Game.T_MINI] = 1f;
		
		assets.loadRoom(4);

		active = true;
		entering = true;
		
		birds.load();
		game.moy.setIdle();

		startedWalking = false;
		
		// Moy starts off-screen left at the top. The entry walk takes him right to x 135, then
		// down to y 79.
		moyX = -150;
		moyY = 704;
		targetX = 135;
		targetY = 79;

	}
	void prepareToLeave() {
		// While entering, an exit always proceeds. Otherwise a playing walk means Moy is already
		// leaving, so repeat presses are ignored.
		if (entering) {
		}else if (game.moy.anim("garden_walk")) {
			return;
		}
		entering = false;
		startedWalking = false;
		
		game.moy.setAnimation("garden_walk", true);

		targetX = -100;
		targetY = 704;
	}
	void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
		birds.leave();
		game.moy.setSize(1);
		game.moy.setIdle();
	}

	@Override
	void draw() {
		// tween runs from -800 when hidden to 0 when shown, sliding the room up from below. Moy is
		// drawn without it.
		tween = -800 + game.computeQuint(game.alpha[Game.T_MINI]) * 800;

		batch.begin();
		batch.disableBlending();
		batch.draw(assets.roomR, 0, tween, 480, 800);
		batch.enableBlending();
		
		game.moy.draw(moyX, moyY, delta);
		// The floor strip is drawn after Moy, so it covers him where they overlap.
		batch.draw(assets.mineFloorR, 0, tween+598);

		birds.draw(tween);


		// The jewel is drawn before the rock, so the rock hides it where they overlap. It rotates
		// around its own center.
		if (jewelOut) {
			batch.draw(assets.gardenJewelR[jewelType], jewelX - assets.w(assets.gardenJewelR[jewelType])/2f, jewelY - assets.h(assets.gardenJewelR[jewelType])/2f, assets.w(assets.gardenJewelR[jewelType])/2f, assets.h(assets.gardenJewelR[jewelType])/2f, assets.w(assets.gardenJewelR[jewelType]), assets.h(assets.gardenJewelR[jewelType]), 1, 1, jewelRotation);
		}
		batch.draw(assets.rockR, 310 + rumbleX, 30 + rumbleY +tween);

		

		batch.draw(assets.buyDenyR, 402, tween+600);
		game.drawCoins(0, tween+(150-8));
		
		batch.end();
	}
	
	void rumbleRock() {
		if (rumbleT > 0) {
			// Strength falls linearly from 10 px to 0 over the half second, for example 5 px with
			// 0.25 s left. Each frame picks fresh offsets within plus or minus the strength.
			float strength = 10 * (rumbleT/0.5f);
			rumbleX = 2 * (gen.nextFloat()-0.5f) * strength;
			rumbleY = 2 * (gen.nextFloat()-0.5f) * strength;
			rumbleT -= delta;
			if (rumbleT <= 0) {
				resetRock = true;
			}
		}else if (resetRock) {
			resetRock = false;
			rumbleX = 0;
			rumbleY = 0;
		}
	}
	
	void startWalking() {
		game.moy.setAnimation("garden_walk", true);
		startedWalking = true;
		game.moy.setSize(0.5f);
		moyX = -100;
	}
	
	@Override
	void dispose() {
		active = false;
		assets.loadRoom(-1);
		game.alphaSpeed[Game.T_MINI] = 1.5f;
	}
	
	void updateMoyMoving() {
		// Moy moves only once the room is fully faded in, so the walk waits for the slide.
		if (game.alpha[Game.T_MINI] == 1) {
			if (entering) {
				if (!startedWalking) {
					startWalking();
				}
				// Moy walks right at 90 px/s and descends at 140 px/s only after x is clamped
				// exactly to 135. For example, the 235 px walk takes about 2.6 s and the 625 px
				// descent about 4.5 s.
				if (moyY > targetY && moyX == targetX) {
					moyY -= delta * 140;
					if (moyY <= targetY) {
						moyY = targetY;
						game.moy.setIdle();
					}
				}
				if (moyX < targetX) {
					moyX += delta * 90;
					if (moyX >= targetX) {
						moyX = targetX;
					}
				}
			}else {
				// Leaving climbs back to y 704 first, then walks left and ends 50 past targetX. Moy
				// never walked in if the exit came during the fade-in, and leaves from there.
				if (moyY == targetY) {
					moyX -= delta * 90;
					if (moyX <= targetX) {
						moyX = targetX-50;
						leave();
					}
				}
				if (moyY < targetY) {
					moyY += delta * 140;
					if (moyY > targetY) {
						moyY = targetY;
					}
				}
			}
		}
	}
}
