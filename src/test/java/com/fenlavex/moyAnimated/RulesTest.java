/*
 * Checks the number rules behind the jobs by calling game methods directly on a fresh Play, with
 * taps only where a screen is needed. The rules covered are need decay and hygiene, coin payouts
 * for raised needs, reminder notifications, experience and levels, shop purchase branches, room
 * wrapping, flower growth and language fallback, then scoring and board logic in the stack, candy
 * and boxes games and food sizes. Under JUnit's default per-method lifecycle the fields are
 * initialised again for each test, so every test gets its own game. Candy boards are built cell by
 * cell by writing the candies' color and type fields through reflection.
 */
package com.fenlavex.moyAnimated;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, each group through the game's own code. */
class RulesTest {
	Play play = Play.ready();
	Game g = play.game;
	StatusBars stats = g.stats;

	@Test
	void needsDecayByWholePeriodsAndHygieneIsTheMeanOfTeethAndBody() {
		for (int i = 0; i < 10; i++) {
			stats.stat[i] = 0.5f;
			stats.mins[i] = 0;
		}
		int coins = g.coins;
		stats.mins[StatusBars.HUNGER] = 60;
		stats.mins[StatusBars.FUN] = 24;
		stats.mins[StatusBars.HYG_TEETH] = 30;
		stats.mins[StatusBars.MEDICINE] = 2000;
		// Hunger loses 0.1 and keeps 4 of its 60 minutes, so only whole periods are spent; Fun's
		// 24 minutes are not yet a period.
		stats.statUpdate();
		assertEquals(0.4f, stats.stat[StatusBars.HUNGER], 1e-5);
		assertEquals(4, stats.mins[StatusBars.HUNGER], "the remainder is kept");
		assertEquals(0.5f, stats.stat[StatusBars.FUN], "not yet a period");
		assertEquals(0.45f, stats.stat[StatusBars.HYG_TEETH], 1e-5);
		// Hygiene is (0.45 + 0.5) / 2 = 0.475.
		assertEquals(0.475f, stats.stat[StatusBars.HYGIENE], 1e-5);
		// 2000 minutes of decay would go below zero, and the value is held at 0.
		assertEquals(0, stats.stat[StatusBars.MEDICINE], "never below empty");
		assertEquals(coins, g.coins, "decay pays nothing");
	}

	@Test
	void raisingANeedPaysACoinPerFiveHundredthsBelowFull() {
		stats.coinAccum = 0;
		stats.stat[StatusBars.FUN] = 0.5f;
		int coins = g.coins;
		stats.modifyStat(StatusBars.FUN, 0.03f, true);
		assertEquals(coins, g.coins);
		// 0.03 + 0.03 = 0.06 in coinAccum pays one coin per 0.05 and keeps 0.01.
		stats.modifyStat(StatusBars.FUN, 0.03f, true);
		assertEquals(coins + 1, g.coins);
		assertEquals(0.01f, stats.coinAccum, 1e-5);
		stats.modifyStat(StatusBars.FUN, 0.2f, false);
		assertEquals(coins + 1, g.coins, "unflagged gains pay nothing");
		// Fun is 0.76 after the unflagged 0.2; 0.01 + 0.13 = 0.14 pays two coins and leaves 0.04.
		stats.modifyStat(StatusBars.FUN, 0.13f, true);
		assertEquals(coins + 3, g.coins, "0.14 pays two coins");
		assertEquals(0.04f, stats.coinAccum, 1e-5);
		// 0.89 + 0.5 is capped at 1, and no coin is paid.
		stats.modifyStat(StatusBars.FUN, 0.5f, true);
		assertEquals(1, stats.stat[StatusBars.FUN]);
		assertEquals(coins + 3, g.coins, "a gain that fills the bar pays nothing");
	}

	@Test
	void theReminderComesForTheSoonestNeedAndNotBeforeTwentyMinutes() {
		for (int i = 0; i < 10; i++)
			stats.stat[i] = 1;
		stats.stat[StatusBars.MEDICINE] = 0.05f; // 125 minutes
		stats.stat[StatusBars.SOCIAL] = 0.3f; // 138 minutes
		stats.setNotification();
		// 7500 seconds is the 125 minutes of medicine, sooner than social's 138, and 7 is
		// medicine's index.
		assertEquals("notify 7 7500 Moy is not feeling well", play.host.calls.get(play.host.calls.size() - 1));
		stats.stat[StatusBars.HUNGER] = 0;
		stats.setNotification();
		// An empty need would be due now, but the reminder is set at 1200 seconds, the
		// twenty-minute floor.
		assertEquals("notify 1 1200 Moy is hungry", play.host.calls.get(play.host.calls.size() - 1));
	}

	@Test
	void experienceGivesOneLevelPerCallAndEachLevelNeeds180More() {
		g.experience = 0;
		g.addCoins(-10, true);
		// Losing 10 coins with the flag set costs 20 experience, and an unflagged gain adds none.
		assertEquals(-20, g.experience, "lost coins cost twice the experience");
		g.addCoins(10, false);
		assertEquals(-20, g.experience);
		g.experience = 497;
		g.addCoins(1, true);
		assertEquals(1, g.level, "one short");
		g.addCoins(1000, true);
		// A gain far past the target still gives one level, and experience restarts at 0.
		assertEquals(2, g.level, "one level, the excess is dropped");
		assertEquals(0, g.experience);
		// 680 is the experience target after reaching level 2.
		assertEquals(680, g.targetExperience);
	}

	@Test
	void aLevelUpDoesNotCutShortAnAnimationThatEndsAJob() {
		g.moy.setAnimation("toy", false);
		g.experience = g.targetExperience - 2;
		g.addCoins(1, true);
		assertEquals(2, g.level);
		// A level-up during the toy animation leaves it playing, and only from idle does lvl_up
		// play.
		assertTrue(g.moy.anim("toy"), "the toy is still played, so doneToy still comes");
		g.moy.setIdle();
		g.experience = g.targetExperience - 2;
		g.addCoins(1, true);
		assertTrue(g.moy.anim("lvl_up"));
	}

	@Test
	void shopPurchaseBranches() {
		Shop shop = g.shop;
		play.tap(435, 500);
		// The tap opens the shop, and the second lets it finish opening.
		play.seconds(1);
		g.level = 30;
		g.coins = 5000;
		shop.changeSkin(0);
		shop.selectSkin();
		shop.changePupils(0);
		shop.selectPupils();
		shop.changeShirt(-1);
		shop.selectShirt();
		assertFalse(shop.promptPurchase, "defaults are free");

		shop.addItem(Shop.HAT, 3, 1);
		shop.hatColor = 1;
		shop.changeHat(3);
		shop.selectHat();
		// Hat 3 is owned in colour 1 only, so colour 2 asks for a purchase.
		assertFalse(shop.promptPurchase, "owned in this colour");
		shop.hatColor = 2;
		shop.selectHat();
		assertTrue(shop.promptPurchase, "another colour is another item");
		// (170, 310) closes the prompt without spending; (310, 310) pays the 3000 for the pet,
		// leaving 2000.
		play.tap(170, 310);
		assertFalse(shop.promptPurchase);
		assertEquals(5000, g.coins);

		g.level = 1;
		shop.changeGlasses(8);
		shop.selectGlasses();
		// At level 1 the glasses are above the player's level, so no purchase is offered.
		assertFalse(shop.promptPurchase, "below the item's level");

		g.level = 30;
		shop.changePet(2);
		shop.selectPet();
		assertEquals(Shop.PET, shop.purchaseType);
		assertEquals(3000, shop.purchaseCost);
		play.tap(40, 188);
		assertEquals(2, shop.pet, "the items under the prompt do not answer");
		play.tap(310, 310);
		assertEquals(2000, g.coins);
		assertTrue(shop.itemAvailable(Shop.PET, 2, 0));
		assertEquals(2, shop.petOrig);
	}

	@Test
	void roomsWrapAroundAndTheSlideFollowsTheRequest() {
		g.changeRoom(g.room);
		assertFalse(g.changingRoom, "the current room is no change");
		g.room = 7;
		g.changeRoom(8);
		// Room 8 after room 7 wraps to 0 and slides right; -1 from room 0 wraps to 7 and slides
		// left.
		assertEquals(0, g.nextRoom);
		assertTrue(g.tweenRoomRight);
		g.changingRoom = false;
		g.room = 0;
		g.changeRoom(-1);
		assertEquals(7, g.nextRoom);
		assertFalse(g.tweenRoomRight);
		// The rate prompt is not shown below level 5, and not once rated.
		assertFalse(g.showRatePrompt, "not before level 5");
		g.level = 5;
		g.rated = true;
		g.changeRoom(3);
		assertFalse(g.showRatePrompt, "not once rated");
	}

	@Test
	void flowersNeedFullWaterAndSunToGrowAndStopAtAdult() {
		RoomGarden garden = g.garden;
		// A type of -1 ends up as a type from 0 to 5.
		RoomGarden.Flower flower = garden.new Flower(-1, 0, 0, 0, 2);
		assertTrue(flower.type >= 0 && flower.type < 6);
		for (int i = 0; i < 10; i++)
			flower.increaseStat(RoomGarden.WATER);
		// Ten waters make 100, so each adds 10; growth needs both water and sun at 100 and resets
		// both.
		assertEquals(100, flower.water);
		assertEquals(0, flower.age, "water alone does not grow it");
		for (int i = 0; i < 10; i++)
			flower.increaseStat(RoomGarden.SUN);
		assertEquals(1, flower.age);
		assertEquals(0, flower.water);
		assertEquals(0, flower.sun);
		assertFalse(flower.forSale);
		for (int i = 0; i < 10; i++) {
			flower.increaseStat(RoomGarden.WATER);
			flower.increaseStat(RoomGarden.SUN);
		}
		assertEquals(2, flower.age);
		assertTrue(flower.forSale);
		for (int i = 0; i < 10; i++) {
			flower.increaseStat(RoomGarden.WATER);
			flower.increaseStat(RoomGarden.SUN);
		}
		assertEquals(2, flower.age, "an adult grows no further");

		garden.flowers.add(flower);
		garden.activeNourish = garden.new Nourish();
		garden.addItemToFlowerSlot(RoomGarden.SEED, 2);
		assertEquals(1, garden.flowers.size, "a seed on a flower plants nothing");
		RoomGarden.Nourish water = garden.new Nourish();
		garden.activeNourish = water;
		garden.addItemToFlowerSlot(RoomGarden.WATER, 5);
		// Water dropped on an empty slot stays unconsumed, so it can be used again.
		assertFalse(water.consumed, "water on an empty slot is kept");
	}

	@Test
	void theLanguageFollowsTheLocaleAndFallsBackToEnglish() {
		assertEquals("está com fome", new Language("pt_BR").notif[1]);
		assertEquals("tiene hambre", new Language("es").notif[1]);
		assertEquals("голоден", new Language("ru").notif[1]);
		assertEquals("jest głodny", new Language("pl").notif[1]);
		// German has no table here, so the English text is used.
		assertEquals("is hungry", new Language("de").notif[1]);
	}

	@Test
	void stackCutsPayByHowCloseTheDropIs() {
		GameStack stack = g.arcadeRoom.stack;
		stack.load();
		GameStack.Block block = stack.new Block(300, 167);
		block.posX = 90;
		block.slice(90, 390);
		assertEquals(300, stack.blockWidth, "an exact drop keeps the width");
		int coins = g.coins;
		block = stack.new Block(300, 247);
		block.posX = 93;
		block.slice(90, 390);
		assertEquals(297, stack.blockWidth);
		// Landing 3 px off cuts the width to 297, pays 2 coins and raises the speed to 175.
		assertEquals(coins + 2, g.coins, "a cut under 5 px pays 2");
		assertEquals(175, stack.blockSpeed);
		block = stack.new Block(297, 327);
		block.posX = 50;
		block.slice(93, 390);
		// Landing at 50 against 93..390 keeps 93..347, width 254, pays 1 coin, and the speed goes
		// up by 10 again.
		assertEquals(254, stack.blockWidth);
		assertEquals(coins + 3, g.coins);
		assertEquals(185, stack.blockSpeed);
		block = stack.new Block(254, 407);
		block.posX = 400;
		block.slice(93, 347);
		// Starting at 400 is past the right edge at 347, a full miss.
		assertEquals(1, stack.gameOverT, "a full miss ends the round");

		stack.gameOverT = 0;
		stack.blockSpeed = 170;
		stack.delta = 1 / 60f;
		block = stack.currentBlock = stack.new Block(300, 487);
		block.posX = 0;
		block.dir = 1;
		for (int i = 0; i < 60; i++)
			block.updateMovingBlock();
		// At 170 px per second and a delta of 1/60, 60 updates move the block 170 px.
		assertEquals(170, block.posX, 1, "a block slides its speed in a second");
		block.dir = -1;
		for (int i = 0; i < 60; i++)
			block.updateMovingBlock();
		assertEquals(0, block.posX, 1, "and as far back");
	}

	@Test
	void candiesSwapOnlyWithNeighboursAndThreeInARowMatch() throws Exception {
		GameCandy candy = g.arcadeRoom.candy;
		candy.load();
		assertTrue(candy.isAdjacent(3, 3, 4, 3));
		assertTrue(candy.isAdjacent(3, 3, 3, 2));
		assertFalse(candy.isAdjacent(3, 3, 4, 4));
		assertFalse(candy.isAdjacent(3, 3, 5, 3));
		// A freshly loaded board must contain no match.
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				assertFalse(candy.isStreak(x, y), "a new board has no match");

		paint(candy, 3, 3, GameCandy.ALL_COLORS);
		// Painted neighbours of (3, 3) are 3 at x 2, 0 at x 4, 2 above and 1 below, so none form a
		// pair.
		assertFalse(candy.isStreak(3, 3), "a wildcard between two colours is no match");
		// (1, 3) becomes 3 next to the 3 at (2, 3), which makes 3, 3 and a wildcard in a row.
		paint(candy, 3, 3, GameCandy.ALL_COLORS, 1, 3, 3);
		assertTrue(candy.isStreak(3, 3), "two of one colour beside a wildcard are");
	}

	@Test
	void candyHintsOnlyAMoveThereIsAndResolvesEveryMatch() throws Exception {
		GameCandy candy = g.arcadeRoom.candy;
		candy.load();
		candy.instructions = false;
		candy.gen = new Random(1);
		play.seconds(2);
		paint(candy);
		candy.user_t = 3;
		play.frames(2);
		// The painted board has no move, so no hint is shown even though user_t is set to 3.
		assertFalse(candy.showingHint, "a board without a move is rebuilt, with no hint");

		play.seconds(2);
		// Two rows of three: colour 4 along y 0 at x 0-2, and colour 2 along y 7 at x 5-7; both
		// are queued for checking.
		paint(candy, 0, 0, 4, 1, 0, 4, 2, 0, 4, 5, 7, 2, 6, 7, 2, 7, 7, 2);
		GameCandy.Candy high = candy.grid[5][7];
		candy.candyToCheck.add(candy.grid[0][0]);
		candy.candyToCheck.add(high);
		assertTrue(play.until(() -> !onBoard(candy, high), 300), "every landed match is found");

		assertTrue(play.until(() -> candy.candyToCheck.isEmpty(), 600), "the board settles");
		// Swapping (3, 4) with (3, 3) puts a 4 beside the 4s at x 1-2 and a 3 beside the 3s at x
		// 4-5, so one swap makes two matches.
		paint(candy, 1, 3, 4, 2, 3, 4, 3, 3, 3, 3, 4, 4, 4, 4, 3, 5, 4, 3);
		GameCandy.Candy lower = candy.grid[3][3];
		float x = GameCandy.X_OFFSET + 3.5f * GameCandy.TILE_W;
		play.press(x, GameCandy.Y_OFFSET + 4.5f * GameCandy.TILE_H);
		play.move(x, GameCandy.Y_OFFSET + 3.5f * GameCandy.TILE_H);
		play.release();
		assertTrue(play.until(() -> !onBoard(candy, lower), 300), "both matches of one swap go");
	}

	/**
	 * Colours the board (x + 2y) % 5, which has no match and no move, then each given x, y,
	 * colour; ALL_COLORS makes a wildcard.
	 */
	static void paint(GameCandy candy, int... cells) throws Exception {
		Field color = GameCandy.Candy.class.getDeclaredField("color"), type = GameCandy.Candy.class.getDeclaredField("type");
		color.setAccessible(true);
		type.setAccessible(true);
		// user_t is reset, so no hint timer carries over onto the painted board.
		candy.user_t = 0;
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				// (x + 2y) % 5 makes horizontal neighbours differ by 1 and vertical ones by 2, so
				// no two neighbours share a colour.
				color.setInt(candy.grid[x][y], (x + 2 * y) % 5);
				type.setInt(candy.grid[x][y], GameCandy.NO_COMBO);
			}
		for (int i = 0; i < cells.length; i += 3) {
			color.setInt(candy.grid[cells[i]][cells[i + 1]], cells[i + 2]);
			if (cells[i + 2] == GameCandy.ALL_COLORS) type.setInt(candy.grid[cells[i]][cells[i + 1]], GameCandy.COLOR_COMBO);
		}
	}

	static boolean onBoard(GameCandy candy, GameCandy.Candy c) {
		// The search uses the list's contains, which compares with equals, over every column.
		for (GameCandy.Candy[] column : candy.grid)
			if (Arrays.asList(column).contains(c)) return true;
		return false;
	}

	@Test
	void boxesKeepMoyOnTheFloorAfterARefillAndEndAWaveWhenNoColumnIsLeft() {
		GameBoxes boxes = g.arcadeRoom.boxes;
		boxes.load();
		boxes.height = boxes.heightTarget = -160;
		boxes.groundBound.y = boxes.groundY;
		// With the view at -160 the floor bound follows the view, and onGround still holds.
		assertTrue(boxes.onGround(), "the floor scrolls with the view");
		assertEquals(boxes.groundY, boxes.groundBound.y);

		boxes.gameTime = 61;
		boxes.possibleCrateLoc.clear();
		boxes.possibleCrateLoc.addAll(0, 1, 0, 1);
		// This generator returns 0, 1, 2 and so on modulo the bound, so spawning is repeatable.
		boxes.gen = new Random() {
			int next;

			@Override
			public int nextInt(int bound) {
				return Math.floorMod(next++, bound);
			}
		};
		// A spawn that never returns fails after 10 seconds instead of hanging the suite.
		assertTimeoutPreemptively(Duration.ofSeconds(10), boxes::spawnBoxes);
		assertEquals(2, boxes.boxes.size, "three crates, two columns: the wave stops at two");
	}

	@Test
	void burgersHoldTenLayersAndFoodSizeFollowsThePrice() {
		RoomBurger burger = g.burger;
		burger.load();
		play.seconds(1);
		for (int i = 0; i < 12; i++)
			play.tap(298, 237);
		assertEquals(10, burger.currentLayer);
		// Twelve taps stop at 10 layers: a base price of 5 plus 9 layers of VALUE[2].
		assertEquals(5 + 9 * RoomBurger.VALUE[2], burger.price);
		play.tap(36, 84);
		assertEquals(1, burger.currentLayer, "reset");
		assertEquals(5, burger.price);
		for (int i = 0; i < 4; i++)
			play.tap(62, 237);
		play.tap(439, 84);
		// Four taps at x 62 then buying give burger size 3.
		assertEquals(3, burger.burgerSize);

		g.cooking.price = 24;
		g.cooking.completePizza();
		assertEquals(1, g.cooking.pizzaSize);
		g.cooking.price = 25;
		// A price of 24 makes a size 1 pizza, and 25 makes size 2.
		g.cooking.completePizza();
		assertEquals(2, g.cooking.pizzaSize);
	}
}
