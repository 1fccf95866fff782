/*
 * A driving mini-game in which the player's car is steered sideways toward the touch point while
 * two road images scroll and traffic cars spawn in three lanes. Passing a car pays coins; touching
 * one starts a crash timer, shakes the screen and later resets the round. load must run first: it
 * registers this game and shows the instructions overlay. Each update reads input from game.m and
 * runs the world steps only while no crash is under way. The crash timer, exit button and overlay
 * are handled every frame, and draw renders everything in one batch.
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
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class GameCars extends GameHandler {
    static final int RIGHT = 0;
    static final int LEFT = 1;
    static final int MAX_WIND = 8;

    float x, y;

    boolean justTouched, isTouched;

    Game game;
    SpriteBatch batch;
    Assets assets;
    OrthographicCamera cam;

    Random gen = new Random();

    float delta;

    Circle playCirc = new Circle(328, 247, 50);
    Circle closeCirc = new Circle(140, 247, 50);

    Circle exitCirc = new Circle(443, 632, 34);

    float instrAlpha;
    boolean instructions;

    float street0;
    /**
     * The two road images are 800 tall and start one height apart, so together they always cover
     * the 800-unit view.
     */
    float street1 = -800;

    float carX, carY;

    float wheelAng, wheelRotSpd = 35;

    float[] windDeg = new float[7];
    float[] windAlpha = new float[7];
    float[] windAlphaSpd = new float[7];

    float roadSpeed;
    float roadAcc;

    ParticleEffect tireSmoke;
    ParticleEffect tireSmoke2;

    ScreenShaker screenShaker;

    float[] carWindY = new float[MAX_WIND];
    float[] carWindX = new float[MAX_WIND];
    int[] carWindType = new int[MAX_WIND];

    /**
     * -1 means no engine loop is playing; otherwise it holds the id returned by loop.
     */
    long engineSound = -1;

    GameCars(Game game) {
        this.game = game;

        this.batch = game.b;
        assets = game.a;

        cam = new OrthographicCamera();
        cam.setToOrtho(false, 480, 800);

        tireSmoke = new ParticleEffect();
        tireSmoke2 = new ParticleEffect();
        tireSmoke.load(Gdx.files.internal("particles/tireSmoke"), Gdx.files.internal("particles"));
        tireSmoke2.load(Gdx.files.internal("particles/tireSmoke"), Gdx.files.internal("particles"));

        screenShaker = new ScreenShaker(cam);
    }

    /**
     * roadAcc climbs at 20 per second up to 10, which takes half a second, then at only 0.2 per
     * second. At delta 1/60 and roadAcc 10, roadSpeed is round(14.17) = 14 per frame. An image
     * that reaches 800 jumps back 1600 to sit behind the other one.
     */
    void updateRoads() {
        if (roadAcc < 10) {
            roadAcc += delta * 20;
        } else {
            roadAcc += delta * .2f;
        }

        roadSpeed = MathUtils.round(delta * 85 * roadAcc);

        street0 += roadSpeed;
        street1 += roadSpeed;

        if (street0 >= 800) {
            street0 -= 1600;
        }

        if (street1 >= 800) {
            street1 -= 1600;
        }
    }

    /**
     * Fading at 2 per second takes half a second either way. Taps on the overlay buttons count
     * only once it is at least 95% visible.
     */
    void updateInstructions() {
        if (instructions) {
            if (instrAlpha < 1) {
                instrAlpha += delta * 2;
                if (instrAlpha > 1) {
                    instrAlpha = 1;
                }
            }
        }

        if (!instructions) {
            if (instrAlpha > 0) {
                instrAlpha -= delta * 2;
                if (instrAlpha < 0) {
                    instrAlpha = 0;
                }
            }
        }

        if (justTouched && instrAlpha >= 0.95f) {
            if (playCirc.contains(x, y)) {
                instructions = false;
            } else if (closeCirc.contains(x, y)) {
                leave();
            }
        }
    }

    /**
     * Hands control back to the arcade room and stops the looping engine sound so it does not
     * outlive the game.
     */
    void leave() {
        assets.loadGame(-1);
        game.miniGame = null;
        game.arcadeRoom.leaveGame();

        stopEngineSound();
    }

    void stopEngineSound() {
        if (engineSound > -1) {
            assets.engineS.stop(engineSound);
            engineSound = -1;
        }
    }

    /**
     * The first traffic car waits 3 to 8 seconds; later ones come every 1 to 2 seconds. carY 810
     * puts the player's car just past the 800-high view so that it eases in.
     */
    void reset() {
        for (int i = 0; i < 7; i++) {
            windDeg[i] = gen.nextInt(360);
            windAlphaSpd[i] = gen.nextFloat() * .4f + .8f;
        }

        roadAcc = 0;

        crashT = 0;
        spawnCarT = gen.nextFloat() * 5f + 3f;
        cars.clear();

        tireSmoke.reset();
        tireSmoke2.reset();

        carY = 810;
        carX = 240;

        game.moy.setSize(.5f);
    }

    void updateCar() {
        if (instructions) {
            return;
        }

        wheelRotSpd = 45;

        // The step shrinks with the distance left: 200 per second at 810, 100 at 645. The car
        // approaches 480 without passing it.
        if (carY > 480) {
            carY -= delta * 200 * ((carY - 480) / 330f);
        }

        if (isTouched) {
            // The car moves 550 * wheelAng / 10 per second, so 550 at a full 10-degree wheel.
            // Within 15 units of the touch the wheel straightens, which slows the car to a stop.
            // Because the move uses the wheel's sign, a wheel still angled the other way keeps
            // pushing that way until it swings over.
            if (x > carX) {
                carX += 550 * delta * wheelAng / 10;

                if (wheelAng < 10 && x > carX + 15) {
                    wheelAng += delta * 45;
                } else {
                    steadyWheels();
                }
            } else if (x < carX) {
                carX -= 550 * delta * -wheelAng / 10;

                if (wheelAng > -10 && x < carX - 15) {
                    wheelAng -= delta * 45;
                } else {
                    steadyWheels();
                }
            }

            // Hitting either road edge zeroes the wheel so the car stops pressing against it.
            if (carX > 398) {
                carX = 398;
                wheelAng = 0;
            } else if (carX < 82) {
                carX = 82;
                wheelAng = 0;
            }
        } else {
            steadyWheels();
        }

        // A fixed 95 by 118 hit box, inset from the sprite, is what updateCollisions tests against
        // traffic.
        carBound.set(carX - assets.w(assets.moyCarR) / 2f + 8, carY + 34, 95, 118);

        tireSmoke.setPosition(carX - 22, carY + 160);
        tireSmoke.update(delta);

        tireSmoke2.setPosition(carX + 22, carY + 160);
        tireSmoke2.update(delta);
    }

    /**
     * Straightens at wheelRotSpd * 3, 135 degrees per second after updateCar sets 45, and clamps
     * at zero so the angle never overshoots.
     */
    void steadyWheels() {
        if (wheelAng > 0) {
            wheelAng -= delta * wheelRotSpd * 3;

            if (wheelAng < 0) {
                wheelAng = 0;
            }
        } else if (wheelAng < 0) {
            wheelAng += delta * wheelRotSpd * 3;

            if (wheelAng > 0) {
                wheelAng = 0;
            }
        }
    }

    float spawnCarT;
    Array<Car> cars = new Array<Car>();

    class Car {
        boolean collected;
        float carX = 240;
        Rectangle bounds = new Rectangle();

        int lane;
        int type;
        float carSpeed, carY;

        /**
         * Lane 1 keeps the default x of 240. The car starts one sprite height plus 10 below y = 0
         * and moves at 25% to 45% of road speed. Its x never changes, so bounds.x is set only
         * here.
         */
        Car() {
            lane = gen.nextInt(3);

            if (lane == 0) {
                carX = 86;
            } else if (lane == 2) {
                carX = 394;
            }

            type = gen.nextInt(4);

            carSpeed = gen.nextFloat() * .2f + .25f;

            carY = -assets.h(assets.carR[type]) - 10;

            bounds.width = assets.w(assets.carR[type]);
            bounds.height = assets.h(assets.carR[type]);

            bounds.x = carX - assets.w(assets.carR[type]) / 2f;
        }

        void update() {
            carY += roadSpeed * carSpeed;

            bounds.y = carY;

            // reward the player once this car has passed
            if (carY > 488 && !collected) {
                collected = true;

                game.addCoins(2, true);
                game.playSound(assets.coinS, 1.0f);

                game.stats.modifyStat(StatusBars.FUN, .04f, false);

                for (int ii = 0; ii < 2; ii++) {
                    game.coinArray.add(new Coin(game, carX, carY + 30));
                }
            }
        }

        void draw() {
            batch.draw(assets.carR[type], carX - assets.w(assets.carR[type]) / 2f, carY);
        }
    }

    void updateOtherCars() {
        // The spawn timer is frozen while instructions show. Iterating backward lets removeIndex
        // drop cars past 810 without skipping the next one.
        if (!instructions) {
            spawnCarT -= delta;
        }

        if (spawnCarT <= 0) {
            spawnCarT = gen.nextFloat() + 1;

            cars.add(new Car());
        }

        for (int ii = cars.size - 1; ii >= 0; ii--) {
            Car c = cars.get(ii);

            c.update();

            if (c.carY > 810) {
                cars.removeIndex(ii);
            }
        }
    }

    void updateWind() {
        for (int ii = 0; ii < 7; ii++) {
            windDeg[ii] += delta * 400 * windAlphaSpd[ii];
            // Each wind sprite pulses between 0.3 and 0.9 alpha with its own rate, 320 to 480
            // degrees per second.
            windAlpha[ii] = MathUtils.sinDeg(windDeg[ii]) * .3f + .6f;
        }
    }

    void updateEngineSound() {
        // The loop starts only once the overlay is gone. Pitch follows roadAcc: 1.0 when the ramp
        // ends at 10, reaching the cap of 2 when roadAcc hits 20, about 50 seconds later.
        if (game.soundOn && engineSound == -1 && !instructions) {
            engineSound = assets.engineS.loop(.6f);
        }

        if (engineSound > -1) {
            float pitch = roadAcc / 10;

            if (pitch > 2) {
                pitch = 2;
            }

            assets.engineS.setPitch(engineSound, pitch);
        }
    }

    @Override
    void update(float delta) {
        this.delta = delta;

        x = game.m.x;
        y = game.m.y;

        justTouched = game.m.justTouched;
        isTouched = game.m.isTouched;

        // While crashT is positive the world freezes, but the shaker, crash timer, exit button and
        // overlay keep running.
        if (crashT <= 0) {
            game.moy.updateEyes(x, y);
            updateEngineSound();
            updateRoads();
            updateCar();
            updateOtherCars();
            updateWind();
            updateCollisions();
            updateCarWind();
        }

        screenShaker.update(delta);

        updateCrash();

        if (justTouched) {
            if (exitCirc.contains(x, y)) {
                leave();
            }
        }

        updateInstructions();
    }

    float crashT;

    void updateCrash() {
        if (crashT > 0) {
            crashT -= delta;

            // After the 2-second crash the round restarts directly. instructions is not set again,
            // so no overlay appears.
            if (crashT <= 0) {
                reset();
            }
        }
    }

    void updateCarWind() {
        for (int ii = 0; ii < MAX_WIND; ii++) {
            // A zero x marks a slot that has never been placed, since arrays start at zero. Slots
            // 0 to 3 use the left margin and 4 to 7 the right. Streaks re-enter 500 to 1400 below
            // the view and move at 2.5 times road speed.
            if (carWindX[ii] == 0 || carWindY[ii] > 810) {
                if (ii < 4) {
                    carWindX[ii] = gen.nextFloat() * 60 + 2;
                } else {
                    carWindX[ii] = gen.nextFloat() * 60 + 400;
                }

                carWindType[ii] = gen.nextInt(3);
                carWindY[ii] = -500 - gen.nextFloat() * 900;
            }

            carWindY[ii] += roadSpeed * 2.5f;
        }
    }

    /**
     * crashT above zero stops updateCollisions on the next frame, so the crash fires at most once
     * per overlapping car in a single frame.
     */
    void crash() {
        stopEngineSound();

        screenShaker.rumbleScreen(1.7f, 14);
        crashT = 2;

        game.playSound(assets.carCrashS, 1.0f);
    }

    Rectangle carBound = new Rectangle();

    /**
     * Overlapping traffic cars copy each other's speed. As both members of a pair are visited,
     * they end up sharing one value.
     */
    void updateCollisions() {
        for (Car c : cars) {
            if (Intersector.overlaps(carBound, c.bounds)) {
                crash();
            }

            // cars that bump into each other continue at the same speed
            for (int i = 0; i < cars.size; i++) {
                Car c2 = cars.get(i);

                if (c2 != c && Intersector.overlaps(c.bounds, c2.bounds)) {
                    c.carSpeed = c2.carSpeed;
                }
            }
        }
    }

    @Override
    void load() {
        // Registering as game.miniGame and setting instructions with alpha 0 makes the overlay
        // fade in, then reset prepares the round.
        assets.loadMusic(1);

        game.miniGame = this;
        assets.loadGame(0);

        instrAlpha = 0;
        instructions = true;

        reset();
    }

    @Override
    void draw() {
        batch.setProjectionMatrix(cam.combined);
        batch.begin();

        // The road images are drawn without blending; blending is switched back on for all sprites
        // after them.
        batch.disableBlending();

        batch.draw(assets.miniGameR, 0, street0);
        batch.draw(assets.miniGameR, 0, street1);

        batch.enableBlending();

        tireSmoke.draw(batch);
        tireSmoke2.draw(batch);

        // The two wheels sit 49 units either side of the car's center and turn by wheelAng about
        // their own centers. The left wheel is mirrored with an x scale of -1.
        batch.draw(assets.moyCarWheelR, carX - assets.w(assets.moyCarWheelR) / 2f + 49, carY + 30,
                assets.w(assets.moyCarWheelR) / 2f, assets.h(assets.moyCarWheelR) / 2f,
                assets.w(assets.moyCarWheelR), assets.h(assets.moyCarWheelR), 1, 1, wheelAng);
        batch.draw(assets.moyCarWheelR, carX - assets.w(assets.moyCarWheelR) / 2f - 49, carY + 30,
                assets.w(assets.moyCarWheelR) / 2f, assets.h(assets.moyCarWheelR) / 2f,
                assets.w(assets.moyCarWheelR), assets.h(assets.moyCarWheelR), -1, 1, wheelAng);

        batch.draw(assets.moyCarR, carX - assets.w(assets.moyCarR) / 2f, carY);

        drawWind();

        // The character is drawn between the car body and the windshield so the glass overlays it.
        game.moy.draw(carX, carY + 105, delta);
        game.moy.setSize(.35f);
        batch.draw(assets.moyWindshieldR, carX - assets.w(assets.moyWindshieldR) / 2f, carY + 58);

        for (Car c : cars) {
            c.draw();
        }

        if (crashT <= 0) {
            drawCarWind();
        }

        drawDefaultUI();
        drawInstructions();

        batch.end();
    }

    void drawDefaultUI() {
        // The exit button fades out as the overlay fades in and never goes above 0.7 alpha.
        float basicUIAlpha = 1 - instrAlpha;

        if (basicUIAlpha > .7f) {
            basicUIAlpha = .7f;
        }

        batch.setColor(1, 1, 1, basicUIAlpha);
        batch.draw(assets.buyDenyR, 412, 600);
        batch.setColor(1, 1, 1, 1);

        game.drawCoins(-2, 165);
    }

    void drawCarWind() {
        for (int ii = 0; ii < MAX_WIND; ii++) {
            batch.draw(assets.carWindR[carWindType[ii]], carWindX[ii], carWindY[ii]);
        }
    }

    void drawInstructions() {
        if (instrAlpha == 0) {
            return;
        }

        batch.setColor(1, 1, 1, instrAlpha);
        // Scale follows alpha, so the overlay grows and shrinks as it fades around a center at x
        // 245.
        batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR) / 2f, 200,
                assets.w(assets.instructionsR) / 2f, assets.h(assets.instructionsR) / 2f,
                assets.w(assets.instructionsR), assets.h(assets.instructionsR), instrAlpha,
                instrAlpha, 0);
        batch.setColor(1, 1, 1, 1);
    }

    void drawWind() {
        // Fixed offsets from the car for each of the seven wind sprites, matching the seven phases
        // set in reset.
        float[] windX = {-58, -52, -42, 15, 25, 42, 48};
        float[] windY = {125, 50, 145, 137, 143, 45, 52};

        for (int ii = 0; ii < 7; ii++) {
            batch.setColor(1, 1, 1, windAlpha[ii]);
            batch.draw(assets.windR[ii], carX + windX[ii], carY + windY[ii]);
        }

        batch.setColor(1, 1, 1, 1);
    }
}
