/*
 * A pizza mini-room: touching an ingredient circle picks up a sprite that follows the finger, and
 * releasing it inside pizzaCirc places an Ingredient and adds its VALUE to price. update runs
 * moveIngredient every frame before its tap tests, then handles the exit, reset and complete
 * circles. completePizza turns price into pizzaSize, charges coins and fades the room out. The
 * finished pizza is later drawn by drawCompletedPizza and dragged onto game.moy by moveFood, which
 * raises hunger by pizzaSize / 3.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class RoomCooking extends RoomHandler{

	Game game;
	Assets assets;
	SpriteBatch batch;
	
	Circle pizzaCirc = new Circle(240f, 416f, 160f);
	Circle exitCirc = new Circle(437f, 641f, 30);
	Circle resetCirc = new Circle(39f, 294f, 35);
	Circle completeCirc = new Circle(434f, 293f, 35);
	/**
	 * Two rows of four pick-up circles that do not overlap. Index i is the ingredient type for
	 * VALUE and assets.ingredientR.
	 */
	Circle[] ingredientCirc = new Circle[8];
	
	boolean drawMovingIngredient;
	/**
	 * Type of the held ingredient, or -1 once it has been released. moveIngredient tests this to
	 * decide whether to follow the touch.
	 */
	int movingIngredient;
	Vector2 ingredientPos = new Vector2();
	/**
	 * Home point the dragged sprite glides back to, set by startMovingIngredient.
	 */
	Vector2 ingredientOrig = new Vector2();
	TextureRegion movingTexture;
	
	boolean hasCompletedPizza;
	boolean movingFood;
	boolean isTouched;
	boolean active;
	
	int pizzaSize;
	float tween;
	float delta;
	float x, y;

	protected final static int[] VALUE = {10, 10, 10, 5, 5, 5, 5, 5};
    Vector2 item = new Vector2(174f, 182f);
    Vector2 item_origin = new Vector2(item.x, item.y);
 	protected final static float RETURN_SPEED = 600f;
 	
	/**
	 * Placed toppings in the order they were dropped. reset and load clear the list.
	 */
	ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
	
	int price;
	
	RoomCooking(Game game) {
		this.game = game;
		this.assets = game.a;
		batch = game.b;
		price = 5;
		
		ingredientCirc[0] = new Circle(51f, 182f, 50f);
		ingredientCirc[1] = new Circle(178f, 182, 50f);
		ingredientCirc[2] = new Circle(301f, 182, 50f);
		ingredientCirc[3] = new Circle(425f, 182, 50f);
		
		ingredientCirc[4] = new Circle(51f, 63f, 50f);
		ingredientCirc[5] = new Circle(178f, 63f, 50f);
		ingredientCirc[6] = new Circle(301f, 63f, 50f);
		ingredientCirc[7] = new Circle(425f, 63f, 50f);
	}
	
	/**
	 * Same drag, feed and glide-home logic as the burger room, using pizzaSize for the hunger
	 * gain.
	 */
	void moveFood(float x, float y){
		if(movingFood){
			if(Gdx.input.isTouched()){
				item.x = x;
				item.y = y;
			}
			else{
				if(game.moyBound.contains(x, y) && game.stats.stat[StatusBars.HUNGER] < 1f){
					// Feeding only happens while hunger is below 1. Size 3 adds 1.0 and size 1
					// adds about 0.33.
					game.stats.modifyStat(StatusBars.HUNGER, pizzaSize / 3f, false);
					pizzaSize = 0;
					item.x = item_origin.x; item.y = item_origin.y;
					game.moy.eat();
				}
				movingFood = false;
			}
		}
		else{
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
	
	/**
	 * Every size is centred using the pizzaR[0] dimensions. pizzaSize 1 to 3 selects pizzaR[0] to
	 * pizzaR[2].
	 */
	void drawCompletedPizza(float offsetX){
		if(pizzaSize > 0){
			batch.draw(assets.pizzaR[pizzaSize - 1], offsetX + item.x - (assets.w(assets.pizzaR[0])/2f), item.y - (assets.h(assets.pizzaR[0])/2f));
		}
	}
	
	void update(float incrementTime){
		delta = incrementTime;
		isTouched = Gdx.input.isTouched();
		
		if(Gdx.input.isKeyPressed(Keys.BACK)){
			// Unlike the exit circle path in the burger room, this fades out immediately.
			leave();
		}

		x = game.m.x;
		y = game.m.y;
		
		// Runs before the tap checks, so an ingredient picked up this frame starts following the
		// touch on the next frame.
		moveIngredient();
		
		if(Gdx.input.justTouched()){
			for(int i = 0; i < ingredientCirc.length; i++){
				if(ingredientCirc[i].contains(x, y)){
					startMovingIngredient(i);
				}
			}
			if(exitCirc.contains(x, y)){
				leave();
			}
			else if(resetCirc.contains(x, y)){
				reset();
			}
			else if(completeCirc.contains(x, y) && game.coins >= price){
				completePizza();
			}
		}
	}
	
	/**
	 * Same thresholds as the burger room. For example, 5 + 10 + 10 + 5 = 30 gives size 2.
	 */
	void completePizza(){
		if(price < 25){
			pizzaSize = 1;
		}
		else if(price < 40){
			pizzaSize = 2;
		}
		else{
			pizzaSize = 3;
		}
		hasCompletedPizza = true;
		
		game.coins -= price;
		game.playSound(assets.pizza_buyS, 1f);
		leave();
	}
	
	void dispose(){
		active = false;
		assets.loadRoom(-1);
	}
	
	void reset(){
		ingredients.clear();
		price = 5;
	}
	
	/**
	 * A pizza finished on the previous visit clears the toppings and price here, while pizzaSize
	 * is kept for feeding.
	 */
	public void load(){
		game.miniRoom = this;
		game.tutorialCompleted[1] = true;
		game.targetAlpha[Game.T_MINI] = 1f;
		assets.loadRoom(6);
		active = true;
		
		if(hasCompletedPizza){
			hasCompletedPizza = false;
			ingredients.clear();
			price = 5;
		}
	}
	
	private void leave(){
		game.targetAlpha[Game.T_MINI] = 0f;
	}
	
	void draw(){
		tween = 480f - (480f * game.computeQuint(game.alpha[Game.T_MINI]));
		
		batch.begin();
		batch.disableBlending();
		
		// The background is drawn opaque with blending off. The text and sprites after it are
		// blended.
		batch.draw(assets.roomR, tween, 0f, 480f, 800f);
		
		batch.enableBlending();
		
		assets.font.getData().setScale(0.45f);
		assets.font.setColor(0.4f, 0.4f, 0.4f, 1f);
		assets.font.draw(batch, Integer.toString(price), tween + 182f, 657, 200, Align.center, false);
		
		for(Ingredient ingredient : ingredients){
			ingredient.draw();
		}
		
		if(drawMovingIngredient){
			// The held sprite is drawn without tween, at touch coordinates, horizontally centred
			// with its bottom at the touch point.
			batch.draw(movingTexture, ingredientPos.x - (assets.w(movingTexture)/2f), ingredientPos.y, assets.w(movingTexture), assets.h(movingTexture));
		}
		if(game.coins < price){
			batch.setColor(1f, 1f, 1f, 0.5f);
		}
		batch.draw(assets.pizzaCompleteR, tween + 400f, 258f);
		batch.setColor(1f, 1f, 1f, 1f);
		
		game.drawCoins(tween, 135f);
		batch.end();
	}

	/**
	 * A placed topping, drawn centred on posX with its bottom at posY and shifted by tween.
	 */
	class Ingredient{
		float posX, posY;
		int type;
		
		Ingredient(float posX, float posY, int type){
			this.posX = posX; this.posY = posY;
			this.type = type;
		}
		
		void draw(){
			batch.draw(assets.ingredientR[type],
					posX + tween - (assets.w(assets.ingredientR[type])/2f), posY);
		}
	}
	
	private void startMovingIngredient(int movingIngredient) {
		ingredientPos.x = x;
		ingredientPos.y = y;
		this.movingIngredient = movingIngredient;
		movingTexture = assets.ingredientR[movingIngredient];
		drawMovingIngredient = true;
		
		// Home x is 126 times the column plus 54. For example, index 5 is in column 1, giving x
		// 180 at y 63, while the top row uses y 178.
		if(movingIngredient < 4){
			ingredientOrig.y = 178f;
			ingredientOrig.x = 126 * movingIngredient + 54;
		}
		else{
			ingredientOrig.y = 63f;
			ingredientOrig.x = 126 * (movingIngredient - 4) + 54;
		}
	}
	
	private void moveIngredient(){
		if(movingIngredient > -1){
			if(isTouched){
				ingredientPos.x = x;
				ingredientPos.y = y;
			}
			else{
				// A drop inside pizzaCirc places the topping at the release point and hides the
				// sprite. ingredientPos still glides home afterwards, but it is no longer drawn.
				if(pizzaCirc.contains(ingredientPos.x, ingredientPos.y)){
					ingredients.add(new Ingredient(x, y, movingIngredient));
					drawMovingIngredient = false;
					price += VALUE[movingIngredient];
				}
				movingIngredient = -1;
			}
		}
		else{
			// Same speeds and 15 px slow-down as moveFood. The sprite is hidden once it is within
			// 1 px of home.
			if(ingredientPos.dst(ingredientOrig) > 1f){
				float xDist = ingredientOrig.x - ingredientPos.x;
				float yDist = ingredientOrig.y - ingredientPos.y;
				float totalDist = (float)Math.sqrt(xDist * xDist + yDist * yDist);
				xDist = xDist / totalDist; yDist = yDist / totalDist;

				if(ingredientPos.dst(ingredientOrig) < 15f){
					ingredientPos.x += xDist * delta * RETURN_SPEED / 12f;
					ingredientPos.y += yDist * delta * RETURN_SPEED / 12f;
				}
				else{
					ingredientPos.x += xDist * delta * RETURN_SPEED;
					ingredientPos.y += yDist * delta * RETURN_SPEED;
				}
				
				if(ingredientPos.dst(ingredientOrig) <= 1f){
					drawMovingIngredient = false;
				}
			}
		}
	}
}
