/*
 * Spawns a flock of birds that fly back and forth across the screen, bob along a sine path and
 * flap their wings, and in the OUTDOORS environment plays a random garden bird sound every 10 to
 * 18 seconds. The handler owns the state all birds share: the frame delta, the random generator,
 * the vertical band, the environment and one fade alpha. update stores delta before stepping the
 * birds, and draw fades with that stored delta, so update must run before draw each frame. load
 * resets the fade and leave starts a fade-out.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class BirdHandler {
	Random gen = new Random();
    /**
     * The birds all read delta, alpha, minY, yOffset and gen from the enclosing handler rather
     * than holding their own copies.
     */
    Array<Bird> birds = new Array<BirdHandler.Bird>();
    static final int OUTDOORS = 0, CELLAR = 1;
    float minY, yOffset;
    Game game;
    SpriteBatch batch;
    Assets assets;
    float alpha, delta;
    boolean leaving;
    /**
     * Seconds left until the next bird sound; the first sound comes 7 seconds after creation,
     * later ones 10 to 18 seconds apart.
     */
    float birdSoundT = 7f;
    int environment;
    
    BirdHandler(Game game, float minY, float yOffset, int numBirds, int environment) {
        this.game = game;
        batch = game.b;
        assets = game.a;
        
        this.environment = environment;
        
        this.minY = minY;
        this.yOffset = yOffset;
        for (int i = 0; i < numBirds; i++) {
            birds.add(new Bird());
        }
    }
    
    void update(float delta) {
    	this.delta = delta;
    	for (int i = birds.size - 1; i >= 0; i--) {
    		birds.get(i).update();
    	}
    	
    	if (environment == OUTDOORS) {
	        birdSoundT -= delta;
	        if (birdSoundT < 0) {
	        	// nextFloat is in [0, 1), so the next wait is from 10 up to 18 seconds.
	        	birdSoundT = gen.nextFloat() * 8f + 10f;
	        	
	        	if (gen.nextBoolean()) {
	        		game.playSound(assets.garden_bird_0S, 1f);
	        	} else {
	        		game.playSound(assets.garden_bird_1S, 1f);
	        	}
	        }
    	}
    }
    
    /**
     * Fades before drawing, so every bird in a frame uses the same alpha.
     */
    void draw(float joyAlpha) {
    	updateAlpha(joyAlpha);
        for (Bird b : birds) b.draw();
    }
    
    /**
     * Alpha only fades in while not leaving and joyAlpha is exactly 0, at 1 per second (about 60
     * frames at delta 0.016). Once leaving it fades out three times as fast, about a third of a
     * second from 1 to 0. Both directions clamp to [0, 1].
     */
    void updateAlpha(float joyAlpha) {
    	if (!leaving && joyAlpha == 0) {
    		if (alpha < 1) {
    			alpha += delta;
    			if (alpha > 1) alpha = 1;
    		}
    	}
    	
    	if (leaving) {
    		if (alpha > 0) {
    			alpha -= delta * 3f;
    			if (alpha < 0) alpha = 0;
    		}
    	}
    }
    
    /**
     * Alpha starts at 0 here, so birds fade in again after every load.
     */
    void load() {
    	alpha = 0;
    	leaving = false;
    }
    
    void leave() {
    	leaving = true;
    }
    
    class Bird {
        public final static int CHICK = 3;
        
        float posX, posY, posYOrig, angVel, flyDeg, flyAng, amplitude, blinkT;
        int dir, type;
        
        /**
         * Each bird starts off screen on the side it flies away from: moving right it starts at x
         * -400 to -200, moving left at 550 to 750. CELLAR birds are always the CHICK type;
         * outdoors the type is 0, 1 or 2.
         */
        Bird () {
            dir = gen.nextBoolean() ? 1 : -1;
            
            if (environment == CELLAR) {
            	type = CHICK;
            } else {
            	type = gen.nextInt(3);
            }
            
            if (dir == 1) posX = gen.nextFloat() * 200 - 400;
            else posX = gen.nextFloat() * 200 + 550;
            posY = posYOrig = minY + gen.nextFloat() * yOffset;
            angVel = gen.nextFloat() * 0.4f + 0.8f;
            amplitude = gen.nextFloat() * 0.5f + 0.5f;
        }
        
        void update() {
            updateMovement();
            updateTurningAround();
            updateBlinking();
        }
        
        void updateMovement() {
            // The bob phase advances 120 * angVel degrees per second, one full wave in about 3
            // seconds at angVel 1. Each time the phase wraps, the speed is re-rolled to between
            // 0.6 and 1.2.
            flyDeg += delta * 120f * angVel;
            if (flyDeg >= 360) {
                flyDeg -= 360;
                angVel = gen.nextFloat() * 0.6f + 0.6f;
            }
            
            // Vertical swing is at most 30 * amplitude * angVel, so 30 * 1 * 1.2 = 36 units above
            // or below posYOrig.
            posY = posYOrig + MathUtils.sinDeg(flyDeg) * 30f * amplitude * angVel;
            
            posX += delta * 60f * dir * angVel;
        }
        
        void updateBlinking() {
            blinkT -= delta;
            // blinkT starts at 0, so the first update already sets a 2 to 5.5 second timer; draw
            // shows the closed eye during the last 0.22 seconds of each timer.
            if (blinkT < 0) blinkT = gen.nextFloat() * 3.5f + 2;
        }
        
        void updateTurningAround() {
            // Turning only happens past x 600 moving right or x -300 moving left. On a turn the
            // base height and amplitude are re-rolled, and outdoor birds may change type, so a
            // returning bird can look different.
            if ((posX > 600 && dir == 1) || (posX < -300 && dir == -1)) {
                dir *= -1;
                posYOrig = minY + gen.nextFloat() * yOffset;
                amplitude = gen.nextFloat() * 0.5f + 0.5f;
                if (environment == OUTDOORS) type = gen.nextInt(3);
            }
        }
        
        void draw() {
            batch.setColor(1, 1, 1, alpha);
            
            // The offset arrays are indexed by type, with index 3 used for CHICK.
            float[] wingYOffsets = new float[] {35, 14, 14, 10};
            float[] leftWingXOffset = new float[] {10, 4, 2, 1};
            // The left wing is the right wing texture mirrored with scaleX -1, turning about its
            // left-middle origin. Its angle is the negated angle of the right wing, so the wings
            // flap in mirror. flyDeg * 5 gives five flaps, each up to 40 degrees, per bob cycle.
            batch.draw(assets.birdWingR[type], posX + leftWingXOffset[type], posY + wingYOffsets[type], 0, 
                assets.h(assets.birdWingR[type]) / 2, 
                assets.w(assets.birdWingR[type]), assets.h(assets.birdWingR[type]), -1f, 1f, 
                MathUtils.sinDeg(-flyDeg * 5f) * 40f);
            
            float[] rightWingXOffset = new float[] {25, 29, 46, 32};
            batch.draw(assets.birdWingR[type], posX + rightWingXOffset[type], posY + wingYOffsets[type], 0, 
                assets.h(assets.birdWingR[type]) / 2, 
                assets.w(assets.birdWingR[type]), assets.h(assets.birdWingR[type]), 1f, 1f, 
                MathUtils.sinDeg(flyDeg * 5f) * 40f);
            
            batch.draw(assets.birdR[type], posX, posY);
            
            if (blinkT <= 0.22f) {
                float[] xOffset = new float[] {0, 0, 7.8f, 0};
                float[] yOffset = new float[] {16.2f, 10, 9.5f, 7};
                batch.draw(assets.birdBlinkR[type], posX + xOffset[type], posY + yOffset[type]);
            }
            
            // Resets the batch tint so later draws are not faded with the birds.
            batch.setColor(1, 1, 1, 1);
        }
    }
}
