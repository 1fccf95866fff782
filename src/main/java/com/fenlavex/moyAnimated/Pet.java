/*
 * Drives the pet's Spine skeleton. update counts down timers for special, sleep and room-change
 * animations, and draw poses and renders the skeleton. Special and sleep one-shots only start
 * while an idle loop plays, and each queues a fresh idle loop after it. A room change walks the
 * pet right and fades it out past x 412. It then swaps the room and walks the pet back in from x
 * -100 while fading in. draw advances the animation by the delta saved in update, so update must
 * run first each frame.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Pet {

    float petX = 360, petY = 250, delta, specialT = 5, sleepT = 35;
    int skin;
    float changeRoomT = 120;
    Random gen = new Random();
    String[] idleAnimations = {"idle_0", "idle_1", "idle_2"};
    int targetRoom, room;
    float alpha;

    Game game;
    SpriteBatch batch;
    Assets assets;
    Skeleton skel;
    AnimationState state;

    Pet(Game game) {

        this.game = game;
        batch = game.b;
        assets = game.a;

        skel = new Skeleton(assets.petData);
        state = new AnimationState(new AnimationStateData(assets.petData));
        state.setAnimation(0, "idle_" + gen.nextInt(3), true);

        room = targetRoom = gen.nextInt(8);
        alpha = 1;
    }

    /**
     * Checks only track 0; an empty track returns false rather than failing.
     */
    boolean anim(String s) {

        if (state.getCurrent(0) == null) {
            return false;
        }

        return state.getCurrent(0).getAnimation().getName().equals(s);
    }

    boolean idleAnimation() {

        for (int i = 0; i < idleAnimations.length; i++) {
            if (anim(idleAnimations[i])) {
                return true;
            }
        }

        return false;
    }

    void poke() {

        if (idleAnimation()) {

            state.setAnimation(0, "poked_" + gen.nextInt(2), false);
            addIdle();
        }
    }

    void addIdle() {
        state.addAnimation(0, "idle_" + gen.nextInt(3), true, 0);
    }

    void update(float delta) {
        this.delta = delta;

        // The timer is not reset while a non-idle animation plays, so it stays negative and fires
        // on the first idle frame.
        if ((specialT -= delta) < 0 && idleAnimation()) {
            specialT = gen.nextFloat() * 20 + 10; // 10 to 30 seconds
            state.setAnimation(0, "special_" + gen.nextInt(2), false);
            addIdle();
        }

        if ((sleepT -= delta) < 0 && idleAnimation()) {
            sleepT = gen.nextFloat() * 60 + 30; // 30 to 90 seconds
            state.setAnimation(0, "sleep", false);
            addIdle();
        }

        // While the shop is active the timer keeps dropping, so the move starts on the first frame
        // after it closes.
        if ((changeRoomT -= delta) < 0 && !game.shop.active) {
            changeRoom();
        }

        if (targetRoom != room) {

            // At 60 px per second the walk from 360 passes 412 after about 0.87 s; alpha then
            // falls by delta, so the fade takes 1 s.
            if ((petX += 60 * delta) > 412) {

                if ((alpha -= delta) <= 0) {
                    room = targetRoom;
                    petX = -100;
                }
            }

        } else {

            if (alpha < 1) {
                if ((alpha += delta) > 1) {
                    alpha = 1;
                }
            }

            // Re-entry from -100 to 360 covers 460 px, about 7.7 s, and ends in a fresh idle loop.
            if (petX < 360) {
                if ((petX += 60 * delta) >= 360) {
                    state.setAnimation(0, "idle_" + gen.nextInt(3), true);
                    petX = 360;
                }
            }
        }
    }

    void changeRoom() {

        state.setAnimation(0, "walking_right", true);
        changeRoomT = gen.nextFloat() * 40 + 80; // 80 - 120 sec

        // Keeps drawing until a room other than the current one comes up, out of 8; if a move is
        // already pending, its target is kept.
        while (targetRoom == room) {
            targetRoom = gen.nextInt(8);
        }
    }

    void setToCurrentRoom() {

        state.setAnimation(0, "idle_" + gen.nextInt(3), true);
        alpha = 1;
        room = game.room;
        targetRoom = game.room;
        petX = 360;
        petY = 250;
    }

    void setSkin(int skin) {
        this.skin = skin;

        // -1 leaves the skeleton's skin unchanged; draw then skips the pet entirely.
        if (skin == -1) {
            return;
        }

        skel.setSkin("pet_" + skin);
    }

    void setSize(float size) {
        skel.findBone("Root").setScaleX(size);
        skel.findBone("Root").setScaleY(size);
    }

    void draw(float x) {

        if (skin == -1) {
            return;
        }

        skel.getColor().a = alpha;

        skel.setX(petX + x);
        skel.setY(petY);
        state.update(delta);
        state.apply(skel);
        skel.updateWorldTransform();
        game.renderer.draw(batch, skel);
    }
}
