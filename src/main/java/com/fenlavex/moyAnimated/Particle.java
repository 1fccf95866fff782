/*
 * Wraps a pooled particle effect anchored at a start point; each draw moves it by a vertical
 * offset from that anchor, then advances and renders it by delta.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Particle {

    float startX, startY;
    ParticleEffectPool.PooledEffect fx;

    Particle(ParticleEffectPool.PooledEffect fx, float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
        this.fx = fx;
        fx.setPosition(startX, startY);
    }

    void draw(SpriteBatch batch, float delta, float y) {
        fx.setPosition(startX, startY + y);
        fx.draw(batch, delta);
    }
}
