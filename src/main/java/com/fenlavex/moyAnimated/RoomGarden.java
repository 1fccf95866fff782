/*
 * Runs the garden room, where a looping machine animation emits water, sun or seed items that the
 * player drags onto one of nine flower slots. A seed plants a random flower in an empty slot;
 * water and sun fill a flower's meters until it grows through three ages and can be sold for
 * coins. load and reset set Moy's start, then update handles input, dragging, selling and Moy's
 * walk in and out. updateAlways stores the frame delta that the other methods and inner classes
 * reuse, advances the items and drives the machine. draw renders everything shifted by a slide
 * offset, and flower state is kept in Preferences through loadData and saveData.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class RoomGarden extends RoomHandler {

    /**
     * These three values serve both as Nourish item types and as the stat selector passed to
     * Flower.increaseStat, where any value other than WATER raises sun.
     */
    static final int WATER = 0;
    static final int SUN = 1;
    static final int SEED = 2;

    BirdHandler birds;
    Game game;
    Assets assets;
    SpriteBatch batch;
    Random gen = new Random();
    Array<Flower> flowers = new Array<Flower>();
    ShapeRenderer shapeRenderer;
    /**
     * Touching the exit circle or the door rectangle starts Moy's walk out through prepareToLeave.
     */
    Circle exitCirc = new Circle(17 + 20, 614 + 20, 40);
    Rectangle doorRect = new Rectangle(193 + 30, 501 + 30, 97, 153);
    Array<Nourish> nourish = new Array<Nourish>();
    Nourish activeNourish;
    /**
     * Written only by updateAlways and read by update, draw and both inner classes, so every
     * animation step uses the delta from the last updateAlways call.
     */
    float delta;

    /**
     * A pool of three level-up effects; createLvlAnim takes the first idle one, and a fourth
     * request made while all three are playing is dropped.
     */
    AnimationState[] lvlState = new AnimationState[3];
    Skeleton[] lvlSkel = new Skeleton[3];

    AnimationState machineState;
    Skeleton machineSkel;

    /**
     * Nine slot circles of radius 60 in a 3x3 grid, indexed row * 3 + column.
     */
    Circle[] flowerSlot = new Circle[9];
    boolean isTouched, justTouched;
    float x, y;

    boolean entering;
    float moyAlpha, moyX, moyY;
    boolean moyEmerged;
    float tween;
    boolean active;

    RoomGarden(final Game game) {
        this.game = game;
        assets = game.a;
        batch = game.b;
        birds = new BirdHandler(game, 50, 650, 3, BirdHandler.OUTDOORS);
        shapeRenderer = new ShapeRenderer();
        int f = 0;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // Columns sit at x 91, 240 and 389, and rows at y 336, 218 and 100; for example f
                // = 4 is x = 1, y = 1, giving (240, 218).
                flowerSlot[f] = new Circle(91 + x * 149, 336 - y * 118, 60);
                f++;
            }
        }

        machineSkel = new Skeleton(assets.garden_machineData);
        machineState = new AnimationState(new AnimationStateData(assets.garden_machineData));

        // The machine loops for as long as updateAlways keeps advancing it, and each "spawnItem"
        // event in that animation adds a new Nourish item.
        machineState.setAnimation(0, "animation", true);
        machineState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("spawnItem")) {
                    spawnItem();
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {

            }

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }
        });

        for (int i = 0; i < 3; i++) {
            lvlSkel[i] = new Skeleton(assets.garden_lvl_upData);
            lvlState[i] = new AnimationState(new AnimationStateData(assets.garden_lvl_upData));
        }
    }

    /**
     * Reads the count and then five keys per index, appending to the current list. When
     * "flowerSize" is absent, libGDX returns 0, so nothing is loaded.
     */
    void loadData() {
        Preferences prefs = game.m.prefs;
        int fSize = prefs.getInteger("flowerSize");
        for (int i = 0; i < fSize; i++) {
            int t = prefs.getInteger("flowerType" + i);
            int a = prefs.getInteger("flowerAge" + i);
            int w = prefs.getInteger("flowerWater" + i);
            int s = prefs.getInteger("flowerSun" + i);
            int sl = prefs.getInteger("flowerSlot" + i);
            flowers.add(new Flower(t, a, w, s, sl));
        }
    }

    /**
     * Uses the same per-index key names that loadData reads; keys beyond the new size are left in
     * place, but loadData stops at "flowerSize" and never reads them.
     */
    void saveData() {
        Preferences prefs = game.m.prefs;
        prefs.putInteger("flowerSize", flowers.size);
        for (int i = 0; i < flowers.size; i++) {
            Flower f = flowers.get(i);
            prefs.putInteger("flowerAge" + i, f.age);
            prefs.putInteger("flowerType" + i, f.type);
            prefs.putInteger("flowerSlot" + i, f.slot);
            prefs.putInteger("flowerSun" + i, f.sun);
            prefs.putInteger("flowerWater" + i, f.water);
        }
    }

    @Override
    void dispose() {
        // Clearing active mutes the spawn sound while the machine keeps emitting items in the
        // background.
        active = false;
        assets.loadRoom(-1);
    }

    void spawnItem() {
        // The item is always added; only the sound depends on the room being active and Moy fully
        // faded in.
        if (active && moyAlpha == 1) {
            game.playSound(assets.garden_spitS, 0.7f);
        }
        nourish.add(new Nourish());
    }

    @Override
    public void update(float delta) {
        // Touch position and the just-touched flag come from game.m, while isTouched reads the
        // device directly.
        isTouched = Gdx.input.isTouched();
        justTouched = game.m.justTouched;
        x = game.m.x;
        y = game.m.y;

        if (Gdx.input.isKeyPressed(Keys.BACK)) {
            prepareToLeave();
        }

        // Runs once after each reset, shrinking Moy to half size for the garden; leave restores
        // full size.
        if (!moyEmerged) {
            moyEmerged = true;
            game.moy.setSize(0.5f);
        }
        game.moy.updateEyes(x, y);

        // Birds get the stored delta from updateAlways rather than this method's parameter.
        birds.update(this.delta);
        manageNourish();
        updateMoyMoving();
        //update flowers
        for (Flower f : flowers) {
            f.update();
        }

        if (Gdx.input.justTouched()) {
            if (exitCirc.contains(x, y) || doorRect.contains(x, y)) {
                prepareToLeave();
            }
            // Every fresh touch also tries to sell a for-sale flower under the finger.
            removeOldFlowers();
        }
    }

    void updateNourish() {
        for (Nourish n : nourish) {
            n.update();
        }
    }

    void manageNourish() {
        // Completed items are removed first, iterating backwards so removeIndex does not shift
        // items that have not been checked yet.
        for (int i = nourish.size - 1; i >= 0; i--) {
            if (nourish.get(i).completed()) {
                nourish.removeIndex(i);
            }
        }

        if (justTouched) {
            // Searching from the end picks the item drawn last, which is the one on top when items
            // overlap.
            for (int i = nourish.size - 1; i >= 0; i--) {
                Nourish n = nourish.get(i);
                // A used item is fading out and can't be taken again.
                if (!n.consumed && n.bounds.contains(x, y)) {
                    activeNourish = n;
                    break;
                }
            }
        }
        if (activeNourish != null) {
            // On release the item goes to the first slot whose circle contains its position. If it
            // lies in no slot, it is simply let go, and updateMovement drifts it back to its rest
            // spot.
            if (!isTouched) {
                for (int i = 0; i < 9; i++) {
                    if (flowerSlot[i].contains(activeNourish.pos.x, activeNourish.pos.y)) {
                        addItemToFlowerSlot(activeNourish.type, i);
                        break;
                    }
                }
                // Cleared here as well because addItemToFlowerSlot leaves a water or sun item
                // unconsumed when its slot is empty.
                activeNourish = null;
            } else {
                activeNourish.pos.x = x;
                activeNourish.pos.y = y;
            }
        }
    }

    /**
     * Sells each for-sale flower in any slot containing the touch, paying 100 coins and spawning
     * five coin sprites at the flower's position. The inner loop runs backwards so removeIndex
     * stays valid.
     */
    void removeOldFlowers() {
        for (int i = 0; i < 9; i++) {
            if (flowerSlot[i].contains(x, y)) {
                for (int k = flowers.size - 1; k >= 0; k--) {
                    Flower flower = flowers.get(k);
                    if (flower.slot == i && flower.forSale) {
                        game.addCoins(100, true);
                        for (int c = 0; c < 5; c++) {
                            game.coinArray.add(new Coin(game, flower.skel.getX(), flower.skel.getY()));
                        }
                        flowers.removeIndex(k);
                    }
                }
            }
        }
    }

    /**
     * Applies the held item to the first flower found in the slot. Water and sun are consumed only
     * when a flower is there. A seed is always consumed, but it plants only in an empty slot, so a
     * seed dropped on an occupied slot is used up with no effect.
     */
    void addItemToFlowerSlot(int type, int slot) {
        Flower flower = null;
        for (Flower f : flowers) {
            if (f.slot == slot) {
                flower = f;
                break;
            }
        }
        switch (type) {
            case WATER:
                if (flower != null) {
                    flower.increaseStat(WATER);
                    game.playSound(assets.garden_feedS, 0.6f);
                    activeNourish.consume();
                }
                break;
            case SUN:
                if (flower != null) {
                    flower.increaseStat(SUN);
                    game.playSound(assets.garden_feedS, 0.6f);
                    activeNourish.consume();
                }
                break;
            case SEED:
                if (flower == null) {
                    // Passing type -1 makes the Flower constructor choose a random skin from 0 to
                    // 5.
                    flowers.add(new Flower(-1, 0, 0, 0, slot)); //will give a random flower
                }
                activeNourish.consume();
                break;
        }
    }

    /**
     * Moy starts at the door, (270, 567), and walks in toward (215, 518) once updateMoyMoving sees
     * the room fully slid in.
     */
    void reset() {
        moyEmerged = false;
        moyX = 270;
        moyY = 567;
        entering = true;
    }

    void updateAlways(float delta) {
        this.delta = delta;
        updateNourish();
        // The machine and its spawn events pause at 10 items, and also while no flower exists and
        // a single item waits. That lone item is normally a seed, because seedCount is zero when
        // the first one spawns.
        if (nourish.size != 10 && !(flowers.size == 0 && nourish.size == 1)) {
            machineState.update(delta);
            machineState.apply(machineSkel);
        }

    }

    @Override
    public void load() {
        // Registering as miniRoom and setting the target alpha to 1 slides the room in; reset must
        // run here so Moy's entrance starts from the door.
        game.miniRoom = this;
        game.moy.setIdle();
        game.targetAlpha[Game.T_MINI] = 1;
        assets.loadRoom(2);
        active = true;
        birds.load();

        game.playSound(assets.garden_doorS, 1);
        reset();
    }

    private void prepareToLeave() {
        // When Moy is already walking out with "garden_walk" playing, a repeated request is
        // ignored. Otherwise entering is cleared, which switches updateMoyMoving to its exit path.
        if (!entering) {
            if (game.moy.anim("garden_walk")) return;
        }
        entering = false;
        game.moy.setAnimation("garden_walk", true);
    }

    /**
     * Called once Moy has faded out at the door; it slides the room away and restores Moy's full
     * size, idle pose and opaque color for the other rooms.
     */
    private void leave() {
        game.targetAlpha[Game.T_MINI] = 0;
        game.moy.setSize(1);
        game.moy.setIdle();
        game.moy.moySkel.getColor().a = 1;
        game.playSound(assets.garden_doorS, 1);
        birds.leave();
    }

    @Override
    void draw() {
        // alpha[T_MINI] of 0 puts the room 480 to the right; 1 puts it at 0. Every other draw adds
        // tween.
        tween = 480 - (480 * game.computeQuint(game.alpha[Game.T_MINI]));
        batch.begin();
        // The background is drawn with blending off because it covers the whole screen; every
        // later layer draws over it with blending on.
        batch.disableBlending();
        batch.draw(assets.roomR, tween, 0, 480, 800);
        batch.enableBlending();

        // Moy is drawn at moyX with no tween, and only while any of its fade-in or fade-out is
        // visible.
        if (moyAlpha > 0) {
            game.moy.moySkel.getColor().a = moyAlpha;
            game.moy.draw(moyX, moyY, delta);
        }

        for (Flower flower : flowers) {
            flower.draw(tween);
        }

        // The machine sits at x 405 inside the room, moved by the slide offset like the background
        // and flowers.
        machineSkel.setX(tween + 405);
        machineSkel.setY(485);
        machineSkel.updateWorldTransform();
        game.renderer.draw(batch, machineSkel);
        drawLvlUp();

        for (Nourish n : nourish) {
            n.draw();
        }

        birds.draw(tween);

        // The exit button is drawn last at 70% opacity so it stays above every other layer.
        batch.setColor(1, 1, 1, 0.7f);
        batch.draw(assets.buyDenyR, tween + 5, 600);
        batch.setColor(1, 1, 1, 1);
        batch.end();
    }

    /**
     * Only effects that are still playing are advanced, so an effect's animation time moves
     * forward only while it is being drawn.
     */
    void drawLvlUp() {
        for (int i = 0; i < 3; i++) {
            if (lvlState[i].getCurrent(0) == null || lvlState[i].getCurrent(0).isComplete()) continue;
            lvlState[i].update(delta);
            lvlState[i].apply(lvlSkel[i]);
            lvlSkel[i].updateWorldTransform();
            game.renderer.draw(batch, lvlSkel[i]);
        }
    }

    /**
     * createLvlAnim is called by Flower.increaseStat when a flower grows, and it places the effect
     * at the flower skeleton's last drawn position.
     */
    void createLvlAnim(float x, float y) {
        for (int i = 0; i < 3; i++) {
            if (lvlState[i].getCurrent(0) == null || lvlState[i].getCurrent(0).isComplete()) {
                lvlSkel[i].setX(x);
                lvlSkel[i].setY(y);
                lvlState[i].setAnimation(0, "animation", false);
                break;
            }
        }
    }

    /**
     * Counts planted flowers plus seed items, including consumed seeds that are still fading out;
     * for example, 4 flowers and 2 seed items give 6. Nourish stops random seeds once this reaches
     * 9, one per slot.
     */
    int seedCount() {
        int seeds = flowers.size;
        for (int i = 0; i < nourish.size; i++) {
            if (nourish.get(i).type == SEED) seeds++;
        }
        return seeds;
    }

    void drawProgressCircle(float x, float y, int type, float progress, float alpha) {
        // The alpha argument is a flower's remaining showProgress time, so values above 1 are
        // clamped.
        if (alpha > 1 || activeNourish != null) alpha = 1; //always show when in hand

        if (type == WATER) {
            batch.setColor(168 / 255f, 238 / 255f, 255 / 255f, alpha);
        } else {
            batch.setColor(255 / 255f, 238 / 255f, 155 / 255f, alpha);
        }

        int radius = 18;
        // Fills a disc of radius 18 from the bottom in one-pixel rows, with 36 rows for a progress
        // of 100. For example, progress 50 allows rows p = 0 to 17, since 17 * 100 / 36 is about
        // 47.2, which fills half the disc.
        for (int p = 0; p * 100 / 36f < progress; p++) {
            // This is the half-width of the chord p pixels above the bottom of the circle; at p =
            // 18 it equals the full radius of 18.
            int maxX = (int) Math.sqrt(Math.pow(radius, 2) - Math.pow(radius - p, 2));
            batch.draw(assets.whiteR, x - maxX, y - radius + p, maxX * 2, 1);
        }
        batch.setColor(1, 1, 1, alpha);
        if (type == WATER) {
            batch.draw(assets.gardenWaterR, x - assets.w(assets.gardenWaterR) / 2f, y - assets.h(assets.gardenWaterR) / 2f);
        } else {
            batch.draw(assets.gardenSunR, x - assets.w(assets.gardenSunR) / 2f, y - assets.h(assets.gardenSunR) / 2f);
        }
        batch.setColor(1, 1, 1, 1);

    }

    void updateMoyMoving() {
        // Moy moves only once the room has fully slid in.
        if (game.alpha[Game.T_MINI] == 1) {
            //moy moving
            if (entering) {
                // Moy fades in over about one second, then starts walking down to y 518 at 50 per
                // second and left to x 215 at 60 per second. Moy turns idle when x reaches 215,
                // with y clamped on its own.
                if (moyAlpha < 1) {
                    moyAlpha += delta;
                    if (moyAlpha >= 1) {
                        game.moy.setAnimation("garden_walk", true);
                        moyAlpha = 1;
                    }
                }
                if (moyAlpha == 1) {
                    if (moyY > 518) {
                        moyY -= 50 * delta;
                        if (moyY < 518) moyY = 518;
                    }

                    if (moyX > 215) {
                        moyX -= 60 * delta;
                        if (moyX <= 215) {
                            moyX = 215;
                            game.moy.setIdle();
                        }
                        return;
                    }
                    return;
                }
                return;
            }


            //exiting
            if (moyX < 270) {
                moyX += 60 * delta;
                if (moyX > 270) moyX = 270;
            }
            if (moyY < 567) {
                moyY += 50 * delta;
                if (moyY > 567) moyY = 567;
            }
            if (moyY == 567) {
                if (moyAlpha > 0) {
                    moyAlpha -= delta;
                    if (moyAlpha <= 0) {
                        moyAlpha = 0;
                        leave();
                    }
                    return;
                }
            }
        }

    }

    /**
     * A draggable item emitted by the machine, with a type, a rest position it drifts back to, and
     * a fade or consume animation once it is used.
     */
    class Nourish {
        int type; //water, sun, seed(consumed, rare spawn)
        Vector2 pos_orig = new Vector2();
        /**
         * Each item starts at the machine's output and drifts to pos_orig, a random spot with x
         * from 30 to 450 and y from 459 to 464.
         */
        Vector2 pos = new Vector2(400, 633);
        Skeleton skel;
        Circle bounds = new Circle();
        boolean movingItem;
        AnimationState anim;
        float seedAlpha = 1;
        boolean consumed;

        Nourish() {
            // The type is drawn as WATER or SUN first, then overridden to SEED with a 10% chance
            // while fewer than nine seeds exist, or always when there are none. seedCount runs
            // before this item joins the list, so it does not count itself.
            type = gen.nextInt(2);
            if ((gen.nextFloat() < 0.1f && seedCount() < 9) || seedCount() == 0) {
                type = SEED;
            }
            if (type == SUN) {
                skel = new Skeleton(assets.garden_sunData);
                anim = new AnimationState(new AnimationStateData(assets.garden_sunData));
                anim.setAnimation(0, "animation", true);

            } else if (type == WATER) {
                skel = new Skeleton(assets.garden_waterData);
                anim = new AnimationState(new AnimationStateData(assets.garden_waterData));
                anim.setAnimation(0, "animation", true);

            }

            pos_orig.y = 459 + gen.nextFloat() * 5;
            pos_orig.x = 30 + gen.nextFloat() * 420;
        }

        /**
         * Seeds have no skeleton, so only water and sun play the one-shot "consume" animation.
         * Clearing activeNourish ends the drag right away.
         */
        void consume() {
            if (type != SEED) anim.setAnimation(0, "consume", false);
            consumed = true;
            activeNourish = null;
        }

        boolean completed() {
            if (!consumed) return false;
            // seedAlpha fades for every consumed item, not only seeds, so a water or sun item
            // completes when that one-second fade ends or when its "consume" animation finishes,
            // whichever comes first.
            return (seedAlpha == 0 || (type != SEED && anim.getCurrent(0).isComplete() && anim.getCurrent(0).getAnimation().getName().equals("consume")));
        }

        void updateMovement() {
            // The held item follows the finger instead. Otherwise the item moves along the unit
            // vector toward pos_orig at RETURN_SPEED per second, slowing to 1/12 of that within 15
            // units and stopping within 1 unit, which also keeps d above zero.
            if (this == activeNourish) return;
            if (pos.dst(pos_orig) > 1) {
                float xDif = (pos_orig.x - pos.x);
                float yDif = (pos_orig.y - pos.y);
                float d = (float) Math.sqrt(xDif * xDif + yDif * yDif);
                float xF = xDif / d;
                float yF = yDif / d;
                if (pos.dst(pos_orig) < 15) {
                    pos.x += xF * delta * Game.RETURN_SPEED / 12;
                    pos.y += yF * delta * Game.RETURN_SPEED / 12;
                } else {
                    pos.x += xF * delta * Game.RETURN_SPEED;
                    pos.y += yF * delta * Game.RETURN_SPEED;
                }

            }
        }

        void update() {
            if (!consumed) updateMovement();
            // Bounds of radius 40 follow the item even after it is consumed, but manageNourish
            // skips consumed items when picking one up.
            bounds.set(pos.x, pos.y, 40);
            if (consumed && seedAlpha > 0) {
                seedAlpha -= delta;
                if (seedAlpha < 0) seedAlpha = 0;
            }
        }

        void draw() {
            if (type == SEED) {
                batch.setColor(1, 1, 1, seedAlpha);
                batch.draw(assets.gardenSeedR, pos.x - assets.w(assets.gardenSeedR) / 2f + tween, pos.y - assets.h(assets.gardenSeedR) / 2f);
                batch.setColor(1, 1, 1, 1);
            } else {
                skel.setX(pos.x + tween);
                skel.setY(pos.y);
                anim.update(delta);
                anim.apply(skel);
                skel.updateWorldTransform();
                game.renderer.draw(batch, skel);
            }
        }

    }

    /**
     * A planted flower: slot index, skin type, age from 0 (baby) to 2 (adult), water and sun from
     * 0 to 100, meter values that animate toward them, and showProgress seconds during which the
     * meters stay visible.
     */
    class Flower {
        AnimationState state;
        Skeleton skel;
        int slot, type, age, water, sun;
        float showProgress, displayWater, displaySun;
        boolean forSale;

        Flower(int type, int age, int water, int sun, int slot) {
            this.slot = slot;
            this.type = type;
            this.age = age;
            this.water = water;
            this.sun = sun;

            if (type == -1) {
                this.type = gen.nextInt(6);
            }
            setFlower();
            if (age == 2) forSale = true;
        }

        void increaseStat(int type) {
            if (type == WATER) {
                // Both stats cap at 100. Starting from 0 in steps of 10, the 98 threshold below is
                // reached only at 100, so growth takes ten of each.
                water += 10;
                if (water > 100) water = 100;
            } else {
                sun += 10;
                if (sun > 100) sun = 100;
            }
            showProgress = 3;
            // Growing resets both stats and their displayed values to zero, plays the level-up
            // effect and swaps in the next age's skeleton. At age 2 the meters can still fill, but
            // nothing more happens.
            if (sun >= 98 && water >= 98) {
                if (age < 2) {
                    age++;
                    water = 0;
                    sun = 0;
                    game.playSound(assets.garden_growS, 0.8f);
                    displaySun = 0;
                    displayWater = 0;

                    createLvlAnim(skel.getX(), skel.getY());
                    setFlower();
                    if (age == 2) {
                        forSale = true;
                    }
                }
            }
        }

        void update() {
            // Displayed values only ever rise at 30 per second, so the drop to zero after growth
            // is handled by increaseStat setting them directly.
            if (displaySun < sun) {
                displaySun += delta * 30;
                if (displaySun > sun) {
                    displaySun = sun;
                }
            }

            if (displayWater < water) {
                displayWater += delta * 30;
                if (displayWater > water) {
                    displayWater = water;
                }
            }

            if (showProgress > 0) {
                showProgress -= delta;
            }
        }

        /**
         * Each age uses its own skeleton data with skin "flower" + type; an age outside 0 to 2
         * leaves skel and state unset.
         */
        void setFlower() {
            switch (age) {
                case 0: //baby
                    skel = new Skeleton(assets.flower_babyData);
                    skel.setSkin("flower" + type);
                    skel.setToSetupPose();
                    state = new AnimationState(new AnimationStateData(assets.flower_babyData));
                    state.setAnimation(0, "animation", true);
                    break;
                case 1: //teen
                    skel = new Skeleton(assets.flower_teenData);
                    skel.setSkin("flower" + type);
                    skel.setToSetupPose();
                    state = new AnimationState(new AnimationStateData(assets.flower_teenData));
                    state.setAnimation(0, "animation", true);
                    break;
                case 2: //adult
                    skel = new Skeleton(assets.flower_adultData);
                    skel.setSkin("flower" + type);
                    skel.setToSetupPose();
                    state = new AnimationState(new AnimationStateData(assets.flower_adultData));
                    state.setAnimation(0, "animation", true);
                    break;

            }
        }

        void draw(float tween) {
            // The position comes from the slot circle, so skel.getX() and getY() used elsewhere
            // hold the last drawn spot, including the slide offset.
            skel.setX(flowerSlot[slot].x + tween);
            skel.setY(flowerSlot[slot].y);
            state.update(delta);
            state.apply(skel);
            skel.updateWorldTransform();
            game.renderer.draw(batch, skel);

            // An adult shows the sale tag. Otherwise the meters show while a water or sun item is
            // being held, or for the showProgress seconds after a feeding, faded by the time
            // remaining.
            if (forSale) {
                batch.draw(assets.gardenSaleR, 20 + skel.getX(), skel.getY() - 30,
                        assets.w(assets.gardenSaleR) * 0.6f,
                        assets.h(assets.gardenSaleR) * 0.6f);
            } else if ((activeNourish != null && activeNourish.type != SEED) || showProgress > 0) {
                drawProgressCircle(skel.getX() - 40, skel.getY() - 10, SUN, displaySun, showProgress);
                drawProgressCircle(skel.getX() + 40, skel.getY() - 10, WATER, displayWater, showProgress);
            }
        }

    }

}
