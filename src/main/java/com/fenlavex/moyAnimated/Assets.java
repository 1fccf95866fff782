/*
 * Loads and holds the graphics, sounds, music, font and Spine skeletons the game uses, and hands
 * them to the rest of the package through package-private fields. The constructor opens the
 * loading-screen texture at once and queues everything else on an AssetManager. After that, update
 * is called each frame. It draws a progress bar until the manager reports that all assets are
 * loaded, then copies each asset into its field, frees the loading screen and sets done.
 * Mini-game, share-prompt and room pictures are loaded outside the manager on demand, so each of
 * their load calls must later be matched by its dispose call.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Nothing here is private, so other classes read these fields directly. A field is only meaningful
 * once done is true, or after the matching on-demand load method has run.
 */
public class Assets
{
	/**
	 * Set in createTextures before any findRegion or loadArray call, because those calls read from
	 * it.
	 */
	TextureAtlas items;
	/**
	 * Owns every asset queued in the constructor. Its clear call in dispose releases all of them
	 * together.
	 */
	AssetManager manager;
	SpriteBatch batch;
	/**
	 * Each array length must equal the loop count used both when the sound is queued and when it
	 * is fetched. For example, boingS has 4 slots, and both loops run i from 0 to 3 over "boing0"
	 * to "boing3".
	 */
	Sound rimS, splashS, boingS[] = new Sound[4], basketball_netS, basketS[] = new Sound[3], throwS[] = new Sound[3], crateImpactS, planetThrowS,
			planetFitS[] = new Sound[4], blinkS, shakeS, ouchS, slipS, eatS, fart_0S, fart_1S,
			happyS, laughS, yawnS, medicin_rightS, medicin_wrongS, pizza_buyS, weightsS, wowS[] = new Sound[4], sliceS[] = new Sound[4], stackS, sliceStoneS,
			timberFallS, timberJumpS, timberLandS, candyComboS[] = new Sound[3], pickupDiamondS, engineS, coinS, diamondS, miningS, carCrashS, candyClearS,
			responseS[] = new Sound[5], garden_spitS, garden_feedS, garden_bird_0S, garden_bird_1S,
			subjectS[] = new Sound[4], brush_teethS, toilet_doneS, buy_itemS, changeRoomS, soap_bubblesS, arcadeButtonS, telephoneS, sheep_jumpS,
			sheep_crashS, gruntS, coughS, garden_growS, garden_doorS, fart_2S, jumpS;

	Texture whiteT, blackT, statT, statFillT, loadingScreenT, instructionsT, miniGameT, extraT, sharePromptT;
	/**
	 * Array lengths decide how many atlas regions loadArray looks up: toyR with 44 slots asks for
	 * "toy0" through "toy43". The inner arrays built for fruitSplashR are never used, because
	 * createTextures replaces all five rows with the fruitNSplashR arrays.
	 */
	TextureRegion statFillR, loadingScreenR, loadingProgressR, blobR[] = new TextureRegion[3], blobBlinkR[] = new TextureRegion[3],
			whiteR, blackR, floorShadowR, moyShadowR, toyR[] = new TextureRegion[44], fruitSplashR[][] = new TextureRegion[5][3],
			burgerResetR, burgerLayersR, ratePromptR, candyBarR, candyOverlayR, candyBkR, jetpackR, umbrellaPoleR, umbrellaR, sharkFinR, bouncyScoreR, gameRecordR, basketHoopR, basketNetR,
			basketBoardR, basketBallR, basketDotR, visitMenuR, visitSearchR, visitGlobeR, visitNameR, coffeDoorR, toothbrushR, toothbrushIdleR, glassTopR, glassR, spongeR, bucketR, visitSpeechR,
			visitTableR, petSymbolR, gameIconTBDR, arcadeArrowPressedR, arcadeArrowR, poopToiletR, poopR, poopBarR, poopBkR, burgerTableR, fruitWrongR, airplaneR, beamR, shopLockedR,
			shopBuyR, shopActiveR, shopSelectR, shopExpensiveR, buyAcceptR, buyBkR, buyDenyR, hatchR, moyCarWheelR, timberCloudR, shopShareR, waterParticleR, bouncyWaveR, settingsR,
			settingsOffR, settingsOnR, gardenRandomR, gardenProgressR, gardenBarR, gardenSeedR, gardenSunR, gardenWaterR, sleepyR, arcadeMachineR, rockR, mineFloorR,
			shopColorR, gardenSaleR, pizzaPlateR, pizzaCompleteR, sunR, planetScoreR, shuttleGlassR, spaceShuttleR, boxGroundR, toysR, dreamR, dreamFenceR, guideTapR, guideHandR,
			gardenJewelR[] = new TextureRegion[7], tmpR, shopIconR[] = new TextureRegion[6], carR[] = new TextureRegion[4], flagR[] = new TextureRegion[23],
			birdR[] = new TextureRegion[4], moyCarR, moyWindshieldR, candyStripesR, toiletR, rackR, bedR, fridgeR, phoneR, bathtubR, bubbleR[] = new TextureRegion[3],
			birdBlinkR[] = new TextureRegion[4], birdWingR[] = new TextureRegion[4], burgerIngredientR[] = new TextureRegion[10],
			stackR[] = new TextureRegion[6], fruitR[] = new TextureRegion[5], fruit0SplashR[] = new TextureRegion[3], fruit1SplashR[] = new TextureRegion[3],
			fruit2SplashR[] = new TextureRegion[3], fruit3SplashR[] = new TextureRegion[3], planetR[] = new TextureRegion[6], crateR[] = new TextureRegion[2],
			gameIconR[] = new TextureRegion[9], candyR[] = new TextureRegion[6], fruit4SplashR[] = new TextureRegion[3], candySpecialR[] = new TextureRegion[5],
			fruitTopR[] = new TextureRegion[4], fruitBottomR[] = new TextureRegion[4], arrowLeftR, arrowRightR, expBarR, expFillR, expStarR,
			settingIconR[] = new TextureRegion[3], settingIconOffR[] = new TextureRegion[3], visitSubjectR[] = new TextureRegion[15], responseR[] = new TextureRegion[5],
			button_settingsR, button_shopR, button_shop_closeR, alchemyTableR, weightsR, sharkStreamR[] = new TextureRegion[2];

	/**
	 * instructionsR, miniGameR, candySkyR, bouncyWaterR, sharePromptR and roomR point into
	 * textures created by loadGame, loadShare and loadRoom. They are only valid between a load
	 * call and its matching dispose call. The other regions here come from the items atlas.
	 */
	TextureRegion instructionsR, mediTubeR, mediBottleR, miniGameR, gardenDoorR, bouncyWaterR, sharePromptR,
			coinR[] = new TextureRegion[10], roomR, toyBubbleR, timberCoinR, statBarR[] = new TextureRegion[8], candySkyR,
			timberControlR[] = new TextureRegion[2], timberBushR[] = new TextureRegion[2], timberR[] = new TextureRegion[3],
			statR[] = new TextureRegion[8], ingredientR[] = new TextureRegion[8], pizzaR[] = new TextureRegion[3], thoughtBubbleR[] = new TextureRegion[3],
			mediR[] = new TextureRegion[9], mediCatR[] = new TextureRegion[3], windR[] = new TextureRegion[7], carWindR[] = new TextureRegion[3];

	/**
	 * The length of 9 drives both the queuing loop and the fetching loop, so the tracks are
	 * music0.mp3 through music8.mp3.
	 */
	Music music[] = new Music[9];
	Texture fontT;
	BitmapFont font;

	/**
	 * Each of these is built by getSpineData from an atlas the manager has already loaded, plus a
	 * JSON file that is read directly from disk.
	 */
	SkeletonData petData, moy_lvl_upData, garden_machineData, flower_adultData, flower_babyData, flower_teenData, garden_lvl_upData,
			garden_sunData, garden_waterData, moyData, socialData, sheepData, craneData;

	/**
	 * Holds the track most recently chosen by loadMusic, so the next call can stop it before
	 * switching.
	 */
	Music activeMusic;
	/**
	 * Becomes true in update once every asset has been pulled into its field; callers check it to
	 * know the assets are ready.
	 */
	boolean done;

	/**
	 * Only the loading screen is loaded right away, because it has to be drawn while everything
	 * else is still loading. The manager.load calls only queue work; nothing is read from disk
	 * until update calls manager.update.
	 */
	Assets(SpriteBatch batch)
	{
		this.batch = batch;
		manager = new AssetManager();
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		// The full-screen picture occupies the top 480x800 pixels of the texture. The progress-bar
		// strip, 380x30, sits below it starting at y 824 in the same file.
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 480, 800);
		loadingProgressR = new TextureRegion(loadingScreenT, 10, 824, 380, 30);
		// The font image is loaded as a plain texture. createTextures later wraps it in a
		// BitmapFont using font.fnt, which is read from disk at that point.
		manager.load("font.png", Texture.class);
		manager.load("white.png", Texture.class);
		manager.load("black.png", Texture.class);
		manager.load("stat.png", Texture.class);

		manager.load("items.pack", TextureAtlas.class);
		// Each atlas path must follow the pattern name + "/skeleton.atlas". getSpineData rebuilds
		// the path that way, so a mismatch makes its manager.get fail.
		manager.load("moy/skeleton.atlas", TextureAtlas.class);
		manager.load("social/skeleton.atlas", TextureAtlas.class);
		manager.load("sheep/skeleton.atlas", TextureAtlas.class);
		manager.load("pet/skeleton.atlas", TextureAtlas.class);
		manager.load("crane/skeleton.atlas", TextureAtlas.class);
		manager.load("moy_lvl_up/skeleton.atlas", TextureAtlas.class);
		manager.load("flower_adult/skeleton.atlas", TextureAtlas.class);
		manager.load("flower_baby/skeleton.atlas", TextureAtlas.class);
		manager.load("flower_teen/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_lvl_up/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_sun/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_water/skeleton.atlas", TextureAtlas.class);
		manager.load("garden_machine/skeleton.atlas", TextureAtlas.class);

		manager.load("sounds5/crateImpact.mp3", Sound.class);
		manager.load("sounds5/planetThrow.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			manager.load("sounds5/planetFit" + i + ".mp3", Sound.class);

		manager.load("sounds4/splash.mp3", Sound.class);
		manager.load("sounds4/rim.mp3", Sound.class);
		manager.load("sounds4/basketball_net.mp3", Sound.class);
		for (int i = 0; i < 3; i++)
		{
			manager.load("sounds4/basket" + i + ".mp3", Sound.class);
			manager.load("sounds4/throw" + i + ".mp3", Sound.class);
		}
		for (int i = 0; i < 4; i++)
			manager.load("sounds4/boing" + i + ".mp3", Sound.class);

		manager.load("sounds3/ouch.mp3", Sound.class);
		manager.load("sounds3/shake.mp3", Sound.class);
		manager.load("sounds3/slip.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			manager.load("sounds3/subject_" + i + ".mp3", Sound.class);
		for (int i = 0; i < 5; i++)
			manager.load("sounds3/response" + i + ".mp3", Sound.class);

		manager.load("sounds2/timberFall.mp3", Sound.class);
		manager.load("sounds2/timberJump.mp3", Sound.class);
		manager.load("sounds2/timberLand.mp3", Sound.class);
		manager.load("sounds2/changeRoom.mp3", Sound.class);
		manager.load("sounds2/stack1.mp3", Sound.class);
		manager.load("sounds2/sliceStone.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			manager.load("sounds2/slice" + i + ".mp3", Sound.class);
		manager.load("sounds2/arcadeButton.mp3", Sound.class);

		manager.load("sounds1/mining.mp3", Sound.class);
		manager.load("sounds1/coin.mp3", Sound.class);
		manager.load("sounds1/diamond.mp3", Sound.class);
		manager.load("sounds1/pickupDiamond.mp3", Sound.class);
		manager.load("sounds1/carCrash.mp3", Sound.class);
		// This file is a .wav, not an .mp3. The key used in createTextures repeats the same
		// extension, because the manager finds assets by their exact path string.
		manager.load("sounds1/engine.wav", Sound.class);
		manager.load("sounds1/candyClear.mp3", Sound.class);
		for (int i = 0; i < 3; i++)
			manager.load("sounds1/candyCombo" + i + ".mp3", Sound.class);

		manager.load("sounds/blink.mp3", Sound.class);
		manager.load("sounds/brush_teeth.mp3", Sound.class);
		manager.load("sounds/buy_item.mp3", Sound.class);
		manager.load("sounds/cough.mp3", Sound.class);
		manager.load("sounds/eat.mp3", Sound.class);
		manager.load("sounds/fart_0.mp3", Sound.class);
		manager.load("sounds/fart_1.mp3", Sound.class);
		manager.load("sounds/fart_2.mp3", Sound.class);
		manager.load("sounds/garden_bird_0.mp3", Sound.class);
		manager.load("sounds/garden_bird_1.mp3", Sound.class);
		manager.load("sounds/garden_door.mp3", Sound.class);
		manager.load("sounds/garden_feed.mp3", Sound.class);
		manager.load("sounds/garden_grow.mp3", Sound.class);
		manager.load("sounds/garden_spit.mp3", Sound.class);
		manager.load("sounds/grunt.mp3", Sound.class);
		manager.load("sounds/happy.mp3", Sound.class);
		manager.load("sounds/laugh.mp3", Sound.class);
		manager.load("sounds/medicin_right.mp3", Sound.class);
		manager.load("sounds/medicin_wrong.mp3", Sound.class);
		manager.load("sounds/pizza_buy.mp3", Sound.class);
		manager.load("sounds/sheep_crash.mp3", Sound.class);
		manager.load("sounds/sheep_jump.mp3", Sound.class);
		manager.load("sounds/soap_bubbles.mp3", Sound.class);
		manager.load("sounds/toilet_done.mp3", Sound.class);
		manager.load("sounds/weights.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			manager.load("sounds/wow" + i + ".mp3", Sound.class);
		manager.load("sounds/yawn.mp3", Sound.class);
		manager.load("sounds/telephone.mp3", Sound.class);
		manager.load("sounds/jump.mp3", Sound.class);

		for (int i = 0; i < music.length; i++)
			manager.load("music/music" + i + ".mp3", Music.class);
	}

	/**
	 * Called once per frame while loading is under way. The first manager.update advances loading
	 * before the bar is drawn. The second call advances it again and returns true only once every
	 * queued asset has been loaded, which triggers the one-time setup.
	 */
	void update()
	{
		manager.update();
		drawLoading();

		if (manager.update())
		{
			createTextures();
			disposeLoading();
			done = true;
		}
	}

	/**
	 * Blending is switched off to draw the opaque background faster, then switched back on for the
	 * bar. The bar stretches its region to getProgress times 380 pixels wide. At progress 0.5 it
	 * is drawn 190 pixels wide, starting at x 50.
	 */
	void drawLoading()
	{
		batch.begin();
		batch.disableBlending();
		batch.draw(loadingScreenR, 0, 0, 480, 800);
		batch.enableBlending();

		batch.draw(loadingProgressR, 50, 214, manager.getProgress() * 380, 30);
		batch.end();
	}

	/**
	 * Must only run after the manager reports that everything is loaded, because manager.get
	 * throws for an asset that is not yet loaded. items is assigned before any region lookups, and
	 * music is fetched before loadMusic uses it.
	 */
	void createTextures()
	{
		fontT = manager.get("font.png", Texture.class);
		// Linear filtering smooths the glyphs when text is drawn at a scale other than 1.
		fontT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The region covers the 1024x512 glyph page that font.fnt refers to. The false argument
		// keeps the font's y axis pointing up.
		TextureRegion fontR = new TextureRegion(fontT, 0, 0, 1024, 512);
		font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);

		whiteT = manager.get("white.png", Texture.class);
		// A 2x2 solid-colour region that callers can stretch into rectangles or overlays of any
		// size.
		whiteR = new TextureRegion(whiteT, 0, 0, 2, 2);

		blackT = manager.get("black.png", Texture.class);
		blackR = new TextureRegion(blackT, 0, 0, 2, 2);

		statFillT = manager.get("stat.png", Texture.class);
		statFillR = new TextureRegion(statFillT, 0, 0, 85, 72);

		// items
		items = manager.get("items.pack", TextureAtlas.class);

		floorShadowR = items.findRegion("floorShadow");
		moyShadowR = items.findRegion("moyShadow");

		tmpR = items.findRegion("tmp");

		button_settingsR = items.findRegion("button_settings");

		button_shopR = items.findRegion("button_shop");

		button_shop_closeR = items.findRegion("button_shop_close");

		arrowLeftR = items.findRegion("arrowLeft");

		arrowRightR = items.findRegion("arrowRight");

		expBarR = items.findRegion("expBar");

		expFillR = items.findRegion("expFill");

		expStarR = items.findRegion("expStar");

		mediTubeR = items.findRegion("mediTube");

		mediBottleR = items.findRegion("mediBottle");

		gardenDoorR = items.findRegion("gardenDoor");

		pizzaCompleteR = items.findRegion("pizzaComplete");

		toyBubbleR = items.findRegion("toyBubble");

		moyWindshieldR = items.findRegion("moyWindshield");

		moyCarR = items.findRegion("moyCar");

		candyStripesR = items.findRegion("candyStripes");

		basketDotR = items.findRegion("basketDot");

		sunR = items.findRegion("sun");

		planetScoreR = items.findRegion("planetScore");

		shuttleGlassR = items.findRegion("shuttleGlass");

		spaceShuttleR = items.findRegion("spaceShuttle");

		boxGroundR = items.findRegion("boxGround");

		alchemyTableR = items.findRegion("alchemyTable");

		weightsR = items.findRegion("weights");

		rackR = items.findRegion("rack");

		bathtubR = items.findRegion("bathtub");

		toiletR = items.findRegion("toilet");

		toysR = items.findRegion("toys");

		bedR = items.findRegion("bed");

		fridgeR = items.findRegion("fridge");

		phoneR = items.findRegion("phone");

		pizzaPlateR = items.findRegion("pizzaPlate");

		dreamR = items.findRegion("dream");

		dreamFenceR = items.findRegion("dreamFence");

		guideTapR = items.findRegion("guideTap");

		guideHandR = items.findRegion("guideHand");

		shopColorR = items.findRegion("shopColor");

		gardenSaleR = items.findRegion("gardenSale");

		timberCoinR = items.findRegion("timberCoin");

		burgerResetR = items.findRegion("burgerReset");

		burgerLayersR = items.findRegion("burgerLayers");

		ratePromptR = items.findRegion("ratePrompt");

		candyBarR = items.findRegion("candyBar");

		candyOverlayR = items.findRegion("candyOverlay");

		candyBkR = items.findRegion("candyBk");

		jetpackR = items.findRegion("jetpack");

		umbrellaPoleR = items.findRegion("umbrellaPole");

		umbrellaR = items.findRegion("umbrella");

		sharkFinR = items.findRegion("sharkFin");

		bouncyScoreR = items.findRegion("bouncyScore");

		gameRecordR = items.findRegion("gameRecord");

		basketHoopR = items.findRegion("basketHoop");

		basketNetR = items.findRegion("basketNet");

		basketBoardR = items.findRegion("basketBoard");

		basketBallR = items.findRegion("basketBall");

		visitMenuR = items.findRegion("visitMenu");

		visitSearchR = items.findRegion("visitSearch");

		visitGlobeR = items.findRegion("visitGlobe");

		visitNameR = items.findRegion("visitName");

		coffeDoorR = items.findRegion("coffeDoor");

		toothbrushR = items.findRegion("toothbrush");

		toothbrushIdleR = items.findRegion("toothbrushIdle");

		glassTopR = items.findRegion("glassTop");

		glassR = items.findRegion("glass");

		spongeR = items.findRegion("sponge");

		bucketR = items.findRegion("bucket");

		visitSpeechR = items.findRegion("visitSpeech");

		visitTableR = items.findRegion("visitTable");

		petSymbolR = items.findRegion("petSymbol");

		gameIconTBDR = items.findRegion("gameIconTBD");

		arcadeArrowPressedR = items.findRegion("arcadeArrowPressed");

		arcadeArrowR = items.findRegion("arcadeArrow");

		poopToiletR = items.findRegion("poopToilet");

		poopR = items.findRegion("poop");

		poopBarR = items.findRegion("poopBar");

		poopBkR = items.findRegion("poopBk");

		burgerTableR = items.findRegion("burgerTable");

		fruitWrongR = items.findRegion("fruitWrong");

		airplaneR = items.findRegion("airplane");

		beamR = items.findRegion("beam");

		shopLockedR = items.findRegion("shopLocked");

		shopBuyR = items.findRegion("shopBuy");

		shopActiveR = items.findRegion("shopActive");

		shopSelectR = items.findRegion("shopSelect");

		shopExpensiveR = items.findRegion("shopExpensive");

		buyAcceptR = items.findRegion("buyAccept");

		buyBkR = items.findRegion("buyBk");

		buyDenyR = items.findRegion("buyDeny");

		hatchR = items.findRegion("hatch");

		moyCarWheelR = items.findRegion("moyCarWheel");

		timberCloudR = items.findRegion("timberCloud");

		shopShareR = items.findRegion("shopShare");

		waterParticleR = items.findRegion("waterParticle");

		bouncyWaveR = items.findRegion("bouncyWave");

		settingsR = items.findRegion("settings");

		settingsOffR = items.findRegion("settingsOff");

		settingsOnR = items.findRegion("settingsOn");

		gardenRandomR = items.findRegion("gardenRandom");

		gardenProgressR = items.findRegion("gardenProgress");

		gardenBarR = items.findRegion("gardenBar");

		gardenSeedR = items.findRegion("gardenSeed");

		gardenSunR = items.findRegion("gardenSun");

		gardenWaterR = items.findRegion("gardenWater");

		sleepyR = items.findRegion("sleepy");

		arcadeMachineR = items.findRegion("arcadeMachine");

		rockR = items.findRegion("rock");

		mineFloorR = items.findRegion("mineFloor");

		// sounds
		blinkS = manager.get("sounds/blink.mp3", Sound.class);
		brush_teethS = manager.get("sounds/brush_teeth.mp3", Sound.class);
		buy_itemS = manager.get("sounds/buy_item.mp3", Sound.class);
		coughS = manager.get("sounds/cough.mp3", Sound.class);
		eatS = manager.get("sounds/eat.mp3", Sound.class);
		fart_0S = manager.get("sounds/fart_0.mp3", Sound.class);
		fart_1S = manager.get("sounds/fart_1.mp3", Sound.class);
		fart_2S = manager.get("sounds/fart_2.mp3", Sound.class);
		garden_bird_0S = manager.get("sounds/garden_bird_0.mp3", Sound.class);
		garden_bird_1S = manager.get("sounds/garden_bird_1.mp3", Sound.class);
		garden_doorS = manager.get("sounds/garden_door.mp3", Sound.class);
		garden_feedS = manager.get("sounds/garden_feed.mp3", Sound.class);
		garden_growS = manager.get("sounds/garden_grow.mp3", Sound.class);
		garden_spitS = manager.get("sounds/garden_spit.mp3", Sound.class);
		gruntS = manager.get("sounds/grunt.mp3", Sound.class);
		happyS = manager.get("sounds/happy.mp3", Sound.class);
		laughS = manager.get("sounds/laugh.mp3", Sound.class);
		medicin_rightS = manager.get("sounds/medicin_right.mp3", Sound.class);
		medicin_wrongS = manager.get("sounds/medicin_wrong.mp3", Sound.class);
		pizza_buyS = manager.get("sounds/pizza_buy.mp3", Sound.class);
		sheep_crashS = manager.get("sounds/sheep_crash.mp3", Sound.class);
		sheep_jumpS = manager.get("sounds/sheep_jump.mp3", Sound.class);
		soap_bubblesS = manager.get("sounds/soap_bubbles.mp3", Sound.class);
		toilet_doneS = manager.get("sounds/toilet_done.mp3", Sound.class);
		weightsS = manager.get("sounds/weights.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			wowS[i] = manager.get("sounds/wow" + i + ".mp3", Sound.class);
		yawnS = manager.get("sounds/yawn.mp3", Sound.class);
		telephoneS = manager.get("sounds/telephone.mp3", Sound.class);
		jumpS = manager.get("sounds/jump.mp3", Sound.class);

		candyClearS = manager.get("sounds1/candyClear.mp3", Sound.class);
		miningS = manager.get("sounds1/mining.mp3", Sound.class);
		coinS = manager.get("sounds1/coin.mp3", Sound.class);
		diamondS = manager.get("sounds1/diamond.mp3", Sound.class);
		pickupDiamondS = manager.get("sounds1/pickupDiamond.mp3", Sound.class);
		carCrashS = manager.get("sounds1/carCrash.mp3", Sound.class);
		for (int i = 0; i < 3; i++)
			candyComboS[i] = manager.get("sounds1/candyCombo" + i + ".mp3", Sound.class);
		engineS = manager.get("sounds1/engine.wav", Sound.class);

		arcadeButtonS = manager.get("sounds2/arcadeButton.mp3", Sound.class);
		timberFallS = manager.get("sounds2/timberFall.mp3", Sound.class);
		timberJumpS = manager.get("sounds2/timberJump.mp3", Sound.class);
		timberLandS = manager.get("sounds2/timberLand.mp3", Sound.class);
		changeRoomS = manager.get("sounds2/changeRoom.mp3", Sound.class);
		stackS = manager.get("sounds2/stack1.mp3", Sound.class);
		sliceStoneS = manager.get("sounds2/sliceStone.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			sliceS[i] = manager.get("sounds2/slice" + i + ".mp3", Sound.class);

		ouchS = manager.get("sounds3/ouch.mp3", Sound.class);
		shakeS = manager.get("sounds3/shake.mp3", Sound.class);
		slipS = manager.get("sounds3/slip.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			subjectS[i] = manager.get("sounds3/subject_" + i + ".mp3", Sound.class);
		for (int i = 0; i < 5; i++)
			responseS[i] = manager.get("sounds3/response" + i + ".mp3", Sound.class);

		splashS = manager.get("sounds4/splash.mp3", Sound.class);
		rimS = manager.get("sounds4/rim.mp3", Sound.class);
		basketball_netS = manager.get("sounds4/basketball_net.mp3", Sound.class);
		for (int i = 0; i < 3; i++)
		{
			basketS[i] = manager.get("sounds4/basket" + i + ".mp3", Sound.class);
			throwS[i] = manager.get("sounds4/throw" + i + ".mp3", Sound.class);
		}
		for (int i = 0; i < 4; i++)
			boingS[i] = manager.get("sounds4/boing" + i + ".mp3", Sound.class);

		crateImpactS = manager.get("sounds5/crateImpact.mp3", Sound.class);
		planetThrowS = manager.get("sounds5/planetThrow.mp3", Sound.class);
		for (int i = 0; i < 4; i++)
			planetFitS[i] = manager.get("sounds5/planetFit" + i + ".mp3", Sound.class);

		// music
		for (int i = 0; i < music.length; i++)
			music[i] = manager.get("music/music" + i + ".mp3", Music.class);

		// Selects track 0 as the active track, muted. Nothing here starts playback.
		loadMusic(0);

		// arrays

		loadArray(crateR, "crate");

		loadArray(planetR, "planet");

		loadArray(blobBlinkR, "blobBlink");

		loadArray(blobR, "blob");

		loadArray(settingIconR, "settingIcon");

		loadArray(settingIconOffR, "settingIconOff");

		loadArray(toyR, "toy");

		loadArray(pizzaR, "pizza");

		loadArray(ingredientR, "ingredient");

		loadArray(coinR, "coin");

		loadArray(statR, "stat");

		loadArray(statBarR, "statBar");

		loadArray(thoughtBubbleR, "thoughtBubble");

		loadArray(mediR, "medi");

		loadArray(mediCatR, "mediCat");

		loadArray(bubbleR, "bubble");

		loadArray(shopIconR, "shopIcon");

		loadArray(gardenJewelR, "gardenJewel");

		loadArray(carR, "car");

		loadArray(windR, "wind");

		loadArray(carWindR, "carWind");

		loadArray(timberR, "timber");

		loadArray(flagR, "flag");

		loadArray(timberControlR, "timberControl");

		loadArray(timberBushR, "timberBush");

		loadArray(birdR, "bird");

		loadArray(birdWingR, "birdWing");

		loadArray(birdBlinkR, "birdBlink");

		loadArray(burgerIngredientR, "burgerIngredient");

		loadArray(stackR, "stack");

		loadArray(fruitR, "fruit");

		loadArray(fruit0SplashR, "fruit0_splash");

		loadArray(fruit1SplashR, "fruit1_splash");

		loadArray(fruit2SplashR, "fruit2_splash");

		loadArray(fruit3SplashR, "fruit3_splash");

		loadArray(fruit4SplashR, "fruit4_splash");

		loadArray(fruitTopR, "fruitTop");

		loadArray(fruitBottomR, "fruitBottom");

		loadArray(gameIconR, "gameIcon");

		loadArray(candyR, "candy");

		loadArray(responseR, "response");

		loadArray(visitSubjectR, "visitSubject");

		loadArray(candySpecialR, "candySpecial");

		// After these assignments, fruitSplashR[f][k] is the region "fruit" + f + "_splash" + k.
		// For example, fruitSplashR[2][1] is "fruit2_splash1", so callers can choose the splash
		// set by fruit index.
		fruitSplashR[0] = fruit0SplashR;
		fruitSplashR[1] = fruit1SplashR;
		fruitSplashR[2] = fruit2SplashR;
		fruitSplashR[3] = fruit3SplashR;
		fruitSplashR[4] = fruit4SplashR;

		// spine
		petData = getSpineData("pet", 1);
		moy_lvl_upData = getSpineData("moy_lvl_up", 1);
		garden_machineData = getSpineData("garden_machine", 1);

		flower_adultData = getSpineData("flower_adult", 1);
		flower_babyData = getSpineData("flower_baby", 1);
		flower_teenData = getSpineData("flower_teen", 1);
		garden_lvl_upData = getSpineData("garden_lvl_up", 1);
		garden_waterData = getSpineData("garden_water", 1);
		garden_sunData = getSpineData("garden_sun", 1);

		moyData = getSpineData("moy", 1);
		sheepData = getSpineData("sheep", 0.5f);
		socialData = getSpineData("social", 1);
		craneData = getSpineData("crane", 1);
	}

	/**
	 * The skeleton's atlas must already be loaded by the manager, while the JSON is read from disk
	 * during this call. setScale has to come before readSkeletonData, because the scale is applied
	 * while the data is parsed.
	 */
	SkeletonData getSpineData(String name, float skeletonScale)
	{
		TextureAtlas atlas = manager.get(name + "/skeleton.atlas", TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(skeletonScale);
		return json.readSkeletonData(Gdx.files.internal(name + "/skeleton.json"));
	}

	/**
	 * Stops the previous track, if any, before replacing it, so two tracks are never left running
	 * through this field. The new track gets volume 0 and is not started; any track index outside
	 * 0 to 8 throws.
	 */
	void loadMusic(int track)
	{
		if (activeMusic != null)
			activeMusic.stop();
		activeMusic = music[track];
		activeMusic.setVolume(0);
	}

	/**
	 * Any value other than -1 creates the instruction, mini-game and optional extra textures for
	 * that game. A later call with -1 disposes them. A -1 call must follow a load, because it
	 * disposes instructionsT and miniGameT without checking them for null. Only the textures from
	 * the most recent load are released.
	 */
	void loadGame(int miniGame)
	{
		if (miniGame == -1)
		{
			instructionsT.dispose();
			miniGameT.dispose();
			if (extraT != null)
				extraT.dispose();

			return;
		}

		instructionsT = new Texture(Gdx.files.internal("instructions/instructions" + miniGame + ".png"));
		// Linear filtering keeps the instruction card smooth when it is scaled.
		instructionsT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		instructionsR = new TextureRegion(instructionsT, 0, 0, 330, 430);

		miniGameT = new Texture(Gdx.files.internal("mini_games/miniGame" + miniGame + ".png"));
		// Game 0 keeps the Texture default filter, Nearest; every other game's picture is smoothed
		// with Linear filtering.
		if (miniGame != 0)
			miniGameT.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Game 2 uses only a 480x175 strip of its picture; every other game uses the full 480x800
		// screen.
		if (miniGame == 2)
			miniGameR = new TextureRegion(miniGameT, 0, 0, 480, 175);
		else
			miniGameR = new TextureRegion(miniGameT, 0, 0, 480, 800);

		// Only games 4 and 6 load an extra texture. For other games, extraT keeps whatever value
		// it already had.
		if (miniGame == 4)
		{
			extraT = new Texture(Gdx.files.internal("candySky.png"));
			candySkyR = new TextureRegion(extraT, 0, 0, 480, 192);
		}
		else if (miniGame == 6)
		{
			extraT = new Texture(Gdx.files.internal("bouncyWater.png"));
			bouncyWaterR = new TextureRegion(extraT, 0, 0, 302, 62);
		}
	}

	/**
	 * true creates the share-prompt texture and its 330x430 region; false disposes it. A false
	 * call must follow a true call, since sharePromptT is disposed without a null check.
	 */
	void loadShare(boolean load)
	{
		if (load)
		{
			sharePromptT = new Texture(Gdx.files.internal("shareScreen.png"));
			sharePromptT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			sharePromptR = new TextureRegion(sharePromptT, 0, 0, 330, 430);
		}
		else
			sharePromptT.dispose();
	}

	/**
	 * The current room background. Like the mini-game textures, it is created and freed outside
	 * the manager.
	 */
	Texture roomT;

	/**
	 * -1 disposes the current room texture and must follow a load. Any other value loads
	 * "room/room" + room + ".png" and takes its region from the top-left corner. Room 1 uses
	 * 480x512; every other room uses the full 480x800.
	 */
	void loadRoom(int room)
	{
		if (room == -1)
		{
			roomT.dispose();
			return;
		}

		roomT = new Texture(Gdx.files.internal("room/room" + room + ".png"));
		roomT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		if (room == 1)
			roomR = new TextureRegion(roomT, 0, 0, 480, 512);
		else
			roomR = new TextureRegion(roomT, 0, 0, 480, 800);
	}

	/**
	 * Fills every slot in the array by index, in order. The array's own length decides how many
	 * names are looked up, and a name missing from the atlas leaves that slot null.
	 */
	void loadArray(TextureRegion array[], String name)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = items.findRegion(name + i);
	}

	/**
	 * Returns the region's pixel width as a float, so layout maths can use it without casts.
	 */
	float w(TextureRegion regionR)
	{
		return regionR.getRegionWidth();
	}

	/**
	 * Returns the region's pixel height as a float, matching w.
	 */
	float h(TextureRegion regionR)
	{
		return regionR.getRegionHeight();
	}

	/**
	 * Clearing the manager unloads and disposes everything it loaded. Textures created with new
	 * Texture in this class are not in the manager, so they rely on disposeLoading, loadGame(-1),
	 * loadShare(false) and loadRoom(-1).
	 */
	void dispose()
	{
		manager.clear();
	}

	/**
	 * Called once from update after createTextures. Because it disposes the texture behind
	 * loadingScreenR and loadingProgressR, drawLoading must not be called again afterwards.
	 */
	void disposeLoading()
	{
		loadingScreenT.dispose();
	}
}
