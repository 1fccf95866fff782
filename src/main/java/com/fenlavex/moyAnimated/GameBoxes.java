/*
 * Runs a crate-dodging minigame: crates and coins drop into six 80-pixel columns, and Moy walks
 * toward the touched half of the screen, climbs crates he walks into, and loses when a
 * still-falling crate reaches his head. load() must run first, because it shows the instructions
 * and calls reset() to set up the ground, bounds and column pool. Each frame update() reads input
 * from game.m, runs the timers, coins, spawning and vertical scroll, and then moves Moy and the
 * crates. draw() renders everything shifted by the shared height offset. groundBound is Moy's feet
 * and the single source of his position; the side probes and the head box are rebuilt from it at
 * the end of every moveMoy() call.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class GameBoxes extends GameHandler {
    Game game;
    SpriteBatch spriteBatch;
    Assets assets;
    OrthographicCamera cam;
    ScreenShaker shaker;
    ParticleEffectPool fxPool;

    float x, y, delta, moyAcc, spawnCD, instrAlpha, groundY, fallSpd, height, heightTarget, gameOverT,
            gameTime;
    Random gen = new Random();
    int record, crates;
    boolean isTouched, justTouched, instructions, started, climbing;
    /**
     * Button hit areas are in world coordinates of the 480x800 camera, matched against the x and y
     * copied from game.m each frame.
     */
    Circle playCirc = new Circle(328, 247, 50);
    Circle closeCirc = new Circle(140, 247, 50);
    Circle exitCirc = new Circle(443, 632, 34);
    /**
     * Crates stay in this list until reset(), so landed crates keep serving as ground and walls
     * for Moy and as landing surfaces for later crates.
     */
    Array<Box> boxes = new Array<>();
    Array<Integer> spawnLocations = new Array<>();
    /**
     * Pool of columns still to be filled in the current cycle; each column 0 to 5 appears twice.
     */
    Array<Integer> possibleCrateLoc = new Array<>();
    Array<Coin> coins = new Array<>();
    Array<Particle> particles = new Array<>();
    Rectangle leftBound = new Rectangle(), rightBound = new Rectangle(), groundBound = new Rectangle(), hurtBound = new Rectangle();
    ShapeRenderer debug;

    GameBoxes(Game g) {
        game = g;
        spriteBatch = g.b;
        assets = g.a;
        cam = new OrthographicCamera();
        cam.setToOrtho(false, 480, 800);
        shaker = new ScreenShaker(cam);

        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal("particles/crateSmoke"), Gdx.files.internal("particles"));
        // The pool starts with 5 copies of the dust effect and keeps at most 30 freed ones; every
        // obtain() here is matched by free() in draw() or reset().
        fxPool = new ParticleEffectPool(effect, 5, 30);
        debug = new ShapeRenderer();

        record = game.prefs.getInteger("crateRecord");
    }

    void updateInstructions() {
        // Alpha moves by 2 per second, so a full fade in or out takes 0.5 s.
        if (instructions && instrAlpha < 1) {
            instrAlpha += delta * 2;
            if (instrAlpha > 1) instrAlpha = 1;
        }

        if (!instructions && instrAlpha > 0) {
            instrAlpha -= delta * 2;
            if (instrAlpha < 0) instrAlpha = 0;
        }

        // Taps only count once the panel is almost fully shown, so a tap during the fade cannot
        // hit the hidden buttons.
        if (justTouched && instrAlpha >= 0.95f) {
            if (playCirc.contains(x, y)) {
                instructions = false;
            } else if (closeCirc.contains(x, y)) {
                leave();
            }
        }
    }

    void leave() {
        assets.loadGame(-1);
        game.miniGame = null;
        game.arcadeRoom.leaveGame();
        game.moy.setRotation(0);
    }

    void reset() {
        // Pooled effects go back to the pool before the list is cleared, otherwise the pool would
        // lose them.
        for (Particle p : particles) {
            p.fx.free();
        }
        particles.clear();

        started = false;
        gameOverT = 0;
        crates = 0;
        groundY = 75;
        gameTime = 0;
        fallSpd = 0.8f;
        coins.clear();
        possibleCrateLoc.clear();
        // The ground starts 200 below its rest position and update() raises it at 250 per second,
        // so it settles at 0 after 0.8 s and then sets started.
        height = -200;
        heightTarget = 0;
        boxes.clear();

        groundBound.set(240, groundY, 55, 10);

        leftBound.set(groundBound.x - 20 + groundBound.width / 2, groundBound.y + 40, 10, 10);
        rightBound.set(groundBound.x + 20 + groundBound.width / 2, groundBound.y + 40, 10, 10);

        // Because the pool was cleared just above, this always refills it, adding columns 0 to 5
        // twice, for 12 entries.
        if (possibleCrateLoc.size == 0) {
            for (int i = 0; i < 12; i++) {
                if (i >= 6) {
                    possibleCrateLoc.add(i - 6);
                } else {
                    possibleCrateLoc.add(i);
                }
            }
        }
    }

    @Override
    void update(float d) {
        delta = d;
        x = game.m.x;
        y = game.m.y;
        justTouched = game.m.justTouched;
        isTouched = game.m.isTouched;

        shaker.update(delta);

        game.moy.updateEyes(x, y);

        // Difficulty is keyed to play time, which does not advance while the instructions are
        // showing or before the ground has settled.
        if (!instructions && started) {
            gameTime += delta;
        }

        if (gameOverT > 0) {
            // After gameOver() sets 1, this counts down one second of frozen play and then
            // restarts the round.
            if ((gameOverT -= delta) < 0) {
                reset();
            }
        }

        // The loop runs backwards so that removeIndex does not skip the next coin; a coin is
        // collected when it overlaps Moy's feet box.
        for (int i = coins.size - 1; i >= 0; i--) {
            Coin coin = coins.get(i);
            coin.update();

            if (Intersector.overlaps(coin.bounds, groundBound)) {
                coins.removeIndex(i);
                game.addCoins(1, true);
                game.stats.modifyStat(StatusBars.FUN, 0.001f, false);
                game.playSound(assets.coinS, 0.7f);
            }
        }

        // spawnCD keeps falling while spawning is blocked, so the first wave after the start
        // appears on the first eligible frame. The interval then shortens with play time, for
        // example 2.2 s before 20 s and 0.95 s after 50 s.
        if ((spawnCD -= delta) < 0 && !instructions && gameOverT == 0 && started) {
            if (gameTime < 20) {
                spawnCD = 2.2f;
            } else if (gameTime < 35) {
                spawnCD = 1.5f;
            } else if (gameTime < 50) {
                spawnCD = 1.2f;
            } else {
                spawnCD = 0.95f;
            }
            spawnBoxes();
        }

        // A lower height moves everything drawn down the screen, so as the stack grows the view
        // follows it upward. The scroll speed is 160 per second, or 360 per second during the
        // game-over drop.
        if (height > heightTarget) {
            if (gameOverT <= 0) {
                height -= delta * 160;
            } else {
                height -= delta * 360;
            }
            if (height < heightTarget) height = heightTarget;
        } else if (height < heightTarget) {
            // The rise only moves once the instructions are closed, and reaching the target is
            // what starts the round.
            if (!instructions && (height += delta * 250) >= heightTarget) {
                height = heightTarget;
                started = true;
            }
        }

        if (gameOverT == 0 && started) {
            moveMoy();

            for (int i = boxes.size - 1; i >= 0; i--) {
                boxes.get(i).update();
            }
        }

        if (justTouched) {
            if (exitCirc.contains(x, y)) {
                leave();
            }
        }


        updateInstructions();
    }

    void gameOver() {
        // The record is saved to preferences only when the landed-crate count beats it.
        if (crates > record) {
            record = crates;
            game.prefs.putInteger("crateRecord", record);
        }

        game.playSound(assets.ouchS, 1.0f);
        gameOverT = 1;
        // Combined with the 360 per second scroll, this slides the scene down while gameOverT
        // freezes Moy, crates and spawning.
        heightTarget -= 500;
        game.moy.setAnimation("timber_idle", true);
    }

    /**
     * Returns whether Moy stands on something and snaps his feet onto it as a side effect. On a
     * crate the feet are put at the crate top minus 1, so the 1-pixel overlap keeps this test true
     * on the next frame.
     */
    boolean onGround() {
        if (groundBound.y <= groundY) {
            groundBound.y = groundY;
            return true;
        }

        for (Box box : boxes) {
            if (Intersector.overlaps(groundBound, box.bounds)) {
                groundBound.y = box.bounds.y + 79;
                return true;
            }
        }
        return false;
    }

    /**
     * If the probe on the given side (r means right) touches a crate, Moy is pinned beside it. For
     * a crate at x=200 the right case puts his center at 170, and the 10-wide probe then spans 195
     * to 205, keeping 5 pixels of overlap, so the next call reports the wall again.
     */
    boolean sideCollision(boolean r) {
        for (Box box : boxes) {
            if (r) {
                if (Intersector.overlaps(rightBound, box.bounds)) {
                    groundBound.x = box.bounds.x - 30 - groundBound.width / 2;
                    climbing = true;
                    return true;
                }
            } else {
                if (Intersector.overlaps(leftBound, box.bounds)) {
                    groundBound.x = box.bounds.width + box.bounds.x + 30 - groundBound.width / 2;
                    climbing = true;
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Only crates still falling can hurt Moy; landed crates are walls and floors.
     */
    boolean hurtCollision() {
        for (Box box : boxes) {
            if (Intersector.overlaps(hurtBound, box.bounds) && !box.collided) {
                return true;
            }
        }
        return false;
    }

    void moveMoy() {
        boolean touched = false;
        // Pointers 0 to 4 are polled directly and each one pressed applies its own step, so two
        // fingers on the same side move Moy twice as far. Screen x is scaled to the 480-wide
        // world, and the right half means move right.
        for (int i = 0; i < 5; i++) {
            float touchX = (Gdx.input.getX(i) * 480f) / Gdx.graphics.getWidth();
            if (Gdx.input.isTouched(i)) {
                touched = true;

                if (!game.moy.anim("box_walk")) {
                    game.moy.setAnimation("box_walk", true);
                }

                if (touchX > 240) {
                    // Walking needs a clear side and footing. Against a wall Moy climbs straight
                    // up at 260 per second, turned 90 or 270 degrees. In mid-air the press only
                    // adds gravity at 1620 per second squared.
                    if (!sideCollision(true) && (climbing || onGround())) {
                        groundBound.x += 260 * delta;
                        game.moy.setRotation(0);
                        climbing = false;
                    } else if (climbing) {
                        groundBound.y += 260 * delta;
                        game.moy.setRotation(90);
                    } else {
                        moyAcc += 9 * 60 * delta * 3;
                        groundBound.y -= moyAcc * delta;
                        if (!game.moy.anim("timber_idle")) {
                            game.moy.setAnimation("timber_idle", true);
                        }
                    }
                } else {
                    if (!sideCollision(false) && (climbing || onGround())) {
                        groundBound.x -= 260 * delta;
                        climbing = false;
                        game.moy.setRotation(0);
                    } else if (climbing) {
                        groundBound.y += 260 * delta;
                        game.moy.setRotation(270);
                    } else {
                        moyAcc += 9 * 60 * delta * 3;
                        groundBound.y -= moyAcc * delta;
                        if (!game.moy.anim("timber_idle")) {
                            game.moy.setAnimation("timber_idle", true);
                        }
                    }
                }
            }
        }

        if (!touched) {
            game.moy.setRotation(0);
            climbing = false;
            if (!game.moy.anim("timber_idle")) {
                game.moy.setAnimation("timber_idle", true);
            }
        }

        if (hurtCollision()) {
            gameOver();
        }

        if (!onGround()) {
            // Passive gravity applies only when Moy is upright and untouched, so pressing while
            // airborne uses the fall branch above instead of doubling it.
            if (game.moy.getRotation() == 0 && !isTouched) {
                moyAcc += 9 * 60 * delta * 3;
                groundBound.y -= moyAcc * delta;
            }
        } else {
            if (moyAcc != 0) moyAcc = 0;
        }

        // The 10 to 420 clamp keeps the feet box inside the 480-wide world.
        if (groundBound.x > 420) groundBound.x = 420;
        if (groundBound.x < 10) groundBound.x = 10;

        // Snaps the feet again after this frame's fall, so Moy does not sink into the ground or a
        // crate top.
        onGround();

        // The side probes sit 30 pixels left and right of Moy's center, just above his feet. The
        // 50x10 head box is centered 45 above the feet.
        leftBound.set(groundBound.x - 30 + groundBound.width / 2 - leftBound.width / 2, groundBound.y + 5, 10, 10);
        rightBound.set(groundBound.x + 30 + groundBound.width / 2 - leftBound.width / 2, groundBound.y + 5, 10, 10);

        hurtBound.set(groundBound.x + groundBound.width / 2 - hurtBound.width / 2, groundBound.y + 45, 50, 10);
    }

    void spawnBoxes() {
        spawnLocations.clear();
        // Each wave brings 1 to 2 crates, or 2 to 3 after 60 s of play.
        int amount = gen.nextInt(2) + 1;
        if (gameTime > 60) {
            amount = gen.nextInt(2) + 2;
        }
        for (int i = 0; i < amount; i++) {
            if (possibleCrateLoc.size == 0) {
                // An empty pool means 12 crates have been placed, which is two rows of six
                // 80-pixel columns. So the ground target drops 160, and the fall speed rises by
                // 0.1 per cycle until it reaches 1.2.
                heightTarget -= 160;
                if (fallSpd < 1.2f) fallSpd += .1f;
                for (int j = 0; j < 12; j++) {
                    if (j >= 6) {
                        possibleCrateLoc.add(j - 6);
                    } else {
                        possibleCrateLoc.add(j);
                    }
                }
            }
            int rand = possibleCrateLoc.get(gen.nextInt(possibleCrateLoc.size));
            // When every column left in the pool is already used this wave, the while loop below
            // could find no other value, so the wave stops early.
            boolean free = false;
            for (Integer loc : possibleCrateLoc) free |= !spawnLocations.contains(loc, true);
            if (!free) {
                break;
            }

            while (spawnLocations.contains(rand, true)) {
                rand = possibleCrateLoc.get(gen.nextInt(possibleCrateLoc.size));
            }
            // removeValue drops only the first copy, so this column can still come up in a later
            // wave of the same cycle but not again in this wave.
            possibleCrateLoc.removeValue(rand, true);
            spawnLocations.add(rand);
            boxes.add(new Box(rand));
            float chance = gen.nextFloat();
            // About 60% of crates bring a coin in the same column; the coin starts 120 higher than
            // the crate, so it lands on the crate.
            if (chance < .6f) {
                coins.add(new Coin(rand));
            }
        }
    }

    @Override
    void load() {
        assets.loadMusic(3);
        game.miniGame = this;
        assets.loadGame(8);
        instrAlpha = 0;
        instructions = true;
        game.moy.setAnimation("timber_idle", true);
        reset();
    }

    @Override
    void draw() {
        // The background image is drawn without the height offset and stays fixed; the ground,
        // coins, crates, dust and Moy all move with height.
        Gdx.gl.glClearColor(128 / 255f, 229 / 255f, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        spriteBatch.setProjectionMatrix(cam.combined);
        spriteBatch.begin();

        spriteBatch.draw(assets.miniGameR, 0, 0);
        spriteBatch.draw(assets.boxGroundR, 0, height);

        for (Coin coin : coins) {
            coin.draw();
        }

        for (Box box : boxes) {
            box.draw();
        }

        // The loop runs backwards because finished effects are freed to the pool and removed
        // during the pass.
        for (int i = particles.size - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            p.draw(spriteBatch, delta, height);
            if (p.fx.isComplete()) {
                p.fx.free();
                particles.removeIndex(i);
            }
        }

        game.moy.setSize(0.35f);
        // Moy is drawn 31 above his feet box, at its horizontal center.
        game.moy.draw(groundBound.x + groundBound.width / 2, groundBound.y + 31 + height, delta);

        spriteBatch.draw(assets.crateR[0], 6, 596, assets.w(assets.crateR[0]) * 0.45f,
                assets.h(assets.crateR[0]) * 0.45f);
        spriteBatch.draw(assets.gameRecordR, 9, 532, assets.w(assets.gameRecordR),
                assets.h(assets.gameRecordR));
        assets.font.getData().setScale(0.35f);
        assets.font.setColor(1, 1, 1, 1);
        assets.font.draw(spriteBatch, Integer.toString(crates), 54, 630, 200, Align.center, false);
        assets.font.draw(spriteBatch, Integer.toString(record), 54, 570, 200, Align.center, false);

        drawDefaultUI();

        drawInstructions();

        spriteBatch.end();
    }

    void drawDebug() {
        debug.setColor(Color.RED);
        debug.begin(ShapeRenderer.ShapeType.Filled);
        debug.rect(groundBound.x, groundBound.y, groundBound.width, groundBound.height);
        debug.setColor(Color.YELLOW);
        debug.rect(leftBound.x, leftBound.y, leftBound.width, leftBound.height);
        debug.rect(rightBound.x, rightBound.y, rightBound.width, rightBound.height);

        debug.setColor(Color.BLUE);
        debug.rect(hurtBound.x, hurtBound.y, hurtBound.width, hurtBound.height);
        debug.end();
    }

    void drawDefaultUI() {
        // The exit button fades out as the instructions fade in, and is never more than 70%
        // opaque.
        float alpha = 1 - instrAlpha;
        if (alpha > 0.7f) alpha = 0.7f;
        spriteBatch.setColor(1, 1, 1, alpha);
        spriteBatch.draw(assets.buyDenyR, 412, 600);
        spriteBatch.setColor(1, 1, 1, 1);
        game.drawCoins(-2, 165);
    }

    void drawInstructions() {
        if (instrAlpha == 0) return;
        spriteBatch.setColor(1, 1, 1, instrAlpha);
        // The panel's origin is its own center and its scale equals its alpha, so it grows from
        // the middle as it fades in.
        spriteBatch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR) / 2,
                200, assets.w(assets.instructionsR) / 2, assets.h(assets.instructionsR) / 2,
                assets.w(assets.instructionsR), assets.h(assets.instructionsR), instrAlpha,
                instrAlpha, 0);
        spriteBatch.setColor(1, 1, 1, 1);
    }

    /**
     * Returns the first other crate in the same column that overlaps b, or null; crates in other
     * columns are never checked.
     */
    Box checkBoxCollision(Box b) {
        for (Box box : boxes) {
            if (box != b) {
                if (b.tileX == box.tileX) {
                    if (Intersector.overlaps(box.bounds, b.bounds)) {
                        return box;
                    }
                }
            }
        }

        return null;
    }

    Box checkCoinCollision(Coin c) {
        for (Box box : boxes) {
            if (c.tileX == box.tileX) {
                if (Intersector.overlaps(box.bounds, c.bounds)) {
                    return box;
                }
            }
        }

        return null;
    }

    /**
     * A coin falls like a crate under the shared fallSpd, stops on the ground or on a crate top in
     * its column, and is collected in update() when Moy's feet touch it.
     */
    class Coin {
        Rectangle bounds = new Rectangle();
        float coinTime, yAcc;
        int coinFrame, tileX;
        boolean collided;

        Coin(int t) {
            tileX = t;
            bounds.set((tileX * 80) + 25, 925 - height, 50, 50);
        }

        void update() {
            updateCoin();

            if (!collided) {
                yAcc += 9 * delta * 60;
                // Gravity adds 540 to the speed each second, and the move is scaled by fallSpd,
                // which runs from 0.8 up to 1.2.
                bounds.y -= yAcc * delta * fallSpd;

                if (bounds.y <= groundY) {
                    collided = true;
                    bounds.y = groundY;
                }

                Box box = checkCoinCollision(this);
                if (box != null) {
                    bounds.y = box.bounds.y + 80;
                    collided = true;
                }
            }
        }

        void updateCoin() {
            if ((coinTime += delta) >= Game.COIN_CD) {
                coinTime = 0;
                // Cycles frames 0 to 9, advancing one frame every Game.COIN_CD seconds.
                if (++coinFrame > 9) {
                    coinFrame = 0;
                }
            }
        }

        void draw() {
            spriteBatch.draw(assets.coinR[coinFrame], bounds.x + 15 - assets.w(assets.coinR[coinFrame]) / 2,
                    bounds.y + height);
        }
    }

    class Box {
        Rectangle bounds = new Rectangle();
        int tileX, type;
        float yAcc;
        boolean collided;

        Box(int t) {
            tileX = t;
            type = gen.nextInt(2);
            // A crate is 78 wide inside its 80-pixel column, leaving 1 pixel at each side. It
            // spawns at 805 minus height, which puts it just above the top of the 800-high view.
            bounds.set((tileX * 80) + 1, 805 - height, 78, 80);
        }

        void update() {
            if (!collided) {
                yAcc += 9 * delta * 60;
                bounds.y -= yAcc * delta * fallSpd;

                // Landing on the ground or on a crate in the same column each spawns dust, shakes
                // the screen, plays the impact sound and adds one to the score.
                if (bounds.y <= groundY) {
                    collided = true;
                    bounds.y = groundY;
                    particles.add(new Particle(fxPool.obtain(), bounds.x, bounds.y));
                    shaker.rumbleScreen(0.2f, 4);
                    game.playSound(assets.crateImpactS, 1.0f);
                    crates++;
                }

                Box box = checkBoxCollision(this);
                if (box != null) {
                    bounds.y = box.bounds.y + 80;
                    collided = true;
                    particles.add(new Particle(fxPool.obtain(), bounds.x, bounds.y));
                    shaker.rumbleScreen(0.2f, 4);
                    game.playSound(assets.crateImpactS, 1.0f);
                    crates++;
                }

            }
        }

        void draw() {
            spriteBatch.draw(assets.crateR[type], bounds.x - 1, bounds.y + height);
        }
    }
}
