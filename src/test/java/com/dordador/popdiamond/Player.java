/*
 * Runs the whole app on the test thread. The constructor brings up the splash activity, and start
 * follows its intent to the game activity and attaches a GLThread at 720x1280. Every input call
 * dispatches Android events to the libGDX view and then draws a frame, so the game handles them.
 * until and reach loop over frames to wait, while get, set and the external-file helpers reach
 * into private fields and app storage.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.lorvito.adpter.RSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import device.GLThread;

/**
 * Launches the app as Android does, under Robolectric, and plays it through the device
 * stand-in at 720x1280.
 */
public class Player {
	public final ActivityController<RSplashActivity> splash;
	public PopDiamondActivity activity;
	public PopDiamondPower game;
	private GLThread _gl;

	/** Opens the launcher; the application from the manifest is already up. */
	public Player() {
		// Gives every media source empty info, so Robolectric's media player accepts the game's
		// music files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		splash = Robolectric.buildActivity(RSplashActivity.class).setup();
		// Runs what the splash posted, so its next activity is ready for start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows the splash's intent to the game and creates its surface. */
	public Player start() {
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		activity = Robolectric.buildActivity(PopDiamondActivity.class, next).setup().get();
		_gl = new GLThread(activity, 720, 1280);
		game = (PopDiamondPower) activity.getApplicationListener();
		return this;
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			_gl.drawFrame();
		}
	}

	/** Draws frames until done holds, for a minute at most. */
	public void until(BooleanSupplier done) {
		long end = System.nanoTime() + 60000000000L;
		while (!done.getAsBoolean()) {
			// The check comes before each frame, so a condition that is already true draws no
			// frame.
			assertTrue("timed out", System.nanoTime() < end);
			_gl.drawFrame();
		}
	}

	/** Waits until the screen of that class takes input in the named state. */
	public <T> T reach(Class<T> screen, String state) {
		// The input processor is checked rather than _currentState, because a screen takes input
		// only once its resources are assigned.
		until(() -> screen.isInstance(Gdx.input.getInputProcessor())
				&& (state == null || state.equals(get(Gdx.input.getInputProcessor(), "_state").toString())));
		return screen.cast(Gdx.input.getInputProcessor());
	}

	public Object screen() {
		return get(game, "_currentState");
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share the timestamp, with metaState 0. Each event is followed by a frame, so
		// the game handles them one at a time.
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		frames(1);
	}

	public void key(int keycode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
		// One frame follows both events, so the key has been handled when this returns.
		frames(1);
	}

	private View view() {
		return ((com.badlogic.gdx.backends.android.AndroidGraphics) activity.getGraphics()).getView();
	}

	/** The app's external file at path, where Gdx.files.external keeps it. */
	public static File external(String path) {
		// A null type gives the app's root external files folder.
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
	}

	public static void writeExternal(String path, String text) throws IOException {
		// Parent folders are made first, because Files.write does not create them.
		external(path).getParentFile().mkdirs();
		Files.write(external(path).toPath(), text.getBytes("UTF-8"));
	}

	/** Reads a private field of the app, such as a screen's _state. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		// Walks up the superclasses, so an inherited field such as _parent is found from a
		// subclass.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
		// Unlike get, only owner's own class is searched, so the field must be declared there.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
