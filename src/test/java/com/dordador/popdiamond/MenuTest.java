/*
 * Drives the menu screen. Start begins a new game, or first shows Continue and New when a saved
 * game exists. The top icons flip the switches on PopDiamondPower, and both Quit and the BACK key
 * finish the activity.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu at 720x1280: Rank, Quit and Start drawn downward from y 614, 768 and 921, Continue
 * and New at x 240 and 480 downward from y 1049, and the music, sound and help icons at the top.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Player _player;
	private StateMenu _menu;

	private void openMenu() {
		_player = new Player().start();
		_menu = _player.reach(StateMenu.class, "Active");
	}

	@Test
	public void startWithoutASavedGameBeginsANewGame() {
		openMenu();
		_player.tap(360, 960);
		_player.reach(StateGame.class, null);
		assertEquals(2, _player.game.getGameMode());
	}

	@Test
	public void startWithASavedGameOffersContinueAndNew() throws Exception {
		// A one-element history file is enough for the menu to offer Continue and New.
		Player.writeExternal("data/sys/zqgamepopdiamond/history.xml", "<stars><star x=\"2\" y=\"300\" type=\"1\"/></stars>");
		openMenu();
		// New is not shown before Start is tapped, so this tap does nothing.
		_player.tap(480, 1080);
		assertSame(_menu, _player.screen());
		_player.tap(360, 960);
		// With a save, Start stays on the menu and shows Continue and New.
		assertSame(_menu, _player.screen());
		_player.tap(480, 1080);
		_player.reach(StateGame.class, null);
		assertEquals(2, _player.game.getGameMode());
	}

	@Test
	public void theIconsSwitchMusicAndSound() {
		openMenu();
		Music song = Player.get(_menu, "_song");
		assertTrue(song.isPlaying());
		// In the menu, 612, 60 is the music icon and 684, 60 is the sound icon.
		_player.tap(612, 60);
		assertFalse(_player.game.getMusicSwitch());
		assertFalse(song.isPlaying());
		_player.tap(612, 60);
		assertTrue(_player.game.getMusicSwitch());
		assertTrue(song.isPlaying());

		_player.tap(684, 60);
		assertFalse(_player.game.getSoundSwitch());
		assertTrue(_player.game.getMusicSwitch());
	}

	@Test
	public void quitEndsTheApp() {
		openMenu();
		_player.tap(360, 805);
		// The exit reaches the activity through the main looper, so the looper is run before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_player.activity.isFinishing());
	}

	@Test
	public void backEndsTheApp() {
		openMenu();
		_player.key(KeyEvent.KEYCODE_BACK);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_player.activity.isFinishing());
	}
}
