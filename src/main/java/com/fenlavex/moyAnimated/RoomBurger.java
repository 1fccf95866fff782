/*
 * A mini-room where a burger is stacked layer by layer, bought with game coins, and later dragged
 * onto game.moy to raise its hunger stat. update reads the touch point from game.m, appends each
 * tapped ingredient to ingredientArray and adds its VALUE to price, then handles the exit, reset
 * and complete circles. completeBurger copies the stack into purchasedArray and sets burgerSize,
 * which drawSmallBurger and moveFood then use until feeding clears it. draw slides the whole room
 * horizontally by tween, and saveBurger and loadBurger keep the bought stack in Preferences.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class RoomBurger extends RoomHandler{

	Game game;
	Assets assets;
	SpriteBatch batch;
	
	Circle exitCirc = new Circle(437f, 641f, 30);
	Circle resetCirc = new Circle(36f, 84f, 35);
	Circle completeCirc = new Circle(439f, 84f, 35);
	/**
	 * Tap areas laid out in rows of four, four and two that do not overlap, so one tap matches at
	 * most one. Index i is the ingredient type, so it also indexes VALUE and
	 * assets.burgerIngredientR.
	 */
	Rectangle[] ingredientRect = new Rectangle[10];
	
	/**
	 * Price added per tapped ingredient, indexed by the same type as ingredientRect.
	 */
	protected final static int[] VALUE = {10, 10, 4, 3, 4, 3, 5, 7, 5, 5};
	
	boolean movingFood;
	boolean isTouched;
	boolean active;
	/**
	 * load sets this to 300, and update raises it at 60 per second up to 420, which takes two
	 * seconds. While leaving it drops at 240 per second, and the room fades out once it is below
	 * 300.
	 */
	float moyY;
	int price;
	float x, y;

    /**
     * Position of the bought burger while it is dragged or gliding home. item_origin is its fixed
     * rest point.
     */
    Vector2 item = new Vector2(321f, 161f);
    Vector2 item_origin = new Vector2(item.x, item.y);
 	protected final static float RETURN_SPEED = 600f;
 	
	float tween;
	float delta;

 	/**
 	 * Next free slot in ingredientArray, also shown as "n/10". reset sets it to 1 because slot 0
 	 * always holds ingredient 8.
 	 */
 	int currentLayer;

	boolean completedBurger;
	boolean leaving;

 	int burgerSize;
 	/**
 	 * Ingredient type per layer from the bottom up, with -1 marking empty slots.
 	 */
 	int[] ingredientArray = new int[10];

 	//Ingredients of the finished burger, used to draw it;
 	//kept apart from the ingredient array of the burger being built.
 	int[] purchasedArray = new int[10];
	
	RoomBurger(Game game) {
		this.game = game;
		this.assets = game.a;
		batch = game.b;
		reset();
		
		ingredientRect[0] = new Rectangle(7f, 209f, 110f, 56f);
		ingredientRect[1] = new Rectangle(123f, 209f, 110f, 56f);
		ingredientRect[2] = new Rectangle(243f, 209f, 110f, 56f);
		ingredientRect[3] = new Rectangle(361f, 209f, 110f, 56f);
		
		ingredientRect[4] = new Rectangle(7f, 149f, 110f, 56f);
		ingredientRect[5] = new Rectangle(123f, 149f, 110f, 56f);
		ingredientRect[6] = new Rectangle(243f, 149f, 110f, 56f);
		ingredientRect[7] = new Rectangle(361f, 149f, 110f, 56f);
		
		ingredientRect[8] = new Rectangle(123f, 92f, 110f, 56f);
		ingredientRect[9] = new Rectangle(243f, 92f, 110f, 56f);
	}
	
	public void update(float incrementTime){
		delta = incrementTime;		
		isTouched = Gdx.input.isTouched();
		
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			prepareToLeave();
		}
		
		x = game.m.x;
		y = game.m.y;
		
		game.moy.updateEyes(x, y);
		if(!leaving){
			if(moyY < 420f){
				moyY += 60f * incrementTime;
			}
		}
		if(leaving){
			moyY -= 240f * incrementTime;
			if(moyY < 300f){
				leave();
			}
		}
		if(Gdx.input.justTouched()){
			// Once all ten slots are full, further taps add nothing and leave price unchanged.
			for(int i = 0; i < ingredientRect.length; i++){
				if(ingredientRect[i].contains(x, y)){
					if(currentLayer < ingredientArray.length){
						ingredientArray[currentLayer] = i;
						currentLayer++;
						price += VALUE[i];
					}
				}
			}
			if(exitCirc.contains(x, y)){
				prepareToLeave();
			}
			else if(resetCirc.contains(x, y)){
				reset();
			}
			else if(completeCirc.contains(x, y) && game.coins >= price){
				completeBurger();
			}
		}
	}
	
	/**
	 * Size comes from the total price. For example, the base 5 plus ingredients 0 and 1 (10 each)
	 * gives 25, which is size 2. Below 25 gives size 1, and 40 or more gives size 3.
	 */
	void completeBurger(){
		completedBurger = true;
		
		if(price < 25){
			burgerSize = 1;
		}
		else if(price < 40){
			burgerSize = 2;
		}
		else{
			burgerSize = 3;
		}
		// Cloned so that a later reset of ingredientArray leaves the bought burger's drawing
		// intact.
		purchasedArray = ingredientArray.clone();
		
		game.coins -= price;
		game.playSound(assets.pizza_buyS, 1f);
		// Fades out at once, skipping the slide-down that prepareToLeave starts.
		leave();
	}
	
	void dispose(){
		active = false;
		assets.loadRoom(-1);
	}
	
	/**
	 * Every stack starts with ingredient 8 in slot 0 at a base price of 5. loadBurger relies on
	 * that first slot when restoring.
	 */
	void reset(){
		currentLayer = 1;
		price = 5;
		for(int i = 0; i < ingredientArray.length; i++){
			ingredientArray[i] = -1;
		}
		ingredientArray[0] = 8;
	}
	
	/**
	 * A burger bought on the previous visit clears the builder here, while purchasedArray and
	 * burgerSize are kept for feeding.
	 */
	void load(){
		game.miniRoom = this;
		game.tutorialCompleted[2] = true;
		game.targetAlpha[Game.T_MINI] = 1f;
		assets.loadRoom(1);
		active = true;
		leaving = false;
		moyY = 300f;
		game.moy.setIdle();
		
		if(completedBurger){
			completedBurger = false;
			reset();
		}
	}
	
	/**
	 * Draws the bought burger at half scale, centred on item.x plus offsetX. Each layer is raised
	 * by 0.15 of the previous layer's height. Stacks built by update fill slots in order from 0,
	 * so a filled slot's predecessor is filled.
	 */
	void drawSmallBurger(float offsetX){
		if(burgerSize > 0){
			float pixelsLayered = 0f;
			for(int i = 0; i < purchasedArray.length; i++){
				if(purchasedArray[i] > -1){
					TextureRegion region = assets.burgerIngredientR[purchasedArray[i]]; 
					if(i > 0){
						pixelsLayered += (0.3f * assets.h(assets.burgerIngredientR[purchasedArray[i - 1]]))/2f;
					}
					batch.draw(region, item.x - 0.5f * assets.w(region)/2f + offsetX, pixelsLayered + item.y, 0.5f * assets.w(region), 0.5f * assets.h(region));
				}
			}
		}
	}
	
	void prepareToLeave(){
		leaving = true;
	}
	
	void leave(){
		game.targetAlpha[Game.T_MINI] = 0f;
	}
	
	/**
	 * While dragging, the burger follows the touch. On release over game.moyBound, with hunger
	 * below 1, it feeds and snaps home. Any other release lets the burger glide back on later
	 * calls.
	 */
	void moveFood(float x, float y){
		if(movingFood){
			if(Gdx.input.isTouched()){
				item.x = x;
				item.y = y;
			}
			else{
				// Feeding only happens while hunger is below 1. A size-3 burger adds 1.0 and a
				// size-2 burger about 0.67.
				if(game.moyBound.contains(x, y) && game.stats.stat[StatusBars.HUNGER] < 1f){
					game.stats.modifyStat(StatusBars.HUNGER, burgerSize / 3f, false);
					burgerSize = 0;
					item.x = item_origin.x; item.y = item_origin.y;
					
					game.moy.eat();
				}
				movingFood = false;
			}
		}
		else{
			// Steps along the unit vector toward the origin at RETURN_SPEED, 600 px/s, slowing to
			// 50 px/s within 15 px. At 60 fps that is about 10 px per frame far away and about
			// 0.83 px near, which is under the 1 px stop threshold.
			if(item.dst(item_origin) > 1f){
				float xDist = item_origin.x - item.x;
				float yDist = item_origin.y - item.y;
				float totalDist = (float)Math.sqrt(xDist * xDist + yDist * yDist);
				xDist = xDist / totalDist; yDist = yDist / totalDist;
				
				if(item.dst(item_origin) < 15f){
					item.x += xDist * delta * RETURN_SPEED / 12f;
					item.y += yDist * delta * RETURN_SPEED / 12f;
				}
				else{
					item.x += xDist * delta * RETURN_SPEED;
					item.y += yDist * delta * RETURN_SPEED;
				}
			}
		}
	}
	
	void draw(){
		// tween is 480 (fully off to the right) when game.computeQuint returns 0, and 0 when it
		// returns 1.
		tween = 480f - (480f * game.computeQuint(game.alpha[Game.T_MINI]));
		batch.begin();
		// The floor and wall fills are opaque, so blending stays off for them and is turned back
		// on before the sprites.
		batch.disableBlending();
		
		batch.setColor(Colors.FLOOR_ORANGE[0], Colors.FLOOR_ORANGE[1], Colors.FLOOR_ORANGE[2], 1f);
		batch.draw(assets.whiteR, tween, 0f, 480f, 350f);
		
		batch.setColor(Colors.WALL_ORANGE[0], Colors.WALL_ORANGE[1], Colors.WALL_ORANGE[2], 1f);
		batch.draw(assets.whiteR, tween, 350f, 480f, 450f);
		
		batch.setColor(1f, 1f, 1f, 1f);
		
		batch.enableBlending();
		game.moy.draw(tween + 115f, moyY, delta);
		
		// The room art is drawn after game.moy, so it covers the lower part of the figure.
		batch.draw(assets.roomR, tween, -31f, 480f, 512f);
		
		assets.font.getData().setScale(0.31f);
		assets.font.setColor(1f, 1f, 1f, 1f);
		
		assets.font.draw(batch, Integer.toString(price), tween + 298f, 468, 200, Align.center, false);
		
		batch.draw(assets.burgerLayersR, tween + 6f, 550f);
		
		assets.font.getData().setScale(0.35f);
		assets.font.draw(batch, Integer.toString(currentLayer) + "/10", tween + 60.2f, 589f);
		
		// Full-scale stack with its bottom at y 315. Each layer is raised by 0.3 of the previous
		// layer's height.
		float pixelsLayered = 0f;
		for(int i = 0; i < ingredientArray.length; i++){
			if(ingredientArray[i] > -1){
				int ingredientType = ingredientArray[i];
				TextureRegion region = assets.burgerIngredientR[ingredientType]; 
				if(i > 0){
					pixelsLayered += (0.3f * assets.h(assets.burgerIngredientR[ingredientArray[i - 1]]));
				}
				batch.draw(region, 240f - (assets.w(region)/2f) + tween, 315f + pixelsLayered);
			}
		}
		
		if(game.coins < price){
			batch.setColor(1f, 1f, 1f, 0.5f);
		}
		batch.draw(assets.pizzaCompleteR, tween + 404f, 50f);
		batch.setColor(1f, 1f, 1f, 1f);
		
		batch.draw(assets.burgerResetR, tween + 6f, 50f);
		
		game.drawCoins(tween, 135f);
		batch.draw(assets.buyDenyR, tween + 412f, 600f);
		
		batch.end();
	}
	
	/**
	 * libGDX getInteger returns 0 for a missing key, so with no saved burger burgerSize is 0 and
	 * nothing is restored. Layers are read only when the saved first slot is 8.
	 */
	void loadBurger(){
		Preferences prefs = game.m.prefs;
		burgerSize = prefs.getInteger("burgerSize");
		if (burgerSize > 0
				&& prefs.getInteger("burger0") == 8) {
			for (int i = 0; i < purchasedArray.length; i++) {
				purchasedArray[i] = prefs.getInteger("burger" + i);
			}
		}
	}
	
	/**
	 * Writes all ten slots, including the -1 entries, so loadBurger reads back the same stack.
	 */
	void saveBurger(){
		Preferences prefs = game.m.prefs;
		prefs.putInteger("burgerSize", burgerSize);
		for(int i = 0; i < purchasedArray.length; i++){
			prefs.putInteger("burger" + i, purchasedArray[i]);
		}
	}
}
