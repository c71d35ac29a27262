/*
 * Runs the game as a libGDX application. create builds one sprite batch, one asset manager and one
 * y-down camera that every screen shares, registers the four screens by name and enters the menu.
 * Each render frame clears to black, advances the current screen by the frame's delta time and
 * draws it inside a single batch begin/end pair. Screens switch through changeState, which unloads
 * the old screen before it resumes and loads the new one. The game mode and the music and sound
 * switches live here, so they outlast screen changes.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;

/**
 * The game: holds the shared batch, assets and camera, and runs one screen at a time.
 */
public class PopDiamondPower extends ApplicationAdapter {

	public enum Platform {
		Android,
	}

	public static Platform platform;

	/**
	 * Cumulative score target of each stage; stage n reads index n - 1, up to stage 49.
	 */
	public static final int[] StageScore = {
			1000, 3000, 6000, 9000, 12000, 15000, 18000, 21000, 24000, 27000,
			30000, 33000, 36000, 39000, 42000, 45000, 48000, 51000, 54000, 57000,
			60000, 63000, 66000, 69000, 72000, 75000, 78000, 81000, 84000, 87000,
			90000, 93000, 96000, 99000, 102000, 105000, 108000, 111000, 114000, 117000,
			120000, 123000, 126000, 129000, 132000, 135000, 138000, 141000, 144000,
	};

	/**
	 * Bonus for 0 to 8 stars left at stage clear; index 9 stands for nine or more, which earn
	 * none.
	 */
	public static final int[] LeftScore = { 2000, 1980, 1920, 1820, 1680, 1500, 1280, 1020, 720, 0 };

	private IActivityRequestHandler _requestHandler;
	private SpriteBatch _batch;
	private AssetManager _assetManager;
	private OrthographicCamera _camera;
	/**
	 * Holds screens under the names changeState takes. All four are built once in create and
	 * reused, so a screen keeps its fields between visits.
	 */
	private HashMap<String, State> _states;
	private State _currentState = null;
	// 1 continues the saved game, 2 starts a new one
	private int _gameMode = 0;
	private boolean _musicSwitch = true;
	private boolean _soundSwitch = true;

	public PopDiamondPower(IActivityRequestHandler handler) {
		_requestHandler = handler;
	}

	@Override
	public void create() {
		_batch = new SpriteBatch();
		_assetManager = new AssetManager();

		// The screens keep the real size only at 720 wide, 480x800 or 320 wide.
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		// Example: a 1080x1920 display fails all three tests and gets the 720x1280 view. 480x854
		// also falls back, because 480 wide is accepted only with a height of 800.
		if (w != 720 && (w != 480 || h != 800) && w != 320) {
			w = 720;
			h = 1280;
		}
		_camera = new OrthographicCamera();
		// y grows downward, as every screen draws
		_camera.setToOrtho(true, w, h);
		// The matrix is copied into the batch now, so a later camera change reaches drawing only
		// if the matrix is set again.
		_batch.setProjectionMatrix(_camera.combined);

		// BACK goes to the screens instead of closing the activity.
		Gdx.input.setCatchKey(Keys.BACK, true);

		_states = new HashMap<String, State>();
		_states.put("StateMenu", new StateMenu(this));
		_states.put("StateGame", new StateGame(this));
		_states.put("StateRank", new StateRank(this));
		_states.put("StateHelp", new StateHelp(this));
		// The map must be filled first, because changeState looks the name up and calls resume and
		// then load on the result.
		changeState("StateMenu");
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// update runs outside the batch; render is the only screen call made between begin and
		// end, as State.render expects.
		_currentState.update(Gdx.graphics.getDeltaTime());
		_batch.begin();
		_currentState.render();
		_batch.end();
	}

	/**
	 * Leaves the current screen and enters the named one; "StateQuit" ends the app.
	 */
	public void changeState(String name) {
		if (name.equals("StateQuit")) {
			// No screen is unloaded for StateQuit; the current one stays entered while the app
			// exits.
			Gdx.app.exit();
			return;
		}
		if (_currentState != null) {
			// The old screen releases its assets before the new one queues its own.
			_currentState.unload();
		}
		// An unknown name gives null here, and the next line then throws a NullPointerException.
		// Only the four names from create and StateQuit work.
		_currentState = _states.get(name);
		// The order follows State: resume on entry, then load to queue the screen's assets.
		_currentState.resume();
		_currentState.load();
	}

	public AssetManager getAssetManager() {
		return _assetManager;
	}

	public SpriteBatch getSpriteBatch() {
		return _batch;
	}

	public OrthographicCamera getCamera() {
		return _camera;
	}

	public int getGameMode() {
		return _gameMode;
	}

	public void setGameMode(int mode) {
		_gameMode = mode;
	}

	public boolean getMusicSwitch() {
		return _musicSwitch;
	}

	public void setMusicSwitch(boolean on) {
		_musicSwitch = on;
	}

	public boolean getSoundSwitch() {
		return _soundSwitch;
	}

	public void setSoundSwitch(boolean on) {
		_soundSwitch = on;
	}
}
