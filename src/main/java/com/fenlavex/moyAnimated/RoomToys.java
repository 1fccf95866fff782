/*
 * A mini room that scatters shuffled toys inside a fixed floor box: the player drags them about,
 * and tapping the one whose type matches target carries it out to Moy's room and starts the
 * slide-out. update reads touch input each frame and stores delta, x and y, which the other
 * methods also use. draw slides the room in from the right as the T_MINI alpha rises. load creates
 * the toys on the first visit. renderMoyToy then lets the carried toy be dropped on Moy: giveToy
 * makes Moy hold it, and removeToy clears it.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class RoomToys extends RoomHandler{
	boolean movingRoomToy;
	boolean isTouched;
	boolean moyHoldingToy;
	int movingToy;
	float x, y, delta, tween;
	Random gen;
	Circle exitCirc;
	Circle roomToyCirc;
	Vector2 toyRoomPos;
	Vector2 tmpVect;
	Array<Toy> toys;
	Toy moyToy;
	Toy toyHolder;
	int target;
	TextureRegion movingTexture;
	boolean active;
	Game game;
	Assets assets;
	SpriteBatch batch;
	RoomToys(Game g){
		game = g;
		assets = game.a;
		batch = game.b;
		gen = new Random();
		toyRoomPos = new Vector2();
		tmpVect = new Vector2();
		toys = new Array<>();
		exitCirc = new Circle(448, 654, 33);
		roomToyCirc = new Circle(240, 180, 60);
	}
	
	@Override
	public void update(float stepMod){
		delta = stepMod;
		isTouched = Gdx.input.isTouched();
		x = game.m.x;
		y = game.m.y;
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			leave();
		}
		if(toyHolder != null){
			if(isTouched){
				// Centers the dragged toy on the touch point, then clamps it to x 48 to 428 and y
				// 61 to 617. For example, a 40-wide toy touched at x 20 gets x 0 and is clamped to
				// 48.
				toyHolder.bounds.x = x - toyHolder.width/2;
				toyHolder.bounds.y = y - toyHolder.height/2;
				if(toyHolder.bounds.x < 48){
					toyHolder.bounds.x = 48;
				} else if (toyHolder.bounds.x > 428 - toyHolder.width){
					toyHolder.bounds.x = 428 - toyHolder.width;
				}
				if(toyHolder.bounds.y < 61){
					toyHolder.bounds.y = 61;
				} else if(toyHolder.bounds.y > 617 - toyHolder.height){
					toyHolder.bounds.y = 617 - toyHolder.height;
				}
			} else {
				// A released toy goes to the end of the list, so it draws on top and is hit first
				// by the reverse scan.
				toys.add(toyHolder);
				toyHolder = null;
			}
		}
		if (Gdx.input.justTouched()){
			if(exitCirc.contains(x, y)){
				leave();
			}
			// Scans from the end so the topmost drawn toy is picked.
			for(int i = toys.size - 1; i >=0; i--){
				if(toys.get(i).bounds.contains(x, y)){
					// Picking the wanted toy hands it over to Moy's room
					if(toys.get(i).type == target){
						moyToy = toys.get(i);
						toys.removeIndex(i);
						// The resting spot centers the toy on (240, 178), inside roomToyCirc.
						toyRoomPos.set(240 - moyToy.width / 2, 178 - moyToy.height / 2);
						leave();
						break;
					}
					movingToy = i;
					toyHolder = toys.get(i);
					toys.removeIndex(i);
					break;
				}
			}
		}
	}

	@Override
	void dispose(){
		active = false;
		assets.loadRoom(-1);
	}
	
	void reset(){
		toys.clear();
		for(int i = 0; i < assets.toyR.length; i++){
			toys.add(new Toy(i));
		}
		toys.shuffle();
		// Target is one of the first five shuffled toys, so toyR needs at least five regions.
		target = toys.get(gen.nextInt(5)).type;
	}

	@Override
	public void load(){
		game.miniRoom = this;
		game.tutorialCompleted[4] = true;
		game.targetAlpha[Game.T_MINI] = 1;
		assets.loadRoom(5);
		active = true;
		if(toys.size == 0){
			reset();
		}
	}

	private void leave() {
		game.targetAlpha[Game.T_MINI] = 0;
	}

	@Override
	void draw(){
		// The offset shrinks from 480 as the eased T_MINI alpha grows. Toys get the same offset,
		// so they move with the background.
		tween = 480 - game.computeQuint(game.alpha[Game.T_MINI]) * 480;
		batch.begin();
		batch.disableBlending();
		batch.draw(assets.roomR, tween, 0, 480, 800);
		batch.enableBlending();
		for(Toy t:toys){
			t.draw(tween);
		}
		if(toyHolder != null){
			toyHolder.draw(tween);
		}
		batch.end();
	}
	
	void renderMoyToy(float t){
		// Snapshot of the position before this frame's move, used for the distance checks.
		tmpVect.set(moyToy.bounds.x, moyToy.bounds.y);
		if(game.m.justTouched && roomToyCirc.contains(game.m.x , game.m.y)){
			movingRoomToy = true;
		}
		if(movingRoomToy && !Gdx.input.isTouched()){
			movingRoomToy = false;
			if(game.moyBound.contains(game.m.x, game.m.y) && !game.changingRoom){
				giveToy();
			} 
		}
		if(moyHoldingToy){
			// FUN rises by 0.24 per unit of delta while Moy holds the toy.
			game.stats.modifyStat(StatusBars.FUN, delta * 0.24000001f, true);
			moyToy.bounds.x = game.moy.moySkel.getX() + game.moy.moySkel.findBone("Body").getX() - moyToy.width / 2;
			moyToy.bounds.y = game.moy.moySkel.getY() + game.moy.moySkel.findBone("Body").getY() - moyToy.height / 2;
		}
		if(Gdx.input.isTouched() && !game.changingRoom && movingRoomToy){
			moyToy.bounds.x = game.m.x - moyToy.width / 2;
			moyToy.bounds.y = game.m.y - moyToy.height / 2;
		} else if(!moyHoldingToy && tmpVect.dst(toyRoomPos) > 1){
			float dx = toyRoomPos.x - moyToy.bounds.x;
			float dy = toyRoomPos.y - moyToy.bounds.y;
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			dx /= dist;
			dy /= dist;
			if(tmpVect.dst(toyRoomPos) < 15){
				moyToy.bounds.x += dx * delta * Game.RETURN_SPEED / 12;
				moyToy.bounds.y += dy * delta * Game.RETURN_SPEED / 12;
			} else {
				moyToy.bounds.x += dx * delta * Game.RETURN_SPEED;
				moyToy.bounds.y += dy * delta * Game.RETURN_SPEED;
			}
		}
		batch.begin();
		moyToy.draw(t);
		batch.end();
	}
	
	void removeToy(){
		moyHoldingToy = false;
		game.targetAlpha[Game.A_ARROWS] = 1;
		moyToy = null;
	}
	
	void giveToy(){
		moyHoldingToy = true;
		game.targetAlpha[Game.A_ARROWS] = 0;
		game.moy.setAnimation("toy", false);
		game.moy.addIdle();
		// -1 matches no toy type, so no toy can be taken until reset.
		target = -1;
	}
	
	class Toy {
		Rectangle bounds;
		int type;
		float width, height;
		Toy(int index){
			type = index;
			bounds = new Rectangle();
			TextureRegion r = assets.toyR[index];
			width = assets.w(r);
			height = assets.h(r);
			// Random placement uses the same box as the drag clamp.
			bounds.set(gen.nextFloat() * (380 - width) + 48, gen.nextFloat() * (556 - height) + 61, width, height);
		}
		
		void draw(float t){
			batch.draw(assets.toyR[type], bounds.x + t, bounds.y);
		}
	}
}
