/*
 * Runs a block-stacking minigame: update copies the frame's input, spawns a sliding block when
 * none is active, and on a tap slices that block against the one beneath it, while draw renders
 * the scene shifted down by displayHeight. The inner Block class reads the outer game's shared
 * fields (currentBlock, prevBlock, blockWidth, blockSpeed, gameOverT, delta, displayHeight), so
 * blocks must be updated after update has stored delta. A slice that misses completely sets
 * gameOverT to one second; update counts it down and then calls reset. load shows the instructions
 * and calls reset before play starts.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class GameStack extends GameHandler {
	Game g;
	Assets a;
	SpriteBatch batch;
	Random gen=new Random();
	OrthographicCamera cam;
	
	float delta;
	boolean isTouched,justTouched;
	float x,y;
	Skeleton skel;
	AnimationState state;
	int blockWidth, blockSpeed;
	Array<Block> stack=new Array<Block>();
	Block currentBlock, prevBlock;
	float gameOverT;
	float airplaneX, airplaneY;
	float instrAlpha;
	boolean instructions;
	float height, prevHeight, displayHeight;
	/**
	 * Tap targets in the 480x800 camera space: play and close on the instruction card, and the
	 * always-active exit button.
	 */
	Circle playCirc=new Circle(328,247,50), closeCirc = new Circle(140,247,50), exitCirc = new Circle(443, 632, 34);
	
	/**
	 * Scroll change of the last frame, written by updateClouds and used for parallax.
	 */
	float heightDelta;
	static final int CLOUDS=7;
	float[] cloudX=new float[CLOUDS],
			cloudY=new float[CLOUDS],
			cloudSize=new float[CLOUDS],
			cloudSpeed=new float[CLOUDS];
	
	GameStack(Game game){
		this.g=game;
		batch=game.b;
		a=g.a;
		cam=new OrthographicCamera();
		cam.setToOrtho(false, 480, 800);
		
		skel=new Skeleton(a.craneData);
		state = new AnimationState(new AnimationStateData(a.craneData));
		
	    state.setAnimation(0, "animation", true);
	    
	    resetClouds();
	}
	
	/**
	 * Ranges: x in [-200, 580), y in [200, 700), size in [0.4, 1.0), speed in [0.6, 1.2).
	 */
	void resetClouds(){
		for(int i=0;i<CLOUDS;i++){
			cloudX[i]=gen.nextFloat()*780-200;
			cloudY[i]=gen.nextFloat()*500+200;
			cloudSize[i]=gen.nextFloat()*0.6f+0.4f;
			cloudSpeed[i]=gen.nextFloat()*0.6f+0.6f;
		}
	}
	
	/**
	 * Fades the card at 2 per second, so a full fade takes half a second; taps count only once
	 * alpha reaches 0.95.
	 */
	void updateInstructions(){
		if(instructions)
			if(instrAlpha<1){
				instrAlpha+=delta*2;
				if(instrAlpha>1)instrAlpha=1;
			}
		
		if(!instructions)
			if(instrAlpha>0){
				instrAlpha-=delta*2;
				if(instrAlpha<0)instrAlpha=0;
			}
		if(justTouched && instrAlpha>=0.95f){
			if(playCirc.contains(x,y))instructions=false;
			else if(closeCirc.contains(x,y)){
				leave();
			}
		}
	}
	
	void leave(){
		a.loadGame(-1);
		g.miniGame=null;
		g.arcadeRoom.leaveGame();
	}
	
	void reset(){
		airplaneX=-200;
		airplaneY=gen.nextFloat()*300+400;
		
		stack.clear();
		blockWidth=300;
		height=167;
		resetClouds();
		prevHeight=0;
		displayHeight=0;
		blockSpeed=170;
		currentBlock=null;
		prevBlock=null;
		gameOverT=0;
	}
	@Override
	void update(float delta){
		this.delta=delta;
		x=g.m.x;
		y=g.m.y;
		justTouched=g.m.justTouched;
		isTouched=g.m.isTouched;
		g.moy.updateEyes(x, y);
		
		// The first block is cut against 90..390, a 300-wide span centred on the 480 screen; later
		// blocks are cut against the previous block's edges.
		if(justTouched){
			if(exitCirc.contains(x,y))leave();
			else if(currentBlock!=null){
				if(prevBlock==null)currentBlock.slice(90,390);
				else currentBlock.slice(prevBlock.posX,prevBlock.posX+prevBlock.width);
			}
		}
		
		// The airplane only appears above 1000 scrolled pixels; it uses the previous frame's
		// heightDelta because updateClouds runs later in this method.
		if(displayHeight>1000){
			airplaneX+=delta*90;
			airplaneY-=heightDelta*0.2f;
			if(airplaneX>480+5){
				airplaneX=-200-gen.nextFloat()*300;
				airplaneY=gen.nextFloat()*410+500;
			}
		}
		
		// Scrolls 240 pixels per second toward height-400. Blocks spawn at 167, 247, 327, so after
		// the third spawn height is 407 and the view starts scrolling to 7.
		if(displayHeight<height-400){
			displayHeight+=4*delta*60;
			if(displayHeight>height-400)displayHeight=height-400;
		}
		updateClouds();
		
		// A new block is spawned only after the instructions are dismissed and not during the
		// game-over delay; each adds 80 to height.
		if(currentBlock==null && !instructions && gameOverT==0){
			currentBlock=new Block(blockWidth,height);
			stack.add(currentBlock);
			height+=80;
		}
		for(Block b : stack)
			b.update();
		updateInstructions();
		if(gameOverT>0){
			gameOverT-=delta;
			if(gameOverT<=0)
				reset();
		}
	}
	
	@Override
	void load(){
		a.loadMusic(3);
		g.miniGame=this;
		a.loadGame(2);
		instrAlpha=0;
		instructions=true;
		reset();
		g.moy.setSize(0.5f);
	}
	
	void updateClouds(){
		// Clouds sink by half the scroll times their size, so smaller clouds move less and seem
		// farther away; off-screen clouds respawn to the left.
		heightDelta=displayHeight-prevHeight;
		prevHeight=displayHeight;
		for(int i=0;i<CLOUDS;i++){
			cloudX[i]+=cloudSpeed[i]*delta*40;
			cloudY[i]-=heightDelta*0.5f*cloudSize[i];
			if(cloudX[i]>480+5 || cloudY[i]<-100){
				cloudX[i]=-205-gen.nextFloat()*350;
				cloudY[i]=gen.nextFloat()*700+200;
				cloudSize[i]=gen.nextFloat()*0.6f+0.4f;
				cloudSpeed[i]=gen.nextFloat()*0.6f+0.6f;
			}
		}
	}
	
	void drawClouds(){
		for(int i=0;i<CLOUDS;i++)
			batch.draw(a.timberCloudR, cloudX[i], cloudY[i], cloudSize[i]*a.w(a.timberCloudR), cloudSize[i]*a.h(a.timberCloudR));
	}
	@Override
	void draw(){
		batch.setProjectionMatrix(cam.combined);
		
		Gdx.gl.glClearColor(182f/255f,224f/255f, 235f/255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);	
		
		// Drawn back to front: background, airplane, clouds, blocks, beam, character, crane
		// skeleton, then UI and instructions on top.
		batch.begin();
		batch.draw(a.miniGameR, 0, -7-displayHeight);
		batch.draw(a.airplaneR, airplaneX, airplaneY);
		drawClouds();
		for(Block b : stack)
			b.draw();
		batch.draw(a.beamR, 0, 527);
		g.moy.draw(240, 630, delta);
		
		state.update(delta);
		state.apply(skel);
		skel.setX(240);
		skel.setY(575);
		skel.updateWorldTransform();
		g.renderer.draw(batch, skel);

		drawDefaultUI();
		drawInstructions();
		
		batch.end();
	}
	
	void drawDefaultUI(){
		// The exit button is at most 70% opaque and fades out while the instruction card fades in.
		float mult=1-instrAlpha;
		if(mult>0.7f)mult=0.7f;
		batch.setColor(1,1,1,mult);
		batch.draw(a.buyDenyR, 412, 600);
		batch.setColor(1,1,1,1);
		g.drawCoins(-2, 165);
	}
	
	
	void drawInstructions(){
		if(instrAlpha==0)return;
		batch.setColor(1, 1, 1, instrAlpha);
		// The origin is the card's centre and the scale equals alpha, so the card grows as it
		// fades in.
		batch.draw(a.instructionsR, 245-a.w(a.instructionsR)/2f, 200, a.w(a.instructionsR)/2f, a.h(a.instructionsR)/2f, a.w(a.instructionsR), a.h(a.instructionsR), instrAlpha, instrAlpha, 0);
		batch.setColor(1, 1, 1, 1);
	}
	
	class Block{
		TextureRegion texture, fallingTexture;
		int posX, width, type, dir, fallDir, slideWidth;
		float posY, slideX;
		float fallAcc, fallX, fallY, fallRot;
		float alpha=0, fallAlpha=1;
		
		Block(int width, float posY){
			this.width=width;
			this.posY=posY;
			type=gen.nextInt(6);
			// The block enters from either edge moving inward.
			if(gen.nextBoolean()){
				posX=480-width;
				dir=-1;
				System.out.println("??");
			}else{
				posX=0;
				dir=1;
			}
			
			// After cuts, the texture is cropped to the current blockWidth from the left of the
			// region.
			if(blockWidth==300)texture = a.stackR[type];
			else texture = new TextureRegion(a.stackR[type], 0, 0, blockWidth, 80);
		}
		
		void update(){
			updateMovingBlock();
			updateFallingTexture();
			updateAlpha();
		}
		
		void updateMovingBlock(){
			if(this==currentBlock && gameOverT==0){
				// posX moves in whole pixels; slideX keeps the fraction of a pixel for the next frame.
				slideX+=dir*blockSpeed*delta;
				posX+=(int)slideX;
				slideX-=(int)slideX;
				if(posX>480-width){
					posX=480-width;
					dir=-1;
				}else if(posX<0){
					posX=0;
					dir=1;
				}	
			}
		}
		
		void updateAlpha(){
			if(alpha<1){
				alpha+=delta*2;
				if(alpha>1)alpha=1;
			}
		}
		
		/**
		 * A cut-off piece falls with acceleration growing 450 per second, drifts and rotates 40
		 * units per second outward, and vanishes after one second of fading.
		 */
		void updateFallingTexture(){
			if(fallingTexture != null){
				fallAcc+=delta*9*50;
				fallY-=delta*fallAcc;
				fallX+=fallDir*delta*40;
				fallRot-=fallDir*delta*40;
				fallAlpha-=delta;
				if(fallAlpha<0){
					fallAlpha=0;
					fallingTexture=null;
				}
			}
		}
		
		void rewardCoins(int c){
			g.addCoins(c, true);
			g.stats.modifyStat(StatusBars.FUN, c/30f, false);
			for(int i=0;i<c;i++)
				g.coinArray.add(new Coin(g,posX+width/2,posY+40-displayHeight));
			g.playSound(a.coinS,0.3f);
			g.playSound(a.stackS, 0.7f);
		}
		
		// Cuts the block against the edges [l, r] of the block below; a full miss ends the game
		void slice(int l, int r){
			int w=0;
			if(posX==l){
				rewardCoins(3);
			}else if(posX<l && posX+width>l){
				w=l-posX;
				
				fallDir=-1;
				fallingTexture= new TextureRegion(a.stackR[type], 0, 0, w, 80);
				fallX=posX;
				posX=posX+w;
				texture=new TextureRegion(a.stackR[type], w, 0, width-w, 80);
			}else if(posX+width>r && posX<r){
				w=posX+width-r;
				fallDir=1;
				texture=new TextureRegion(a.stackR[type],0,0,width-w,80);
				fallingTexture = new TextureRegion(a.stackR[type], width-w, 0, w, 80);
				fallX=posX+width-w;
			}else{
				fallX=posX;
				fallingTexture=new TextureRegion(texture);
				texture =null;
				gameOverT=1;
				fallDir=0;
			}
			width-=w;
			// The next block takes this reduced width.
			blockWidth-=w;
			if(w>0){
				if(w<5){
					rewardCoins(2);
					blockSpeed+=5;
				}else{
					blockSpeed+=10;
					rewardCoins(1);
				}
			}
			prevBlock=this;
			currentBlock=null;
		}
		
		void draw(){
			if(texture!=null){
				batch.setColor(1, 1, 1, alpha);
				batch.draw(texture, posX, posY-displayHeight);
			}
			if(fallingTexture!=null){
				batch.setColor(1, 1, 1, fallAlpha);
				
				// Pieces rotate around their cut edge: the left corner for a right-falling piece,
				// the right corner for a left-falling one.
				if(fallDir==1)
					batch.draw(fallingTexture, fallX, posY+fallY-displayHeight,0,0,a.w(fallingTexture), a.h(fallingTexture), 1, 1, fallRot);
				else if(fallDir==-1)
					batch.draw(fallingTexture, fallX, posY+fallY-displayHeight,a.w(fallingTexture),0,a.w(fallingTexture), a.h(fallingTexture), 1, 1, fallRot);
				else
					batch.draw(fallingTexture, fallX, posY+fallY-displayHeight);
			}
			
			batch.setColor(1, 1, 1, 1);
		}
	}
}
