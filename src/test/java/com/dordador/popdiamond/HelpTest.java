/*
 * Opens help from the menu's top-right icon three times, and leaves it by the Back button, by the
 * BACK key and by the Play button. Only Play leads on, to a new game in mode 2.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void helpGoesBackOrStartsANewGame() {
		Player player = new Player().start();
		player.reach(StateMenu.class, "Active");
		player.tap(540, 60);
		player.reach(StateHelp.class, "Active");
		// Back and Play lie downward from y 1120, left and right of the middle
		player.tap(180, 1150);
		player.reach(StateMenu.class, "Active");

		player.tap(540, 60);
		player.reach(StateHelp.class, "Active");
		player.key(KeyEvent.KEYCODE_BACK);
		player.reach(StateMenu.class, "Active");

		player.tap(540, 60);
		player.reach(StateHelp.class, "Active");
		player.tap(540, 1150);
		// A null state means any state of the game screen will do.
		player.reach(StateGame.class, null);
		assertEquals(2, player.game.getGameMode());
	}
}
