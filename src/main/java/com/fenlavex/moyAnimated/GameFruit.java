/*
 * A fruit-slicing mini game. Each update reads the pointer from game.m and measures how far it
 * moved since the last frame. It counts down to launch fruits and slices any fruit the fast-moving
 * pointer passes over. Cutting a stone saves the record and restarts the round. Draw then renders
 * the background, scores, countdown, combo text, fruits, particles, the swipe trail and the
 * overlays. The inner Fruit and Splash classes read the outer delta, gen, assets and batch, so
 * update must store delta before they move.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import mdesl.swipe.SwipeHandler;
import mdesl.swipe.mesh.SwipeTriStrip;

public class GameFruit extends GameHandler {
	/* BASICALLY:
	 * 1) Menu Orientation with instructions
	 * 2) Fruits launch from the bottom of the screen every once and a while
	 * 3) Cut the frui with a swipe. 
	 * 4. The longer you spend on a swipe the more slices you get.
	 * 3) If you cut a stone it is GG despite how many other fruits you ahve cut
	 * 4) Score represents # of fruit you have cut for that playthrough
	 * 5) Record of fruit you have cut
	 * 
	 */
	protected static final float GRAVITY = 9f;
	/**
	 * Pointer position, copied from game.m at the start of every update and used for all hit
	 * tests.
	 */
	float x,y;
	float delta;
	boolean isTouched;
	boolean displayCountDown;
	/**
	 * Seconds until the next fruit launches; draw also shows its ceiling as the countdown digit.
	 */
	float spawnFruitCD;
	/**
	 * Count of live fruits, kept equal to fruits.size by spawnFruit and the removal loop, and
	 * capped at 7 by the spawn check.
	 */
	int fruit;
	boolean justTouched;
	boolean instructions;
	float instrAlpha;
	boolean recordingCombo;
	/**
	 * combo counts the fruits cut during the current fast swipe.
	 */
	int score,record,combo;
	String comboString;
	float comboT;
	float swipeDelta; // distance the pointer moved since the last frame
	/**
	 * Drops every frame and may go negative; draw shows the red overlay only while it is positive.
	 */
	float redOverlayT;
	float swipeAlpha;
	Random gen = new Random();
	/**
	 * Hit circles: play and close work only on the instructions screen, while exit is checked
	 * every frame.
	 */
	Circle playCirc = new Circle(328,247,50);
	Circle closeCirc = new Circle(140,247,50);
	Circle exitCirc = new Circle(443,632,34);
	Array<Fruit> fruits = new Array<Fruit>();
	Array<Splash> splash = new Array<Splash>();
	Vector2 loc = new Vector2();
	Vector2 prevLoc = new Vector2();
	Game game;
	SpriteBatch batch;
	Assets assets;
	OrthographicCamera cam;
	SwipeTriStrip tris; 
	SwipeHandler swipe;
	Texture tex;
	
	/**
	 * Shares the game's batch and assets and sets a 480x800 camera with y pointing up. It also
	 * loads the stored best score.
	 */
	GameFruit(Game game) {
		this.game = game;
		this.batch = game.b;
		this.assets = game.a;
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		tris = new SwipeTriStrip();
		swipe = new SwipeHandler(10);
		swipe.minDistance = 10;
		swipe.initialDistance = 10;
		tex = new Texture("data/gradient.png");
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		record = game.prefs.getInteger("fruitRecord");
	}
	
	/**
	 * Fades instrAlpha at 2 per second, so a full fade takes half a second. The buttons respond
	 * only once alpha reaches 0.95, so taps during the fade-in are ignored.
	 */
	void updateInstructions() {
		if (instructions && instrAlpha < 1) {
			instrAlpha += delta*2;
			if (instrAlpha>1) instrAlpha = 1;
		}
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= delta*2;
			if (instrAlpha<0) instrAlpha = 0;
		}
		//check if the player pressed buttons
		if (justTouched && instrAlpha >= 0.95f) { // instructions (nearly) fully faded in
			if (playCirc.contains(x,y)) {
				instructions = false;
			}
			else if (closeCirc.contains(x, y)) {
				leave();
			}
		}
	}
	
	/**
	 * Detaches this mini game from game and clears the input processor, so the swipe handler stops
	 * getting events.
	 */
	void leave() {
		assets.loadGame(-1);
		game.miniGame = null;
		game.arcadeRoom.leaveGame();
		Gdx.input.setInputProcessor(null);
	}
	
	/**
	 * delay seeds the spawn timer, and digits show only when it is above 1. For example, reset(3)
	 * after a stone shows 3, 2, 1, while reset(1) on load shows nothing.
	 */
	void reset(int delay) {
		fruit = 0;
		fruits.clear();
		splash.clear();
		score = 0;
		comboT = 0;
		combo = 0;
		loc.set(0,0);
		prevLoc.set(0,0);
		spawnFruitCD = delay;
		if (delay>1) {
			displayCountDown = true;
		} else {
			displayCountDown = false;
		}
	}
	
	@Override
	void update(float delta) {
		this.delta = delta;
		x = game.m.x;
		y = game.m.y;
		justTouched = game.m.justTouched;
		isTouched = game.m.isTouched;
		
		loc.set(x,y);
		// Pixels moved in one frame. The threshold of 15 gates combo start, slicing and the swipe
		// trail. Since reset sets prevLoc to 0,0, the next frame can measure a large jump.
		swipeDelta = loc.dst(prevLoc); // the amount of swipe motion
		prevLoc.set(x,y);
		game.moy.updateEyes(x, y);
		
		// Spawning pauses while the instructions are up or 7 fruits are live.
		if (spawnFruitCD>=0 && fruit<7 && !instructions) {
			spawnFruitCD -= delta;
			if (spawnFruitCD<0) {
				displayCountDown = false;
				spawnFruit();
			}
		}
		//combo
		if (swipeDelta>15 && !recordingCombo) {
			recordingCombo=true;
			combo = 0;
		}
		redOverlayT -= delta;
		if (recordingCombo && swipeDelta < 15) {
			recordingCombo = false;
			if (combo>1) {
				score+=combo;
				game.addCoins(combo,true);
				comboT = 1.5f; // show the combo text
				comboString = combo+"x Combo!";
			}
		}
		//Update fruits
		for (int i = fruits.size-1;i>=0;i--) {
			Fruit f = fruits.get(i);
			f.update();
			if (f.active && f.bounds.contains(x, y) && isTouched && swipeDelta>15) {
				// Type 4 is a stone. reset clears fruits, so the loop must break because index i
				// would no longer be valid.
				if (f.type == 4) { // its a stone
					//dude, file the high score! (if applicable)
					if (score>record) {
						record = score;
						game.prefs.putInteger("fruitRecord", record);
					}
					reset(3);
					redOverlayT = 0.8f;
					game.playSound(assets.sliceStoneS,1);
					spawnSplash(f.pos.x,f.pos.y,f.type);
					break;
				} else {
					//cut off fruit
					combo++;
					score++;
					game.addCoins(1,true);
					game.stats.modifyStat(StatusBars.FUN, 0.003f, false);
					spawnSplash(f.pos.x,f.pos.y,f.type);
					spawnHalves(f);
					f.active = false;
					game.playSound(assets.sliceS[gen.nextInt(assets.sliceS.length)],1);
				}
			}
			// Removes fruits that were cut or fell below the screen, keeping the fruit counter in
			// step.
			if (!f.active) {
				fruits.removeIndex(i);
				fruit--;
			}
		}
		// Update particles
		for (int i = splash.size-1;i>=0;i--) {
			Splash s = splash.get(i);
			s.update();
			if (!s.active) {
				splash.removeIndex(i);
			}
		}
		
		if (justTouched && exitCirc.contains(x,y)) {
			leave();
		}
		
		updateInstructions();
	}

	/**
	 * Places two halves 25 units on opposite sides of the centre along the fruit's angle. Both
	 * keep its rotation.
	 */
	void spawnHalves(Fruit f) {
		splash.add(new Splash(f.pos.x+MathUtils.cosDeg(f.rotation)*25,f.pos.y+MathUtils.sinDeg(f.rotation)*25,f.type,f.rotation,true));
		splash.add(new Splash(f.pos.x+MathUtils.cosDeg(f.rotation+180)*25,f.pos.y+MathUtils.sinDeg(f.rotation+180)*25,f.type,f.rotation,false));
	}
	
	/**
	 * The next launch comes after a random delay in [0, 0.8) seconds.
	 */
	void spawnFruit(){
		spawnFruitCD = gen.nextFloat()*0.8f;
		fruits.add(new Fruit());
		fruit++;
	}
	
	@Override
	void load() {
		assets.loadMusic(4);
		game.miniGame = this;
		assets.loadGame(3);
		instrAlpha = 0;
		instructions = true;
		reset(1);
		game.moy.setSize(0.7f);
		Gdx.input.setInputProcessor(swipe);
	}

	@Override
	void draw() {
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		batch.disableBlending();
		batch.draw(assets.miniGameR, 0, 0, assets.w(assets.miniGameR),
				assets.h(assets.miniGameR));
		batch.enableBlending();
		
		game.moy.draw(355,125, delta);
		assets.font.getData().setScale(0.38f);
		assets.font.setColor(0.3f,0.3f,0.3f,0.8f); 
		assets.font.draw(batch,Integer.toString(record),14,800-242,100,Align.center,false);
		assets.font.draw(batch, Integer.toString(score), 14, 800-184, 100,Align.center,false);
		
		if (displayCountDown) {
			float a = 0;
			assets.font.getData().setScale(0.8f);
			// The sprite's alpha follows the remaining seconds, capped at 1. The text is capped at
			// 0.8.
			a = spawnFruitCD;
			if (a > 1) a = 1;
			batch.setColor(1,1,1,a);
			batch.draw(assets.fruitWrongR,370,200);
			batch.setColor(1,1,1,1);
			if (a > 0.8f) a = 0.8f;
			assets.font.setColor(1,1,1,a);
			assets.font.draw(batch, Integer.toString(MathUtils.ceil(spawnFruitCD)), 0, 400, 480, Align.center, false);
		}
		// comboT is counted down here in draw, not in update.
		if (comboT > 0) {
			comboT -= delta;
			float alpha = comboT;
			// Holds at 0.5 until the last half second, then fades to zero.
			if (alpha > 0.5f) alpha = 0.5f; else if (alpha < 0) alpha = 0;
			assets.font.getData().setScale(0.8f);
			assets.font.setColor(1,1,1,alpha);
			assets.font.draw(batch, comboString, 0, 400, 480, Align.center, false);
		}
		
		for (Fruit f:fruits) {
			f.draw();
		}
		for (Splash s:splash) {
			s.draw();
		}
		
		batch.end();
		
		if (!instructions) {
			renderSwipe();
		}
		
		batch.begin();
		if (redOverlayT > 0) {
			batch.setColor(Color.RED.r,Color.RED.g,Color.RED.b,redOverlayT);
			batch.draw(assets.whiteR,0,0,480,800);
			batch.setColor(1,1,1,1);
		}
		drawDefaultUI();
		drawInstructions();
		
		batch.end();
	}
	
	/**
	 * The trail shows at full alpha while touching and moving over 15 per frame, then fades to
	 * zero over one second.
	 */
	void renderSwipe() {
		Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
		Gdx.gl.glBlendFunc(Gdx.gl.GL_SRC_ALPHA, Gdx.gl.GL_ONE_MINUS_SRC_ALPHA);
		tex.bind();

		tris.thickness = 30f;
		//update the triangle strip based on swipe path
		tris.update(swipe.path());
		
		//swipe alpha
		if (swipeDelta>15 && Gdx.input.isTouched()) {
			swipeAlpha = 1;
		} else if (swipeAlpha > 0) {
			swipeAlpha -= delta;
			if (swipeAlpha<0) swipeAlpha = 0;
		}
		tris.color.a = swipeAlpha; // fade out the swipe motion
		tris.draw(cam);

		Gdx.gl.glDisable(Gdx.gl.GL_BLEND);
	}

	/**
	 * The exit button fades in as the instructions fade out, up to 0.7 alpha.
	 */
	void drawDefaultUI() {
		float a = 0;
		a = 1 - instrAlpha;
		if (a > 0.7f) a = 0.7f;
		batch.setColor(1,1,1,a);
		batch.draw(assets.buyDenyR,412,600);
		batch.setColor(1,1,1,1);
		game.drawCoins(-2,165);
	}
	
	/**
	 * Ten particles. A rotation of -1 makes Splash use a splash texture instead of a fruit half.
	 */
	void spawnSplash(float x, float y,int type) {
		for (int i = 0;i<10;i++) {
			splash.add(new Splash(x,y,type,-1,false));
		}
	}
	
	/**
	 * The scale equals instrAlpha, so the panel grows as it fades in.
	 */
	void drawInstructions() {
		if (instrAlpha == 0) return;
		batch.setColor(1,1,1,instrAlpha);
		batch.draw(assets.instructionsR, 245-assets.w(assets.instructionsR)/2, 200, 
					assets.w(assets.instructionsR)/2,assets.h(assets.instructionsR)/2,
					assets.w(assets.instructionsR), 
					assets.h(assets.instructionsR), instrAlpha, instrAlpha, 0);
		batch.setColor(1,1,1,1);
	}
	
	/**
	 * Type is 0 to 3, and a 10% roll turns it into stone 4. It launches from y -130 at 580 to 920
	 * upward under 540 per second squared (9×60). That gives a rise of about 311 to 784 units, so
	 * the top lands near y 181 to 654.
	 */
	class Fruit {
		Circle bounds;
		Vector2 pos;
		Vector2 vel;
		private float rotation;
		TextureRegion texture;
		boolean active;
		int type;
		boolean clockwise;
		private float rotationVel;
		
		Fruit(){
			bounds = new Circle();
			vel = new Vector2();
			pos = new Vector2();
			type = gen.nextInt(4);
			if (gen.nextFloat()<0.1f) type = 4;
			texture = assets.fruitR[type];
			active = true;
			pos.set(gen.nextFloat()*300+90,-130);
			bounds.set(pos.x,pos.y,assets.w(texture)/2);
			vel.x = gen.nextFloat()*70+20;
			if (gen.nextInt(2)==0) vel.x *=-1;
			vel.y = gen.nextFloat()*340+580;
			if (gen.nextInt(2)==0) clockwise = true;
			rotationVel = gen.nextFloat()*30+20;
		}
		public void update() {
			vel.y = vel.y - delta*GRAVITY *60;
			// Checked before moving. A fruit launched upward from -130 is therefore kept until it
			// falls back below -140.
			if (pos.y < -140) {
				active = false;
			}
			if (clockwise) {
				rotation +=delta*rotationVel;
			} else {
				rotation -=delta*rotationVel;
			}
			pos.x += vel.x*delta;
			pos.y += vel.y*delta;
			bounds.set(pos.x,pos.y,assets.w(texture)/2);
		}
		
		public void draw() {
			batch.draw(texture,pos.x-assets.w(texture)/2,pos.y-assets.h(texture)/2,
						assets.w(texture)/2,assets.h(texture)/2,assets.w(texture),
						assets.h(texture),1,1,rotation);
		}
	}

	class Splash {
		Vector2 pos = new Vector2();
		Vector2 vel = new Vector2();
		private float rotation;
		TextureRegion texture;
		boolean active;
		boolean clockwise;
		private float rotationVel;
		
		Splash(float x, float y, int type, float rotation, boolean top) {
			// -1 picks one of three splash textures at random. Otherwise the top or bottom half is
			// used, keeping the cut fruit's angle.
			if (rotation==-1) {
				texture = assets.fruitSplashR[type][gen.nextInt(3)];
			} else {
				//sliced fruit
				if (top) texture = assets.fruitTopR[type];
				else texture = assets.fruitBottomR[type];
				this.rotation = rotation;
			}
			active = true;
			pos.set(x,y);
			// Pieces fly sideways at 60 to 230 either way and up at 120 to 300, so they arc lower
			// than fruits.
			vel.x = gen.nextFloat()*170+60;
			if (gen.nextInt(2)==0) vel.x *=-1;
			vel.y = gen.nextFloat()*180+120;
			if (gen.nextInt(2)==0) clockwise = true;
			rotationVel = gen.nextFloat()*30+20;
		}
		public void update() {
			vel.y = vel.y - delta*GRAVITY *60;
			if (pos.y < -140) {
				active = false;
			}
			if (clockwise) {
				rotation +=delta*rotationVel;
			} else {
				rotation -=delta*rotationVel;
			}
			pos.x += vel.x*delta;
			pos.y += vel.y*delta;
		}
		
		public void draw() {
			batch.draw(texture,pos.x-assets.w(texture)/2,pos.y-assets.h(texture)/2,
						assets.w(texture)/2,assets.h(texture)/2,assets.w(texture),
						assets.h(texture),1,1,rotation);
		}
	}
}
