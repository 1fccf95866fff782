/*
 * Runs the whole program on the headless Play harness and checks its jobs end to end. These are
 * the consent dialog and name prompt on a first start; saving on pause and restoring on the next
 * start, with needs decayed for the time away; need rewards and bars; room arrows and the rate
 * prompt; poking Moy and the pet; settings and music; the back key; levelling; reminders on pause;
 * the shop; and house ads from a local ad server. Most tests start from Play.ready and tap points
 * in the 480x800 view. restart pauses, disposes and starts again on the same preferences, so saved
 * state can be checked.
 */
package com.fenlavex.moyAnimated;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;
import com.sun.net.httpserver.HttpServer;

import housead.AdServer;
import org.junit.jupiter.api.Test;

/** The jobs of the program as a whole: start, dialogs, saving, needs, rooms, settings, shop, ads. */
class ProgramTest {

	@Test
	void J02_consentIsAskedOnceAndFreezesTheGameUntilAccepted() {
		// A fresh preferences directory has no consent yet. showingGDPR is set, and the game
		// neither draws (totalRenderCalls stays the same) nor updates (an arrow tap starts no room
		// change) nor asks for the name.
		Play play = new Play().start();
		assertTrue(play.main.showingGDPR);
		int drawn = play.main.batch.totalRenderCalls;
		play.tap(428, 181);
		play.seconds(1);
		assertEquals(drawn, play.main.batch.totalRenderCalls, "nothing drawn");
		assertFalse(play.game.changingRoom, "nothing updated");
		assertTrue(play.input.prompts.isEmpty());

		// Refusing keeps the consent up: DesktopCommunicator.showGDPR asks again, so exactly one
		// dialog is queued.
		play.host.answer(false);
		assertTrue(play.main.showingGDPR);
		assertEquals(1, play.host.dialogs.size(), "asked again");
		play.host.answer(true);
		play.frame();
		assertFalse(play.main.showingGDPR);
		assertTrue(play.main.batch.totalRenderCalls > drawn);

		// After a restart on the same preferences the consent is remembered and no dialog is
		// queued.
		play.restart();
		assertFalse(play.main.showingGDPR);
		assertTrue(play.host.dialogs.isEmpty());
	}

	@Test
	void J03_theNameIsAskedFirstAndChangedFromSettings() {
		Play play = new Play().start();
		play.host.answer(true);
		play.frame();
		// Cancelling the first name prompt falls back to Moy.
		play.input.answerText(null);
		assertEquals("Moy", play.game.name, "cancel with no name gives Moy");

		play.tap(435, 420);
		play.seconds(1);
		play.tap(132, 232);
		// A long name is cut to its first eight characters, Bartholomew to Bartholo, and saved
		// under name.
		play.input.answerText("Bartholomew");
		assertEquals("Bartholo", play.game.name);
		assertEquals("Bartholo", play.main.prefs.getString("name"));

		play.tap(132, 232);
		play.input.answerText(null);
		assertEquals("Bartholo", play.game.name, "cancel keeps the name");
	}

	@Test
	void J04_closingSavesAndTheNextStartRestores() {
		Play play = Play.ready();
		Game g = play.game;
		// State from many parts is set before closing so that each part's saving and loading is
		// checked after the restart.
		g.coins = 777;
		g.level = 3;
		g.experience = 123;
		g.targetExperience = 860;
		play.goToRoom(5);
		g.soundOn = false;
		g.stats.stat[StatusBars.HUNGER] = 0.9f;
		g.tutorialCompleted[5] = true;
		g.shop.addItem(Shop.HAT, 3, 2);
		g.shop.hatColor = 2;
		g.shop.changeHat(3);
		g.shop.changePet(1);
		g.cooking.pizzaSize = 2;
		g.burger.purchasedArray = new int[] {8, 0, 1, -1, -1, -1, -1, -1, -1, -1};
		g.burger.burgerSize = 2;
		g.garden.flowers.add(g.garden.new Flower(3, 1, 30, 40, 4));
		g.arcadeRoom.planets.score = 12;
		g.arcadeRoom.planets.clearLevel();
		// hungerMinutes is the hunger tick counter before closing. Together with the time away, it
		// decides how many 0.05 steps hunger loses on the next start.
		int hungerMinutes = g.stats.mins[StatusBars.HUNGER];

		play.main.pause();
		// The game stays closed for an hour.
		play.main.prefs.putLong("initiate_time", play.main.prefs.getLong("initiate_time") - 60);
		play.main.prefs.flush();
		play.main.dispose();
		play.start();

		g = play.game;
		assertEquals(777, g.coins);
		assertEquals(3, g.level);
		assertEquals(123, g.experience);
		assertEquals(860, g.targetExperience);
		assertEquals(5, g.room);
		assertFalse(g.soundOn);
		assertTrue(g.musicOn);
		assertEquals("Moy", g.name);
		assertTrue(g.tutorialCompleted[5]);
		assertTrue(g.stats.time_elapsed >= 60);
		// Each TICKS_HUNGER of counter plus time_elapsed costs 0.05. For example, with a counter
		// of 10, time_elapsed 60 and TICKS_HUNGER 30, periods is 70 / 30 = 2 and hunger becomes
		// 0.9 - 0.1 = 0.8.
		int periods = (hungerMinutes + g.stats.time_elapsed) / StatusBars.TICKS_HUNGER;
		assertEquals(0.9f - 0.05f * periods, g.stats.stat[StatusBars.HUNGER], 1e-4);
		assertEquals(3, g.shop.hat);
		assertEquals(2, g.shop.hatColor);
		assertTrue(g.shop.itemAvailable(Shop.HAT, 3, 2));
		assertEquals(1, g.pet.skin);
		assertEquals(2, g.cooking.pizzaSize);
		assertEquals(2, g.burger.burgerSize);
		assertArrayEquals(new int[] {8, 0, 1, -1, -1, -1, -1, -1, -1, -1}, g.burger.purchasedArray);
		assertEquals(1, g.garden.flowers.size);
		RoomGarden.Flower flower = g.garden.flowers.first();
		assertEquals(3, flower.type);
		assertEquals(1, flower.age);
		assertEquals(30, flower.water);
		assertEquals(40, flower.sun);
		assertEquals(4, flower.slot);
		assertEquals(12, g.arcadeRoom.planets.record);
	}

	@Test
	void J05_needsDecayPayWhenRaisedAndTheirBarsLeadToTheirRooms() {
		Play play = Play.ready();
		StatusBars stats = play.game.stats;
		// The social counter starts one short of TICKS_SOCIAL, so the 60 seconds of frames must
		// take exactly one 0.05 step.
		stats.mins[StatusBars.SOCIAL] = StatusBars.TICKS_SOCIAL - 1;
		float social = stats.stat[StatusBars.SOCIAL];
		play.seconds(60);
		assertEquals(social - 0.05f, stats.stat[StatusBars.SOCIAL], 1e-4);

		int coins = play.game.coins;
		float experience = play.game.experience;
		// Raising a need with the reward flag pays: 0.1 of social gives 2 coins and 4 experience,
		// and coinArray grows to 2.
		stats.modifyStat(StatusBars.SOCIAL, 0.1f, true);
		assertEquals(coins + 2, play.game.coins);
		assertEquals(experience + 4, play.game.experience);
		assertEquals(2, play.game.coinArray.size);

		play.tap(295, 66); // the physique bar
		play.seconds(1);
		assertEquals(6, play.game.room);
	}

	@Test
	void J06_arrowsChangeRoomWrappingAndTheRatePromptShowsPastLevelFour() {
		Play play = Play.ready();
		Game g = play.game;
		// The left arrow from room 0 wraps to room 7, and the right arrow from 7 wraps back to 0.
		// Ten frames in, a T_ROOM alpha strictly between 0 and 1 shows the slide under way.
		play.tap(46, 181);
		play.frames(10);
		assertTrue(g.changingRoom, "slides");
		assertTrue(g.alpha[Game.T_ROOM] > 0 && g.alpha[Game.T_ROOM] < 1);
		play.seconds(1);
		assertEquals(7, g.room);
		play.tap(428, 181);
		play.seconds(1);
		assertEquals(0, g.room);

		// At level 5 an arrow tap shows the rate prompt. The button at (331, 261) opens the store
		// page for getPackage's name and sets rated. After rated is cleared, the one at (143, 261)
		// also sets rated but opens nothing, so urls stays at one.
		g.level = 5;
		play.tap(428, 181);
		assertTrue(g.showRatePrompt);
		play.tap(331, 261);
		assertFalse(g.showRatePrompt);
		assertTrue(g.rated);
		assertEquals("market://details?id=com.fenlavex.moyAnimated.android", play.host.urls.get(0));

		g.rated = false;
		play.seconds(1);
		play.tap(428, 181);
		assertTrue(g.showRatePrompt);
		play.tap(143, 261);
		assertFalse(g.showRatePrompt);
		assertTrue(g.rated);
		assertEquals(1, play.host.urls.size());
	}

	@Test
	void J07_pokingMoyAndThePetAndThePetWanders() {
		Play play = Play.ready();
		Game g = play.game;
		// A tap on Moy starts a poked_ or special_ animation on track 0.
		play.tap(240, 330);
		String anim = g.moy.moyState.getCurrent(0).getAnimation().getName();
		assertTrue(anim.startsWith("poked_") || anim.startsWith("special_"), anim);

		g.shop.changePet(0);
		g.pet.setToCurrentRoom();
		// With changeRoomT at 100 the pet is poked where it stands. At 0, the next frame picks a
		// targetRoom other than 0 and it walks right, reaching that room at x 360 within ten
		// seconds.
		g.pet.changeRoomT = 100;
		play.tap(360, 254);
		assertTrue(g.pet.anim("poked_0") || g.pet.anim("poked_1"));

		g.pet.changeRoomT = 0;
		play.frame();
		int target = g.pet.targetRoom;
		assertNotEquals(0, target);
		assertTrue(g.pet.anim("walking_right"));
		play.seconds(10);
		assertEquals(target, g.pet.room);
		assertEquals(360, g.pet.petX);
	}

	@Test
	void J08_settingsSwitchAndMusicFollows() {
		Play play = Play.ready();
		Game g = play.game;
		// The harness's Track keeps volume and playing, so the fade can be seen: half a second in
		// it plays below MUSIC_VOLUME, and by 1.5 s it is at MUSIC_VOLUME.
		Play.Track music = (Play.Track) play.main.a.activeMusic;
		play.seconds(0.5f);
		assertTrue(music.playing);
		assertTrue(music.volume > 0 && music.volume < play.main.MUSIC_VOLUME, "fading in");
		play.seconds(1);
		assertEquals(play.main.MUSIC_VOLUME, music.volume, 1e-6);

		play.tap(435, 420);
		assertTrue(g.settings);
		play.seconds(1);
		// In settings each tap flips one switch: sound, music (which also stops the track) and
		// notifications. The rate button opens the store page once and the name button queues one
		// prompt. Closing fades the arrows back to alpha 1 and the settings to 0.
		play.tap(157, 464);
		assertFalse(g.soundOn);
		play.tap(320, 461);
		assertFalse(g.musicOn);
		assertFalse(music.playing);
		play.tap(240, 465);
		assertFalse(g.notificationsOn);
		play.tap(307, 334);
		assertTrue(g.rated);
		assertEquals(1, play.host.urls.size());
		play.tap(132, 232);
		assertEquals(1, play.input.prompts.size());
		play.input.answerText("Rex");
		play.tap(387, 555);
		assertFalse(g.settings);
		play.seconds(1);
		assertEquals(1, g.alpha[Game.A_ARROWS]);
		assertEquals(0, g.alpha[Game.A_SETTINGS]);
	}

	@Test
	void J09_backAsksToExitInTheMainRoomAndLeavesAMiniRoom() {
		Play play = Play.ready();
		// back is held for ten frames, yet only one exit dialog is queued, with the language's
		// exit text; answering no keeps the app running.
		play.input.back = true;
		play.frames(10);
		play.input.back = false;
		assertEquals(1, play.host.dialogs.size());
		assertEquals(play.main.lang.exit, play.host.messages.get(play.host.messages.size() - 1));
		play.host.answer(false);
		assertFalse(play.exited);

		// In a mini room a single back frame fades it out (T_MINI to 0) without asking. Back in
		// the main room, yes to the exit dialog calls exit, which the harness records as exited.
		play.game.cooking.load();
		play.seconds(1);
		play.input.back = true;
		play.frame();
		play.input.back = false;
		play.seconds(1);
		assertEquals(0, play.game.alpha[Game.T_MINI]);
		assertTrue(play.host.dialogs.isEmpty());

		play.input.back = true;
		play.frame();
		play.host.answer(true);
		assertTrue(play.exited);
	}

	@Test
	void J10_aFullExperienceBarGivesALevel() {
		Play play = Play.ready();
		Game g = play.game;
		// addCoins with experience on gives two experience per coin: 50 coins make 100.
		// displayExperience climbs toward it over about a second.
		g.addCoins(50, true);
		assertEquals(100, g.experience);
		play.seconds(0.5f);
		assertTrue(g.displayExperience > 0 && g.displayExperience < 100, "the bar fills");
		play.seconds(1);
		assertEquals(100, g.displayExperience);

		// 200 more coins reach level 2 with experience 0 and target 680, and start the level-up
		// ding and Moy's lvl_up animation.
		g.addCoins(200, true);
		assertEquals(2, g.level);
		assertEquals(0, g.experience);
		assertEquals(680, g.targetExperience);
		assertEquals("animation", g.dingState.getCurrent(0).getAnimation().getName());
		assertTrue(g.moy.anim("lvl_up"));
	}

	@Test
	void J11_pauseSetsAReminderForTheNeedThatRunsOutFirst() {
		Play play = Play.ready();
		for (int i = 0; i < 10; i++)
			play.game.stats.stat[i] = 1;
		// With all ten needs full except energy at 0.1, energy runs out first, so pause sets
		// reminder 3 for 2 × 38 × 60 = 4560 seconds. resume cancels it, and with notificationsOn
		// false pause makes no call at all.
		play.game.stats.stat[StatusBars.ENERGY] = 0.1f;
		play.main.pause();
		// 0.1 is two steps of 38 minutes
		assertEquals("notify 3 4560 Moy is tired", play.host.calls.get(play.host.calls.size() - 1));
		play.main.resume();
		assertEquals("cancel", play.host.calls.get(play.host.calls.size() - 1));

		play.game.notificationsOn = false;
		int calls = play.host.calls.size();
		play.main.pause();
		assertEquals(calls, play.host.calls.size());
	}

	@Test
	void J12_shopCyclesTintsBuysAndWears() {
		Play play = Play.ready();
		Game g = play.game;
		Shop shop = g.shop;
		g.coins = 1000;
		play.tap(435, 500);
		assertTrue(shop.active);
		play.seconds(1);

		// With 1000 coins in the open shop, five taps set shirt, glasses, pupils, skin and pet to
		// the values checked below.
		play.tap(210, 188);
		play.tap(106, 353);
		play.tap(375, 353);
		play.tap(380, 188);
		play.tap(40, 188);
		assertEquals(0, shop.shirt);
		assertEquals(0, shop.glasses);
		assertEquals(1, shop.pupils);
		assertEquals(1, shop.skin);
		assertEquals(0, shop.pet);

		// Four taps on the hat arrow reach hat 3, which has colours. The colour tap makes hatColor
		// 1 and tints Moy's Hat slot with Shop.C1.
		for (int i = 0; i < 4; i++)
			play.tap(267, 496);
		assertEquals(3, shop.hat);
		assertTrue(shop.showColorHats);
		play.tap(207, 496);
		assertEquals(1, shop.hatColor);
		assertEquals(Shop.C1[0], g.moy.moySkel.findSlot("Hat").getColor().r, 1e-6);

		// Buying does nothing below level 6; at level 10 the prompt asks 1150 coins. With 1000
		// coins, yes keeps the prompt and the coins, and no closes it without buying. With 2000,
		// yes pays, leaving 850, owns hat 3 in colour 1 and makes it hatOrig.
		play.tap(327, 496);
		assertFalse(shop.promptPurchase, "locked below level 6");
		g.level = 10;
		play.tap(327, 496);
		assertTrue(shop.promptPurchase);
		assertEquals(1150, shop.purchaseCost);
		play.tap(310, 310);
		assertTrue(shop.promptPurchase, "too few coins");
		assertEquals(1000, g.coins);
		play.tap(170, 310);
		assertFalse(shop.promptPurchase);
		assertFalse(shop.itemAvailable(Shop.HAT, 3, 1));

		g.coins = 2000;
		play.tap(327, 496);
		play.tap(310, 310);
		assertFalse(shop.promptPurchase);
		assertEquals(850, g.coins);
		assertTrue(shop.itemAvailable(Shop.HAT, 3, 1));
		assertEquals(3, shop.hatOrig);

		// Closing on an unbought hat 4 goes back to hatOrig 3, and the pupils preview drops back
		// to 0. After a restart the owned hat is worn and shows no price.
		play.tap(267, 496);
		assertEquals(4, shop.hat);
		play.tap(435, 500);
		assertFalse(shop.active);
		assertEquals(3, shop.hat, "the unbought preview is dropped");
		assertEquals(0, shop.pupils);

		play.restart();
		shop = play.game.shop;
		assertEquals(3, shop.hat);
		play.tap(435, 500);
		play.seconds(1);
		play.tap(327, 496);
		assertFalse(shop.promptPurchase, "owned: no price");
		assertEquals(3, shop.hatOrig);
	}

	@Test
	void J13_acceptingTheSharePromptOwnsAndWearsTheItem() {
		Play play = Play.ready();
		Shop shop = play.game.shop;
		play.tap(435, 500);
		play.seconds(1);
		// Thirteen taps reach hat 12, which offers a share prompt in place of a price; accepting
		// it owns the hat in the current colour and keeps it worn.
		for (int i = 0; i < 13; i++)
			play.tap(267, 496);
		assertEquals(12, shop.hat);
		play.tap(327, 496);
		assertTrue(shop.promptShare);
		assertFalse(shop.promptPurchase);
		play.tap(331, 261);
		assertFalse(shop.promptShare);
		assertTrue(shop.itemAvailable(Shop.HAT, 12, shop.hatColor));
		assertEquals(12, shop.hatOrig);
		play.tap(435, 500);
		assertEquals(12, shop.hat, "worn after the shop closes");
	}

	@Test
	void J14_aHouseAdShowsAfterAMiniGameAndIsNotShownAgainOnceTapped() throws Exception {
		HttpServer server = AdServer.start(0, "com.example.housead", 1);
		// The ad server's port is read back from its address and put into moy.adServer before Play
		// starts, because RedirectDownloader reads the property when it is made.
		System.setProperty(RedirectDownloader.SERVER_PROPERTY, "http://localhost:" + server.getAddress().getPort());
		try {
			Play play = Play.ready();
			RedirectManager redirect = play.main.redirectManager;
			// await runs frames while the HTTP answers arrive and the posted texture is made on
			// the game's thread.
			assertTrue(play.await(() -> redirect.downloader.houseAdT != null));
			assertTrue(redirect.shouldShowRedirect());

			// After a mini game the house ad shows. The close circle hides it with no URL opened;
			// a tap on the picture opens the ad app's store page and shows no interstitial.
			playAndLeaveAMiniGame(play);
			play.frames(5);
			assertTrue(redirect.active);
			play.tap(436, 762);
			play.frames(5);
			assertFalse(redirect.active, "the close circle hides it");
			assertTrue(play.host.urls.isEmpty());

			playAndLeaveAMiniGame(play);
			play.frames(5);
			assertTrue(redirect.active);
			play.tap(240, 400);
			play.frames(5);
			assertFalse(redirect.active);
			assertEquals("market://details?id=com.example.housead", play.host.urls.get(0));
			assertFalse(play.host.calls.contains("interstitial"));

			// A second server names another package. On resume the downloader asks again because
			// the shown app was tapped, so the new package arrives.
			HttpServer other = AdServer.start(0, "com.example.other", 1);
			System.setProperty(RedirectDownloader.SERVER_PROPERTY, "http://localhost:" + other.getAddress().getPort());
			play.main.pause();
			play.main.resume();
			assertTrue(play.await(() -> "com.example.other".equals(redirect.downloader.packageName)),
					"back from the background, the next ad is fetched");
			other.stop(0);
			System.setProperty(RedirectDownloader.SERVER_PROPERTY, "http://localhost:" + server.getAddress().getPort());

			int[] asked = new int[2];
			// The restart goes through counting() against the first server. Its answer names the
			// tapped app, so one request is sent and answered, no image is fetched, houseAdT stays
			// null, and leaving a game shows an interstitial.
			play.net = net -> counting(net, asked);
			play.restart();
			assertTrue(play.await(() -> asked[1] == 1));
			assertEquals(1, asked[0], "the tapped app's image is not fetched");
			assertNull(play.main.redirectManager.downloader.houseAdT);
			playAndLeaveAMiniGame(play);
			assertTrue(play.host.calls.contains("interstitial"));
		} finally {
			// Clearing the property in finally keeps later tests in the same JVM from asking for a
			// house ad.
			System.clearProperty(RedirectDownloader.SERVER_PROPERTY);
			server.stop(0);
		}
	}

	/**
	 * Loads the arcade room unless it is already the mini room, opens the game in slot {347, 521},
	 * which must be timber, sets adTimer to -1 and exits at once.
	 */
	static void playAndLeaveAMiniGame(Play play) {
		if (play.game.miniRoom != play.game.arcadeRoom) {
			play.game.arcadeRoom.load();
			play.seconds(1);
		}
		play.tap(347, 521);
		assertSame(play.game.arcadeRoom.timber, play.game.miniGame);
		play.game.adTimer = -1;
		play.tap(443, 632);
		assertNull(play.game.miniGame);
	}

	/** Net that counts requests sent (asked[0]) and answers handled (asked[1]). */
	static Net counting(final Net net, final int[] asked) {
		// Passes every Net call through to the wrapped Net. Only sendHttpRequest counts: asked[0]
		// goes up when a request is sent, and asked[1] goes up after the real listener has handled
		// an answer, so failed or cancelled requests never add to asked[1].
		return new Net() {
			@Override
			public void sendHttpRequest(HttpRequest request, final HttpResponseListener listener) {
				asked[0]++;
				net.sendHttpRequest(request, new HttpResponseListener() {
					@Override
					public void handleHttpResponse(HttpResponse response) {
						listener.handleHttpResponse(response);
						asked[1]++;
					}

					@Override
					public void failed(Throwable t) {
						listener.failed(t);
					}

					@Override
					public void cancelled() {
						listener.cancelled();
					}
				});
			}

			@Override
			public void cancelHttpRequest(HttpRequest request) {
				net.cancelHttpRequest(request);
			}

			@Override
			public ServerSocket newServerSocket(Protocol protocol, String hostname, int port, ServerSocketHints hints) {
				return net.newServerSocket(protocol, hostname, port, hints);
			}

			@Override
			public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
				return net.newServerSocket(protocol, port, hints);
			}

			@Override
			public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
				return net.newClientSocket(protocol, host, port, hints);
			}

			@Override
			public boolean openURI(String URI) {
				return net.openURI(URI);
			}
		};
	}
}
