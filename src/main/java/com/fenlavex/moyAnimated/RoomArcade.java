/*
 * Runs the arcade room, a grid of game tiles shown four per page with arrows to page through nine
 * games. update reads touch and the back key. A tile tap disposes the room and loads the matching
 * game, and leaveGame restores the room afterwards. The room slides in and out horizontally as the
 * T_MINI alpha moves toward the target that load and leave set. Tile index page * 4 + slot picks
 * both the icon drawn and the game loaded.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class RoomArcade extends RoomHandler {

    Game game;
    Assets assets;
    SpriteBatch batch;
    boolean active, tutorial;
    float tween, x, y;
    GameBoxes boxes;
    GameCars cars;
    GameTimber timber;
    GameStack stack;
    GameFruit fruit;
    GameCandy candy;
    GameBasket basket;
    GameBouncy bouncy;
    GamePlanets planets;
    boolean isTouched;
    int page;
    float guideDeg, leftPressedT, rightPressedT, delta;

    /**
     * Touch shapes are in screen space and do not move with the slide offset tween.
     */
    Circle exitCirc = new Circle(433, 632, 35);
    Rectangle game0Rect, game1Rect, game2Rect, game3Rect;
    Circle leftArrowCirc, rightArrowCirc;

    static final int GAMES = 9;

    RoomArcade(Game game) {
        this.game = game;
        assets = game.a;
        batch = game.b;

        game0Rect = new Rectangle(57, 455, 166, 132);
        game1Rect = new Rectangle(264, 455, 166, 132);
        game2Rect = new Rectangle(57, 283, 166, 132);
        game3Rect = new Rectangle(264, 283, 166, 132);

        leftArrowCirc = new Circle(72, 126, 50);
        rightArrowCirc = new Circle(415, 126, 50);

        boxes = new GameBoxes(game);
        cars = new GameCars(game);
        timber = new GameTimber(game);
        fruit = new GameFruit(game);
        candy = new GameCandy(game);
        basket = new GameBasket(game);
        bouncy = new GameBouncy(game);
        planets = new GamePlanets(game);
    }

    /**
     * GameStack is built only here, so this must run before tile index 2 is tapped.
     */
    void postConstruct() {
        stack = new GameStack(game);
    }

    @Override
    void update(float delta) {
        this.delta = delta;

        isTouched = Gdx.input.isTouched();
        x = game.m.x;
        y = game.m.y;

        // These count down every frame; changePage sets them to 0.1 s so draw shows the pressed
        // arrow briefly.
        leftPressedT -= delta;
        rightPressedT -= delta;

        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            leave();
        }

        // The tests run in order and stop at the first hit, so the exit circle wins over any shape
        // it overlaps.
        if (Gdx.input.justTouched()) {

            if (exitCirc.contains(x, y)) {
                leave();

            } else if (game0Rect.contains(x, y)) {
                loadGame(page * 4 + 0);

            } else if (game1Rect.contains(x, y)) {
                loadGame(page * 4 + 1);

            } else if (game2Rect.contains(x, y)) {
                loadGame(page * 4 + 2);

            } else if (game3Rect.contains(x, y)) {
                loadGame(page * 4 + 3);

            } else if (leftArrowCirc.contains(x, y)) {
                changePage(-1);

            } else if (rightArrowCirc.contains(x, y)) {
                changePage(1);
            }
        }
    }

    void changePage(int amount) {

        // The first page change ends the arrow tutorial and records it in prefs under
        // arcadeTutorial.
        if (tutorial) {
            tutorial = false;
            game.prefs.putBoolean("arcadeTutorial", true);
        }

        game.playSound(assets.arcadeButtonS, 0.5f);

        if (amount == -1) {
            leftPressedT = 0.1f;
        } else {
            rightPressedT = 0.1f;
        }

        // With 9 games, GAMES / 4 is 2, so pages 0 to 2 wrap around: left from 0 goes to 2, and
        // right from 2 goes to 0.
        page += amount;
        if (page < 0) {
            page = GAMES / 4;
        } else if (page > GAMES / 4) {
            page = 0;
        }
    }

    void loadGame(int index) {

        // Slots past the last game, such as the three on page 2 after index 8, show placeholder
        // icons and do nothing.
        if (index >= GAMES) {
            return;
        }

        // The room is disposed before the chosen game loads, so its room assets are released
        // through loadRoom(-1) first.
        loadGame();

        switch (index) {

            case 0:
                cars.load();
                break;

            case 1:
                timber.load();
                break;

            case 2:
                stack.load();
                break;

            case 3:
                fruit.load();
                break;

            case 4:
                candy.load();
                break;

            case 5:
                basket.load();
                break;

            case 6:
                bouncy.load();
                break;

            case 7:
                planets.load();
                break;

            case 8:
                boxes.load();
                break;
        }
    }

    void leaveGame() {
        // Undoes loadGame: the arcade becomes the mini room again, and its room and music assets
        // are reloaded.
        game.miniRoom = this;
        assets.loadRoom(0);
        active = true;
        assets.loadMusic(0);
        game.showInterstitial();
        game.moy.setSize(1);
        game.moy.setIdle();
    }

    void loadGame() {
        game.miniRoom = null;
        dispose();
    }

    @Override
    public void load() {
        game.miniRoom = this;
        game.tutorialCompleted[3] = true;
        game.targetAlpha[Game.T_MINI] = 1;
        assets.loadRoom(0);
        game.moy.setIdle();
        active = true;
    }

    @Override
    void dispose() {
        active = false;
        assets.loadRoom(-1);
    }

    private void leave() {
        game.targetAlpha[Game.T_MINI] = 0;
    }

    @Override
    void draw() {

        // An eased value of 1 gives offset 0, fully on screen; 0 gives 480, pushed off the right
        // edge of the 480-wide view.
        tween = 480 - game.computeQuint(game.alpha[Game.T_MINI]) * 480;

        batch.begin();
        batch.disableBlending();
        batch.draw(assets.roomR, tween, 0, 480, 800);
        batch.enableBlending();

        if (leftPressedT > 0) {
            // A negative width mirrors the right arrow texture so that it points left.
            batch.draw(assets.arcadeArrowPressedR, tween + 122, 86, -assets.w(assets.arcadeArrowPressedR), assets.h(assets.arcadeArrowPressedR));
        } else {
            batch.draw(assets.arcadeArrowR, tween + 109, 93, -assets.w(assets.arcadeArrowR), assets.h(assets.arcadeArrowR));
        }

        if (rightPressedT > 0) {
            batch.draw(assets.arcadeArrowPressedR, tween + 366, 86);
        } else {
            batch.draw(assets.arcadeArrowR, tween + 379, 93);
        }

        // At 200 degrees per second, the hand's x and y scales swing between 0.94 and 1.06 out of
        // phase, one cycle every 1.8 s.
        guideDeg += 200 * delta;
        if (tutorial) {
            batch.draw(assets.guideHandR, 405 + tween, 55, assets.w(assets.guideHandR) / 2, assets.h(assets.guideHandR) / 2, assets.w(assets.guideHandR), assets.h(assets.guideHandR),
                    1 + MathUtils.cosDeg(guideDeg) * 0.06f, 1 + MathUtils.sinDeg(guideDeg) * 0.06f, 0);
        }

        // Rows i and columns j fill left to right, then top to bottom, matching game0Rect to
        // game3Rect; for example, page 1 shows indices 4 to 7.
        int g = page * 4;

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {

                if (g < GAMES) {
                    batch.draw(assets.gameIconR[g], 48 + j * 205 + tween, 450 - i * 171);
                } else {
                    batch.draw(assets.gameIconTBDR, 48 + j * 205 + tween, 450 - i * 171);
                }
                g++;
            }
        }

        batch.draw(assets.buyDenyR, 402 + tween, 600);

        batch.end();
    }
}
