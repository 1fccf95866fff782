/*
 * A textured sprite thrown from a point with random sideways and upward speed, pulled down by
 * gravity and faded out. The caller runs update each frame, then draw, and can drop the object
 * once active turns false, which happens when alpha runs out.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class FlyingObject {
    Vector2 pos = new Vector2();
    Vector2 vel = new Vector2();
    
    Game game;
    SpriteBatch batch;
    TextureRegion texture;
    Assets assets;
    int coinFrame;
    float coinTime;
    float delta;
    
    float scale;
    
    float alpha;
    float gravity;
    
    boolean active;
    
    Random gen = new Random();
    
    /**
     * Any starting alpha below 1 is raised to 1. A higher value, such as 2, keeps the object fully
     * opaque for alpha - 1 seconds before the one-second fade, because draw clamps alpha to 1.
     */
    FlyingObject(Game game, TextureRegion texture, float posX, float posY, float scale, float alpha) {
        this.game = game;
        batch = game.b;
        this.texture = texture;
        this.scale = scale;
        assets = game.a;
        
        active = true;
        
        this.alpha = alpha;
        if (alpha < 1) this.alpha = 1;
        pos.set(posX, posY);
        gravity = 9f;
        
        // Same launch ranges as Coin: 30 to 170 sideways in either direction, 220 to 320 upward.
        vel.x = gen.nextFloat() * 140f + 30f;
        if (gen.nextBoolean()) vel.x *= -1;
        vel.y = gen.nextFloat() * 100f + 220f;
    }
    
    public void update(float delta) {
        this.delta = delta;
        
        // Gravity is 9 * 50 = 450 units per second squared, and the fall speed is capped at 600.
        vel.y -= gravity * delta * 50f;
        if (vel.y < -600) vel.y = -600;
        alpha -= delta;
        // active drops to false only once alpha goes below zero, so an object already at exactly 0
        // stays active for one more frame.
        if (alpha < 0) {
        	alpha = 0;
        	active = false;
        }
        
        pos.x += vel.x * delta;
        pos.y += vel.y * delta;
    }
    
    public void draw() {
    	float colorAlpha = alpha > 1 ? 1 : alpha;
    	
        batch.setColor(1, 1, 1, colorAlpha);
        // Drawn centred on pos and scaled about the centre of the texture.
        batch.draw(texture, pos.x - assets.w(texture) / 2, pos.y - assets.h(texture) /2, 
            assets.w(texture) / 2, assets.h(texture) / 2,
            assets.w(texture), 
            assets.h(texture), scale, scale, 0);
        batch.setColor(1, 1, 1, 1);
    }
}
