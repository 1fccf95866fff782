/*
 * Plays each of the nine arcade games through the Play harness, starting from the Play that
 * RoomsTest.enter returns. start picks a game by index from pages of four slots. It checks that
 * closing the instructions leaves the game and that opening it again gives back the same
 * GameHandler, then starts play with fun lowered to 0.1 and the coins noted. Each test plays until
 * the game pays, checks through paid() that both coins and fun rose, and leaves through exit(),
 * which expects the arcade room and its music back. Several games are seeded with Random(5) so
 * their runs repeat.
 */
package com.fenlavex.moyAnimated;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

/**
 * The nine arcade games, each picked from the arcade: its instructions close and play, it is
 * played with its controls, pays coins and fun, and exits back to the arcade.
 */
class ArcadeTest {
	/**
	 * Tap points of the four game slots on one arcade page, in view coordinates (y from the
	 * bottom). index % 4 picks the slot, so index 5 is {347, 521} on the second page.
	 */
	static final float[][] SLOT = {{140, 521}, {347, 521}, {140, 349}, {347, 349}};

	Play play = RoomsTest.enter(2, 80, 380);
	Game g = play.game;
	float fun;
	int coins;

	/** Picks game index from the arcade, closes its instructions once, then opens it and plays. */
	GameHandler start(int index) {
		// The tap at (415, 126) is repeated index / 4 times to move past full pages of four: index
		// 8 taps it twice, index 3 not at all.
		for (int p = 0; p < index / 4; p++)
			play.tap(415, 126);
		float[] slot = SLOT[index % 4];
		play.tap(slot[0], slot[1]);
		GameHandler game = g.miniGame;
		assertNotNull(game);
		// A second passes before each tap so the screen it aims at has settled.
		play.seconds(1);
		play.tap(140, 247);
		assertNull(g.miniGame, "close on the instructions leaves");
		play.seconds(1);
		play.tap(slot[0], slot[1]);
		assertSame(game, g.miniGame);
		play.seconds(1);
		play.tap(328, 247);
		// Fun is set to 0.1 so paid() can see it rise. Coins are read after the play tap, so only
		// coins earned in play count.
		fun = g.stats.stat[StatusBars.FUN] = 0.1f;
		coins = g.coins;
		return game;
	}

	/**
	 * The exit button is not in the same place for every game (candy uses y 658), so the caller
	 * passes it. Leaving must clear miniGame, keep the arcade as the mini room and make music[0]
	 * the active track.
	 */
	void exit(float x, float y) {
		play.tap(x, y);
		assertNull(g.miniGame);
		assertSame(g.arcadeRoom, g.miniRoom);
		assertSame(play.main.a.music[0], play.main.a.activeMusic);
	}

	void paid() {
		assertTrue(g.coins > coins, "coins");
		assertTrue(g.stats.stat[StatusBars.FUN] > fun, "fun");
	}

	@Test
	void J21_cars() {
		GameCars cars = (GameCars) start(0);
		assertFalse(cars.instructions);
		cars.gen = new Random(5);
		// Holding at the right edge for two seconds must bring carX to 398. The wait for a paying
		// car is then up to 7200 frames, two minutes at 60 a second.
		play.press(470, 400);
		play.seconds(2);
		assertEquals(398, cars.carX, "steers right");
		assertTrue(play.until(() -> g.coins > coins, 7200), "a car is passed");
		play.release();
		paid();
		exit(443, 632);
	}

	@Test
	void J22_timber() {
		GameTimber timber = (GameTimber) start(1);
		timber.gen = new Random(5);
		// At most 300 moves, stopping as soon as any coin is paid. Each move waits until the
		// offset is 0, nothing is left to move and Moy is not jumping. It then taps x 360 when
		// timberHole is set for the slot after timberUnderMoy in the ring of seven, and x 120
		// otherwise.
		for (int i = 0; i < 300 && g.coins == coins; i++) {
			play.until(() -> timber.timberOffset == 0 && timber.timberToMove <= 0 && !timber.jumping, 600);
			assertFalse(timber.falling);
			if (timber.timberHole[(timber.timberUnderMoy + 1) % 7]) play.tap(360, 81);
			else play.tap(120, 81);
		}
		paid();
		exit(443, 632);
	}

	@Test
	void J23_stack() {
		GameStack stack = (GameStack) start(2);
		// The first block must appear within a second; it moves for 20 frames and is then dropped.
		// It must become prevBlock, lie within x 90..390, and set blockWidth to its own width.
		assertTrue(play.until(() -> stack.currentBlock != null, 60));
		GameStack.Block block = stack.currentBlock;
		play.frames(20);
		play.tap(240, 400);
		assertSame(block, stack.prevBlock);
		assertNotSame(block, stack.currentBlock, "the next block comes");
		assertTrue(block.posX >= 90 && block.posX + block.width <= 390);
		assertEquals(block.width, stack.blockWidth);
		paid();
		exit(443, 632);
	}

	@Test
	void J24_fruitWithRecord() {
		GameFruit fruit = (GameFruit) start(3);
		// The fruit game reads touches through its own InputProcessor, so Play's press, move and
		// release call fruit.swipe directly.
		assertSame(fruit.swipe, play.input.processor);
		GameFruit.Fruit f = nextFruit(fruit);
		slice(f);
		assertFalse(f.active);
		int score = fruit.score;
		assertTrue(score >= 1);
		paid();

		f = nextFruit(fruit);
		f.type = 4; // a stone
		slice(f);
		// Slicing a stone resets score to 0 and empties fruits. record keeps the best score and is
		// saved under fruitRecord.
		assertEquals(0, fruit.score, "a stone ends the round");
		assertTrue(fruit.fruits.isEmpty());
		assertTrue(fruit.record >= score);
		assertEquals(fruit.record, play.main.prefs.getInteger("fruitRecord"));
		exit(443, 632);
		// Leaving must unset the input processor so later taps no longer reach the swipe.
		assertNull(play.input.processor);
	}

	/**
	 * Finds a fruit that is not type 4, is above y 200 and rises faster than 100 units a second,
	 * so the slice lands before it falls. The wait is up to 1200 frames. The one-element array
	 * lets the lambda hand the fruit out; when several match, the last in the list is kept.
	 */
	GameFruit.Fruit nextFruit(GameFruit fruit) {
		GameFruit.Fruit[] found = new GameFruit.Fruit[1];
		assertTrue(play.until(() -> {
			for (GameFruit.Fruit f : fruit.fruits)
				if (f.type != 4 && f.pos.y > 200 && f.vel.y > 100) found[0] = f;
			return found[0] != null;
		}, 1200));
		return found[0];
	}

	/**
	 * A stroke from 45 left of the fruit to its centre, with the end raised by one frame of its
	 * vertical speed (vel.y / 60), so it crosses where the fruit will be after the press frame.
	 * For example, vel.y 300 raises the end by 5.
	 */
	void slice(GameFruit.Fruit f) {
		play.press(f.pos.x - 45, f.pos.y);
		play.move(f.pos.x, f.pos.y + f.vel.y / 60);
		play.release();
	}

	@Test
	void J25_candyWithRecord() {
		GameCandy candy = (GameCandy) start(4);
		play.seconds(1.5f);
		// getHint fills hintCandy1 and hintCandy2. Dragging from the first one's cell to the
		// second one's must then pay at least 3 coins within 120 frames.
		candy.getHint();
		GameCandy.Candy a = candy.hintCandy1, b = candy.hintCandy2;
		play.press(tile(candy, a)[0], tile(candy, a)[1]);
		play.move(tile(candy, b)[0], tile(candy, b)[1]);
		play.release();
		assertTrue(play.until(() -> g.coins >= coins + 3, 120));
		paid();
		int score = g.coins - coins;
		play.seconds(2);
		// Setting time_remaining to 0.1 ends the round within 60 frames. The score is taken again
		// at game over because the two seconds before it may have paid more, and candyRecord must
		// equal the larger value.
		candy.time_remaining = 0.1f;
		assertTrue(play.until(() -> candy.gameOverT > 0, 60));
		score = Math.max(score, g.coins - coins);
		assertTrue(play.until(() -> candy.gameOverT == 0 || candy.time_remaining == GameCandy.TOTAL_TIME, 300));
		assertEquals(score, play.main.prefs.getInteger("candyRecord"));
		exit(443, 658);
	}

	/** The centre of the candy's cell in the view. */
	static float[] tile(GameCandy candy, GameCandy.Candy c) {
		// Scans the grid for the very object c and returns its cell centre: for column 2, x is
		// X_OFFSET + 2.5 * TILE_W. A candy that is not found fails the test.
		for (int x = 0; x < GameCandy.GRID_WIDTH; x++)
			for (int y = 0; y < GameCandy.GRID_HEIGHT; y++)
				if (candy.grid[x][y] == c)
					return new float[] {GameCandy.X_OFFSET + (x + 0.5f) * GameCandy.TILE_W,
							GameCandy.Y_OFFSET + (y + 0.5f) * GameCandy.TILE_H};
		throw new AssertionError("not on the board");
	}

	@Test
	void J26_basket() {
		GameBasket basket = (GameBasket) start(5);
		for (int i = 0; i < 10 && !basket.scored; i++) {
			assertTrue(play.until(() -> basket.ballRdy, 600));
			// Aim so that the ball comes down through the hoop where it will be: thrown 0.4 s
			// after the release (the basket event), 1.2 s in the air.
			float flight = 1.2f;
			// hoopY is the hoop's height offset at arrival: a swing of 80 whose phase hoopDeg
			// moves 60 degrees a second over the 0.4 + 1.2 = 1.6 s until then.
			float hoopY = 80 * MathUtils.sinDeg(basket.hoopDeg + 60 * (0.4f + flight));
			float velX = (basket.goalBottom.x + basket.goalBottom.width / 2 - basket.activeBall.x) / flight;
			// Under a constant pull of GRAVITY, dy = v t - g t²/2, so v = dy / t + g t / 2. This
			// adds GRAVITY / 2 * flight to the straight-line speed so the ball reaches the target
			// after flight seconds.
			float velY = (basket.goalY - 10 + hoopY - basket.activeBall.y) / flight + GameBasket.GRAVITY / 2 * flight;
			// The drag sets the throw through BALL_VELOCITY: the finger ends velX / BALL_VELOCITY
			// to the left of the ball and velY / BALL_VELOCITY below a point 100 above it, so the
			// throw goes opposite to the drag.
			play.press(basket.ballCirc.x, basket.ballCirc.y);
			play.move(basket.ballCirc.x - velX / GameBasket.BALL_VELOCITY,
					basket.ballCirc.y + 100 - velY / GameBasket.BALL_VELOCITY);
			play.release();
			assertTrue(g.moy.anim("basket"));
			assertTrue(play.until(() -> basket.ballInAir, 60), "the basket event throws");
			// Each throw waits up to 300 frames to score or land, and at most ten throws are
			// tried.
			play.until(() -> basket.scored || !basket.ballInAir, 300);
		}
		assertTrue(basket.scored);
		paid();

		// A soft throw comes to rest on the floor: its bounces sound, the ball at rest does not.
		assertTrue(play.until(() -> basket.ballRdy, 600));
		play.press(basket.ballCirc.x, basket.ballCirc.y);
		play.move(basket.ballCirc.x, basket.ballCirc.y + 100);
		play.release();
		assertTrue(play.until(() -> basket.ballInAir, 60));
		// Only sounds played after this throw count, and only those in basketS; between 1 and 7
		// shows bounces that come to a stop.
		int played = play.sounds.size(), bounces = 0;
		assertTrue(play.until(() -> basket.ballRdy, 300), "it fades out");
		for (Sound sound : play.sounds.subList(played, play.sounds.size()))
			if (Arrays.asList(play.main.a.basketS).contains(sound)) bounces++;
		assertTrue(bounces > 0 && bounces < 8, bounces + " bounce sounds");
		exit(443, 632);
	}

	@Test
	void J27_bouncyWithRecord() {
		GameBouncy bouncy = (GameBouncy) start(6);
		// Each frame the pointer is held 20 to the right of the lowest blob within x 60..420 and
		// above y 200, at height 400, until a point is scored or 7200 frames pass. touched and the
		// position are set directly instead of through press, so no justTouched flag or processor
		// event is sent.
		for (int i = 0; i < 7200 && bouncy.score == 0; i++) {
			GameBouncy.Blob next = null;
			for (GameBouncy.Blob b : bouncy.blobs)
				if (b.pos.x > 60 && b.pos.y > 200 && b.pos.x < 420 && (next == null || b.pos.y < next.pos.y)) next = b;
			if (next != null) {
				play.input.touched = true;
				play.input.set(next.pos.x + 20, 400);
			}
			play.frame();
		}
		assertTrue(bouncy.score >= 1);
		paid();
		// Lifting the touch must bring game over within 1800 frames, with record saved under
		// bouncyRecord.
		play.release();
		assertTrue(play.until(() -> bouncy.gameOverT > 0, 1800), "a blob falls");
		assertTrue(bouncy.record >= 1);
		assertEquals(bouncy.record, play.main.prefs.getInteger("bouncyRecord"));
		exit(443, 632);
	}

	@Test
	void J28_planetsWithRecord() {
		GamePlanets planets = (GamePlanets) start(7);
		play.seconds(1);
		// Taps only when clearAtTheBottom allows a 40-degree margin, until two planets score.
		// After that it taps only when the bottom is not clear within 3 degrees, to bring on game
		// over.
		for (int i = 0; i < 1200 && planets.score < 2; i++) {
			if (clearAtTheBottom(planets, 40)) play.tap(240, 400);
			else play.frame();
		}
		assertEquals(2, planets.score);
		paid();
		for (int i = 0; i < 1200 && !planets.gameOver; i++) {
			if (!clearAtTheBottom(planets, 3)) play.tap(240, 400);
			else play.frame();
		}
		assertTrue(planets.gameOver);
		// After game over the round resets within 300 frames; the record of 2 is kept and saved
		// under planetRecord.
		assertTrue(play.until(() -> !planets.gameOver, 300));
		assertEquals(2, planets.record);
		assertEquals(2, play.main.prefs.getInteger("planetRecord"));
		exit(443, 632);
	}

	/** No planet in orbit within degrees of the bottom when a planet launched now arrives. */
	static boolean clearAtTheBottom(GamePlanets planets, float degrees) {
		// flight is the arrival time in seconds: (275 - 114) / 640, about 0.252.
		float flight = (275 - 114) / 640f;
		for (GamePlanets.Planet p : planets.planets) {
			// Any planet launched and not yet in orbit blocks a new launch.
			if (!p.inOrbit && p.launched) return false;
			if (!p.inOrbit) continue;
			float at = p.deg + planets.orbitSpd * flight;
			// at is the planet's angle after flight seconds. Adding 90, wrapping and subtracting
			// 180 gives its distance from 270 degrees, with the + 540 keeping a negative remainder
			// positive. For at = 265: 355 % 360 = 355, + 540 = 895, % 360 = 175, - 180 = -5, so
			// off is 5.
			float off = Math.abs(((at + 90) % 360 + 540) % 360 - 180);
			if (off < degrees) return false;
		}
		return true;
	}

	@Test
	void J29_boxesWithRecord() {
		GameBoxes boxes = (GameBoxes) start(8);
		assertTrue(play.until(() -> boxes.started, 120));
		// Each frame, the last collided coin in the list is chosen. While the point bounds.x + 25
		// is more than 5 away from the middle of groundBound, the right half (x 400) or left half
		// (x 80) is held toward it; otherwise the touch is lifted.
		for (int i = 0; i < 7200 && g.coins == coins; i++) {
			GameBoxes.Coin target = null;
			for (GameBoxes.Coin c : boxes.coins)
				if (c.collided) target = c;
			float feet = boxes.groundBound.x + boxes.groundBound.width / 2;
			if (target != null && Math.abs(target.bounds.x + 25 - feet) > 5) {
				play.input.touched = true;
				play.input.set(target.bounds.x + 25 > feet ? 400 : 80, 400);
			} else
				play.input.touched = false;
			play.frame();
		}
		// With the touch lifted Moy stays put until game over, which must save a positive record
		// under crateRecord.
		play.input.touched = false;
		paid();
		assertTrue(play.until(() -> boxes.gameOverT > 0, 7200), "a crate lands on Moy");
		assertTrue(boxes.record > 0);
		assertEquals(boxes.record, play.main.prefs.getInteger("crateRecord"));
		exit(443, 632);
	}
}
