/*
 * Runs a timed match-three candy minigame on an 8-by-8 board, drawn through a 480-by-800 camera.
 * Each frame, update reads the pointer state from game.m and advances the fades, the 90-second
 * timer and each candy's own tween. Only when no candy is moving does it handle idle hints, drag
 * swaps, swap checks and cascade checks. A match goes through removeCandy, which scores and
 * deactivates the run and any special-candy clears; adjustCandy then drops candies into the gaps
 * and replaceCandy spawns new ones, all queued in candyToCheck. The grid array holds board cells,
 * while the candy list holds everything drawn, including removed candies that are still shrinking.
 */
package com.fenlavex.moyAnimated;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Random;

public class GameCandy extends GameHandler {
	Game game;
	SpriteBatch batch;
	Assets assets;
	OrthographicCamera cam;
	float delta;
	float x, y;
	Random gen = new Random();
	boolean justTouched, isTouched;
	ParticleEffectPool particlePool;
	boolean instructions;
	private String tr;
	/**
	 * Touch targets in camera coordinates: the play and close buttons of the instructions panel,
	 * and the exit button that update tests on every touch-down.
	 */
	Circle playCirc = new Circle (328 , 247, 50);
	Circle closeCirc = new Circle (140 , 247, 50);
	Circle exitCirc = new Circle (443 , 658, 34);
	
	float instrAlpha;
	
	protected static final int GRID_WIDTH = 8;
	protected static final int GRID_HEIGHT = 8;
	
	protected static final int GRID_TOP = 16;
	protected static final int ALL_COLORS = 6;
	
	static final int STRIPE_VERT = 0;
	static final int STRIPE_HORIZ = 1;
	static final int PARTICLE = 2;
	
	protected static final float GRAVITY = 9.0f;
	
	/**
	 * Indexed [column][row], with row 0 at the bottom of the board. The second dimension is sized
	 * GRID_TOP, but the board logic only uses rows 0 to GRID_HEIGHT-1. A moving candy keeps its
	 * old cell here until its tween ends, except when adjustCandy moves it with setTile.
	 */
	public Candy[][] grid = new Candy[GRID_WIDTH][GRID_TOP];
	/**
	 * Every candy that is drawn and updated, including removed ones still shrinking; update drops
	 * each one once its scale reaches 0.
	 */
	ArrayList <Candy> candy = new ArrayList<Candy>();
	/**
	 * Candies whose cell must be tested for a new run once they stop moving; filled by drops and
	 * spawns, drained by checkFallingCandy.
	 */
	ArrayList <Candy> candyToCheck = new ArrayList<Candy>();
	/**
	 * Scratch list for one removeCandy call, cleared at its end; the clear methods skip its
	 * members so they are not scored twice.
	 */
	ArrayList <Candy> candyToRemove = new ArrayList<Candy>();
	/**
	 * Filled by getHint with two consecutive entries per possible swap.
	 */
	ArrayList <Candy> hintArray = new ArrayList<Candy>();
	
	/**
	 * The board starts at (10, 148) in camera space. With 57-by-57.5 tiles, eight columns reach x
	 * 466 and eight rows reach y 608, the upper bound update uses for board touches.
	 */
	static final float X_OFFSET = 10;
	static final float Y_OFFSET = 148;
	
	static final float TILE_W = 57;
	static final float TILE_H = 57.5f;
	
	/**
	 * Seconds the board has been still since the last touch-down; past 3 it triggers a hint.
	 */
	float user_t;
	boolean showingHint;
	boolean hint_enlarge;
	float combo_alpha, combo_y;
	
	private int pulses;
	private int combo;
	
	private int score;
	private int record;
	
	float gameOverT;
	
	static final float TOTAL_TIME = 90;
	float time_remaining;
	
	/**
	 * Special types share values with the stripe and particle constants: NO_COMBO equals
	 * STRIPE_VERT and HORIZONTAL_COMBO equals STRIPE_HORIZ, so draw's test for STRIPE_VERT selects
	 * plain candies.
	 */
	protected static final int NO_COMBO = 0;
	protected static final int HORIZONTAL_COMBO = 1;
	protected static final int VERTICAL_COMBO = 2;
	protected static final int X_COMBO = 3;
	protected static final int COLOR_COMBO = 4;
	
	/**
	 * Tile where the current drag began, set on touch-down in swapping.
	 */
	private int firstX;
	private int firstY;
	
	/**
	 * Cells of the last player swap, held until both candies finish moving so checkSwappedCandy
	 * can test them.
	 */
	private int toCheckTx;
	private int toCheckTy;
	private int toCheckFx;
	private int toCheckFy;
	boolean gemsToCheck;
	boolean swappingGem;
	
	Candy hintCandy1;
	Candy hintCandy2;
	Candy cToSwap;
	
	protected static final float [] COLOR_CHOCOLATE = {0.470588f,0.266666f,0.129411f};
	protected static final float [] COLOR_SUN = {1f,0.964705f,0.835294f};
	
	protected static final float [] COLOR0 = {0.8392157f,0.40392157f,0.9529412f};
	protected static final float [] COLOR1 = {0.9607843f,0.4117647f,0.4117647f};
	protected static final float [] COLOR2 = {0.34901962f,0.5137255f,0.92941177f};
	protected static final float [] COLOR3 = {0.47058824f,0.77254903f,0.8509804f};
	protected static final float [] COLOR4 = {1f,0.827451f,0.45490196f};
	protected static final float [] COLOR5 = {0.6156863f,0.8784314f,0.4392157f};
	
	protected static final float [][] COLORS = {COLOR0,COLOR1,COLOR2,COLOR3,COLOR4,COLOR5};
	
	GameCandy (Game game) {
		this.game = game;
		batch = game.b;
		assets = game.a;
		cam = new OrthographicCamera();
		// The camera is y-up, so board row 0 is the lowest on screen and new candies fall toward
		// smaller rows.
		cam.setToOrtho(false, 480, 800);
		
		ParticleEffect fx = new ParticleEffect();
		fx.load(Gdx.files.internal("particles/candyParticle"), Gdx.files.internal("particles"));
		// Pool with initial capacity 5 that keeps at most 30 freed effects; Particle obtains from
		// it and draw frees back to it.
		particlePool = new ParticleEffectPool (fx,5,30);
		record = game.prefs.getInteger("candyRecord");
	}
	void updateInstructions(){
		
		// Fades at 2 per second, so a full fade in or out takes half a second.
		if (instructions && instrAlpha < 1) {
			instrAlpha += 2*delta;
			if (instrAlpha > 1)
				instrAlpha = 1;
		}
		if (!instructions && instrAlpha > 0) {
			instrAlpha -= 2*delta;
			if (instrAlpha < 0)
				instrAlpha = 0;
		}
		if (justTouched) {
			// Buttons respond only once the panel is almost fully shown, so a tap during the fade
			// is ignored.
			if (instrAlpha >= .95f) {
				if (playCirc.contains(x, y)) {
					instructions = false;
				} else if (closeCirc.contains(x,y)) {
					leave();
				}
			}
		}
	}
	
	void leave(){
		assets.loadGame(-1);
		game.miniGame = null;
		game.arcadeRoom.leaveGame();
	}
	/**
	 * Starts a new round. Unlike rePopulateGrid, it also resets score, combo and the 90-second
	 * timer before building a board with no runs.
	 */
	void reset(){
		gameOverT = 0;
		score = 0;
		time_remaining = TOTAL_TIME;
		
		combo_alpha = 0;
		combo = 0;
		
		user_t = 0;
		
		hintArray.clear();
		for (int x = 0 ; x < GRID_WIDTH ; x++){
			for (int y = 0 ; y < GRID_HEIGHT ; y++){
				grid [x][y] = null;
			}	
		}
		
		candy.clear();
		candyToCheck.clear();
		candyToRemove.clear();
		swappingGem = false;
		gemsToCheck = false;
		populateGrid();
	}
	@Override
	void update(float delta) {
		this.delta = delta;
		x = game.m.x;
		y = game.m.y;
		justTouched = game.m.justTouched;
		isTouched = game.m.isTouched;
		updateInstructions();
		game.moy.updateEyes(x, y);
		uiAnimations();
		if (justTouched) {
			if (exitCirc.contains(x,y)){
				leave();
			}
		}
		
		// The timer counts down even while the instructions are up, because the instructions
		// return comes later in the frame.
		time_remaining -= delta;
		if (time_remaining <= 0){
			// gameOverT is 0 only until the end is reached, so this runs once per round: it starts
			// a 3-second countdown and makes every candy shrink away.
			if (gameOverT == 0){
				System.out.println("OH NOOOESS");
				gameOverT = 3;
				for (int i=0 ; i< candy.size() ; i++){
					candy.get(i).deActivate();
				}
				
				
			}
		}
		
		if (showingHint){
			showHint();
		}
		//Remove all completely shrunk candy
		for (int i = candy.size()-1 ; i >= 0 ; i--){
			// Walks backwards so removing index i does not skip the next candy.
			if (candy.get(i).scale == 0){
				candy.remove(i);
			}
		}
		
		// While the instructions are up, candies neither move nor shrink, and no input reaches the
		// board.
		if (instructions) return;
		//Update all candies, (tweening)
		for (Candy c: candy){
			c.update(delta);
		}
		
		// During the countdown the board ignores input. When it reaches 0, the record is saved if
		// beaten and a new round starts.
		if (gameOverT > 0){
			gameOverT -= delta;
			if (gameOverT <= 0){
				if (score > record){
					record = score;
					game.prefs.putInteger("candyRecord", score);
				}
				reset();
			}
			
			return;
		}
		//Wait until no candy is tweening
		for (Candy c:candy){
			if (c.tweening){
				return;
			}
		}
		// Counts only while the board is still; swapping resets it on each touch-down.
		user_t += delta;
		if (user_t > 3){
			getHint();
			user_t = 0;
			// A board without a move was rebuilt instead, so there is nothing to show.
			showingHint = !hintArray.isEmpty();
			hint_enlarge = true;
			pulses = 0;
		}
		// Touches outside the board area never start or continue a drag.
		if (x >=X_OFFSET && x <= 480-X_OFFSET && y >= Y_OFFSET && y <= 608){
			if (!instructions){
				swapping (x ,y ,justTouched);
					
			}
		}
		// A pending swap is checked before cascades. checkFallingCandy removes at most one run per
		// frame.
		if (gemsToCheck){
			checkSwappedCandy();
		}
		//Check tile for matches
		if (candyToCheck.size() > 0){
			checkFallingCandy();
		}
	}
	void uiAnimations () {
		if (combo_alpha > 0){
			
			combo_alpha -= 0.8f*delta;
			
			combo_y += 50*delta;
			if (combo_alpha < 0){
				combo_alpha = 0;
			}
		}
		
	}
	public void addScore (int val) {
		score += val;
		game.addCoins(val, true);
		game.stats.modifyStat(StatusBars.FUN, .001f, false);
	}
	void showHint(){
		// Both hint candies grow at 1 per second until past 1.3, then shrink back to 1, and each
		// turn counts a pulse. Peaks come at pulses 1 and 3 and rests at 2 and 4, so the hint ends
		// after two full pulses, about 1.2 seconds.
		if (hint_enlarge){
			hintCandy1.scale += delta;
			hintCandy2.scale += delta;
			if (hintCandy1.scale > 1.3){
				hint_enlarge = false;
				pulses ++;
			}
		}else{
			hintCandy1.scale -= delta;
			hintCandy2.scale -= delta;
			if (hintCandy1.scale <= 1){
				hintCandy1.scale = 1;
				hintCandy2.scale = 1;
				hint_enlarge = true;
				pulses ++;
				if (pulses >= 4){
					showingHint = false;
				}
			}
		}
	}
	@Override
	void load() {
		game.moy.setSize(0.5f);
		assets.loadMusic(5);
		game.miniGame = this;
		assets.loadGame(4);
		instrAlpha = 0;
		instructions = true;
		
		reset();
	}
	@Override
	void draw() {
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		batch.disableBlending();
		// The full-screen background is drawn with blending off, since it covers everything
		// beneath it.
		batch.draw(assets.miniGameR,0,0,480,800);
		batch.enableBlending();
		
		if (gameOverT> 0){
			assets.font.getData().setScale(1);
			// The countdown digit is the ceiling of the remaining seconds (2.4 shows 3). It is
			// drawn at most half opaque and fades out during the last half second.
			float alpha = gameOverT;
			if (alpha >.5f){
				alpha = .5f;
			}
			assets.font.setColor(1, 1, 1, alpha);
			assets.font.draw(batch,Integer.toString(MathUtils.ceil(gameOverT)) , 0, 400, 480, Align.center,false);
		}
		//Draw candy
		for (Candy c: candy){
			// Plain candies (type 0) use candyR by colour, stripe and X specials use
			// candySpecialR, and the colour wildcard uses candyR[5]. Each is centred in its tile
			// and drawn at half size times the candy's scale.
			if (c.type == STRIPE_VERT){
				batch.draw(assets.candyR[c.color], X_OFFSET+c.x +TILE_W/2-assets.w(assets.candyR[c.color])/2, Y_OFFSET+c.y+TILE_H/2-assets.h(assets.candyR[c.color])/2, assets.w(assets.candyR[c.color])/2, assets.h(assets.candyR[c.color])/2, assets.w(assets.candyR[c.color]), assets.h(assets.candyR[c.color]), c.scale*0.5f, c.scale*0.5f, 0);
			}else if (c.type == STRIPE_HORIZ || c.type == VERTICAL_COMBO || c.type == X_COMBO){
				batch.draw(assets.candySpecialR[c.color], X_OFFSET+c.x +TILE_W/2-assets.w(assets.candySpecialR[c.color])/2, Y_OFFSET+c.y+TILE_H/2-assets.h(assets.candySpecialR[c.color])/2, assets.w(assets.candySpecialR[c.color])/2, assets.h(assets.candySpecialR[c.color])/2, assets.w(assets.candySpecialR[c.color]), assets.h(assets.candySpecialR[c.color]), c.scale*0.5f, c.scale*0.5f, 0);
			}else if (c.type == COLOR_COMBO){
				batch.draw(assets.candyR[ALL_COLORS-1], X_OFFSET+c.x +TILE_W/2-assets.w(assets.candyR[ALL_COLORS-1])/2, Y_OFFSET+c.y+TILE_H/2-assets.h(assets.candyR[ALL_COLORS-1])/2, assets.w(assets.candyR[ALL_COLORS-1])/2, assets.h(assets.candyR[ALL_COLORS-1])/2, assets.w(assets.candyR[ALL_COLORS-1]), assets.h(assets.candyR[ALL_COLORS-1]), c.scale*0.5f, c.scale*0.5f, 0);
			}
		}
		batch.draw(assets.candySkyR, 0, 800-assets.h(assets.candySkyR));
		
		
		assets.font.getData().setScale(.38f);
		assets.font.setColor(1,1,1,1);
		assets.font.draw(batch, Integer.toString(record),143,144,153,Align.center,false);
		assets.font.draw(batch, Integer.toString(score), 0, 144, 157, Align.center, false);
		game.moy.draw(370, 80, delta);
		
		
		batch.draw(assets.candyBkR, 0, 0);
		// The bar slides left by 400 pixels over the round: x is 27 with 90 seconds left, -173 at
		// 45 and -373 at 0.
		batch.draw(assets.candyBarR , -((1-time_remaining/TOTAL_TIME)*400)+27 , 12);
		batch.draw(assets.candyOverlayR, -4, 0);
		// Particles advance inside draw. The backwards walk lets finished ones be removed by
		// index, and pooled effects are freed to particlePool first.
		for (int i = particles.size-1 ; i>=0 ; i--){
			Particle p = particles.get(i);
			p.update();
			p.draw();
			if (p.type == PARTICLE && p.fx.isComplete()){
				p.fx.free();
				particles.removeIndex(i);
			}
			if ((p.type == STRIPE_HORIZ || p.type == STRIPE_VERT) && p.alpha == 0){
				particles.removeIndex(i);
			}
		}
		
		drawDefaultUI();
		drawInstructions();
		batch.end();
	}
	void drawDefaultUI(){
		// The exit button fades out as the instructions fade in.
		float alph = 1-instrAlpha;
		if (alph > 1) alph = 1;
		batch.setColor(1,1,1, alph);
		batch.draw(assets.buyDenyR, 412,625);
		batch.setColor(1,1,1,1);
		game.drawCoins(-2,165);
	}
	void drawInstructions(){
		if (instrAlpha == 0) return;
		batch.setColor(1,1,1, instrAlpha);
		// The panel fades and scales together with instrAlpha, growing around x 245.
		batch.draw(assets.instructionsR, 245 - assets.w(assets.instructionsR)/2, 200, assets.w(assets.instructionsR)/2, assets.h(assets.instructionsR)/2, assets.w(assets.instructionsR), assets.h(assets.instructionsR), instrAlpha, instrAlpha, 0);
		batch.setColor(1,1,1,1);
	}
	/**
	 * A board piece that tweens its own x and y (tile units times tile size, relative to the board
	 * origin) with a private TweenManager, acting as its own TweenAccessor.
	 */
	class Candy implements TweenAccessor <Candy>{
		private int type;
		private int color;
		private boolean active;
		private float x;
		private float y;
		private int tileX;
		private int tileY;
		private boolean tweening;
		private int targetTileX;
		private int targetTileY;
		/**
		 * Colour a wildcard stands in for. It is written by checkGem and the all-colours streak
		 * checks, and read when a COLOR_COMBO is cleared.
		 */
		private int hiddenColor = -1;
		private float scale = 1;
		TweenManager manager = new TweenManager();
		
		private Candy (int x, int y, int tileX, int tileY, int color, int type) {
			// Registers this instance as the accessor for the Candy class. The accessor methods
			// work on the target passed in, so whichever instance is registered serves all of
			// them.
			Tween.registerAccessor(this.getClass(), this);
			this.color = color;
			this.type = type;
			this.tileX = tileX;
			this.tileY = tileY;
			active = true;
			// Starts at (x, y) in tile units, which may be above the board.
			this.x = x * TILE_W;
			this.y = y * TILE_H;
			
			// Claims its destination cell at once, so the grid shows the cell as filled while the
			// candy is still falling.
			grid[tileX][tileY] = this;
			
			// For example, replaceCandy creating a candy at row 10 for cell row 3 makes it bounce
			// down seven rows over one second.
			if (x != tileX || y != tileY) {
				tweenTo(tileX ,tileY, Bounce.OUT, 1);
			}
		}
		void deActivate () {
			active = false;
		}
		private void setTile (int x, int y) {
			grid[tileX][tileY] = null;
			tileX = x;
			tileY = y;
			grid[tileX][tileY] = this;
		}
		private void update (float delta) {
			if (!active) {
				// Removed candies stop tweening and shrink at 3 per second, from 1 to 0 in a third
				// of a second.
				scale -= delta*3;
				if (scale < 0) scale = 0;
				return;
			}
			manager.update(delta);
			
			if (tweening) {
				// When the tween ends, the candy commits its target cell and writes itself into
				// the grid; swapped candies exchange cells only at that moment.
				if (manager.getRunningTweensCount() == 0) {
					tileX = targetTileX;
					tileY = targetTileY;
					grid[tileX][tileY] = this;
					tweening = false;
				}
			}
		}
		/**
		 * Leaves tileX and tileY unchanged until update sees the tween finish.
		 */
		private void tweenTo (int x, int y, TweenEquation equation, float duration) {
			tweening = true;
			Tween.to(this, 0, duration).target(x*TILE_W, y*TILE_H).ease(equation).start(manager);
			targetTileX = x;
			targetTileY = y;
		}
		

		@Override
		public int getValues(Candy target, int tweenType, float[] returnValues) {
			returnValues[0] = target.x;
			returnValues[1] = target.y;
			return 2;
		}
		@Override
		public void setValues(Candy target, int tweenType, float[] newValues) {
			target.x = newValues[0];
			target.y = newValues[1];
		}
	}
	
	class Particle {
		private int type;
		private float x,y;
		ParticleEffectPool.PooledEffect fx;
		private float alpha;
		private float scale;
		
		/**
		 * Either a pooled particle effect placed on the board, or a stripe flash whose coordinates
		 * are already in camera space.
		 */
		Particle (int type,float x,float y) {
			this.y = y;
			this.x = x;
			this.type = type;
			if (type == PARTICLE){
				fx = particlePool.obtain();
				fx.setPosition(X_OFFSET+x, Y_OFFSET+y);
			}else{
				alpha = 1;
				scale = .2f;
			}
		}
		void update () {
			// Stripe flashes stretch from 0.2 to 2.5 at 30 per second, under a tenth of a second,
			// then fade out over a third of a second; draw removes them at alpha 0.
			if (scale < 2.5f){
				scale += delta*30;
				if (scale > 2.5f) scale = 2.5f;
			}
			if (scale == 2.5f){
				alpha -= delta*3;
				if (alpha < 0){
					alpha = 0;
				}
			}
		}
		void draw () {
			if (type == PARTICLE) {
				fx.draw(game.b,game.delta);
			} else {
				float rot = 0;
				if (type == STRIPE_HORIZ) rot = 90;
				batch.setColor(1,1,1, alpha);
				// Only the height scales, so the flash stretches along one axis; horizontal
				// stripes are rotated 90 degrees.
				batch.draw(assets.candyStripesR , x-assets.w(assets.candyStripesR)/2 , y-assets.h(assets.candyStripesR)/2, assets.w(assets.candyStripesR)/2, assets.h(assets.candyStripesR)/2, assets.w(assets.candyStripesR), assets.h(assets.candyStripesR), 1, scale, rot );
				batch.setColor(1,1,1,1);
			}
		}
	}
	
	Array<Particle> particles = new Array<GameCandy.Particle>();
	
	/**
	 * Takes settled candies that form no run off the queue. The first settled candy found in a run
	 * is removed and the method returns, so cascades resolve one run per frame.
	 */
	public void checkFallingCandy () {
		//Go through all candy falling
		for (int i=0 ; i<candyToCheck.size() ; i++){
			Candy c = candyToCheck.get(i);
			if (c.tweening == false){
				//Candy c is current candy
				if (isStreak(c.tileX, c.tileY) ){
					removeCandy (c.tileX, c.tileY);
					// removeCandy may already have taken c out, so it is removed by value.
					candyToCheck.remove(c);
					return;
				}else{
					candyToCheck.remove(i);
				}
			}
		}
	}
	/**
	 * Removes the run through (tx, ty), which both callers have first confirmed with isStreak. It
	 * counts both axes, may upgrade the centre into a special, clears the run with any special
	 * effects, then drops and refills the board.
	 */
	public void removeCandy (int tx, int ty) {	
		candyToRemove.add(grid[tx][ty]);
		int vertical = 0;
		int horizontal = 0;
		int color = 0;
		// The colour is read before a possible upgrade, so the run is still matched by the
		// centre's original colour.
		color = grid[tx][ty].color;
		vertical = verticalStreak(tx, ty);
		horizontal = horizontalStreak(tx, ty);
		//See if any candy needs to go off
		if (vertical < 2 && horizontal < 2){	
			candyToRemove.remove(grid[tx][ty]);
			return;
		}
		//A plain candy in a long streak becomes a special candy
		if (grid[tx][ty].type == NO_COMBO){
			if (vertical == 4) {
				particles.add(new Particle(PARTICLE , grid[tx][ty].x+TILE_W/2, grid[tx][ty].y+TILE_H/2));
				candyToRemove.remove(grid[tx][ty]);
				candyToCheck.add(grid[tx][ty]);
				grid[tx][ty].type = VERTICAL_COMBO;
			}
			if (horizontal == 4){
				candyToRemove.remove(grid[tx][ty]);
				candyToCheck.add(grid[tx][ty]);
				particles.add(new Particle(PARTICLE , grid[tx][ty].x+TILE_W/2, grid[tx][ty].y+TILE_H/2));
				grid[tx][ty].type = HORIZONTAL_COMBO;
			}
			if (horizontal == 5 || vertical == 5){
				candyToRemove.remove(grid[tx][ty]);
				candyToCheck.add(grid[tx][ty]);
				particles.add(new Particle(PARTICLE , grid[tx][ty].x+TILE_W/2, grid[tx][ty].y+TILE_H/2));
				// nextInt(2) is 0 or 1, giving X_COMBO or COLOR_COMBO; the colour special becomes
				// a wildcard with colour ALL_COLORS.
				grid[tx][ty].type = gen.nextInt(2) + X_COMBO;
				if (grid[tx][ty].type == COLOR_COMBO){
					grid[tx][ty].color = ALL_COLORS;
				}
			}
		}
		
		
		int ty1 = ty;
		int tx1 = tx;
		// Only an axis with 3 or more is collected; for example, vertical 3 with horizontal 2
		// removes the column run and the centre only.
		if (vertical > 2){
			//Check above
			while (checkGem(color, tx1, ty1-1)){
				ty1--;
				candyToRemove.add(grid[tx][ty1]);
			}
			//Check below
			ty1 = ty;
			ty1++;
			while (checkGem(color, tx1, ty1)){
				candyToRemove.add(grid[tx][ty1]);
				ty1++;
			}
		}
		 ty1 = ty;
		 tx1 = tx;
		if (horizontal > 2){
		  //Check the Left
			tx1 = tx-1;
			while (checkGem(color, tx1, ty1)){
				candyToRemove.add(grid[tx1][ty]);
				tx1--;
			}
			//Check the Right
			tx1 = tx+1;
			//Go through all rights
			while (checkGem(color, tx1, ty1)){
				candyToRemove.add(grid[tx1][ty]);
				tx1++;
			}
		}
		// combo is reset on each touch-down, so cascades from one swap raise it, and the combo
		// banner shows from the second removal on.
		combo ++;
		if (combo > 1){
			combo_alpha = 1;
			combo_y = 0;
		}
		boolean comboSound = true;
		// Each removed candy scores 1 and frees its cell. Specials first set off their row, column
		// or colour clear, each playing the clear sound instead of a random combo sound.
		for (Candy c:candyToRemove){
			if (c.type == HORIZONTAL_COMBO){
				game.playSound(assets.candyClearS, 1);
				comboSound = false;
				clearHorizontal(c.tileY);
			}
			if (c.type == VERTICAL_COMBO){
				game.playSound(assets.candyClearS, 1);
				comboSound = false;
				clearVertical(c.tileX);
			}
			if (c.type == X_COMBO){
				game.playSound(assets.candyClearS, 1);
				comboSound = false;
				clearHorizontal(c.tileY);
				clearVertical(c.tileX);
			}
			if (c.type == COLOR_COMBO){
				game.playSound(assets.candyClearS, 1);
				comboSound = false;
				clearColor(c.hiddenColor);
			}
			addScore(1);
			particles.add(new Particle(PARTICLE , c.x+TILE_W/2, c.y+TILE_H/2));
			grid[c.tileX][c.tileY] = null;
			candyToCheck.remove(c);
			c.deActivate();
		}
		if (comboSound){
			game.playSound(assets.candyComboS[gen.nextInt(3)], 1);
		}
		
		candyToRemove.clear();
		// Gravity runs before the refill, so replaceCandy only finds empty cells at the tops of
		// columns.
		adjustCandy();
		replaceCandy();
	}
	/**
	 * Clears each settled candy of the given colour that is not in the current run, scoring 1
	 * each.
	 */
	public void clearColor (int col) {
		for (int i=0 ; i < candy.size() ; i ++){
			Candy c = candy.get(i);
			if (!candyToRemove.contains(c) && !c.tweening) {
				if (c.color == col){
					particles.add(new Particle(PARTICLE , c.x+TILE_W/2, c.y+TILE_H/2));
					addScore(1);
					grid[c.tileX][c.tileY] = null;
					c.deActivate();
				}
			}
		}
		
	}
	/**
	 * Clears the whole row except members of the current run, which removeCandy scores itself.
	 */
	public void clearHorizontal (int ty) {
		particles.add(new Particle(STRIPE_HORIZ , 480/2 , ty*TILE_H+TILE_H/2+Y_OFFSET));
		
		for (int x1 = 0; x1 < GRID_WIDTH ; x1 ++){
			if (grid[x1][ty] != null){
				Candy c = grid[x1][ty];
				if (!candyToRemove.contains(c)){
					particles.add(new Particle(PARTICLE , c.x+TILE_W/2, c.y+TILE_H/2));
					addScore(1);
					grid[x1][ty] = null;
					c.deActivate();
				}
			}
		}
	}
	public void clearVertical (int tx){
		// 378 is the board's vertical centre: 148 plus half of 460.
		particles.add(new Particle(STRIPE_VERT , X_OFFSET+tx*TILE_W+TILE_W/2 , 378));
		
		for (int y1 = 0; y1 < GRID_HEIGHT ; y1 ++){
			if (grid[tx][y1] != null){
				Candy c = grid[tx][y1];
				if (!candyToRemove.contains(c)){
					particles.add(new Particle(PARTICLE , c.x+TILE_W/2, c.y+TILE_H/2));
					addScore(1);
					grid[tx][y1] = null;
					c.deActivate();
				}
			}
		}
	}
	/**
	 * New candies start stacked above the board from row 10 upward, in the order of the gaps; for
	 * example, gaps at rows 6 and 7 get candies starting at rows 10 and 11. Each is queued for
	 * checking. Spawns take colours 0 to 4.
	 */
	public void replaceCandy () {
		for (int tx=0 ; tx<GRID_WIDTH ; tx++){
			int startingOffset = GRID_HEIGHT;
			for (int ty = 0 ; ty < GRID_HEIGHT ; ty++){
				if (grid[tx][ty] == null){
					candy.add(new Candy(tx,startingOffset+2,tx,ty,gen.nextInt(5),NO_COMBO));
					startingOffset ++;
					candyToCheck.add(grid[tx][ty]);
				}
			}
		}
	}
	public void cancelHint() {
		showingHint = false;
		hintCandy1.scale = 1;
		hintCandy2.scale = 1;
	}
	public void swapping (float x, float y, boolean justTouched) {
		// Maps a camera point to a tile clamped to 0..7; for example, (200, 300) gives column
		// floor(190/57) = 3 and row floor(152/57.5) = 2.
		int tx = (int) Math.floor((x -X_OFFSET)/ TILE_W);
		int ty = (int) Math.floor((y -Y_OFFSET)/ TILE_H);
		if (tx < 0) tx = 0;
		if (ty < 0) ty = 0;
		if (ty > 7) ty = 7;
		if (tx > 7) tx = 7;
		// A touch-down arms a swap from its tile. While the finger stays down, the first adjacent
		// tile it reaches triggers one swap, which disarms until the next touch-down.
		if (isTouched){
			if (justTouched){
				if (showingHint){
					cancelHint();
				}
				combo = 0;
				user_t = 0;
				//Swap gems
				firstX = tx;
				firstY = ty;
				swappingGem = true;
			}else{
				if (isAdjacent(tx, ty, firstX, firstY)){
					if (swappingGem){
						//Swap those two gems
						swappingGem = false;
						swapGem (tx, ty, firstX, firstY);
						gemsToBeChecked (tx, ty, firstX, firstY);
					}
				}
			}
		}
		
		
		
		
	}
	/**
	 * Collects every swap that would make a run and picks one at random; when there is none, the
	 * board is rebuilt.
	 */
	public void getHint () {
		hintArray.clear();
		// Tries every swap with the right neighbour and with the cell below (y-1). Only grid
		// references are swapped and then restored, so candies never move. Row 0 starts no pair
		// because its y-1 is off the board, and the last column has no right neighbour.
		for (int y=GRID_HEIGHT-1 ; y > 0 ; y--){
			for (int x=0 ; x<GRID_WIDTH ; x++){
				//Checking  right
				//Swap
				if (x < GRID_WIDTH-1){
					swapGrid (x, y, x+1, y);
					// These trial isStreak calls can rewrite hiddenColor on wildcards through
					// checkGem.
					if (isStreak(x, y) || isStreak(x+1, y)){
						hintArray.add(grid[x][y]);
						hintArray.add(grid[x+1][y]);
					}
					//swap back
					swapGrid (x, y, x+1, y);
				}
				//Check down
				//Swap
				swapGrid (x, y, x, y-1);
				if (isStreak(x, y) || isStreak(x, y-1)){
					hintArray.add(grid[x][y]);
					hintArray.add(grid[x][y-1]);
				}
				//swap back
				swapGrid (x, y, x, y-1);
				
			}
		}
		// Each pair occupies an even index and the odd one after it, so a random index is moved
		// onto its pair; with size 6, i = 3 picks entries 2 and 3.
		int size = hintArray.size();
		if (size == 0){
			rePopulateGrid ();
			return;
		}else{
			int i = gen.nextInt(size);
			if (i % 2 == 0){
				hintCandy1 = hintArray.get(i);
				hintCandy2 = hintArray.get(i + 1);
			}else{
				hintCandy1 = hintArray.get(i - 1);
				hintCandy2 = hintArray.get(i);
			}
		}
		
	}
	/**
	 * Rebuilds the board without touching score, timer or combo. Old candies leave the list at
	 * once instead of shrinking.
	 */
	public void rePopulateGrid () {
		for (int y=0 ; y<GRID_HEIGHT ; y++){
			for (int x=0 ; x<GRID_WIDTH ; x++){
				grid[x][y] = null;
			}
		}
		candy.clear();
		user_t = 0;
		candyToCheck.clear();
		candyToRemove.clear();
		swappingGem = false;
		gemsToCheck = false;
		populateGrid();
		
	}
	/**
	 * Swaps grid references only; candy positions and tiles stay as they are.
	 */
	public void swapGrid (int firstX, int firstY, int secondX, int secondY) {
		Candy temp = grid[firstX][firstY];
		grid[firstX][firstY] = grid[secondX][secondY];
		grid[secondX][secondY] = temp;
	}
	public void gemsToBeChecked (int tx, int ty, int fx, int fy) {
		toCheckTx = tx;
		toCheckTy = ty;
		toCheckFx = fx;
		toCheckFy = fy;
		gemsToCheck = true;
		
	}
	public void checkSwappedCandy () {
		// Waits until both candies have finished the swap tween, by which time each has written
		// itself into its new cell.
		if (grid[toCheckTx][toCheckTy].tweening || grid[toCheckFx][toCheckFy].tweening) return;
		gemsToCheck = false;
		
		boolean toStreak = isStreak(toCheckTx, toCheckTy);
		boolean fromStreak = isStreak(toCheckFx, toCheckFy);
		if (!toStreak && !fromStreak) {
			// Without a run, the same two cells are swapped back, and that return swap is not
			// checked again.
			swapGem (toCheckTx, toCheckTy, toCheckFx, toCheckFy);
		} else {
			// The upper streak goes first: a removal moves only the candy above it, so the other
			// cell still holds its candy.
			if (toStreak && toCheckTy >= toCheckFy) removeCandy(toCheckTx,toCheckTy);
			if (fromStreak) removeCandy(toCheckFx,toCheckFy);
			if (toStreak && toCheckTy < toCheckFy) removeCandy(toCheckTx,toCheckTy);
		}
		
	}
	/**
	 * Starts 0.5-second eased tweens that exchange the two candies; the grid keeps both in their
	 * old cells until each tween ends.
	 */
	public void swapGem (int tx, int ty, int fx, int fy) {
		int ttx = grid[tx][ty].tileX;
		int tty = grid[tx][ty].tileY;
		grid[tx][ty].tweenTo(grid[fx][fy].tileX, grid[fx][fy].tileY, Cubic.INOUT, .5f);
		grid[fx][fy].tweenTo(ttx, tty, Cubic.INOUT, .5f);
		
	}
	/**
	 * Fills the board row by row from the bottom left, rerolling a cell's colour until it forms no
	 * run of 3. Since later cells are still empty, only neighbours to the left and below count.
	 * Each candy drops in from 10 rows above its cell. The board starts with no matches but may
	 * start with no moves, which getHint handles.
	 */
	public void populateGrid () {
		for (int y=0 ; y<GRID_HEIGHT ; y++){
			for (int x=0 ; x<GRID_WIDTH ; x++){
				do{
					int currentColor = gen.nextInt(5);
					
					if (grid[x][y] != null) {
						candy.remove(grid[x][y]);
						grid[x][y] = null;
					}
					candy.add(new Candy(x,y+GRID_HEIGHT+2,x,y, currentColor,NO_COMBO));
				}while (isStreak(x,y));
			}
		}
	}
	
	/**
	 * Off-board and empty cells never match. A wildcard cell or a wildcard query matches anything,
	 * and a wildcard cell also records the queried colour as its hiddenColor.
	 */
	public boolean checkGem (int color, int tx, int ty) {
		if (tx >= GRID_WIDTH|| tx < 0){
			return false;
		}
		if (ty >= GRID_HEIGHT || ty < 0){
			return false;
		}
		if (grid[tx][ty] == null) return false;
		
		if (grid[tx][ty].color == ALL_COLORS){
			grid[tx][ty].hiddenColor = color;
		}
		
		if (grid[tx][ty].color == color || grid[tx][ty].color == ALL_COLORS || color == ALL_COLORS){
			return true;
		}
		
		return false;
	}
	//How many gems in a streak?
	public int horizontalStreak (int tx, int ty) {
		// Counts contiguous matching cells through (tx, ty) in its row; for example, colours
		// 1,3,3,3,0 at column 2 give 1 + 1 left + 1 right = 3. A wildcard in between counts, and
		// the run continues past it.
		if (grid[tx][ty].color == ALL_COLORS){
			//Check left and right colors
			return horizontalAllColors (tx, ty);
		}
		int color = grid[tx][ty].color;
		int streak = 1;//Starts with first blank
		int tx1 = tx;
		//Go through all lefts
		while (checkGem(color, tx1-1, ty)){
			streak ++;
			tx1--;
		}
		//reset tx1 back to first
		tx1 = tx;
		tx1++;
		//Go through all rights
		while (checkGem(color, tx1, ty)){
			streak ++;
			tx1++;
		}
		return streak;
		
	}
	/**
	 * Takes the left neighbour's colour and counts the left run, then counts the right neighbour's
	 * colour. For example, 1,1,W,2,2 with W at column 2 gives 3 on the left, restarts at 1 for
	 * colour 2 and reaches 3, returning 3 with hiddenColor 2, while 1,1,W,1 continues to 4. At
	 * column 0 the query stays ALL_COLORS until the right neighbour sets it.
	 */
	public int horizontalAllColors (int tx, int ty) {
		int color = ALL_COLORS;
		if (tx > 0){
			color = grid[tx-1][ty].color;
		}
		int streak = 1;//Starts with first blank
		//Check the Left
		int tx1 = tx;
		//Go through all lefts
		while (checkGem(color, tx1-1, ty)){
			streak ++;
			tx1--;
		}
		if (streak > 2){
			grid[tx][ty].hiddenColor = color;
		}
		
		int leftStreak = streak;
		if (tx < GRID_WIDTH-1){
			// A run of another colour on the right is counted on its own, from the wildcard again.
			if (color != ALL_COLORS && grid[tx+1][ty].color != color) streak = 1;
			color = grid[tx+1][ty].color;
		}
		//Check the Right
		//reset tx1 back to first
		tx1 = tx;
		tx1++;
		//Go through all rights
		while (checkGem(color, tx1, ty)){
			streak ++;
			tx1++;
		}
		if (streak > 2){
			grid[tx][ty].hiddenColor = color;
		}
		
		return Math.max(leftStreak, streak);
	}
	/**
	 * Column counterpart of horizontalAllColors: the lower neighbour's colour is counted first,
	 * then the upper one's.
	 */
	public int verticalAllColors (int tx, int ty) {
		int color = ALL_COLORS;
		if (ty > 0) {
			color = grid[tx][ty - 1].color;
		}
		
		int streak = 1;
		// Check up
		int ty1 = ty;
		// Go through all ups
		while (checkGem(color, tx, ty1 - 1)) {
			streak++;
			ty1--;
		}
		if (streak > 2){
			grid[tx][ty].hiddenColor = color;
		}

		int upStreak = streak;
		// Check the down color
		if (ty < GRID_HEIGHT - 1) {
			// A run of another colour below is counted on its own, from the wildcard again.
			if (color != ALL_COLORS && grid[tx][ty + 1].color != color) streak = 1;
			color = grid[tx][ty + 1].color;
		}
		// reset ty1 back to first
		ty1 = ty;
		ty1++;
		// Go through all downs
		while (checkGem(color, tx, ty1)) {
			streak++;
			ty1++;
		}

		if (streak > 2){
			grid[tx][ty].hiddenColor = color;
		}
		
		return Math.max(upStreak, streak);
	}
	/**
	 * Column counterpart of horizontalStreak; the scans toward lower and higher rows are joined
	 * into one count.
	 */
	public int verticalStreak (int tx, int ty) {
		if (grid[tx][ty].color == ALL_COLORS){
			//Check up and down colors
			return verticalAllColors (tx, ty);
		}
		int color = grid[tx][ty].color;
		int streak = 1;//Starts with first blank
		int ty1 = ty;
		//Go through all ups
		while (checkGem(color, tx, ty1-1)){
			streak ++;
			ty1--;
		}
		//reset ty1 back to first
		ty1 = ty;
		ty1++;
		//Go through all downs
		while (checkGem(color, tx, ty1)){
			streak ++;
			ty1++;
		}
		
		return streak;
	}
	/**
	 * A run needs 3 or more in a line on either axis.
	 */
	public boolean isStreak(int tx, int ty){
		
		if (horizontalStreak(tx, ty) > 2 || verticalStreak(tx, ty) > 2){
			return true;
		}
		return false;
	}
	//Loop through all cols and rows
	public void adjustCandy () {
		// Scans rows from the bottom. Each empty cell pulls down the nearest candy above it in the
		// same column, and setTile moves that candy in the grid at once, so the gap shifts up for
		// rows scanned later. If rows 2 and 3 are empty, the candies from 4 and 5 drop to 2 and 3,
		// and so on up the column.
		for (int y=0 ; y < GRID_HEIGHT ; y++){
			for (int x=0 ; x < GRID_WIDTH ; x++){
				if (grid[x][y] == null){
					//Form from current y going up
					for (int i= y ; i < GRID_HEIGHT ; i ++){
						if (grid[x][i] != null){
							grid[x][i].tweenTo(x, y, Bounce.OUT, 1);
							grid[x][i].setTile(x, y);
							candyToCheck.add(grid[x][y]);
							break;
						}
					}
				}
			}
		}
		
	}
	/**
	 * True only for one step left, right, up or down; diagonals and the same tile give false.
	 */
	public boolean isAdjacent (int tx, int ty, int ftx, int fty) {
		if (tx-1 == ftx || tx+1 == ftx){
			if (ty == fty){
				return true;
			}
		}else if (ty-1 == fty || ty+1 == fty){
			if (tx == ftx){
				return true;
			}
		}
		return false;
	}

	

}
