/*
 * Runs the main room screen of the pet game: it reads the touch point from Main each frame,
 * updates always-on subsystems, then gives input to exactly one layer (rate prompt, mini game,
 * mini room, or the room itself with its shop and settings overlays). Room changes, overlays and
 * mini rooms fade through the parallel alpha/targetAlpha/alphaSpeed arrays, and updateAlpha
 * finishes a room change by calling setRoom. While a room change runs, draw renders the old and
 * new rooms side by side, offset by quint easing. State is restored from Preferences in the
 * constructor through load and written back by save. postConstruct must run before update or draw,
 * because it creates moy, pet, shop, furniture, garden and the level-up skeleton that they use.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Game {

	float x, y;
	Main m;
	Assets a;
	SpriteBatch b;
	Communicator communicator;
	Preferences prefs;
	Language lang;
	SkeletonRenderer renderer;
	RoomCooking cooking;
	StatusBars stats;
	RoomToys toys;
	RoomMedicine medi;
	RoomBurger burger;
	RoomMine mine;
	RoomArcade arcadeRoom;

	/**
	 * Indexes into alpha, targetAlpha and alphaSpeed; T_ROOM and T_MINI below use slots 0 and 1 of
	 * the same arrays.
	 */
	static final int A_ARROWS = 2, A_SETTINGS = 4, A_SHOPPING = 3;
	/**
	 * AD_CD is the delay in seconds that showInterstitial puts back into adTimer; COIN_CD is how
	 * long each coin frame shows, so ten frames make a cycle of about 0.8 s.
	 */
	protected static final float AD_CD = 150, RETURN_SPEED = 600, COIN_CD = 0.08f;
	static final int T_ROOM = 0, T_MINI = 1;
	/**
	 * showInterstitial acts only when adTimer is negative, so the starting value of 80 decides how
	 * soon the first ad can appear.
	 */
	float adTimer = 80, delta;
	Moy moy;
	Pet pet;
	Shop shop;
	/**
	 * displayExperience trails experience so the bar fills smoothly; targetExperience is the
	 * threshold for the next level and grows by 180 with each level.
	 */
	float experience, displayExperience, targetExperience = 500;
	Furniture furniture;
	/**
	 * coinF is the current coin animation frame, kept in 0..9 by updateCoin and used by drawCoins
	 * to index coinR.
	 */
	int level, room, coins, coinF;
	boolean soundOn, musicOn, notificationsOn, tweenRoomRight, changingRoom,
			showRatePrompt, dreaming, rated, settings, loadingShop, loadingGame, showShare;
	int nextRoom, futureRoom;
	GameHandler miniGame;
	RoomVisit visitRoom;
	RoomHandler miniRoom;
	RoomGarden garden;

	Random gen = new Random();

	String name = "";

	/**
	 * One flag per tutorial step, saved as "tutorialCompleted" + index.
	 */
	boolean[] tutorialCompleted = new boolean[12];

	float[] alpha = new float[] { 0, 0, 1, 0, 0 };// room, tmp, arrows,
													// shopIcon, settings
	float[] targetAlpha = new float[] { 0, 0, 1, 0, 0 };// room, tmp, arrows
	/**
	 * Fade speeds in alpha units per second: the room slide at 1.5 takes about 0.67 s from 0 to 1.
	 */
	float[] alphaSpeed = new float[] { 1.5f, 1.5f, 2, 2, 2 };// room, minig,
																// arrows

	float coinT;
	
	Skeleton dingSkel;
    AnimationState dingState;

	// buttons
	Circle shopBound = new Circle(435, 500, 40);
	/**
	 * All hit shapes are tested against x and y, which update copies from Main at the start of
	 * each frame.
	 */
	Circle settingsBound = new Circle(435, 420, 40), closeSettingsCirc = new Circle(
			387, 555, 40);
	Circle promptAccept = new Circle(331, 261, 50), promptDeny = new Circle(
			143, 261, 40);
	Circle soundCirc = new Circle(157, 464, 35), musicCirc = new Circle(320,
			461, 35);
	Circle notificationsCirc = new Circle(240, 465, 35),
			rateCirc = new Circle(307, 334, 40),
			fbCirc = new Circle(169, 335, 40),
			nameCirc = new Circle(132, 232, 40);
	Circle pizzaCirc = new Circle(173, 180, 60);
	Rectangle burgerEatRect = new Rectangle(269, 156, 98, 83);
	Circle nextRoomCirc = new Circle(428, 181, 35), prevRoomCirc = new Circle(
			46, 181, 35);
	/**
	 * Tapping inside this box pokes Moy; it is checked before the pet and the room arrows, so it
	 * wins where they overlap.
	 */
	Rectangle moyBound = new Rectangle(168, 241, 140, 173);
	Circle petCircle = new Circle(360, 254, 30);
	Circle hatchCirc = new Circle(402, 293, 55);
	Circle spongeCirc = new Circle(52, 257, 45);
	Circle phoneCirc = new Circle(70, 270, 45);
	/**
	 * visitRect and gardenDoorRect cover the same area, but interractRoom tests them in different
	 * rooms (0 and 5).
	 */
	Rectangle visitRect = new Rectangle(41, 350, 130, 162);
	Rectangle toothbrushRect = new Rectangle(402, 230, 55, 129);
	Rectangle toiletRect = new Rectangle(34, 279, 115, 170);
	Rectangle lampRect = new Rectangle(23, 292, 99, 156);
	Rectangle fridgeRect = new Rectangle(22, 289, 145, 207);
	Rectangle toyBoxRect = new Rectangle(334, 265, 131, 115);
	Rectangle alchTableRect = new Rectangle(13, 335, 190, 117);
	Rectangle weightsRect = new Rectangle(7, 287, 131, 182);
	Rectangle gardenDoorRect = new Rectangle(41, 350, 130, 162);
	Rectangle arcadeRect = new Rectangle(11, 275, 147, 206);
	Rectangle burgerRect = new Rectangle(330, 263, 147, 123);
	/**
	 * Stat tiles: indexes 0-3 form the top row and 4-7 the bottom row, and statBarsTouched uses
	 * the index as the room number.
	 */
	Rectangle[] statRect = new Rectangle[8];

	Bone pupils;

	/**
	 * Coins flying on screen; renderFlyingCoins advances them and drops each one whose alpha has
	 * reached zero.
	 */
	Array<Coin> coinArray = new Array<Coin>();

	/**
	 * Builds the rooms that need only this Game and the stat tiles, then calls load, which writes
	 * into cooking, burger and arcadeRoom, so they must already exist.
	 */
	Game(Main main) {
		this.m = main;
		a = main.a;
		b = main.batch;
		communicator = main.communicator;
		prefs = main.prefs;
		lang = main.lang;

		renderer = new SkeletonRenderer();
		cooking = new RoomCooking(this);
		stats = new StatusBars(this);
		toys = new RoomToys(this);
		medi = new RoomMedicine(this);
		burger = new RoomBurger(this);
		mine = new RoomMine(this);
		arcadeRoom = new RoomArcade(this);

		statRect[0] = new Rectangle(18, 549, 95, 99);
		statRect[1] = new Rectangle(133, 549, 95, 99);
		statRect[2] = new Rectangle(248, 549, 95, 99);
		statRect[3] = new Rectangle(363, 549, 95, 99);
		statRect[4] = new Rectangle(18, 16, 95, 99);
		statRect[5] = new Rectangle(133, 16, 95, 99);
		statRect[6] = new Rectangle(248, 16, 95, 99);
		statRect[7] = new Rectangle(363, 16, 95, 99);

		load();
	}

	/**
	 * Creates the objects that need a fully built Game; moy is created before shop because Shop
	 * takes it as an argument.
	 */
	void postConstruct() {
		moy = new Moy(this);
		pet = new Pet(this);
		shop = new Shop(this, moy);
		visitRoom = new RoomVisit(this);
		furniture = new Furniture(this);
		garden = new RoomGarden(this);
		garden.loadData();
		toys.reset();
		arcadeRoom.postConstruct();
		
		// The level-up skeleton sits at x 240, y 675, near the experience bar that draw places at
		// y 660.
		dingSkel = new Skeleton(a.moy_lvl_upData);
		dingSkel.setX(240);
		dingSkel.setY(360 + 315);
		dingState = new AnimationState(new AnimationStateData(a.moy_lvl_upData));

	}

	/**
	 * A stored "soundOn" key, which save always writes, marks an earlier save; without it the
	 * defaults below apply.
	 */
	void load() {
		if (m.prefs.contains("soundOn")) {
			room = prefs.getInteger("lastRoom");
			name = prefs.getString("name");
			rated = prefs.getBoolean("rated");
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			notificationsOn = prefs.getBoolean("notificationsOn");
			level = prefs.getInteger("level");
			coins = prefs.getInteger("coins");
			experience = prefs.getFloat("experience");
			displayExperience = experience;
			targetExperience = prefs.getFloat("targetExperience");
			cooking.pizzaSize = prefs.getInteger("pizzaSize");
			burger.loadBurger();

			// The arcade tutorial shows again until an "arcadeTutorial" key exists.
			if (!prefs.contains("arcadeTutorial"))
				arcadeRoom.tutorial = true;

			for (int i = 0; i < tutorialCompleted.length; i++)
				tutorialCompleted[i] = prefs.getBoolean("tutorialCompleted" + i);

			// convert tutorial progress
			if (prefs.contains("tutorial0") && !prefs.contains("tutorialCompleted0"))
				for (int i = 0; i < tutorialCompleted.length; i++)
					tutorialCompleted[i] = !prefs.getBoolean("tutorial" + i);

		} else {
			soundOn = musicOn = notificationsOn = true;
			coins = 200;
			level = 1;
			arcadeRoom.tutorial = true;
		}

	}

	/**
	 * 
	 * @param useDefaultName
	 *            - true to prefill the input with the default name "Moy"
	 *            instead of the current name
	 */
	public void setName(boolean useDefaultName) {

		// The local variable shadows the field and serves only as the text the dialog is prefilled
		// with.
		String name = this.name;
		if (useDefaultName)
			name = "Moy";

		Gdx.input.getTextInput(new Input.TextInputListener() {

			@Override
			public void input(String text) {
				// Names are cut to 8 characters: "abcdefghij" is stored as "abcdefgh". The
				// preferences are flushed at once, not left for save.
				if (text.length() > 8)
					text = text.substring(0, 8);
				Game.this.name = text;
				prefs.putString("name", text);
				prefs.flush();
			}

			@Override
			public void canceled() {
				// Cancelling keeps the current name. Only an empty name falls back to "Moy", and
				// that fallback is not written to preferences.
				if (Game.this.name.equals(""))
					Game.this.name = "Moy";
			}
		}, lang.name_pet, name, "");

	}

	/**
	 * Every game sound goes through here, so turning soundOn off mutes all effects.
	 */
	void playSound(Sound sound, float volume) {
		if (soundOn)
			sound.play(volume);
	}

	/**
	 * Always-running systems (garden, coin frames, stats, furniture, food dragging) update first.
	 * After that only one layer gets the frame: the rate prompt blocks everything, then a mini
	 * game, then the mini room.
	 */
	void update(float delta) {
		this.delta = delta;
		x = m.x;
		y = m.y;
		garden.updateAlways(delta);
		updateCoin();
		stats.update(delta);
		furniture.update(delta);
		cooking.moveFood(x, y);
		burger.moveFood(x, y);

		updateAlpha();
		if (showRatePrompt) {
			updateRatePrompt();
		} else if (miniGame != null)
			miniGame.update(delta);
		else if (alpha[T_MINI] > 0) {
			// The mini room updates only at full opacity; while it fades in or out, nothing but
			// the always-on systems updates.
			if (alpha[T_MINI] == 1) {
				miniRoom.update(delta);
			}
		} else {

			if (shop.active)
				shop.update(delta);

			// The bar catches up at 80 units per second, so a gain of 40 experience takes about
			// half a second to show.
			if (displayExperience < experience) {
				displayExperience += 80 * delta;
				if (displayExperience > experience) {
					displayExperience = experience;
				}

			}

			// inputDelay is set to 0.5 so that one held press does not open several exit
			// confirmations.
			if (Gdx.input.isKeyPressed(Input.Keys.BACK) && m.inputDelay < 0) {
				m.inputDelay = 0.5f;
				m.communicator.confirm(new ConfirmInterface() {

					@Override
					public void yes() {
						Gdx.app.exit();
					}

					@Override
					public void no() {
					}

				}, m.lang.exit);
			}

			moy.update(delta);
			pet.update(delta);

			if (furniture.brushingTeeth && m.justTouched && toothbrushRect.contains(x, y))
				furniture.stopBrushing();

			if (settings)
				updateSettings();

			// Taps count only when no room change is running and the arrows are almost fully
			// visible. Opening the shop or settings sets the arrows' target to 0, so this also
			// blocks room taps under those overlays.
			if (m.justTouched && !changingRoom && alpha[A_ARROWS] >= 0.95f) {

				if (shopBound.contains(x, y)) {
					shop.active = true;
					targetAlpha[A_ARROWS] = 0;
					targetAlpha[A_SHOPPING] = 1;
					shop.setOrig(true);
				} else if (settingsBound.contains(x, y)) {
					settings = true;
					targetAlpha[A_ARROWS] = 0;
					targetAlpha[A_SETTINGS] = 1;
				} else if (!statBarsTouched()) {
					if (moyBound.contains(x, y))
						moy.poke();
					else if (pet.skin > -1 && petCircle.contains(x, y))
						pet.poke();
					else if (nextRoomCirc.contains(x, y))
						changeRoom(room + 1);
					else if (prevRoomCirc.contains(x, y))
						changeRoom(room - 1);
					else {
						interractRoom();
					}
				}
			}
		}
	}

	// returns true if stat bars were touched
	boolean statBarsTouched() {
		// The index of the first tile hit becomes the requested room.
		for (int i = 0; i < 8; i++) {
			if (statRect[i].contains(x, y)) {
				changeRoom(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Both buttons set rated, which stops changeRoom from raising the prompt again.
	 */
	void updateRatePrompt() {
		if (m.justTouched) {
			if (promptAccept.contains(x, y)) {
				rated = true;
				showRatePrompt = false;
				communicator.openURL("market://details?id=com.fenlavex.moyAnimated.android");
			} else if (promptDeny.contains(x, y)) {
				showRatePrompt = false;
				rated = true;
			}
		}
	}

	/**
	 * Sends a tap to the object under it in the current room. Each case tests its own hit areas,
	 * and some are locked while an activity such as the phone or the sponge is running.
	 */
	void interractRoom() {
		switch (room) {
		case 0:
			if (!furniture.phoneActive) {
				if (phoneCirc.contains(x, y))
					furniture.pickUpPhone();
				else if (visitRect.contains(x, y))
					visitRoom.load();
			}
			break;

		case 1:
			if (fridgeRect.contains(x, y))
				cooking.load();
			else if (burgerRect.contains(x, y))
				burger.load();
			else if (pizzaCirc.contains(x, y) && cooking.pizzaSize > -1)
				cooking.movingFood = true;
			else if (burgerEatRect.contains(x, y) && burger.burgerSize > -1)
				burger.movingFood = true;
			break;

		case 2:
			if (arcadeRect.contains(x, y))
				arcadeRoom.load();
			if (toyBoxRect.contains(x, y) && toys.moyToy == null)
				toys.load();

			break;

		case 3:
			if (lampRect.contains(x, y))
				moy.startDreaming();
			break;

		case 4:
			if (toiletRect.contains(x, y) && !moy.pooping && !furniture.toiletJumping)
				furniture.toiletJump(true);
			break;

		case 5:
			if (!furniture.spongeActive && !furniture.brushingTeeth) {
				if (spongeCirc.contains(x, y)) {
					// Picking up the sponge marks tutorial step 7 as done.
					tutorialCompleted[7] = true;
					furniture.spongeActive = true;
				} else if (toothbrushRect.contains(x, y))
					furniture.startBrushing();
				else if (gardenDoorRect.contains(x, y))
					garden.load();
			}
			break;

		case 6:
			if (weightsRect.contains(x, y) && !moy.workingOut)
				moy.startWorkout();
			break;

		case 7:
			if (alchTableRect.contains(x, y))
				medi.load();
			else if (hatchCirc.contains(x, y))
				mine.load();
			break;
		}
	}

	/**
	 * Taps are ignored until the panel is over 80% visible. This keeps the tap that opened
	 * settings from also pressing a button behind it in the same frame.
	 */
	void updateSettings() {

		if (m.justTouched && alpha[A_SETTINGS] > 0.8f) {
			if (closeSettingsCirc.contains(x, y)) {
				targetAlpha[A_SETTINGS] = 0;
				targetAlpha[A_ARROWS] = 1;
				settings = false;
			} else if (soundCirc.contains(x, y))
				soundOn = !soundOn;
			else if (musicCirc.contains(x, y))
				musicOn = !musicOn;
			else if (notificationsCirc.contains(x, y))
				notificationsOn = !notificationsOn;
			else if (rateCirc.contains(x, y)) {
				communicator.openURL("market://details?id=com.fenlavex.moyAnimated.android");
				rated = true;
			} else if (nameCirc.contains(x, y)) {
				setName(false);
			}
		}
	}

	/**
	 * Wraps 8 to 0 and -1 to 7, so the arrows loop through the eight rooms. The early return and
	 * the slide direction use the argument before wrapping. Pressing next in room 7 asks for 8,
	 * which wraps to 0 but still slides right.
	 */
	void changeRoom(int room) {
		if (room == this.room)
			return;
		nextRoom = room;
		if (nextRoom > 7)
			nextRoom = 0;
		if (nextRoom < 0)
			nextRoom = 7;

		// Once past level 4, any room change raises the rate prompt until the user answers it.
		if (level > 4 && !rated)
			showRatePrompt = true;

		// direction follows the requested room, before wrapping
		if (room > this.room)
			tweenRoomRight = true;
		else
			tweenRoomRight = false;
		// The slide begins here; updateAlpha calls setRoom when alpha[T_ROOM] reaches 1.
		targetAlpha[T_ROOM] = 1;
		changingRoom = true;
		stats.pulseDeg = 0;
		playSound(a.changeRoomS, 0.2f);
	}

	/**
	 * Moves each alpha toward its target by speed times delta and clamps at the target. With speed
	 * 2 and delta 0.016, each frame adds 0.032, so a full fade takes about 31 frames.
	 */
	void updateAlpha() {

		for (int i = 0; i < alpha.length; i++) {

			if (alpha[i] < targetAlpha[i]) {
				alpha[i] += alphaSpeed[i] * delta;
				if (alpha[i] > targetAlpha[i]) {
					alpha[i] = targetAlpha[i];
					// Reaching full room-fade completes the move. setRoom zeroes alpha[T_ROOM]
					// and its target, so this fires once per change.
					if (i == T_ROOM)
						setRoom();
				}
			} else if (alpha[i] > targetAlpha[i]) {
				alpha[i] -= alphaSpeed[i] * delta;
				if (alpha[i] < targetAlpha[i]) {
					alpha[i] = targetAlpha[i];
					// The mini room is disposed only once its fade-out is complete, because draw
					// still renders it while alpha[T_MINI] > 0.
					if (i == T_MINI && miniRoom != null)
						miniRoom.dispose();
				}
			}

		}
	}

	/**
	 * room still holds the room being left when this check runs, so the toilet resets only when
	 * leaving room 4.
	 */
	void setRoom() {
		if (room == 4) {
			furniture.resetToilet();
		}

		room = nextRoom;
		changingRoom = false;
		alpha[T_ROOM] = targetAlpha[T_ROOM] = 0;

	}

	/**
	 * Stores settings, progress and tutorial flags under the keys load reads; this method does not
	 * call flush.
	 */
	void save() {
		prefs.putBoolean("soundOn", soundOn);
		prefs.putFloat("experience", experience);
		prefs.putString("name", name);
		prefs.putBoolean("rated", rated);
		prefs.putInteger("level", level);
		prefs.putInteger("coins", coins);
		prefs.putFloat("targetExperience", targetExperience);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("notificationsOn", notificationsOn);
		prefs.putInteger("lastRoom", room);
		prefs.putInteger("pizzaSize", cooking.pizzaSize);

		for (int i = 0; i < tutorialCompleted.length; i++)
			prefs.putBoolean("tutorialCompleted" + i, tutorialCompleted[i]);

		burger.saveBurger();

	}

	/**
	 * Shows either a redirect or an interstitial, never both, and then restarts the cooldown.
	 */
	void showInterstitial() {
		if (adTimer < 0) {
			if (m.redirectManager.shouldShowRedirect())
				m.redirectManager.showRedirect();
			else
				communicator.showInterstitial();

			adTimer = AD_CD;
		}
	}

	/**
	 * A mini game, or a fully faded-in mini room, replaces the room view entirely. Otherwise the
	 * room is drawn, plus the room being entered during a change.
	 */
	void draw() {
		if (miniGame != null || alpha[T_MINI] == 1) {
			if (miniGame != null)
				miniGame.draw();
			if (miniRoom != null)
				miniRoom.draw();
		} else {
			float xChange = 0;
			// The current room slides by quint(alpha) times 480 and the next room follows one
			// screen width behind. For example, at alpha 0.5 the quint gives 0.96875, so a
			// rightward change puts the old room at about -465 and the new one at about 15.
			xChange = computeQuint(alpha[T_ROOM]) * -480;
			if (!tweenRoomRight)
				xChange *= -1;

			float xChange2;
			if (!tweenRoomRight)
				xChange2 = xChange - 480;
			else
				xChange2 = xChange + 480;

			// walls and floor
			b.begin();
			// Floor and wall fills are opaque, so they are drawn with blending off; it is turned
			// back on before the shadow and sprites, which need alpha.
			b.disableBlending();
			b.setColor(Colors.FLOOR_COLORS[room][0], Colors.FLOOR_COLORS[room][1],
					Colors.FLOOR_COLORS[room][2], 1);
			// draw floor
			b.draw(a.whiteR, xChange, 0, 480, 350);

			b.setColor(Colors.WALL_COLORS[room][0], Colors.WALL_COLORS[room][1],
					Colors.WALL_COLORS[room][2], 1);
			b.draw(a.whiteR, xChange, 350, 480, 450);

			if (changingRoom) {
				b.setColor(Colors.FLOOR_COLORS[nextRoom][0], Colors.FLOOR_COLORS[nextRoom][1],
						Colors.FLOOR_COLORS[nextRoom][2], 1);
				b.draw(a.whiteR, xChange2, 0, 480, 350);
				b.setColor(Colors.WALL_COLORS[nextRoom][0], Colors.WALL_COLORS[nextRoom][1],
						Colors.WALL_COLORS[nextRoom][2], 1);
				b.draw(a.whiteR, xChange2, 350, 480, 450);
			}

			b.setColor(1, 1, 1, 1);
			b.enableBlending();
			b.draw(a.floorShadowR, 0, 0, 480, a.h(a.floorShadowR));

			// furniture items
			furniture.draw(xChange, room);
			if (changingRoom)
				furniture.draw(xChange2, nextRoom);

			b.draw(a.expBarR, 0, 660);
			// experience bar
			b.draw(a.expFillR, 0, 665, a.w(a.expFillR)
					* (displayExperience / targetExperience), a.h(a.expFillR));
			b.draw(a.expStarR, 240 - a.w(a.expStarR) / 2f, 671, a.w(a.expStarR), a.h(a.expStarR));
			a.font.getData().setScale(0.3f);
			a.font.setColor(1, 1, 1, 1);
			a.font.draw(b, Integer.toString(level), 258, 694);

			// The shop and settings buttons fade out as the close icon fades in at the same place,
			// both driven by alpha[A_SHOPPING].
			b.setColor(1, 1, 1, 1f - alpha[A_SHOPPING]);
			b.draw(a.button_settingsR, 405, 390);
			b.draw(a.button_shopR, 405, 470);
			b.setColor(1, 1, 1, alpha[A_SHOPPING]);
			b.draw(a.button_shop_closeR, 405, 470);
			b.setColor(1, 1, 1, 1);
			
			drawCoins(0, 0);

			moy.draw(240, 330, delta);
			
			furniture.drawInFront(xChange, room);
			if (changingRoom)
				furniture.drawInFront(xChange2, nextRoom);

			stats.draw(0, 0, -1);

			if (dreaming)
				moy.renderDreaming();

			// phone
			if (furniture.phoneActive)
				furniture.drawPhone(70 + xChange, 270);
			
			// While Moy sleeps, the room is dimmed by black at 60% opacity, drawn below the arrows
			// and overlays.
			if(moy.sleeping) {
				b.setColor(1,1,1,.6f);
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(1,1,1,1);
			}

			// left and right arrows to change room
			b.setColor(1, 1, 1, alpha[A_ARROWS]);

			b.draw(a.arrowRightR, 408, 145);
			b.draw(a.arrowLeftR, 22, 145);
			b.setColor(1, 1, 1, 1);

			// settings menu
			if (alpha[A_SETTINGS] > 0) {
				b.setColor(1, 1, 1, alpha[A_SETTINGS] * .4f);
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(1, 1, 1, alpha[A_SETTINGS]);
				b.draw(a.settingsR,
						240 - a.w(a.settingsR) / 2f, 200);

				// buttons
				// close
				b.draw(a.buyDenyR, 355, 520);

				// sound
				if (soundOn)
					b.draw(a.settingIconR[0], 127, 433);
				else
					b.draw(a.settingIconOffR[0], 127, 433);
				// music
				if (musicOn)
					b.draw(a.settingIconR[1], 290, 438);
				else
					b.draw(a.settingIconOffR[1], 290, 438);
				// notifications
				if (notificationsOn)
					b.draw(a.settingIconR[2],
							240 - a.w(a.settingIconR[2]) / 2f, 435);
				else
					b.draw(a.settingIconOffR[2],
							240 - a.w(a.settingIconR[2]) / 2f, 435);

				a.font.getData().setScale(.4f);
				a.font.setColor(1, 1, 1, alpha[A_SETTINGS] * .8f);

				a.font.draw(b, name, 170, 255);

				a.font.setColor(1,1,1,1);
				b.setColor(1, 1, 1, 1);

			}

			shop.draw();
			if (shop.promptPurchase)
				shop.drawPromptPurchase();
			if (shop.promptShare) {
				b.draw(a.blackR, 0, 0, 480, 800);
				b.draw(a.sharePromptR,
						245 - a.w(a.sharePromptR) / 2f, 217);
			}

			if (showRatePrompt) {
				b.setColor(1, 1, 1, .7f);
				b.draw(a.blackR, 0, 0, 480, 800);
				b.setColor(1, 1, 1, 1);
				b.draw(a.ratePromptR,
						240 - a.w(a.ratePromptR) / 2f, 220);
			}
			
			// The level-up effect is drawn only while track 0 holds an animation that has not
			// completed; addCoins starts it.
			if(!(dingState.getCurrent(0) == null || dingState.getCurrent(0).isComplete()))
				drawDingAnim();

			// The batch is ended before the mini room draws, so a fading mini room is layered over
			// the finished room view.
			b.end();

			if (alpha[T_MINI] > 0 && miniRoom != null)
				miniRoom.draw();

			// moy toy
			if (toys.moyToy != null && !shop.active) {
				// The toy follows whichever of the two visible rooms is room 2, using that room's
				// slide offset.
				if (room == 2)
					toys.renderMoyToy(xChange);
				else if (nextRoom == 2)
					toys.renderMoyToy(xChange2);
			}
		}
		// Flying coins are drawn in both branches, so they stay on top of mini games as well.
		renderFlyingCoins();

	}

	void drawCoins(float x, float y) {
		b.draw(a.coinR[coinF], x+2,490+y, a.w(a.coinR[coinF]), a.h(a.coinR[coinF]));

		a.font.getData().setScale(.35f);
		a.font.setColor(1, 1, 1, 1);
		a.font.draw(b, Integer.toString(coins), x+58, y+535);
	}
	
	/**
	 * The loop runs backwards so that removeIndex does not shift elements that have not been
	 * visited yet.
	 */
	void renderFlyingCoins() {
		b.begin();
		for (int i = coinArray.size-1; i >= 0; i--) {
			Coin c = coinArray.get(i);
			c.update(delta);
			if (c.alpha <= 0)
				coinArray.removeIndex(i);
		}
		b.end();
	}
	
	/**
	 * Must run between begin and end of the batch, as draw does, because the renderer draws into
	 * it.
	 */
	void drawDingAnim() {
		dingState.update(delta);
		dingState.apply(dingSkel);
		dingSkel.updateWorldTransform();
		renderer.draw(b, dingSkel);
	}

	/**
	 * 
	 * @param coins
	 *            - Amount of coins added or lost
	 */
	void addCoins(int coins, boolean setExperience) {
		this.coins += coins;
		if (setExperience)
			experience += coins * 2f;
		if (experience >= targetExperience) {

			level++;
			dingState.setAnimation(0, "animation", false);
			// Moy's level-up animation is skipped during the bouncy and planets mini games, but
			// the level-up effect still plays.
			if(moy.canPerformAnimation() && miniGame != arcadeRoom.bouncy && miniGame != arcadeRoom.planets) {
				moy.setAnimation("lvl_up", false);
				moy.addIdle();
			}
			displayExperience = 0;
			experience = 0;
			targetExperience += 180;

		}

	}
	
	void updateCoin() {
		coinT += delta;
		// The timer resets to zero instead of subtracting COIN_CD, so each frame lasts at least
		// 0.08 s.
		if(coinT >= COIN_CD) {
			coinT = 0;
			
			coinF++;
			if(coinF > 9)
				coinF = 0;
		}
	}

	// bounce-out easing
	final float compute(float time, float duration) {
		float t = time / duration;
		if (t < 1 / 2.75) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75) {
			float shifted = t - 0.54545456f;
			return 7.5625f * shifted * shifted + 0.75f;
		} else if (t < 2.5 / 2.75) {
			float shifted = t - 0.8181818f;
			return 7.5625f * shifted * shifted + 0.9375f;
		} else {
			float shifted = t - 0.95454544f;
			return 7.5625f * shifted * shifted + 0.984375f;
		}
	}

	// back-out easing
	final float computeBack(float time, float duration) {
		// Goes from 0 at time 0 to 1 at the full duration and overshoots 1 on the way.
		float t = time / duration - 1;
		return t * t * (2.70158f * t + 1.70158f) + 1;
	}

	// quint-out easing
	final float computeQuint(float t) {

		// The assignment inside the expression shifts t by -1 before the fifth power, so input 0
		// gives 0 and input 1 gives 1, with most of the movement early.
		return (t = t - 1) * t * t * t * t + 1;
	}
}
