/*
 * Runs a drag-to-throw basketball minigame with a hoop that bobs up and down. load() starts a
 * round and shows the instructions. Each frame, update() reads the touch state from game.m, turns
 * a drag into a launch velocity, moves the airborne ball under gravity and bounces it off the
 * rims, walls and floor. A falling ball that overlaps the net rectangle pays coins once per throw.
 * After a floor hit, a timer fades the ball out and reset() puts it back at rest. draw() relies on
 * the delta that update() stores, so update() must run first in each frame.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Bone;

import java.util.Random;

public class GameBasket extends GameHandler {

    /**
     * Gravity in world units per second squared; the same value drives both the live ball and the
     * predicted trajectory dots.
     */
    protected static final float GRAVITY = 980f;
    /**
     * Scale from drag distance to launch velocity.
     */
    protected static final float BALL_VELOCITY = 4.5f;
    /**
     * Kept as a float so that the dot alpha division in projectTrajectory() is not integer
     * division.
     */
    protected static final float MAX_DOTS = 51;
    Random gen = new Random();
    Game game;
    SpriteBatch batch;
    Assets assets;
    OrthographicCamera cam;
    boolean isTouched, justTouched;
    float x, y, alpha;
    boolean instructions;

    /**
     * Play and close buttons on the instructions panel.
     */
    Circle playCirc = new Circle(328, 247, 50);
    Circle closeCirc = new Circle(140, 247, 50);

    /**
     * ballRdy permits one grab per reset, and scored limits the net payout to once per throw. The
     * bounced flags stop a rim from reversing the ball again on every frame that they still
     * overlap.
     */
    boolean scored, ballInAir, ballRdy, grabbedBall, bouncedLeft, bouncedRight;
    Circle exitCirc;
    float fadeOutTimer;
    float targetAlpha;
    float ballRot, ballRotSpd;
    float ballVelX, ballVelY;
    float goalX, goalY, hoopY, hoopDeg;
    float delta, instrAlpha;
    Circle goalLeft, goalRight;
    Rectangle goalBottom;
    Circle activeBall;
    Circle ballCirc;

    Bone eyeBone;

    ObjectShaker hoopShaker;
    ParticleEffect ballTrail;

    /**
     * Hoop geometry: the rims sit at x 377 and 440 with radius 5, so their inner edges are 382 and
     * 435. The net rectangle spans 385 to 432, which lies between them. Only the rims' and net's y
     * values change afterwards, in update().
     */
    GameBasket(Game game) {
        this.game = game;
        this.batch = game.b;
        this.assets = game.a;

        exitCirc = new Circle(443, 632, 34);
        goalX = 377;
        goalY = 342;
        goalLeft = new Circle(goalX, 0, 5);
        goalRight = new Circle(goalX + 63, 0, 5);
        goalBottom = new Rectangle(goalLeft.x + 8, 0, 47, 10);
        activeBall = new Circle(150, 350, 15);
        // Grab zone of radius 70, centred on the resting ball.
        ballCirc = new Circle(activeBall.x, activeBall.y, 70);

        cam = new OrthographicCamera();
        // The camera gives a y-up 480 by 800 world, which all the hard-coded coordinates assume.
        cam.setToOrtho(false, 480, 800);
        hoopShaker = new ObjectShaker();

        ballTrail = new ParticleEffect();
        ballTrail.load(Gdx.files.internal("particles/ballTrail"), Gdx.files.internal("particles"));
    }

    void updateInstructions() {
        // Fades the panel at 2 per second, so a full fade in or out takes 0.5 s, clamped to the
        // range 0 to 1.
        if (instructions && instrAlpha < 1f) {
            instrAlpha += delta * 2f;
            if (instrAlpha > 1f) instrAlpha = 1f;
        }
        if (!instructions && instrAlpha > 0) {
            instrAlpha -= delta * 2f;
            if (instrAlpha < 0) instrAlpha = 0f;
        }

        // Once the instructions are shown, play hides them and close leaves the game
        if (justTouched && instrAlpha >= 0.95f) {
            if (playCirc.contains(x, y)) instructions = false;
            else if (closeCirc.contains(x, y)) leave();
        }
    }


    @Override
    void update(float delta) {
        this.delta = delta;
        x = game.m.x;
        y = game.m.y;
        justTouched = game.m.justTouched;
        isTouched = game.m.isTouched;
        hoopShaker.update(delta);

        if (ballInAir) game.moy.updateEyes(activeBall.x, activeBall.y);
        else game.moy.updateEyes(x, y);

        // Touching the ball
        if (ballCirc.contains(x, y) && justTouched && !grabbedBall && ballRdy) {
            ballRdy = false;
            grabbedBall = true;
        }

        // Adjusting ball trajectory if ball is grabbed
        if (grabbedBall) {
            // The drag works like a slingshot, aimed from a point 100 above the rest spot. With
            // the rest spot at (177,131) and a touch at (100,150), the velocity becomes
            // ((177-100)*4.5, (231-150)*4.5) = (346.5, 364.5), so the ball flies up and to the
            // right.
            ballVelX = (ballCirc.x - x) * BALL_VELOCITY;
            ballVelY = ((ballCirc.y + 100) - y) * BALL_VELOCITY;
        }

        // Checks if the ball passes the net
        if (Intersector.overlaps(activeBall, goalBottom) && ballVelY < 0 && !scored) {
            game.playSound(assets.coinS, 0.5f);
            game.playSound(assets.basketball_netS, 1f);
            game.addCoins(4, true);
            game.stats.modifyStat(StatusBars.FUN, 0.02f, false);
            for (int i = 0; i < 4; i++) {
                game.coinArray.add(new Coin(game, 408, goalY + hoopY));
            }
            scored = true;
        }

        ballRot += ballRotSpd * delta * 10f;

        // Updates the alpha of the ball
        if (targetAlpha == 0) {
            if (alpha > 0) {
                alpha -= delta * 2f;
                if (alpha <= 0) {
                    alpha = 0;
                    reset();
                }
            }
        }

        // Ball left - Rim collision
        if (Intersector.overlaps(activeBall, goalLeft)) {
            if (!bouncedLeft) {
                bouncedLeft = true;
                bouncedRight = false;
                hoopShaker.shake(3f, 1);
                game.playSound(assets.rimS, 1);
                // Sends the ball left, away from the left rim, when its centre is left of the
                // rim's right edge or it is already moving left. Before scoring, the vertical
                // speed is reversed and cut to 30%. After scoring, it is kept so that the ball
                // drops through.
                if (activeBall.x < (goalLeft.x + goalLeft.radius) || ballVelX < 0) ballVelX *= -1f;
                if (!scored) ballVelY *= -0.30f;
            }
        }

        // Ball right - Rim collision
        if (Intersector.overlaps(activeBall, goalRight)) {
            if (!bouncedRight) {
                bouncedRight = true;
                bouncedLeft = false;
                hoopShaker.shake(3f, 1);
                game.playSound(assets.rimS, 1);
                if (activeBall.x > (goalRight.x - goalRight.radius) || ballVelX > 0) ballVelX *= -1f;
                if (!scored) ballVelY *= -0.30f;
            }
        }

        // Collision on side of screen
        if (activeBall.x > 480 - activeBall.radius) {
            ballVelX *= -0.8f;
            ballRotSpd *= -0.5f;
            activeBall.x = 480 - activeBall.radius;
            bouncedRight = false;
            bouncedLeft = false;
            game.playSound(assets.basketS[gen.nextInt(3)], 1f);
        }

        if (activeBall.x < activeBall.radius) {
            ballVelX *= -0.8f;
            ballRotSpd *= -0.5f;
            activeBall.x = activeBall.radius;
            bouncedRight = false;
            bouncedLeft = false;
            game.playSound(assets.basketS[gen.nextInt(3)], 1f);
        }

        // Floor collision / Ball starts fading out
        if (activeBall.y < 107) {
            // A ball at rest still dips below the floor every few frames, hitting it with about
            // five frames of gravity; only a faster ball bounces with a sound.
            if (ballVelY < -GRAVITY * delta * 6) game.playSound(assets.basketS[gen.nextInt(3)], 1f);
            bouncedRight = false;
            bouncedLeft = false;
            // Each floor bounce keeps 70% of the vertical speed and 90% of the horizontal speed.
            // Spin follows the horizontal speed, so a ball rolling right gets a negative spin.
            ballVelY *= -0.7f;
            ballVelX *= 0.9f;
            activeBall.y = 107;
            ballRotSpd = -ballVelX * 0.2f;
            // Only the first floor contact at full opacity starts the 1.5 s countdown. Later
            // bounces leave the running timer alone.
            if (fadeOutTimer == 0 && alpha == 1) {
                fadeOutTimer = 1.5f;
            }
        }

        if (fadeOutTimer > 0) {
            fadeOutTimer -= delta;
            if (fadeOutTimer <= 0) {
                fadeOutTimer = 0;
                targetAlpha = 0f;
            }
        }

        // Moving hoop if instructions off
        if (!instructions) {
            // Moves 60 degrees per second, so the hoop bobs 80 units either side over a 6 s cycle.
            // It stays frozen while the instructions are shown.
            hoopDeg += 60f * delta;
            hoopY = MathUtils.sinDeg(hoopDeg) * 80;
        }

        // Updating hoop positions
        goalLeft.setY(goalY + hoopY);
        goalRight.setY(goalY + hoopY);
        goalBottom.setY(goalY - 15 + hoopY);

        // Stops grabbing animation
        if (!isTouched && grabbedBall) {
            game.moy.setAnimation("basket", false);
            game.moy.addAnimation("idle_glad_0", true);
            grabbedBall = false;
        }

        // Updating movement of the ball
        if (ballInAir) {
            activeBall.x += ballVelX * delta;
            activeBall.y += ballVelY * delta;
            // Integrates position before velocity at the frame's delta.
            ballVelY -= delta * GRAVITY;
        }

        // Leave game
        if (justTouched && exitCirc.contains(x, y)) leave();

        updateInstructions();
    }

    void reset() {
        scored = false;
        ballRdy = true;
        bouncedRight = false;
        bouncedLeft = false;
        grabbedBall = false;
        ballInAir = false;
        ballRot = 0;
        ballRotSpd = 0;
        activeBall.x = 177;
        activeBall.y = 131;
        alpha = 1;
        targetAlpha = 1;
        ballCirc.set(activeBall.x, activeBall.y, 70f);
    }


    void throwBall() {
        // Ignored unless this game is the active minigame. The launch velocity must already have
        // been set by the drag in update().
        if (game.miniGame != this) return;
        ballInAir = true;
        ballRotSpd = gen.nextFloat() * 10f;
        game.playSound(assets.throwS[gen.nextInt(3)], 1f);
    }

    void leave() {
        // Clears the active minigame after the game assets are loaded with -1, so throwBall() then
        // does nothing.
        assets.loadGame(-1);
        game.miniGame = null;
        game.arcadeRoom.leaveGame();
    }

    /**
     * Simulates the ball at fixed 1/60 s steps from the rest spot and draws a dot at steps 5, 10
     * and so on up to 50. That gives ten dots. Dot alpha is (50-i)/51, so step 5 gets about 0.88
     * and step 50 gets 0.
     */
    void projectTrajectory() {
        float predictX = ballCirc.x;
        float predictY = ballCirc.y;
        float predictVelY = ballVelY;
        for (int i = 0; i < MAX_DOTS; i++) {
            predictX += ballVelX / 60f;
            predictY += predictVelY / 60f;
            predictVelY -= GRAVITY * (1f / 60f);

            if (i % 5 == 0 && i != 0) {
                batch.setColor(1, 1, 1, (50 - i) / MAX_DOTS);
                batch.draw(assets.basketDotR, predictX - assets.w(assets.basketDotR) / 2f, predictY - assets.h(assets.basketDotR) / 2f, assets.w(assets.basketDotR), assets.h(assets.basketDotR));
                batch.setColor(1, 1, 1, 1);
            }
        }
    }

    @Override
    void load() {
        game.moy.setSize(0.5f);
        assets.loadMusic(6);
        // Set before reset(), so throwBall() is accepted during this round.
        game.miniGame = this;

        assets.loadGame(5);
        instrAlpha = 0;
        instructions = true;
        reset();

        // The Eyes bone is looked up once and cached for use by draw().
        if (eyeBone == null)
            eyeBone = game.moy.moySkel.findBone("Eyes");
    }

    @Override
    void draw() {
        batch.setProjectionMatrix(cam.combined);
        batch.begin();

        float eyeHeight = 0;

        // Background
        batch.disableBlending();
        // The background is drawn with blending off, as an opaque layer, and blending is turned
        // back on for the sprites above it.
        batch.draw(assets.miniGameR, 0, 0);
        batch.enableBlending();

        // Moy
        game.moy.draw(150, 150, delta);

        // Hoop bg
        batch.draw(assets.basketBoardR, goalX - 34, goalY - 7 + hoopY, assets.w(assets.basketBoardR), assets.h(assets.basketBoardR));

        // Ball
        batch.setColor(1, 1, 1, alpha);

        // While the basket animation plays, the ball and its trail are raised by the Eyes bone's
        // world y. The physics position itself is left unchanged.
        if (game.moy.anim("basket")) eyeHeight = eyeBone.getWorldY();
        ballTrail.setPosition(activeBall.x, activeBall.y + eyeHeight);
        ballTrail.draw(batch, delta);

        batch.draw(assets.basketBallR, activeBall.x - assets.w(assets.basketBallR) / 2f, activeBall.y - assets.h(assets.basketBallR) / 2f + eyeHeight, assets.w(assets.basketBallR) / 2f, assets.h(assets.basketBallR) / 2f, assets.w(assets.basketBallR), assets.h(assets.basketBallR), 1, 1, ballRot);
        batch.setColor(1, 1, 1, 1);

        // Hoop
        batch.draw(assets.basketNetR, goalX + 1 + hoopShaker.getX(), goalY - 35 + hoopY + hoopShaker.getY(), assets.w(assets.basketNetR), assets.h(assets.basketNetR));
        batch.draw(assets.basketHoopR, goalX - 3 + hoopShaker.getX(), goalY - 4 + hoopY + hoopShaker.getY(), assets.w(assets.basketHoopR), assets.h(assets.basketHoopR));

        // Predict trajectory
        if (grabbedBall) projectTrajectory();

        drawDefaultUI();
        drawInstructions();
        batch.end();
    }

    void drawDebug() {
    }

    void drawDefaultUI() {
        // The exit icon fades out as the instructions fade in, and is capped at 70% opacity.
        float option_alpha = 1 - instrAlpha;
        if (option_alpha > 0.7f) option_alpha = 0.7f;
        batch.setColor(1, 1, 1, option_alpha);
        batch.draw(assets.buyDenyR, 412, 600);
        batch.setColor(1, 1, 1, 1);
        game.drawCoins(-2, 165);
    }

    void drawInstructions() {
        if (instrAlpha == 0) return;
        batch.setColor(1, 1, 1, instrAlpha);
        // The panel scales with its own alpha, so it grows from its centre as it fades in.
        batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR) / 2f, 200, assets.w(assets.instructionsR) / 2f, assets.h(assets.instructionsR) / 2f, assets.w(assets.instructionsR), assets.h(assets.instructionsR), instrAlpha, instrAlpha, 0);
        batch.setColor(1, 1, 1, 1);
    }
}
