/*
 * Drives the pet character's Spine skeleton. update() reads touch input and game stats to choose
 * what plays on animation track 0: idles, coughs, yawns, specials, workout, toilet and sleep.
 * draw() then advances and renders that animation. Named Spine events come back through a listener
 * that plays sounds and calls other game objects. A second skeleton, the sheep, runs the dream
 * minigame in renderDreaming(), where three jumped sheep put the character to sleep. Most logic is
 * gated by anim(), which checks the name on track 0. The helpers read the delta stored by
 * update(), so update() should run before draw() or renderDreaming() each frame.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Moy {

	Random gen = new Random(); 
	boolean workingOut, pooping, sleeping;

	Game game;
	Assets assets;
	SpriteBatch batch;
	Preferences prefs;

	Skeleton moySkel;
	AnimationState moyState;

	/**
	 * Index of the current toilet loop (0-2); onToilet sets it to -1 so the first setPoopAnimation
	 * call always picks a loop.
	 */
	int poopAnim;
	/**
	 * Countdown timers in seconds, shared with yawnT and specialT, each reduced by delta in
	 * updateSpecialAnimations.
	 */
	float coughT = 8;

	float yawnT = 8;

	float specialT = 8;
	/**
	 * Number of animations named special_0 onward that poke and the special timer choose from.
	 */
	static final int SPECIAL_ANIMATIONS = 8;

	/**
	 * While any of these is current, canPerformAnimation returns false.
	 */
	String[] restrictiveAnims = {
			"toilet_0",
			"toilet_1",
			"toilet_2",
			"toilet_3",
			"training",
			"training_idle",
			"training_rerack",
			"training_unrack",
			"teeth_brushing_done",
			"teeth_clean_idle",
			"teeth_clean_open",
			"teeth_dirty_idle",
			"teeth_dirty_open",
			"toy",
			"sleeping",
			"idle_sleeping",
			"garden_walk",
	};

	/**
	 * Only while one of these plays are the pupils moved by code; otherwise eye copies the bone
	 * position the animation sets.
	 */
	String[] moveEyesAnims = {
			"idle_sick_0",
			"idle_sick_1",
			"idle_glad_0",
			"idle_sad_0",
			"eat",
			"cough",
			"garden_walk",
			"laugh",
			"poked_2",
			"timber_idle",
	};

	String[] idleAnimations = {
			"idle_sick_0",
			"idle_sick_1",
			"idle_glad_0",
			"idle_glad_1",
			"idle_glad_2",
			"idle_sad_0",
			"idle_sad_1",
	};


	Skeleton sheepSkel;
	AnimationState sheepState;
	/**
	 * sheepDeg is the sheep's angle on its circular path, falling from 130 toward 50; sheepY is
	 * its jump height above the path.
	 */
	float sheepDeg, sheepY, sheepJumpVel;
	boolean sheepJumping, sheepCrashed;
	int sheepCount;

	boolean hasTakenDump;
	float poopProgress;
	float delta;

	float sleepStart = 420;
	float sleepEnd = sleepStart+200;
	/**
	 * The three Z's start a third of the 200-unit range apart and 120 degrees out of phase, so
	 * they rise and sway out of step.
	 */
	float[] sleepZY = {sleepStart, sleepStart+66.6f, sleepStart+133.2f};
	float[] sleepZDeg = {0, 120, 240};

	Vector2 eye = new Vector2();
	Vector2 eye_target = new Vector2();
	Vector2 eye_origin = new Vector2();
	float eyeT, eyeCD, eyeTouchedT;
	float dirtAlpha;

	Bone pupilsBone;

	Moy(Game game) {
		this.game = game;
		assets = game.a;
		batch = game.b;
		prefs = game.m.prefs;

		moySkel = new Skeleton(assets.moyData);

		AnimationStateData ms = new AnimationStateData(assets.moyData);

		// Gives a 0.5 second crossfade from garden_walk into every idle.
		for (int i = 0; i < idleAnimations.length; i++) { ms.setMix("garden_walk", idleAnimations[i], 0.5f); }

		moyState = new AnimationState(ms);
		moyState.setAnimation(0, "idle_glad_0", true);

		moyState.addListener(new AnimationStateAdapter() {


			public void event(AnimationState.TrackEntry entry, Event event) {
				if(event.getData().getName().equals("reracked")) doneWorkingOut();  
				if(event.getData().getName().equals("showRack")) showRack();  
				if(event.getData().getName().equals("doneToy")) removeToy();
				else if(event.getData().getName().equals("basket")) throwBall();
				else if(event.getData().getName().equals("shake")) playSound(assets.shakeS,1);
				else if(event.getData().getName().equals("slip")) playSound(assets.slipS,1);
				else if(event.getData().getName().equals("ouch")) playSound(assets.ouchS,1);

				if(event.getData().getName().equals("cough")) playSound(assets.coughS,1);
				if(event.getData().getName().equals("jump")) playSound(assets.jumpS,1);
				if(event.getData().getName().equals("eat")) playSound(assets.eatS,1);
				if(event.getData().getName().equals("grunt")) playSound(assets.gruntS,1);

				if(event.getData().getName().equals("fart_0")) playSound(assets.fart_0S,1);
				if(event.getData().getName().equals("fart_1")) playSound(assets.fart_1S,1);
				if(event.getData().getName().equals("fart_2")) playSound(assets.fart_2S,1);

				if(event.getData().getName().equals("laugh")) playSound(assets.laughS,1);
				if(event.getData().getName().equals("weights")) playSound(assets.weightsS,1);

				// Picks one of the first four wow sounds at random.
				if(event.getData().getName().equals("wow")) playSound(assets.wowS[gen.nextInt(4)],1);

				if(event.getData().getName().equals("yawn")) playSound(assets.yawnS,1);
				if(event.getData().getName().equals("toilet_done")) playSound(assets.toilet_doneS,1);

			}


			public void complete(AnimationState.TrackEntry entry) {}


			public void start(AnimationState.TrackEntry entry) {}


			public void end(AnimationState.TrackEntry entry) {}
		});


		sheepSkel = new Skeleton(assets.sheepData);

		sheepState = new AnimationState( new AnimationStateData(assets.sheepData));
		sheepState.setAnimation(0, "Running", true);
		sheepState.addListener(new AnimationStateAdapter() {


			public void event(AnimationState.TrackEntry entry, Event event) {
				// The crash animation's reset event returns the sheep to the start angle and lets
				// it move again.
				if(event.getData().getName().equals("reset")) {
					sheepDeg=130;
					sheepCrashed=false;
				}
			}


			public void complete(AnimationState.TrackEntry entry) {}


			public void start(AnimationState.TrackEntry entry) {}


			public void end(AnimationState.TrackEntry entry) {}
		});


		pupilsBone = moySkel.findBone("Pupils");
	}

	void playSound(Sound sound,float volume) {
		if(game.soundOn==true) sound.play(volume);
	}
	

	
	void removeToy() {
		game.toys.removeToy();
	}

	void throwBall() {
		game.arcadeRoom.basket.throwBall();
	}
	void showRack() {
		game.furniture.displayRack=true;
	}

	void jump() {
		moyState.setAnimation(0, "poked_1", false);
	}

	/**
	 * True when track 0 is playing any idle animation.
	 */
	boolean idleAnimation() {
		for (int i = 0; i < idleAnimations.length; i++) {
			if (anim(idleAnimations[i])) return true;
		}
		return false;
	}

	/**
	 * Reacts only from an idle: a 15% chance of a random special, otherwise poked_0 to poked_2,
	 * with an idle queued behind it.
	 */
	void poke() {
		if (idleAnimation()) {
			if (gen.nextFloat()<0.15f) moyState.setAnimation(0, "special_"+gen.nextInt(SPECIAL_ANIMATIONS), false);
			else moyState.setAnimation(0, "poked_"+gen.nextInt(3), false);
			addIdle();
		}
	}

	/**
	 * Triggered by the reracked event at the end of training_rerack.
	 */
	void doneWorkingOut() {
		workingOut=false;
		setIdle();
		game.targetAlpha[Game.A_ARROWS]=1;
	}

	void setAnimation(String animName, boolean loop) {
		moyState.setAnimation(0, animName, loop);
	}

	void addAnimation(String animName, boolean loop) {
		moyState.addAnimation(0, animName, loop, 0);
	}

	/**
	 * Replaces track 0 at once. Sick picks a looping sick idle. Unhappy picks either looping
	 * idle_sad_0, or idle_sad_1 once and then idle_sad_0. Happy picks either looping idle_glad_0,
	 * or idle_glad_1 or idle_glad_2 once and then idle_glad_0.
	 */
	void setIdle() {
		if (game.stats.sick) moyState.setAnimation(0, "idle_sick_"+gen.nextInt(2), true);
		else {
			if (game.stats.happy==false) {
				int r = gen.nextInt(2);
				if (r==0) moyState.setAnimation(0, "idle_sad_0", true);
				else if (r==1) { 
					moyState.setAnimation(0, "idle_sad_1", false);
					addAnimation("idle_sad_0", true);
				}
			} else {
				int r = gen.nextInt(3);
				if (r==0) moyState.setAnimation(0, "idle_glad_0", true);
				else { 
					moyState.setAnimation(0, "idle_glad_"+r, false);
					addAnimation("idle_glad_0", true);
				}
			}
		}
	}

	/**
	 * Makes the same choice as setIdle, but queues the idle behind the current entry so the
	 * current animation finishes first.
	 */
	void addIdle() {
		if (game.stats.sick) addAnimation("idle_sick_"+gen.nextInt(2), true);
		else {
			if (game.stats.happy==false) {
				int r = gen.nextInt(2);
				if (r==0) addAnimation("idle_sad_0", true);
				else if (r==1) { 
					addAnimation("idle_sad_1", false);
					addAnimation("idle_sad_0", true);
				}
			} else {
				int r = gen.nextInt(3);
				if (r==0) addAnimation("idle_glad_0", true);
				else { 
					addAnimation("idle_glad_"+r, false);
					addAnimation("idle_glad_0", true);
				}
			}
		}
	}

	void eat() {
		moyState.setAnimation(0, "eat", false);
		addIdle();
	}

	/**
	 * Each Z rises 40 units/s and swings 60 units sideways as its angle advances 90 degrees/s. It
	 * fades in over the first 20 units and out over the last 50; at y=430, a=(430-420)/20=0.5, and
	 * at y=600, a=(620-600)/50=0.4.
	 */
	void drawSleepZ() {
		for (int i = 0; i < sleepZY.length; i++) {
			float a = 1;

			if (sleepZY[i]>sleepEnd-50) a = (sleepEnd-sleepZY[i])/50;
			if (sleepZY[i]<sleepStart+20) a = (sleepZY[i]-sleepStart)/20;
			batch.setColor(0.7f,0.7f,0.7f,a);

			sleepZY[i] += 40*delta;
			sleepZDeg[i] += 90*delta;
			batch.draw(assets.sleepyR, 270-80+MathUtils.sinDeg(sleepZDeg[i])*60, sleepZY[i], 
					assets.w(assets.sleepyR), assets.h(assets.sleepyR));

			if(sleepZY[i]>sleepEnd) sleepZY[i] = sleepStart; 
		}
		// Restores the batch tint so later draws are not greyed or faded.
		batch.setColor(1,1,1,1);
	}

	boolean useEyesAnim() {
		for (int i = 0; i < moveEyesAnims.length; i++) {
			if(anim(moveEyesAnims[i])) return true;
		}
		return false;
	}

	void update(float delta) {
		this.delta = delta;
		updateSleeping();
		updateEyes(game.x, game.y);
		updateSpecialAnimations();
		updateWorkout();
		updatePooping();
		// Once body hygiene drops below 0.2, the dirt attachment is added fully opaque, and only
		// when no dirt is already attached.
		if(moySkel.findSlot("dirt").getAttachment()==null && game.stats.stat[StatusBars.HYG_BODY]<0.2f) {
			moySkel.findSlot("dirt").setAttachment(moySkel.getAttachment("dirt", "dirt"));
			moySkel.findSlot("dirt").getColor().a=1;
			dirtAlpha=1;
		}
	}

	void updateSleeping() {
		if(!sleeping) return;
		// Any tap wakes the character. Energy gains 0.001 per call, counted per frame rather than
		// scaled by delta.
		if(game.m.justTouched) {
			sleeping=false;
			game.targetAlpha[Game.A_ARROWS]=1;
			setIdle();
		}
		game.stats.modifyStat(StatusBars.ENERGY,0.001f,true);
	}


	void updateSpecialAnimations() {
		// The timer keeps running negative until a sick idle is current; then a cough plays and
		// the next one is 26-46 s away.
		if (game.stats.sick) if ((coughT -=delta)<0) {
			if (anim("idle_sick_0")||anim("idle_sick_1")) {
				coughT = 26+gen.nextFloat()*20;
				setAnimation("cough", false);
				addIdle();
			}
		}

		// Yawns work the same way, but need tiredness and a sad idle, and reset to 6-12 s.
		if (game.stats.tired) if ((yawnT -=delta)<0) {
			if (anim("idle_sad_0")||anim("idle_sad_1")) {
				yawnT = 6+gen.nextFloat()*6;
				setAnimation("yawn", false);
				addIdle();
			}
		}

		if ((specialT -=delta)<0) {
			// Specials play only from an idle, never while dreaming, with the phone active, or
			// while alpha[A_SHOPPING] is nonzero.
			if (idleAnimation() && !game.dreaming && !game.furniture.phoneActive && game.alpha[Game.A_SHOPPING]==0) { 
				// The next special comes 16-32 s later.
				specialT = 16+gen.nextFloat()*16;
				setAnimation("special_"+gen.nextInt(SPECIAL_ANIMATIONS), false);
				addIdle();
			}
		}
	}

	/**
	 * Once started, progress decays 0.07/s. A tap adds delta*1.8, which is 0.03 at 1/60 s, so
	 * about 34 quick taps reach 1.
	 */
	void updatePooping() {
		if(pooping==true && poopProgress<1) {
			if(poopProgress>0) poopProgress-=delta*0.07f;
			if(game.m.justTouched) poopProgress+=delta*0.03f*60f;
			// On completion, toilet_3 plays, then poked_1, then an idle, and the arrows fade back
			// in.
			if(poopProgress>=1) {
				poopProgress=1;
				hasTakenDump=true;
				setAnimation("toilet_3", false);
				addAnimation("poked_1", false);
				addIdle();
				game.targetAlpha[Game.A_ARROWS]=1;
			} 
			else if(!anim("poked_1")) setPoopAnimation();
		}
		// The bladder stat rises 1.2/s while toilet_3 plays.
		if(anim("toilet_3")) {
			game.stats.modifyStat(StatusBars.BLADDER, delta*0.02f*60f, true);
		}
		// The session ends 0.7 s into the poked_1 that follows completion.
		if(poopProgress==1 && pooping==true && anim("poked_1") && moyState.getCurrent(0).getTrackTime()>0.7f) {
			pooping=false;
			game.furniture.toiletJump(false);
		} 
	}



	boolean canPerformAnimation() {
		for (int i = 0; i < restrictiveAnims.length; i++) {
			if (anim(restrictiveAnims[i])) return false;
		}
		return true;
	}

	/**
	 * The poopAnim guard stops the looping animation from restarting every frame. For example,
	 * progress 0.5 selects toilet_1 once.
	 */
	void setPoopAnimation() {
		if(poopProgress<0.33f && poopAnim!=0) {
			setAnimation("toilet_0", true);
			poopAnim=0;
		}
		else if(poopProgress>=0.33f && poopProgress<0.66 && poopAnim!=1) {
			setAnimation("toilet_1", true);
			poopAnim=1;
		}
		else if(poopProgress>=0.66f && poopAnim!=2) {
			setAnimation("toilet_2", true);
			poopAnim=2;
		}
	}

	void updateEyes(float x, float y) {


		if (useEyesAnim()) {
			moveEyes(x,y);
			pupilsBone.setX(eye.x);
			pupilsBone.setY(eye.y);
		} else {
			eye.x = pupilsBone.getX();
			eye.y = pupilsBone.getY();
		}
	}

	/**
	 * False when there is no state or track 0 is empty; otherwise compares the current animation's
	 * name.
	 */
	boolean anim(String animName) {
		if (moyState!=null) {
			if (moyState.getCurrent(0)!=null) {
				if (moyState.getCurrent(0).getAnimation().getName()!=null) {
					if (moyState.getCurrent(0).getAnimation().getName().equals(animName)) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Order matters: the state must be applied to the skeleton before the world transform is
	 * computed, and both must happen before rendering.
	 */
	void draw(float x, float y, float delta) {
		moySkel.setX(x);
		moySkel.setY(y);

		moyState.update(delta);
		moyState.apply(moySkel);
		moySkel.updateWorldTransform();

		game.renderer.draw(batch, moySkel);

		if (sleeping) drawSleepZ();

	}

	void setSize(float s) {
		moySkel.findBone("Root").setScaleX(s);
		moySkel.findBone("Root").setScaleY(s);
	}

	void setRotation(float deg) {
		// Writes the root rotation only when it differs from the current value.
		if(getRotation() != deg) moySkel.findBone("Root").setRotation(deg);	
	}

	float getRotation() {
		return moySkel.findBone("Root").getRotation();
	}

	/**
	 * For 3 s after a touch, the pupils sit 12 units from eye_origin in the direction of (x,y).
	 * For a point to the skeleton's right, atan2(0,-d)=π, plus π gives 360 degrees, so the offset
	 * is (12,0). After that they wander to a random point within 12 units every 1.5-4 s. In both
	 * cases eye closes 5% of the gap each frame.
	 */
	void moveEyes(float x, float y) {


		Vector2 dir = new Vector2();
		float degrees;

		if(Gdx.input.isTouched()) {
			eyeTouchedT=0;
		}

		if((eyeTouchedT+=delta)<3) {

			dir.set(moySkel.getX()-x, moySkel.getY()-y);
			degrees = MathUtils.atan2(dir.y, dir.x);
			degrees = (MathUtils.PI + degrees) * MathUtils.radiansToDegrees;

			eye_target.set(eye_origin).add(
					(float)Math.cos(Math.toRadians(degrees))*12,
					(float)Math.sin(Math.toRadians(degrees))*12);


			eye.lerp(eye_target, 0.05f);
			return;
		}


		if ((eyeT += delta) > eyeCD) { 
			eyeT = 0;
			eyeCD = 1.5f + gen.nextFloat()*2.5f; 

			int deg = gen.nextInt(360);
			float dist = gen.nextFloat()* 12;
			eye_target.set(eye_origin).add((float)Math.cos(Math.toRadians(deg))*dist,
					(float)Math.sin(Math.toRadians(deg))*dist);
		}

		eye.lerp(eye_target, 0.05f);
	}

	void onToilet(boolean pooping) {
		this.pooping=pooping;
		if(pooping) {
			// Resets progress only when sitting down; leaving keeps the last values.
			poopAnim = -1;
			poopProgress = 0;
		}
	}

	void startDreaming() {
		// Hides the arrows and restarts the sheep count for a new dream.
		game.tutorialCompleted[5] = true;
		game.dreaming=true;
		sheepCount=0;
		game.targetAlpha[Game.A_ARROWS]=0;
	}

	void updateWorkout() {
		if(!workingOut) return;
		//Perform exercise phase
		if(game.m.justTouched && anim("training_idle")) {
			setAnimation("training", false);
			addAnimation("training_idle",true);
		}
		if(anim("training")) game.stats.modifyStat(StatusBars.PHYSIQUE, delta * 0.003f * 60f, true);
		// The rerack starts only once physique reaches exactly 1 while idling. Its "reracked" event
		// then ends the workout.
		if(anim("training_idle") && game.stats.stat[StatusBars.PHYSIQUE]==1) setAnimation("training_rerack", false);
	}

	void startWorkout() {
		game.tutorialCompleted[9]=true;
		game.targetAlpha[Game.A_ARROWS]=0;
		setAnimation("training_unrack", false);
		// The rack graphic is hidden while the character holds it; the showRack event brings it
		// back.
		addAnimation("training_idle", true);
		workingOut=true;
		game.furniture.displayRack=false;
	}

	/**
	 * The sheep circles radius 180 around (230,325), losing 20 degrees/s unless crashed.
	 */
	void renderDreaming() {
		batch.setColor(1,1,1,0.6f);
		batch.draw(assets.blackR,0,0,480,800);
		batch.setColor(1,1,1,1);
		batch.draw(assets.dreamR, 20, 400);
		if(sheepDeg>90) batch.draw(assets.dreamFenceR, 176, 465);

		if(!sheepCrashed) sheepDeg-=20*delta;
		// A tap between 100 and 115 degrees jumps the sheep. Launch speed 140 against gravity 200
		// gives 1.4 s in the air, about 28 degrees, so the sheep lands past the crash band.
		if(sheepDeg>100&&sheepDeg<115&&game.m.justTouched && !sheepJumping) {
			sheepState.setAnimation(0, "Jumping", false);
			sheepState.addAnimation(0,"Running",true,0);
			sheepJumpVel=140;
			sheepJumping=true;
			game.playSound(assets.sheep_jumpS,1);
			sheepCount++;
		}

		// Reaching 95-100 degrees on the ground crashes the sheep. It stays still until the crash
		// animation's reset event.
		if(sheepDeg <=100 && sheepDeg >95 && !sheepCrashed && !sheepJumping) {
			sheepCrashed=true;
			game.playSound(assets.sheep_crashS,1);
			sheepState.setAnimation(0, "Crash", false);
			sheepState.addAnimation(0,"Running",true,0);
		}

		if(sheepDeg < 50) {
			sheepDeg=130;
			// The count is checked only when a sheep wraps, and only exactly 3 jumps start sleep.
			if(sheepCount==3) {
				game.dreaming=false;
				sleeping=true;
				setAnimation("sleeping",false);
				addAnimation("idle_sleeping", true);
			}
		}

		if(sheepJumping) {
			sheepJumpVel-=200*delta;
			sheepY+=sheepJumpVel*delta;
			if(sheepY <0){
				sheepY=0;
				sheepJumping=false;
			}
		}


		float alpha=1;

		// Fades in over 130 to 120 degrees and out over 60 to 50; at 125 degrees, alpha is 0.5.
		if(sheepDeg>120) alpha = 1-(sheepDeg-120)/10;
		else if(sheepDeg<60) alpha = (sheepDeg-50)/10;

		if(alpha<0) alpha=0;


		sheepSkel.setX(230+MathUtils.cosDeg(sheepDeg)*180);
		sheepSkel.setY(325+MathUtils.sinDeg(sheepDeg)*180 + sheepY);

		sheepState.update(delta);
		sheepState.apply(sheepSkel);

		sheepSkel.getColor().a=alpha;

		sheepSkel.updateWorldTransform();

		// The tap hint shows only while a jump is possible.
		if(!sheepJumping&&sheepDeg>100&&sheepDeg<115) {
			batch.draw(assets.guideHandR,200,540,assets.w(assets.guideHandR)*0.7f,assets.h(assets.guideHandR)*0.7f);
			batch.draw(assets.guideTapR,194,588,assets.w(assets.guideTapR)*0.7f,assets.h(assets.guideTapR)*0.7f);
		}
		game.renderer.draw(batch, sheepSkel);

		// Above 90 degrees the fence is drawn before the sheep; at or below 90 it is drawn over
		// it.
		if(sheepDeg<=90||sheepDeg==130)batch.draw(assets.dreamFenceR, 176, 465);
	}

}
