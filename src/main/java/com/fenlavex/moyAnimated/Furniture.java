/*
 * Draws the props of each room around Moy and runs the phone, toilet, sponge and toothbrush
 * interactions. update stores the frame delta and advances the toilet, hygiene and social logic.
 * draw paints props behind Moy, while drawInFront paints overlays, the pet and tutorial hands in
 * front of it. A phone call runs as a chain: pickUpPhone starts the Spine animation, and its call
 * event arms recordAudioT. update then calls recordAudio, which records and plays back on a worker
 * thread and posts animation changes back to the render thread. The draw-side methods animate with
 * the delta saved by the last update call.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class Furniture {

	Game game;
	SpriteBatch batch;
	Assets assets;
	Skeleton socialSkel;
	AnimationState socialState;
	boolean phoneActive;
	float recordAudioT;
	/**
	 * Home position of the toilet; resetToilet and the return jump in updateToilet bring it back
	 * to these values.
	 */
	float toiletX = 30;
	float toiletY = 270;
	/**
	 * Used as the toilet's vertical velocity; updateToilet lowers it by 800 units per second on
	 * every frame of a jump.
	 */
	float toiletAcc;
	boolean toiletMoyJump;
	boolean toiletJumping;
	boolean toiletToMoy;
	/**
	 * Saved by update so that drawPhone, drawTutorial, renderBubbles and the brushing code can
	 * animate without a delta parameter.
	 */
	float delta;
	/**
	 * Countdown for the toilet tap hint: the tap image shows while it is under 0.15 and it
	 * restarts at 0.3, so the hint is on for half of each 0.3 second cycle.
	 */
	float poopTapCD;
	/**
	 * Phase in degrees for the pulsing tutorial hands, advanced 200 degrees per second in
	 * drawTutorial.
	 */
	float guideDeg;
	boolean displayRack = true;
	Random gen = new Random();
	
	//Vars for bubbles
	protected static final int MAX_BUBBLES = 30;
	/**
	 * Parallel arrays indexed by bubble slot: type picks the image, D is a sway phase in degrees,
	 * S a scale and A the alpha; a slot whose alpha is at or below zero is free for reuse.
	 */
	int[] bubbleType = new int[MAX_BUBBLES];
	float[] bubbleX = new float[MAX_BUBBLES];
	float[] bubbleY = new float[MAX_BUBBLES];
	float[] bubbleD = new float[MAX_BUBBLES];
	float[] bubbleS = new float[MAX_BUBBLES];
	float[] bubbleA = new float[MAX_BUBBLES];
	/**
	 * Cooldown in seconds before another bubble may spawn.
	 */
	float bubbleT;
	protected static final float RETURN_SPEED = 600;

	
	
	//Sponge
	long spongeSound;
	/**
	 * Set while the sponge follows the touch; updateHygiene clears it as soon as the screen is
	 * released.
	 */
	boolean spongeActive;
	/**
	 * Current sponge centre; it snaps to the touch while active and glides back to sponge_origin
	 * otherwise.
	 */
	Vector2 sponge = new Vector2(57, 249);
	Vector2 sponge_origin = new Vector2(sponge.x, sponge.y);

	
	//Toothbrush
	long brushSound;
	Vector2 toothbrush = new Vector2(180, 190);
	Vector2 toothbrush_origin = new Vector2(toothbrush.x, toothbrush.y);
	boolean brushingTeeth;
	boolean toothbrushActive;
	/**
	 * Touch area that picks up the toothbrush in renderBrushing.
	 */
	Circle toothbrushCirc = new Circle(290, 199, 40);
	/**
	 * Mouth area; the touch is tested 75 units further left because the toothbrush is drawn 100
	 * units left of the finger.
	 */
	Circle mouthCirc = new Circle(240, 286, 30);
	
	Furniture(Game game) {
		this.game = game;
		this.batch = game.b;
		this.assets = game.a;
		
		//Create social skeleton, for phone calls
		socialSkel = new Skeleton(assets.socialData);
		// Each Furniture owns its own phone animation state, and in this class only drawPhone
		// advances it.
		socialState = new AnimationState(new AnimationStateData(assets.socialData));
		socialState.setAnimation(0, "Phone_Idle", true);
		socialState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void start(AnimationState.TrackEntry entry) {}
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				// The call event starts the short delay before recording; done restores music and
				// arrows through endPhoneCall.
				if (event.getData().getName().equals("call")) {
					startVoiceRecorder();
				}
				if (event.getData().getName().equals("done")) endPhoneCall();
			}
			@Override
			public void complete(AnimationState.TrackEntry entry) {}
			@Override
			public void end(AnimationState.TrackEntry entry) {}
		});
	}
	
	void update(float delta) {
		this.delta = delta;
		// While a recording is pending, the rest of update is skipped, so toilet, hygiene and
		// social logic pause for about six frames at 60 fps given the 0.1 second delay.
		if (recordAudioT > 0) { //Waiting to record audio
			recordAudioT -= delta;
			if (recordAudioT <= 0) { //Done waiting, record audio
				recordAudio();
			}
			return;
		}

		updateToilet();
		updateHygiene();
		updateSocial();
	}

	void drawName(float shake) {
		// Scale and colour are set on the shared font and stay in effect for later font draws
		// until something resets them.
		assets.font.getData().setScale(0.65f);
		assets.font.setColor(1, 1, 1, 0.2f);
		// Centres the name in a 480-wide band starting at the shake offset, at height 205.
		assets.font.draw(batch, game.name, shake, 215-10, 480, Align.center, false);
	}

	//Main function to draw furniture
	void draw(float shake, int room) {
		// Room indexes outside 0 to 7 draw nothing here.
		switch (room) {
			case 0: {
				batch.draw(assets.coffeDoorR, shake+35, 331);
				drawName(shake);
			}
			break;
			case 1: { //Kitchen
				batch.draw(assets.fridgeR, shake+20, 255);
				batch.draw(assets.burgerTableR, shake+300, 250);
			}
			break;
			case 2: { //Livingroom
				batch.draw(assets.arcadeMachineR, shake-6, 255+10);
				batch.draw(assets.toysR, shake+310, 245);
				//Draw active toy
				if (game.toys.target > -1) {
					batch.draw(assets.toyBubbleR, shake+270, 400);
					drawToy(shake);
				}
			}
			break;
			case 3: {
				batch.draw(assets.bedR, shake+1, 190);
			}
			break;
			case 4: { //Toilet
				batch.draw(assets.toiletR, shake+toiletX, toiletY);
				drawName(shake);
			}
			break;
			case 5: { //Garden
				batch.draw(assets.gardenDoorR, shake+35, 331);
				batch.draw(assets.bucketR, shake+10, 255);
				// The tests here and in drawInFront are complementary: a sponge within 0.5 of its
				// origin is drawn behind Moy at rounded pixels, otherwise it is drawn in front.
				if (sponge.dst(sponge_origin) < 0.5f) {
					batch.draw(assets.spongeR, MathUtils.round(sponge.x-assets.w(assets.spongeR)/2+shake), MathUtils.round(sponge.y-assets.h(assets.spongeR)/2));
				}
				drawName(shake);
			}
			break;
			case 6: { //Equipment room
				if (displayRack) {
					batch.draw(assets.rackR, shake+25, 287);
					batch.draw(assets.weightsR, shake+4, 394);
					batch.draw(assets.weightsR, shake+3, 327);
				}
				drawName(shake);
			}
			break;
			case 7: { //Alchemy room
				batch.draw(assets.alchemyTableR, shake+10, 290);
				batch.draw(assets.hatchR, shake+332, 270);
				drawName(shake);
			}
			break;
		}
	}
	
	void drawPhone(float x, float y) {
		socialSkel.setX(x);
		socialSkel.setY(y);
		// The phone animation advances only here, so its Spine events, including call and done,
		// fire only on frames where the phone is drawn.
		socialState.update(delta);
		socialState.apply(socialSkel);
		socialSkel.updateWorldTransform();
		game.renderer.draw(batch, socialSkel);
	}
	
	void endPhoneCall() {
		// Restores the music level that startVoiceRecorder set to zero.
		game.m.MUSIC_VOLUME = 0.3f;
		phoneActive = false;
		game.targetAlpha[Game.A_ARROWS] = 1f;
	}
	
	//Player has picked up phone and call starts
	void pickUpPhone() {
		// The call goes ahead without waiting for the permission result; if the recorder cannot
		// open, recordAudio falls back to cancelCall.
		game.communicator.requestPermissionMicrophone(); //Request microphone permission
		game.tutorialCompleted[0] = true;
		game.targetAlpha[Game.A_ARROWS] = 0f;
		phoneActive = true;
		game.moy.setIdle();
		// Ringing plays once, and Mic is queued to loop after it on the same track.
		socialState.setAnimation(0, "Ringing", false);
		socialState.addAnimation(0, "Mic", true, 0);
	}
	
	//Spine event "call" has fired - start recording after a short delay
	void startVoiceRecorder() {
		recordAudioT = 0.1f;
		// Music is muted both on the playing track and in the stored volume, so it stays silent
		// until endPhoneCall sets 0.3 again.
		assets.activeMusic.setVolume(0);
		game.m.MUSIC_VOLUME = 0;
	}
	
	void cancelCall() {
		game.playSound(assets.telephoneS, 1);
		socialState.setAnimation(0, "Talking_Active", false);
		// nextInt(5)+1 yields 1 to 5, so one of friend_1 to friend_5 and one of pupils_1 to
		// pupils_5 are chosen at random.
		socialSkel.findSlot("Friend").setAttachment(socialSkel.getAttachment("Friend", "friend_"+(gen.nextInt(5)+1)));
		socialSkel.findSlot("Pupil").setAttachment(socialSkel.getAttachment("Pupil", "pupils_"+(gen.nextInt(5)+1)));
		// After Talking_Active, the hang-up plays once and then the idle phone loops again.
		socialState.addAnimation(0, "Hang_Up", false, 0);
		socialState.addAnimation(0, "Phone_Idle", true, 0);
	}

	//Start recording voice and playing it back
	private void recordAudio() {
		// Four seconds of mono 16-bit samples at 44100 Hz; halfData holds half as many.
		final short[] data = new short[4*44100];
		final short[] halfData = new short[4*44100/2];
		final AudioRecorder recorder;
		final AudioDevice player;
		try {
			recorder = Gdx.audio.newAudioRecorder(44100, true);
			try {
				player = Gdx.audio.newAudioDevice(44100, true);
			} catch (RuntimeException e) {
				// The recorder is already open, so it is released before the call is cancelled.
				recorder.dispose();
				throw e;
			}
		} catch (GdxRuntimeException e) {
			// Any of these failures while opening the devices ends the call through cancelCall
			// instead of recording.
			cancelCall();
			return;
		} catch (IllegalStateException e) {
			cancelCall();
			return;
		} catch (IllegalArgumentException e) {
			cancelCall();
			return;
		}
		
		Thread recorderThread = new Thread(new Runnable() { //Record and play back on a separate thread
			public void run() {
				// read blocks this worker thread until all four seconds are captured, which is why
				// it runs off the render thread.
				recorder.read(data, 0, data.length); //Start recording
				recorder.dispose();

				//Cut sampleRate in half
				int index = 0;
				// Even indexes 0, 2, 4 go to halfData 0, 1, 2; played back at 44100 Hz the clip
				// lasts two seconds and sounds twice as fast and an octave higher.
				for (int i=0; i<data.length; i++) {
					if (i%2 == 0) {
						halfData[index] = data[i];
						index++;
					}
				}
					
				// Skeleton, animation and Moy changes are posted so they run on the render thread,
				// where update and the draw methods use the same objects.
				Gdx.app.postRunnable(new Runnable() { //Back to main thread
					@Override
					public void run() {
						socialSkel.findSlot("Friend").setAttachment(socialSkel.getAttachment("Friend", "friend_"+(gen.nextInt(5)+1)));
						socialSkel.findSlot("Pupil").setAttachment(socialSkel.getAttachment("Pupil", "pupils_"+(gen.nextInt(5)+1)));
						socialState.setAnimation(0, "Talking_Idle", true);
						game.moy.setAnimation("talking", true);
					}
				});

				// writeSamples blocks until the clip is written, so the hang-up below is posted
				// only after playback.
				player.writeSamples(halfData, 0, halfData.length); //Play sound
				player.dispose();

				Gdx.app.postRunnable(new Runnable() { //Back to main thread
					public void run() {
						game.moy.setIdle();
						// Talking_Active is the animation that updateSocial rewards, and Hang_Up
						// is queued after it.
						socialState.setAnimation(0, "Talking_Active", false);
						game.playSound(assets.telephoneS, 1);
						socialState.addAnimation(0, "Hang_Up", false, 0);
					}
				});
			}
		});
		recorderThread.start();
	}
	
	//Increase the social stat while talking on the phone
	void updateSocial() {
		if (phoneActive) { //Player is speaking on the phone
			// The stat rises by 0.005 each frame rather than each second, so the gain during
			// Talking_Active depends on the frame rate.
			if (socialState.getCurrent(0).getAnimation().getName().equals("Talking_Active")) {
				game.stats.modifyStat(StatusBars.SOCIAL, 0.005f, true);
			}
		}
	}
	
	//Start moving the toilet to Moy, or back to its place
	void toiletJump(boolean fromToilet) {
		game.tutorialCompleted[6] = true;
		// true launches the toilet toward Moy with velocity 300; false sends it home with 550,
		// enough to arc up from Moy's lower seat.
		toiletToMoy = fromToilet;
		if (toiletToMoy) {
			game.targetAlpha[Game.A_ARROWS] = 0f;
			toiletAcc = 300;
			game.moy.jump();
		} else {
			toiletAcc = 550;
		}
		toiletJumping = true;
	}
	
	void resetToilet() {
		toiletJumping = false;
		// Also tells Moy it is off the toilet and snaps the toilet home without animation.
		game.moy.onToilet(false);
		toiletX = 30;
		toiletY = 270;
	}
	
	//Animate moving toilet from toilet-position to Moy and back 
	void updateToilet() {
		// The vertical move is an arc with gravity 800, while the horizontal move is a steady 150
		// units per second.
		float y = 145; //Moy's position
		float x = 178; //Moy's position
		if (!toiletJumping) return; //No need to do anything
		if (toiletToMoy) {
			if (toiletY > y) {
				// Example: from y 270 with velocity 300, y(t)=270+300t-400t² reaches 145 after
				// about 1.05 s, while x covers 30 to 178 in about 0.99 s, so both clamp and finish
				// at about the same time.
				toiletY += (toiletAcc -= 800*delta) * delta; //Accelerate
				if (toiletY < y) toiletY = y; //Correct
			}

			if (toiletX < x) {
				toiletX += 150*delta;
				if (toiletX > x) toiletX = x;
			}
			//Check if done
			if (toiletY == y && toiletX == x) {
				// Exact equality holds because both axes are clamped onto the target.
				toiletJumping = false;
				game.moy.onToilet(true);
			}
		} else {
			x = 30;
			y = 270;
			// On the way home y keeps moving until x reaches 30. With velocity 550 the toilet
			// peaks near 334, and it is clamped only once x is home and it has fallen below 270,
			// about 1.09 s after launch.
			if (toiletY != y || toiletX > x) {
				toiletY += (toiletAcc -= 800*delta) * delta; //Accelerate
				if (toiletY < y && toiletX == x) toiletY = y; //Correct
			}

			if (toiletX > x) {
				toiletX -= 150*delta;
				if (toiletX < x) toiletX = x;
			}
			//Check if done
			if (toiletY == y && toiletX == x) {
				toiletJumping = false;
			}
		}
	}
	
	//Draw the selected toy inside the toy bubble, scaled to fit 60x60
	void drawToy(float shake) {
		int target = game.toys.target;
		float sc = 1;
		// Each axis gets a shrink factor only if it exceeds 60, and the smaller factor is used for
		// both: a 120x80 toy gives 0.5 and 0.75, so it is drawn 60x40, centred on 325 plus shake,
		// 482.
		if (assets.w(assets.toyR[target]) > 60) sc = 60f/assets.w(assets.toyR[target]);
		float sc2 = 1;
		if (assets.h(assets.toyR[target]) > 60) sc2 = 60f/assets.h(assets.toyR[target]);
		if (sc2 < sc) sc = sc2;

		batch.draw(assets.toyR[target], shake+325-sc*assets.w(assets.toyR[target])/2, 482-sc*assets.h(assets.toyR[target])/2, sc*assets.w(assets.toyR[target]), sc*assets.h(assets.toyR[target]));
	}

	//Draw furniture parts in front of Moy
	//Also add effects like sponge and bubbles when bathing
	void drawInFront(float shake, int room) {
		switch (room) { 
			case 0: {
				// The phone is drawn here only while no call is active.
				if (!phoneActive) drawPhone(70+shake, 270);
			}
				break;
			case 1: { //Kitchen
				batch.draw(assets.pizzaPlateR, shake+100, 148);
				batch.draw(assets.pizzaPlateR, shake+264, 148, 0.8f*assets.w(assets.pizzaPlateR), 0.8f*assets.h(assets.pizzaPlateR));
				game.cooking.drawCompletedPizza(shake);
				game.burger.drawSmallBurger(shake);
			}
				break;
			case 4: { //Toilet
				if (game.moy.pooping) {
					batch.draw(assets.poopBkR, 157, 470);
					batch.draw(assets.poopBarR, 157, 475, game.moy.poopProgress*assets.w(assets.poopBarR), assets.h(assets.poopBarR));
					batch.draw(assets.poopToiletR, 127, 461);
					batch.draw(assets.poopR, 313, 467);
					//Moy needs to toilet, draw instructions 
					if (game.moy.poopProgress < 0.15f) {
						batch.draw(assets.guideHandR, 124, 397, 0.6f*assets.w(assets.guideHandR), 0.6f*assets.h(assets.guideHandR));
						// Shows the tap hint for the first part of each countdown cycle, making it
						// blink while poop progress is under 0.15.
						if (poopTapCD < 0.15f) {
							batch.draw(assets.guideTapR, 119, 438, 0.6f*assets.w(assets.guideTapR), 0.6f*assets.h(assets.guideTapR));
						}
						poopTapCD -= delta;
						if (poopTapCD < 0) {
							poopTapCD = 0.3f;
						}
					}
				}
			}
				break;
			case 5: { //Garden
				batch.draw(assets.glassTopR, shake+400, 306);

				if (!brushingTeeth) batch.draw(assets.toothbrushIdleR, shake+414, 230);
				batch.draw(assets.glassR, shake+400, 225);
				// Bubbles are only updated and drawn while the garden is rendered.
				renderBubbles(shake);
				if (sponge.dst(sponge_origin) >= 0.5f) {
					batch.draw(assets.spongeR, sponge.x-assets.w(assets.spongeR)/2+shake, sponge.y-assets.h(assets.spongeR)/2);
				}
				if (brushingTeeth) {
					renderBrushing();
				}
			}
				break;
		}
		
		//If pet has walked into the room, draw it
		if (game.pet.room == room) game.pet.draw(shake);
		
		
		// The pet is drawn in whatever room it has entered, and the tutorial hands come last so
		// they sit on top.
		drawTutorial(shake, room);
	}
	
	void drawTutorial(float shake, int room) {
		// The hand pulse runs only while drawInFront is called; a full cycle of 360 degrees takes
		// 1.8 seconds.
		guideDeg += delta*200;
		switch (room) { //ID for tutorial instructions
			case 0: {
				drawHandGuide(0, shake+60, 200, 0.9f);
				drawHandGuide(11, shake+70, 370, 0.9f);
			}
			break;
			case 1: {
				drawHandGuide(1, shake+70, 300, 0.9f);
				drawHandGuide(2, shake+380, 260, 0.9f);
			}
			break;
			case 2: {
				drawHandGuide(3, shake+70, 300, 0.9f);
				drawHandGuide(4, shake+380, 230, 0.9f);
			}
			break;
			case 3: {
				drawHandGuide(5, shake+55, 320, 0.9f);
			}
			break;
			case 4: {
				drawHandGuide(6, shake+80, 300, 0.9f);
			}
			break;
			case 5: {
				if (!game.tutorialCompleted[7]) { //Animate sponge guide
					// tmp swings between 0 and 80 over about 2.57 seconds, sliding the hand 80
					// units right and 24 up and back.
					float tmp = 40 + 40*MathUtils.sinDeg(0.7f*guideDeg);
					batch.draw(assets.guideHandR, shake+70+tmp, 184+0.3f*tmp, assets.w(assets.guideHandR)/2, assets.h(assets.guideHandR)/2, assets.w(assets.guideHandR), assets.h(assets.guideHandR), 0.9f+0.06f*MathUtils.cosDeg(0.7f*guideDeg), 0.9f+0.06f*MathUtils.sinDeg(0.7f*guideDeg), 0);
				}
				drawHandGuide(8, shake+415, 210, 0.9f);
			}
			break;
			case 6: {
				drawHandGuide(9, shake+60, 300, 0.9f);
			}
			break;
			case 7: {
				drawHandGuide(10, shake+80, 340, 0.9f);
			}
			break;
		}
	}
	
	//ID is index in tutorialCompleted
	void drawHandGuide(int ID, float x, float y, float sc) {
		if (!game.tutorialCompleted[ID]) {
			// Scales around the image centre, with x and y offset by cosine and sine, so for sc
			// 0.9 each axis varies between 0.84 and 0.96.
			batch.draw(assets.guideHandR, x, y, assets.w(assets.guideHandR)/2, assets.h(assets.guideHandR)/2, assets.w(assets.guideHandR), assets.h(assets.guideHandR), sc+0.06f*MathUtils.cosDeg(guideDeg), sc+0.06f*MathUtils.sinDeg(guideDeg), 0);
		}
	}
	

	//Perform every-frame interaction with sponge and toothbrush
	//Sponge is rendered in draw and drawInFront, only updated here
	void updateHygiene() {
		//Stop sponging
		if (spongeActive && !Gdx.input.isTouched()) spongeActive = false;

		//Control sponge
		if (spongeActive) {
			// While held, the sponge centre follows the touch point exactly.
			sponge.x = game.x;
			sponge.y = game.y;
		} else {
			if (sponge.dst(sponge_origin) > 0.5f) {
				// Moves along the unit vector toward the origin; norm is over 0.5 here, so the
				// division is defined. At 60 fps it moves 10 units a frame, then 1 unit a frame
				// within 15 units, and stops once within 0.5.
				float x = sponge_origin.x - sponge.x;
				float y = sponge_origin.y - sponge.y;
				float norm = (float)Math.sqrt(x*x+y*y);
				x /= norm; y /= norm;

				if (sponge.dst(sponge_origin) < 15) {
					sponge.x += x*delta*RETURN_SPEED/10;
					sponge.y += y*delta*RETURN_SPEED/10;
				} else {
					sponge.x += x*delta*RETURN_SPEED;
					sponge.y += y*delta*RETURN_SPEED;
				}
			}
		}

		//Update hygiene levels and dirt opacity
		if (spongeActive && game.moyBound.contains(game.x, game.y)) {

			// Changes are per frame while the sponge is on Moy: dirt alpha drops 0.004 each frame,
			// and once body hygiene passes 0.9 it is cleared entirely.
			game.stats.modifyHygiene(StatusBars.HYG_BODY, 0.004f);
			if (game.moy.dirtAlpha > 0) game.moy.dirtAlpha -= 0.004f;
			if (game.stats.stat[StatusBars.HYG_BODY] > 0.9f) game.moy.dirtAlpha = 0;

			// Writing the dirt slot's alpha makes the skeleton show the new dirt level.
			game.moy.moySkel.findSlot("dirt").getColor().a = game.moy.dirtAlpha;
			
			//Start soap bubbles sound
			if (game.soundOn && spongeSound == -1) spongeSound = assets.soap_bubblesS.loop();
		} else {
			//Stop soap bubbles sound (if playing)
			if (spongeSound != -1) {
				// A sound id of -1 marks that no loop is playing, so the next scrub can start a
				// fresh loop.
				assets.soap_bubblesS.stop(spongeSound);
				spongeSound = -1;
			}
		}
		
		
		//Toothbrush
		if (toothbrushActive && mouthCirc.contains(game.x-75, game.y)) {

			game.stats.modifyHygiene(StatusBars.HYG_TEETH, 0.004f);
			// The anim check switches Moy to the clean idle loop once, instead of restarting it
			// every frame above 0.7.
			if (game.stats.stat[StatusBars.HYG_TEETH] > 0.7f && !game.moy.anim("teeth_clean_idle")) game.moy.setAnimation("teeth_clean_idle", true);

			// Brushing finishes only when teeth hygiene is exactly 1.
			if (game.stats.stat[StatusBars.HYG_TEETH] == 1) {
				// Full teeth hygiene ends brushing, shows the arrows again and plays the done
				// animation once before Moy returns to idle.
				brushingTeeth = false;
				toothbrushActive = false;
				
				game.targetAlpha[Game.A_ARROWS] = 1f;
				
				game.moy.setAnimation("teeth_brushing_done", false);
				game.moy.addIdle();
			}
			
			//Start brushing sound
			if (game.soundOn && brushSound == -1) brushSound = assets.brush_teethS.loop();
		} else {
			//Stop brushing sound (if playing)
			if (brushSound != -1) {
				assets.brush_teethS.stop(brushSound);
				brushSound = -1;
			}
		}
	}

	//Start brushing teeth
	void startBrushing() {
		game.tutorialCompleted[8] = true;
		game.targetAlpha[Game.A_ARROWS] = 0f;
		brushingTeeth = true;
		// Moy opens its mouth once, then loops the dirty-teeth idle; the brush itself is handled
		// by renderBrushing in the garden.
		game.moy.setAnimation("teeth_dirty_open", false);
		game.moy.addAnimation("teeth_dirty_idle", true);
	}

	void stopBrushing() {
		game.targetAlpha[Game.A_ARROWS] = 1f;
		game.moy.setIdle();
		brushingTeeth = false;
		toothbrushActive = false;
	}

	//Update and draw the toothbrush while brushing
	void renderBrushing() {
		//Check if brushing should be started
		if (!toothbrushActive && toothbrushCirc.contains(game.x, game.y)) {
			// A touch inside toothbrushCirc picks the brush up; after that it follows the finger
			// anywhere until release.
			toothbrushActive = true;
		}
		//Stop brushing
		if (toothbrushActive && !Gdx.input.isTouched()) toothbrushActive = false;

		//Control toothbrush
		if (toothbrushActive) {
			// These offsets match the leftward shifts used for the mouth test and the brushing
			// bubbles.
			toothbrush.x = game.x-100;
			toothbrush.y = game.y-10;
		} else {
			if (toothbrush.dst(toothbrush_origin) > 0.5f) {
				// Same return motion as the sponge in updateHygiene.
				float x = toothbrush_origin.x - toothbrush.x;
				float y = toothbrush_origin.y - toothbrush.y;
				float norm = (float)Math.sqrt(x*x+y*y);
				x /= norm; y /= norm;

				if (toothbrush.dst(toothbrush_origin) < 15) {
					toothbrush.x += x*delta*RETURN_SPEED/10;
					toothbrush.y += y*delta*RETURN_SPEED/10;
				} else {
					toothbrush.x += x*delta*RETURN_SPEED;
					toothbrush.y += y*delta*RETURN_SPEED;
				}
			}
		}
		batch.draw(assets.toothbrushR, toothbrush.x, toothbrush.y);
	}

	//Render soap bubbles when sponging and brushing teeth
	void renderBubbles(float shake) {
		// The cooldown runs down every frame, even when nothing can spawn.
		bubbleT -= delta;

		for (int i=0; i<MAX_BUBBLES; i++) {
			//Bubble is alive!
			if (bubbleA[i] > 0) {
				batch.setColor(1, 1, 1, bubbleA[i]);
				// Scaled around its own centre, with a horizontal sway of up to 10 units times its
				// scale.
				batch.draw(assets.bubbleR[bubbleType[i]], bubbleX[i] - assets.w(assets.bubbleR[bubbleType[i]])/2*bubbleS[i] + shake + MathUtils.sinDeg(bubbleD[i])*10*bubbleS[i], 
						bubbleY[i] - assets.h(assets.bubbleR[bubbleType[i]])/2*bubbleS[i], 
						assets.w(assets.bubbleR[bubbleType[i]])*bubbleS[i], 
						assets.h(assets.bubbleR[bubbleType[i]])*bubbleS[i]);
				batch.setColor(1, 1, 1, 1);

				//Update bubbles
				bubbleD[i] += 60*delta;
				bubbleY[i] += 70*delta*bubbleS[i];
				bubbleA[i] -= 0.7f*delta;
			} else {
				//Bubble is dead, create a new one
				if (bubbleT < 0 && ((spongeActive && game.moyBound.contains(game.x, game.y)) || (toothbrushActive && mouthCirc.contains(game.x-75, game.y)))) {
					bubbleT = gen.nextFloat()*0.05f+0.05f;
					if (spongeActive) {
						bubbleX[i] = game.x-30 + gen.nextFloat()*60;
						bubbleY[i] = game.y;
						// Sponge bubbles spread over 60 units at scale 0.5 to 1; brush bubbles
						// come from a 40-unit band left of the touch at scale 0.2 to 0.4.
						bubbleS[i] = gen.nextFloat()/2+0.5f;
					} else {
						bubbleX[i] = game.x-95 + gen.nextFloat()*40;
						bubbleY[i] = game.y;
						bubbleS[i] = gen.nextFloat()*0.2f+0.2f;
					}
					bubbleA[i] = 1;
					bubbleType[i] = gen.nextInt(3);
				}
			}
		}
	}
}
