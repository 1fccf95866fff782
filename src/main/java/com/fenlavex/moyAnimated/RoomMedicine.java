/*
 * Runs a pill-sorting mini room. Pills drop one at a time into a column of five, and the bottom
 * pill moves to a holding spot. The player drags it into the bottle whose group matches its type,
 * which raises the medicine stat. update drives Moy rising in and sinking out, the column, the
 * drag and return of the held pill, and the exit tap. draw renders that state slid in by the mini
 * layer's fade. load must run first, because it registers the room and calls reset.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class RoomMedicine extends RoomHandler {

	Random gen = new Random();
	
	Game game;
	Assets assets;

	SpriteBatch batch;

	float guideDeg;

	boolean active, isTouched, moyEmerged, moyDown;
	float x, y, delta, tween, moyY;

	/**
	 * exitCirc is the exit tap area. A drag of the held pill must start inside pillCirc.
	 */
	Circle exitCirc = new Circle(431, 660, 40), pillCirc = new Circle(240, 356, 60);
	/**
	 * Pill types 0-2, 3-5 and 6-8 belong to the first, second and third bottle. A drop counts when
	 * the pill's center lies inside that rectangle.
	 */
	Rectangle bottle0Bound = new Rectangle(58, 153, 94, 100), bottle1Bound = new Rectangle(196, 153, 94, 100), bottle2Bound = new Rectangle(333, 153, 94, 100);

	/**
	 * Counts column pills still moving to their rest height. New pills are added only while it is
	 * zero, so they arrive one after another.
	 */
	int pillsFalling;
	Pill pillHolder;
	Array<Pill> pills = new Array<Pill>();

	/**
	 * Resting spot of the held pill, 2 px above pillCirc's center. tmpVect keeps the pill's
	 * position from before this frame's move.
	 */
	Vector2 pillPos = new Vector2(240, 356+2), tmpVect = new Vector2();

	boolean movingPill;
	TextureRegion movingTexture;

	RoomMedicine(Game game) {
		this.game = game;
		assets = game.a;
		batch = game.b;
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		isTouched = Gdx.input.isTouched();
		x = game.m.x;
		y = game.m.y;
		
		// Moy is shrunk to 0.6 once per visit, and leave restores size 1.
		if (!moyEmerged) {
			moyEmerged = true;
			game.moy.setSize(0.6f);
		}
		
		game.moy.updateEyes(x, y);
		
		// Moy climbs at 400 px/s up to 60. After the exit tap he sinks at the same rate, and once
		// he is below -150 the room fades out.
		if (moyDown) {
			moyY -= 400 * delta;
			if (moyY < -150) {
				leave();
			}
		}else if (moyY < 60) {
			moyY += 400 * delta;
		}
		
		if (pills.size < 5 && pillsFalling == 0) {
			pills.add(new Pill(pills.size));
		}

		// The bottom pill becomes the held pill. The rest are renumbered, so each rest height
		// drops by 76 and they fall again; for example, old index 1 goes from resting at 576 to
		// resting at 500. The fifth slot refills only after they land.
		if (pills.size == 5 && pillHolder == null) { //If all pills are ready
			pillHolder = pills.get(0);
			pills.removeIndex(0);
			for (int i=0; i<pills.size; i++) {
				pills.get(i).setIndex(i);
			}
		}

		for (Pill p : pills) {
			p.update();
		}
		if (pillHolder != null) {
			tmpVect.set(pillHolder.bounds.x, pillHolder.bounds.y);
			if (isTouched && movingPill) {
				pillHolder.bounds.x = x;
				pillHolder.bounds.y = y;
				// The drag cannot lift the pill above 428, which keeps it out of the column.
				if (pillHolder.bounds.y > 428) {
					pillHolder.bounds.y = 428;
				}
			}else if (tmpVect.dst(pillPos) > 1) {
				//GO BACK
				//Find normalized direction
				float dirX = pillPos.x - pillHolder.bounds.x;
				float dirY = pillPos.y - pillHolder.bounds.y;
				float mag = (float) Math.sqrt(dirX*dirX + dirY*dirY);
				dirX /= mag;
				dirY /= mag;
				// Within 15 px of the rest spot, the step shrinks to a twelfth of RETURN_SPEED,
				// which slows the final approach.
				if (tmpVect.dst(pillPos) < 15) {
					pillHolder.bounds.x += dirX * delta * Game.RETURN_SPEED/12;
					pillHolder.bounds.y += dirY * delta * Game.RETURN_SPEED/12;
				}else {
					pillHolder.bounds.x += dirX * delta * Game.RETURN_SPEED;
					pillHolder.bounds.y += dirY * delta * Game.RETURN_SPEED;
				}
				// Bottles are checked only while the released pill flies back, so a pill dropped
				// over the wrong bottle just keeps returning. A match adds 0.1 medicine and frees
				// the holder for the next pill.
				if (bottle0Bound.contains(pillHolder.bounds.x, pillHolder.bounds.y) && pillHolder.type < 3) {
					game.stats.modifyStat(StatusBars.MEDICINE, 0.1f, true);
					pillHolder = null;
					game.playSound(assets.medicin_rightS, 1);
				}else if (bottle1Bound.contains(pillHolder.bounds.x, pillHolder.bounds.y) && (pillHolder.type < 6 && pillHolder.type >= 3)) {
					game.stats.modifyStat(StatusBars.MEDICINE, 0.1f, true);
					pillHolder = null;
					game.playSound(assets.medicin_rightS, 1);
				}else if (bottle2Bound.contains(pillHolder.bounds.x, pillHolder.bounds.y) && pillHolder.type >= 6) {
					game.stats.modifyStat(StatusBars.MEDICINE, 0.1f, true);
					pillHolder = null;
					game.playSound(assets.medicin_rightS, 1);
				}
			}
			// A drag starts only on a fresh touch inside pillCirc. Lifting the finger ends it, and
			// the return branch takes over on the next frame.
			if (Gdx.input.justTouched() && !movingPill) {
				if (pillCirc.contains(x, y)) {
					movingPill = true;
				}
			}
			if (!isTouched && movingPill) {
				movingPill = false;
			}
		}
		
		if (Gdx.input.justTouched()) {
			if (exitCirc.contains(x, y)) {
				prepareToLeave();
			}
		}
	}
	
	/**
	 * Setting moyY to -150 makes Moy rise into view. Zeroing pillsFalling lets the first pill
	 * spawn.
	 */
	void reset() {
		pills.clear();
		pillHolder = null;
		pillsFalling = 0;
		moyY = -150;
		moyEmerged = false;
		moyDown = false;
	}
	
	@Override
	void load() {
		game.miniRoom = this;
		game.tutorialCompleted[10] = true;

		game.targetAlpha[Game.T_MINI] = 1;

		assets.loadRoom(3);

		active = true;
		
		reset();
	}
	@Override
	void dispose() {
		active = false;
		assets.loadRoom(-1);
	}
	
	private void prepareToLeave() {
		moyDown = true;
	}
	
	private void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
		game.moy.setSize(1);
	}

	@Override
	void draw() {
		// tween is 480 while the mini layer is hidden and 0 when it is fully shown, so everything
		// slides in horizontally through the quint easing.
		tween = 480 - game.computeQuint(game.alpha[Game.T_MINI]) * 480;

		batch.begin();

		batch.disableBlending();
		batch.draw(assets.roomR, tween, 0, 480, 800);
		batch.enableBlending();
		
		for (Pill p : pills) {
			p.draw(tween);
		}
		
		batch.draw(assets.mediBottleR, tween+24, 162);
		batch.draw(assets.mediBottleR, tween+164, 162);
		batch.draw(assets.mediBottleR, tween+300, 162);
		
		for (int i=0; i<3; i++) {
			batch.draw(assets.mediCatR[i], i*141 + 83 + tween, 168);
		}
		
		game.stats.draw(tween - 322, 500 - 7, StatusBars.MEDICINE);

		// The held pill is drawn after the bottles and labels so it stays in front while dragged.
		// The tube and Moy are drawn over it.
		if (pillHolder != null) {
			pillHolder.draw(tween);
		}
		
		batch.draw(assets.mediTubeR, 240-MathUtils.round(assets.w(assets.mediTubeR)/2f) + tween, 430);
		game.moy.draw(tween + 240, moyY, delta);
		
		// guideDeg advances 200 degrees per second, so one pulse lasts 1.8 s.
		guideDeg += delta * 200;
		// Guide hand shows only when medicine is exactly 1. Its scale pulses by ±6%.
		if (game.stats.stat[StatusBars.MEDICINE] == 1) {
			batch.draw(assets.guideHandR, tween + 422,  575,  assets.w(assets.guideHandR)/2f,  assets.h(assets.guideHandR)/2f,  assets.w(assets.guideHandR),  assets.h(assets.guideHandR),  1 + MathUtils.cosDeg(guideDeg)*0.06f, 1 + MathUtils.sinDeg(guideDeg)*0.06f, 0);
		}
		
		batch.end();
	}
	
	class Pill {
		Circle bounds = new Circle();
		TextureRegion tex;
		float gravAcc;
		int type, index;
		boolean falling;
		/**
		 * Each pill starts above the screen at x 240 with radius 38. Its random type, 0 to 8,
		 * picks both its texture and its bottle.
		 */
		Pill(int index) {
			this.index = index;
			type = gen.nextInt(9);
			tex = assets.mediR[type];
			bounds.set(240, assets.h(tex)/2f + 800, 38);
		}
		void setIndex(int index) {
			this.index = index;
		}
		void update() {
			// The rest height is 500 plus 76 per index. The first frame above it counts the pill
			// as falling. Speed grows by 2200 px/s each second until the pill reaches or passes
			// its rest height, where it stops without being snapped.
			if (bounds.y > index*76 + 500) {
				gravAcc += delta * 2200;
				bounds.y -= delta * gravAcc;
				
				if (!falling) {
					falling = true;
					pillsFalling ++;
				}
				if (bounds.y <= index*76 + 500) {
					falling = false;
					pillsFalling --;
				}
			}
		}
		void draw(float tween) {
			batch.draw(tex, bounds.x - assets.w(tex)/2f + tween, bounds.y - assets.h(tex)/2f);
		}
	}
}
