/*
 * Application entry point on libGDX. create sets up preferences, a batch with a 480 by 800
 * projection, assets, strings in the Communicator's language, the Game and the redirect manager,
 * then asks for GDPR consent once. render clamps the frame time, maps touches into that 480 by 800
 * space, keeps the music's volume and play state in line with game.musicOn, and runs a screen
 * state that begins in LOADING and switches to GAME when assets finish. pause saves game, stats,
 * shop and garden state.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Main extends ApplicationAdapter {
	SpriteBatch batch;

	Communicator communicator;
	
	Texture img;
	
	Assets a;
	Game game;
	public RedirectManager redirectManager;
	
	int screen;
	boolean initialized;
	Preferences prefs;
	Language lang;
	
	boolean showingGDPR;
	
	float inputDelay;
	
	/**
	 * screen starts at LOADING because int fields default to 0. MENU does nothing here, and no
	 * branch handles SHOP.
	 */
	static final int MENU = 1;
	static final int LOADING = 0;
	static final int GAME = 2;
	static final int SHOP = 3;

	boolean namePrompt;
	
	int diamonds;
	
	float MUSIC_VOLUME = 0.3f;
	
	float x, y;
	boolean justTouched, isTouched;
	
	public Main(Communicator communicator) {
		this.communicator = communicator;
	}
	
	@Override
	public void create () {
		prefs = Gdx.app.getPreferences("moyAnimated");
		
        batch = new SpriteBatch();
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
        
        a = new Assets(batch);
        lang = new Language(communicator.getLanguage());
        
		game = new Game(this);
		
		redirectManager = new RedirectManager(this);
		
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		checkGDPR();
	}

	@Override
	public void render () {
		// A 0.1 s stall is stepped as 0.04 s.
		float delta = Math.min(1/25f, Gdx.graphics.getDeltaTime());
		// Coordinates are scaled to 480 wide and y is flipped: on a 1920-high screen a touch at
		// the top (getY 0) gives y 800.
		x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
		y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();
		
		inputDelay -= delta;
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(a.activeMusic != null){
			if(game.musicOn){
				// Volume rises by delta/4, a quarter per second, so going from 0 to 0.3 takes
				// about 1.2 s before the clamp.
				if(a.activeMusic.getVolume() < MUSIC_VOLUME){
					a.activeMusic.setVolume(a.activeMusic.getVolume() + delta / 4f);
					if(a.activeMusic.getVolume() > MUSIC_VOLUME){
						a.activeMusic.setVolume(MUSIC_VOLUME);
					}
				}
			}
			boolean isPlaying = a.activeMusic.isPlaying();
			if(game.musicOn && !isPlaying)
				a.activeMusic.play();
			if(!game.musicOn && isPlaying)
				a.activeMusic.pause();
		}
		
		game.adTimer -= delta;
	
		switch (screen) {
		case LOADING: 
			a.update();
			if (a.done) {
				// initialized is set only here, so pause and resume skip the downloader until
				// loading ends.
				communicator.postConstruct();
				game.postConstruct();
                screen = GAME;
                initialized = true;
			}
			break;
		case MENU: 

			break;
		case GAME:
			// While the consent dialog is pending, nothing is updated or drawn past the clear.
			if(showingGDPR) break;
			
			// The prompt is shown at most once per session, when no name is stored or it is blank.
			if(!namePrompt && (!prefs.contains("name") || prefs.getString("name").equals(""))){
				namePrompt = true;
				game.setName(true);
			}
			
			redirectManager.update();
			
			// While a redirect is active the game stops updating but is still drawn, with the
			// redirect drawn over it.
			if(!redirectManager.active) game.update(delta);
			
			game.draw();
			redirectManager.draw();
			
			break;
		}
	}
	
	
	@Override
	public void resume() {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		communicator.cancelNotification();
		if(!initialized) return;
		redirectManager.downloader.onResume();
		
	}
	
	private void checkGDPR(){
		// Only yes() clears showingGDPR and stores shownGDPR. After no() the game screen stays
		// blocked and the dialog is shown again on the next launch.
		if(!prefs.contains("shownGDPR")){
			showingGDPR = true;
			
			communicator.showGDPR(new ConfirmInterface(){

				@Override
				public void yes() {
					showingGDPR = false;
					prefs.putBoolean("shownGDPR", true);
					prefs.flush();
				}

				@Override
				public void no() {
					
				}
				
			});
		}
	}
	
	@Override
	public void pause(){
		game.save();
		game.stats.save();
		
		// An active shop calls setOrig(false) before it saves.
		if(game.shop != null)
		{
			if(game.shop.active)
				game.shop.setOrig(false);
			game.shop.save();
		}
		if(game.garden != null) game.garden.saveData();
		if(game.notificationsOn) 
			game.stats.setNotification();
		
		if(initialized)redirectManager.downloader.onPause();
		
		// flush writes the preferences to storage.
		prefs.flush();
	}
	
	@Override
	public void dispose () {
		a.dispose();
	}
}
