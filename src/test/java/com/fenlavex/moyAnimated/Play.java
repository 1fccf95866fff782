package com.fenlavex.moyAnimated;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudioDevice;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.fenlavex.moyAnimated.desktop.DesktopCommunicator;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/**
 * Runs the game as the desktop start does (Main with the desktop Communicator, the real assets),
 * frame by frame on the headless backend: GL calls go nowhere, every frame lasts 1/60 s, touches
 * are given in the 480x800 view, and dialogs wait for the test to answer them.
 */
class Play {
	static int runs;

	final String prefsDir = "prefs" + runs++ + "/";
	final Pointer input = new Pointer();
	final Host host = new Host();
	HeadlessApplication app;
	Main main;
	Game game;
	boolean exited;
	int played;
	/** Every sound played, in order. */
	final List<Sound> sounds = new ArrayList<Sound>();
	UnaryOperator<Net> net = UnaryOperator.identity();

	Play() {
		new File(System.getProperty("user.home"), prefsDir + "moyAnimated").delete();
	}

	/** A started game: consent given, named "Moy". */
	static Play ready() {
		Play play = new Play().start();
		if (!play.host.dialogs.isEmpty()) play.host.answer(true);
		play.frame();
		if (!play.input.prompts.isEmpty()) play.input.answerText("Moy");
		return play;
	}

	/** Starts the game and runs frames until the loading screen is done. */
	Play start() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // the test drives the frames
		config.preferencesDirectory = prefsDir;
		app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
			@Override
			public void exit() {
				exited = true;
			}
		};
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 480;
			}

			@Override
			public int getHeight() {
				return 800;
			}

			@Override
			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
		Gdx.net = net.apply(Gdx.net);
		Gdx.gl = Gdx.gl20 = NO_GL;
		Gdx.input = input;
		Gdx.audio = new MockAudio() {
			@Override
			public Music newMusic(FileHandle file) {
				return new Track();
			}

			@Override
			public Sound newSound(FileHandle file) {
				return new MockSound() {
					@Override
					public long play(float volume) {
						sounds.add(this);
						return 0;
					}
				};
			}

			@Override
			public AudioDevice newAudioDevice(int samplingRate, boolean isMono) {
				return new MockAudioDevice() {
					@Override
					public void writeSamples(short[] samples, int offset, int numSamples) {
						played += numSamples;
					}
				};
			}
		};
		main = new Main(host);
		main.create();
		game = main.game;
		// Assets load on the asset manager's own thread; a failed load throws from render.
		while (main.screen == Main.LOADING) {
			frame();
			Thread.yield();
		}
		return this;
	}

	/** Pauses (the game saves) and starts again on the same preferences. */
	Play restart() {
		main.pause();
		main.dispose();
		return start();
	}

	void frame() {
		app.executeRunnables();
		main.render();
		input.justTouched = false;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	void seconds(float s) {
		frames(Math.round(s * 60));
	}

	/** Runs frames until work on other threads (network, recording) makes the condition hold. */
	boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 20000 && !condition.getAsBoolean(); i++) {
			frame();
			Thread.sleep(1);
		}
		return condition.getAsBoolean();
	}

	/** Runs frames until the condition holds, at most maxFrames; tells whether it holds. */
	boolean until(BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++)
			frame();
		return condition.getAsBoolean();
	}

	void press(float x, float y) {
		input.set(x, y);
		input.touched = input.justTouched = true;
		if (input.processor != null) input.processor.touchDown(input.getX(), input.getY(), 0, 0);
		frame();
	}

	void move(float x, float y) {
		input.set(x, y);
		if (input.processor != null) input.processor.touchDragged(input.getX(), input.getY(), 0);
		frame();
	}

	void release() {
		input.touched = false;
		if (input.processor != null) input.processor.touchUp(input.getX(), input.getY(), 0, 0);
		frame();
	}

	void tap(float x, float y) {
		press(x, y);
		release();
	}

	/** Presses at the start, moves in steps to the end, releases there. */
	void drag(float x0, float y0, float x1, float y1, int steps) {
		press(x0, y0);
		for (int i = 1; i <= steps; i++)
			move(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		release();
	}

	/** Taps the room arrow until the game is in the room. */
	void goToRoom(int room) {
		while (game.room != room) {
			tap(428, 181);
			until(() -> !game.changingRoom, 120);
		}
	}

	/** Music that keeps its volume and whether it plays. */
	static class Track extends MockMusic {
		float volume;
		boolean playing;

		@Override
		public void play() {
			playing = true;
		}

		@Override
		public void pause() {
			playing = false;
		}

		@Override
		public void stop() {
			playing = false;
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void setVolume(float volume) {
			this.volume = volume;
		}

		@Override
		public float getVolume() {
			return volume;
		}
	}

	/** The player's pointer and keys; text prompts wait for answerText. */
	static class Pointer extends MockInput {
		int x, y;
		boolean touched, justTouched, back;
		InputProcessor processor;
		final ArrayDeque<TextInputListener> prompts = new ArrayDeque<TextInputListener>();

		void set(float viewX, float viewY) {
			x = Math.round(viewX);
			y = Math.round(800 - viewY);
		}

		void answerText(String text) {
			if (text == null) prompts.poll().canceled();
			else prompts.poll().input(text);
		}

		@Override
		public int getX() {
			return x;
		}

		@Override
		public int getX(int pointer) {
			return pointer == 0 ? x : 0;
		}

		@Override
		public int getY() {
			return y;
		}

		@Override
		public int getY(int pointer) {
			return pointer == 0 ? y : 0;
		}

		@Override
		public boolean isTouched() {
			return touched;
		}

		@Override
		public boolean isTouched(int pointer) {
			return pointer == 0 && touched;
		}

		@Override
		public boolean justTouched() {
			return justTouched;
		}

		@Override
		public boolean isKeyPressed(int key) {
			return key == Keys.BACK && back;
		}

		@Override
		public void getTextInput(TextInputListener listener, String title, String text, String hint) {
			prompts.add(listener);
		}

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	/** The desktop Communicator, with its dialogs answered by the test and its calls recorded. */
	static class Host extends DesktopCommunicator {
		final ArrayDeque<ConfirmInterface> dialogs = new ArrayDeque<ConfirmInterface>();
		final List<String> messages = new ArrayList<String>(), urls = new ArrayList<String>(),
				calls = new ArrayList<String>();

		@Override
		protected void ask(ConfirmInterface ci, String msg) {
			dialogs.add(ci);
			messages.add(msg);
		}

		void answer(boolean yes) {
			if (yes) dialogs.poll().yes();
			else dialogs.poll().no();
		}

		@Override
		public void openURL(String url) {
			urls.add(url);
			super.openURL(url);
		}

		@Override
		public void setNotification(String title, String msg, int id, int seconds) {
			calls.add("notify " + id + " " + seconds + " " + msg);
			super.setNotification(title, msg, id, seconds);
		}

		@Override
		public void cancelNotification() {
			calls.add("cancel");
			super.cancelNotification();
		}

		@Override
		public void showInterstitial() {
			calls.add("interstitial");
			super.showInterstitial();
		}
	}

	/** GL20 that does nothing, but hands out names and reports shaders as compiled and linked. */
	static final GL20 NO_GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
			(proxy, method, args) -> {
				String name = method.getName();
				if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
						&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
					((IntBuffer) args[2]).put(0, 1);
				Class<?> type = method.getReturnType();
				if (type == String.class) return "";
				if (type == boolean.class) return false;
				if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
				if (type == float.class) return 0f;
				return null;
			});
}
