/*
 * Drives each room the way a player would, through Play's taps, presses, drags and frame steps,
 * then checks the game state each job leaves behind. Jobs on furniture start with goToRoom and a
 * tap, while mini rooms are opened through enter, which waits for the mini layer's alpha to reach
 * 1. Several tests end by checking that the arrows' target alpha is back at 1 once the job
 * finishes. Every loop that waits on the game has a frame or attempt bound, so a stuck state fails
 * an assertion instead of hanging the run.
 */
package com.fenlavex.moyAnimated;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;
import org.junit.jupiter.api.Test;

/** The rooms and their mini rooms, each entered the way a player does. */
class RoomsTest {

	/** Taps at (x, y) in the room and waits until the mini room has slid in. */
	static Play enter(int room, float x, float y) {
		Play play = Play.ready();
		play.goToRoom(room);
		play.tap(x, y);
		// The result of the bounded wait is asserted, so a mini room that never fully shows fails
		// here and not later in the calling test.
		assertTrue(play.until(() -> play.game.alpha[Game.T_MINI] == 1, 120));
		return play;
	}

	@Test
	void J15_phoneCallRecordsAndPlaysBackFasterAndRaisesSocial() throws Exception {
		Play play = Play.ready();
		Game g = play.game;
		// Social starts at 0.2, so the rise past 0.4 checked after the call can only come from the
		// call itself.
		g.stats.stat[StatusBars.SOCIAL] = 0.2f;
		play.tap(70, 270);
		assertTrue(g.furniture.phoneActive);
		assertEquals("Ringing", g.furniture.socialState.getCurrent(0).getAnimation().getName());
		assertTrue(play.await(() -> !g.furniture.phoneActive));
		// 4 * 44100 / 2 = 88200 samples played, which the message reads as four seconds of
		// recording played back in two.
		assertEquals(4 * 44100 / 2, play.played, "four seconds played back in two");
		assertTrue(g.stats.stat[StatusBars.SOCIAL] > 0.4f);
		assertEquals("Hang_Up", g.furniture.socialState.getCurrent(0).getAnimation().getName());
		assertEquals(1, g.targetAlpha[Game.A_ARROWS]);
	}

	@Test
	void J16_visitorAndMoyTakeTurnsAndMoyLeaves() {
		Play play = enter(0, 100, 430);
		RoomVisit visit = play.game.visitRoom;
		assertSame(visit, play.game.miniRoom);
		assertTrue(play.until(() -> visit.visitorActive, 300));
		int moyTurns = 0, visitorTurns = 0;
		// The loop runs at most 3600 frames and stops once both Moy and the visitor have had two
		// turns each.
		for (int i = 0; i < 3600 && (moyTurns < 2 || visitorTurns < 2); i++) {
			// Moy's turn is answered only when neither side is still talking and the dialog has
			// come to rest at 0, so the tap lands on a choice.
			if (visit.moysTurn && visit.moyTalkT == 0 && visit.dialogY == 0) {
				// The word count of choice 1 is read before the tap, because the tap at (151, 40)
				// is expected to pick that choice.
				int words = visit.dialogChoices.get(1);
				play.tap(151, 40);
				assertEquals(words, visit.moyWords);
				assertTrue(play.game.moy.anim("talking"));
				moyTurns++;
			} else {
				// A visitor turn is counted on the frame where visitorTalkT goes from 0 to above
				// 0, so one long speech counts only once.
				boolean talking = visit.visitorTalkT > 0;
				play.frame();
				if (!talking && visit.visitorTalkT > 0) visitorTurns++;
			}
		}
		assertTrue(moyTurns >= 2 && visitorTurns >= 2, moyTurns + " " + visitorTurns);

		play.tap(433, 632);
		assertTrue(play.until(() -> play.game.alpha[Game.T_MINI] == 0, 300));
		// After the mini room has faded out, Moy's root bone must have an x scale of 1 again.
		assertEquals(1, play.game.moy.moySkel.findBone("Root").getScaleX());
	}

	@Test
	void J17_pizzaIsBuiltBoughtAndFed() {
		Play play = enter(1, 90, 390);
		Game g = play.game;
		assertSame(g.cooking, g.miniRoom);
		int coins = g.coins;
		// Dragging a single ingredient onto the pizza sets the price to 15, and buying it gives
		// size 1.
		play.drag(51, 182, 240, 416, 6);
		assertEquals(1, g.cooking.ingredients.size());
		assertEquals(15, g.cooking.price);
		play.tap(434, 293);
		assertEquals(coins - 15, g.coins);
		assertEquals(1, g.cooking.pizzaSize);
		assertTrue(play.until(() -> g.alpha[Game.T_MINI] == 0, 120));

		g.stats.stat[StatusBars.HUNGER] = 0.3f;
		play.drag(173, 180, 240, 330, 6);
		// A size 1 pizza adds a third to hunger (0.3 + 0.333), and the size 2 burger in the next
		// test adds two thirds.
		assertEquals(0.3f + 1 / 3f, g.stats.stat[StatusBars.HUNGER], 1e-4);
		assertEquals(0, g.cooking.pizzaSize);
		assertTrue(g.moy.anim("eat"));
	}

	@Test
	void J18_burgerIsStackedBoughtAndFed() {
		Play play = enter(1, 400, 320);
		Game g = play.game;
		assertSame(g.burger, g.miniRoom);
		int coins = g.coins;
		play.tap(62, 237);
		play.tap(178, 237);
		// The layer count starts at 1 (RulesTest sees 1 after a reset), so two taps give 3 layers
		// and a price of 25.
		assertEquals(3, g.burger.currentLayer);
		assertEquals(25, g.burger.price);
		play.tap(439, 84);
		assertEquals(coins - 25, g.coins);
		assertEquals(2, g.burger.burgerSize);
		assertTrue(play.until(() -> g.alpha[Game.T_MINI] == 0, 120));

		g.stats.stat[StatusBars.HUNGER] = 0.3f;
		play.drag(318, 197, 240, 330, 6);
		assertEquals(0.3f + 2 / 3f, g.stats.stat[StatusBars.HUNGER], 1e-4);
		assertEquals(0, g.burger.burgerSize);
	}

	@Test
	void J19_theWantedToyIsFoundAndGivenToMoy() {
		Play play = enter(2, 400, 320);
		Game g = play.game;
		RoomToys toys = g.toys;
		assertSame(toys, g.miniRoom);
		// Each attempt, at most 60 in all, presses the centre of the last toy whose type is the
		// target.
		for (int i = 0; i < 60 && toys.moyToy == null; i++) {
			RoomToys.Toy wanted = null;
			for (RoomToys.Toy t : toys.toys)
				if (t.type == toys.target) wanted = t;
			float x = wanted.bounds.x + wanted.width / 2, y = wanted.bounds.y + wanted.height / 2;
			play.press(x, y);
			// A toy in the holder straight after the press means another toy was picked up instead
			// of the wanted one.
			if (toys.toyHolder != null) {
				// another toy lies on top: put it away from the wanted one
				play.move(x < 240 ? 400 : 80, y < 340 ? 580 : 80);
			}
			play.release();
		}
		assertNotNull(toys.moyToy);
		assertTrue(play.until(() -> g.alpha[Game.T_MINI] == 0, 120));

		float fun = g.stats.stat[StatusBars.FUN] = 0.2f;
		play.drag(240, 180, 240, 330, 6);
		assertTrue(g.moy.anim("toy"));
		// The wait allows up to 300 frames for the toy animation to end and moyToy to be cleared.
		assertTrue(play.until(() -> toys.moyToy == null, 300), "doneToy takes it away");
		assertTrue(g.stats.stat[StatusBars.FUN] > fun + 0.3f);
		assertEquals(1, g.targetAlpha[Game.A_ARROWS]);
	}

	@Test
	void J20_arcadePagesWrapAndTheHandGoesAfterTheFirstChange() {
		Play play = enter(2, 80, 380);
		RoomArcade arcade = play.game.arcadeRoom;
		assertSame(arcade, play.game.miniRoom);
		// The tutorial hand shows on the first visit, and the first page change turns it off and
		// saves arcadeTutorial.
		assertTrue(arcade.tutorial);
		play.tap(415, 126);
		assertEquals(1, arcade.page);
		assertFalse(arcade.tutorial);
		assertTrue(play.main.prefs.getBoolean("arcadeTutorial"));
		play.tap(415, 126);
		assertEquals(2, arcade.page);
		play.tap(347, 521);
		// This spot on page 2 starts no game, while the other spot, at x 140, starts the boxes
		// game.
		assertNull(play.game.miniGame, "page 2 holds only game 8");
		// Next from page 2 wraps to page 0, and previous from page 0 wraps back to page 2.
		play.tap(415, 126);
		assertEquals(0, arcade.page);
		play.tap(72, 126);
		assertEquals(2, arcade.page);
		play.tap(140, 521);
		assertSame(arcade.boxes, play.game.miniGame);
	}

	@Test
	void J30_threeSheepJumpsSendMoyToSleepAndATapWakesHim() {
		Play play = Play.ready();
		Game g = play.game;
		play.goToRoom(3);
		play.tap(70, 370);
		assertTrue(g.dreaming);
		Moy moy = g.moy;
		for (int i = 0; i < 1800 && !moy.sleeping; i++) {
			// A tap is sent only while sheepDeg is strictly between 101 and 114 and no jump is
			// under way; three such jumps are expected to end the dream in sleep.
			if (moy.sheepDeg > 101 && moy.sheepDeg < 114 && !moy.sheepJumping) play.tap(240, 700);
			else play.frame();
		}
		assertTrue(moy.sleeping);
		assertFalse(g.dreaming);
		assertEquals(3, moy.sheepCount);
		// With energy set to 0.2, two seconds of sleep must raise it by more than 0.1.
		float energy = g.stats.stat[StatusBars.ENERGY] = 0.2f;
		play.seconds(2);
		assertTrue(g.stats.stat[StatusBars.ENERGY] > energy + 0.1f);
		assertTrue(moy.anim("idle_sleeping"));
		play.tap(240, 700);
		assertFalse(moy.sleeping);
		assertEquals(1, g.targetAlpha[Game.A_ARROWS]);
	}

	@Test
	void J31_theToiletHopsOverTapsFillTheBarAndItHopsBack() {
		Play play = Play.ready();
		Game g = play.game;
		play.goToRoom(4);
		play.tap(90, 360);
		assertTrue(g.furniture.toiletJumping);
		assertTrue(play.until(() -> g.moy.pooping, 180));
		// The toilet hops to x 178 for the job, and it returns to (30, 270) once the job is over.
		assertEquals(178, g.furniture.toiletX);
		float bladder = g.stats.stat[StatusBars.BLADDER] = 0.2f;
		// At most 100 taps; the loop ends as soon as poopProgress reaches 1.
		for (int i = 0; i < 100 && g.moy.poopProgress < 1; i++)
			play.tap(240, 700);
		assertEquals(1, g.moy.poopProgress);
		assertTrue(play.until(() -> !g.moy.pooping, 300));
		assertTrue(g.stats.stat[StatusBars.BLADDER] > bladder + 0.5f);
		assertTrue(play.until(() -> !g.furniture.toiletJumping, 300));
		assertEquals(30, g.furniture.toiletX);
		assertEquals(270, g.furniture.toiletY);
	}

	@Test
	void J32_theSpongeWashesMoyAndTheDirtFades() {
		Play play = Play.ready();
		Game g = play.game;
		play.goToRoom(5);
		// Body hygiene at 0.1 is expected to show the dirt slot at full alpha after one frame.
		g.stats.stat[StatusBars.HYG_BODY] = 0.1f;
		play.frame();
		assertNotNull(g.moy.moySkel.findSlot("dirt").getAttachment());
		assertEquals(1, g.moy.dirtAlpha);
		play.press(52, 257);
		assertTrue(g.furniture.spongeActive);
		for (int i = 0; i < 120; i++)
			play.move(200 + i % 40, 300 + i % 30);
		play.release();
		// The expected value counts 119 of the 120 moves at 0.004 each: 0.1 + 0.476 = 0.576,
		// within 0.01.
		assertEquals(0.1f + 119 * 0.004f, g.stats.stat[StatusBars.HYG_BODY], 0.01f);
		assertTrue(g.moy.dirtAlpha < 0.6f);
		assertEquals(g.moy.dirtAlpha, g.moy.moySkel.findSlot("dirt").getColor().a);
		// Overall hygiene is the mean of body and teeth hygiene, recomputed after washing.
		assertEquals((g.stats.stat[StatusBars.HYG_BODY] + g.stats.stat[StatusBars.HYG_TEETH]) / 2,
				g.stats.stat[StatusBars.HYGIENE], 1e-6);
	}

	@Test
	void J33_brushingRaisesTeethToFullThenEnds() {
		Play play = Play.ready();
		Game g = play.game;
		play.goToRoom(5);
		play.tap(430, 300);
		assertTrue(g.furniture.brushingTeeth);
		assertTrue(g.moy.anim("teeth_dirty_open"));
		g.stats.stat[StatusBars.HYG_TEETH] = 0.5f;
		// A second passes before the brush is pressed.
		play.seconds(1);
		play.press(290, 199);
		assertTrue(g.furniture.toothbrushActive);
		// Brushing is expected to end on its own once teeth hygiene reaches 1, so the loop stops
		// there, with 300 moves at most.
		for (int i = 0; i < 300 && g.furniture.brushingTeeth; i++)
			play.move(315 + i % 5, 286);
		play.release();
		assertFalse(g.furniture.brushingTeeth);
		assertEquals(1, g.stats.stat[StatusBars.HYG_TEETH]);
		assertTrue(g.moy.anim("teeth_brushing_done"));
	}

	@Test
	void J34_seedsGrowWithWaterAndSunAndAnAdultSells() {
		Play play = enter(5, 100, 430);
		Game g = play.game;
		RoomGarden garden = g.garden;
		assertSame(garden, g.miniRoom);
		// At most 12000 iterations, ending once the first flower is for sale.
		for (int i = 0; i < 12000 && (garden.flowers.size == 0 || !garden.flowers.first().forSale); i++) {
			RoomGarden.Nourish item = null;
			// An item counts as usable only when it is not consumed and lies within 1 px of its
			// starting spot, that is, resting in its place.
			for (RoomGarden.Nourish n : garden.nourish)
				if (!n.consumed && n.pos.dst(n.pos_orig) <= 1) item = n;
			if (item == null) {
				play.frame();
				continue;
			}
			play.drag(item.pos.x, item.pos.y, 240, 218, 3);
			// Water that is consumed but still in the list must not be applied again by a second
			// tap on the slot.
			if (item.type == RoomGarden.WATER && item.consumed && garden.nourish.contains(item, true)
					&& !garden.flowers.first().forSale) {
				int water = garden.flowers.first().water;
				play.tap(240, 218);
				assertEquals(water, garden.flowers.first().water, "used water is not taken again");
			}
		}
		RoomGarden.Flower flower = garden.flowers.first();
		// Seeds go to slot 4 at (240, 218); an adult flower (age 2) sells for 100 coins and is
		// removed.
		assertEquals(4, flower.slot);
		assertEquals(2, flower.age);
		assertTrue(flower.forSale);
		int coins = g.coins;
		play.tap(240, 218);
		assertEquals(coins + 100, g.coins);
		assertFalse(garden.flowers.contains(flower, true));
	}

	@Test
	void J35_liftingRaisesPhysiqueAndAtFullTheBarIsRacked() {
		Play play = Play.ready();
		Game g = play.game;
		play.goToRoom(6);
		g.stats.stat[StatusBars.PHYSIQUE] = 0.7f;
		play.tap(70, 380);
		assertTrue(g.moy.workingOut);
		assertFalse(g.furniture.displayRack);
		for (int i = 0; i < 3000 && g.moy.workingOut; i++) {
			// A tap is sent only in training_idle and while physique is below 1; at 1 the workout
			// ends and the bar is racked.
			if (g.moy.anim("training_idle") && g.stats.stat[StatusBars.PHYSIQUE] < 1) play.tap(240, 700);
			else play.frame();
		}
		assertFalse(g.moy.workingOut);
		assertEquals(1, g.stats.stat[StatusBars.PHYSIQUE]);
		assertTrue(g.furniture.displayRack);
		assertEquals(1, g.targetAlpha[Game.A_ARROWS]);
	}

	@Test
	void J36_pillsGoIntoTheBottleOfTheirKind() {
		Play play = enter(7, 100, 390);
		Game g = play.game;
		RoomMedicine medi = g.medi;
		assertSame(medi, g.miniRoom);
		float medicine = g.stats.stat[StatusBars.MEDICINE] = 0.2f;
		// The bottle is chosen by pill.type / 3, so types 0-2 go to x 105, 3-5 to 243 and 6-8 to
		// 380.
		float[] bottleX = {105, 243, 380};
		assertTrue(play.until(() -> medi.pillHolder != null, 600));
		RoomMedicine.Pill pill = medi.pillHolder;
		// The bottle after the right one, wrapping: type 4 gives 4 / 3 = 1, so the wrong bottle is
		// (1 + 1) % 3 = 2.
		int wrong = (pill.type / 3 + 1) % 3;
		play.drag(240, 356, bottleX[wrong], 200, 4);
		play.seconds(1);
		assertSame(pill, medi.pillHolder, "the wrong bottle sends it back");
		assertEquals(medicine, g.stats.stat[StatusBars.MEDICINE]);
		for (int i = 0; i < 3; i++) {
			assertTrue(play.until(() -> medi.pillHolder != null, 600));
			pill = medi.pillHolder;
			play.drag(240, 356, bottleX[pill.type / 3], 200, 4);
			play.frame();
			assertNotSame(pill, medi.pillHolder);
		}
		// Three correct pills add 0.1 each to medicine.
		assertEquals(medicine + 0.3f, g.stats.stat[StatusBars.MEDICINE], 1e-4);
	}

	@Test
	void J37_tappingTheRockGivesCoinsAndJewels() {
		Play play = enter(7, 402, 293);
		Game g = play.game;
		RoomMine mine = g.mine;
		assertSame(mine, g.miniRoom);
		// A seeded generator makes the sequence of rock results the same on every run.
		mine.gen = new Random(3);
		int coins = g.coins;
		for (int i = 0; i < 2000 && !mine.jewelOut; i++)
			play.tap(400, 100);
		assertTrue(g.coins > coins);
		assertTrue(mine.jewelOut);
		// The jewel has to rise to y 53 before the tap at (249, 51) collects it for 10 coins.
		assertTrue(play.until(() -> mine.jewelY == 53, 300));
		coins = g.coins;
		play.tap(249, 51);
		assertFalse(mine.jewelOut);
		assertEquals(coins + 10, g.coins);

		play.tap(433, 632);
		assertTrue(play.until(() -> !mine.active, 600));
		play.tap(402, 293);
		assertTrue(mine.active);
		// Back is held from the start of the slide-in until two frames after it finishes; leaving
		// must still follow.
		play.input.back = true;
		assertTrue(play.until(() -> g.alpha[Game.T_MINI] == 1, 120));
		play.frames(2);
		play.input.back = false;
		assertTrue(play.until(() -> !mine.active, 600), "back held while the mine slides in leaves it");
	}
}
