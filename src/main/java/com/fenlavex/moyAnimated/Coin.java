/*
 * A coin that pops up from a point with random sideways and upward speed, falls under gravity,
 * spins through a 10-frame animation and fades out. Each update call also draws it, so update has
 * to be called while the sprite batch is drawing. Its speed, gravity and fade timing match
 * FlyingObject.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Coin {
    Vector2 pos = new Vector2();
    Vector2 vel = new Vector2();
    
    Game game;
    SpriteBatch batch;
    Assets assets;
    int coinFrame;
    float coinTime;
    float delta;
    
    float scale;
    
    float alpha;
    float gravity;
    
    boolean active;
    
    Random gen = new Random();
    
    Coin(Game game, float posX, float posY) {
        this.game = game;
        batch = game.b;
        assets = game.a;
        
        // Alpha starts above 1 and draw clamps it, so the coin stays fully opaque for 0.5 seconds
        // and then fades out over 1 second.
        alpha = 1.5f;
        pos.set(posX, posY);
        gravity = 9f;
        scale = 1f;
        
        // Sideways speed is 30 to 170 units per second in either direction; upward speed is 220 to
        // 320.
        vel.x = gen.nextFloat() * 140f + 30f;
        if (gen.nextInt(2) == 0) vel.x *= -1;
        vel.y = gen.nextFloat() * 100f + 220f;
    }
    
    public void update(float delta) {
        this.delta = delta;
        
        // Gravity is 9 * 50 = 450 units per second squared, and the fall speed is capped at 600.
        vel.y -= gravity * delta * 50f;
        if (vel.y < -600) vel.y = -600;
        alpha -= delta;
        if (alpha < 0) alpha = 0;
        
        pos.x += vel.x * delta;
        pos.y += vel.y * delta;
        
        updateCoin();
        
        draw();
    }
    
    public void updateCoin() {
        coinTime += delta;
        // Frames advance once every Game.COIN_CD seconds and wrap from 9 back to 0.
        if (coinTime >= Game.COIN_CD) {
            coinTime = 0;
            coinFrame++;
            if (coinFrame > 9) coinFrame = 0;
        }
    }
    
    public void draw() {
    	float colorAlpha = alpha > 1 ? 1 : alpha;
    	
        batch.setColor(1, 1, 1, colorAlpha);
        // Drawn centred on pos, scaled about its own centre.
        batch.draw(assets.coinR[coinFrame], pos.x - assets.w(assets.coinR[coinFrame]) / 2, pos.y - assets.h(assets.coinR[coinFrame]) /2, 
            assets.w(assets.coinR[coinFrame]) / 2, assets.h(assets.coinR[coinFrame]) / 2,
            assets.w(assets.coinR[coinFrame]), 
            assets.h(assets.coinR[coinFrame]), scale, scale, 0);
        batch.setColor(1, 1, 1, 1);
    }
}
