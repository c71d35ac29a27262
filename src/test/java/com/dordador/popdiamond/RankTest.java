/*
 * Saves three scores straight into the table, opens Rank from the menu, and records one frame to
 * check that the rows come out best first, with You on 800, the last score saved. It then leaves
 * by the Back button and the BACK key, and finally takes Play to a new game.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
	@Test
	public void rankListsTheSavedScoresBestFirst() throws Exception {
		Player player = new Player().start();
		player.reach(StateMenu.class, "Active");
		ScoreTable scores = new ScoreTable(player.game, 0);
		scores.saveScore(300);
		scores.saveScore(1200);
		// 800 lands in row 1, between 1200 and 300, so the marker follows it rather than the end
		// of the list.
		scores.saveScore(800);

		player.tap(360, 650);
		player.reach(StateRank.class, "Active");
		Recorder recorder = new Recorder(player.game);
		recorder.label = Player.get(player.screen(), "_imgFontLocalRank");
		Player.set(player.game, "_batch", recorder);
		player.frames(1);
		assertEquals(Arrays.asList("1", "1200", "2", "800", "You", "3", "300"), recorder.drawn);
		// the rows lie inside the screen, below the "local rank" label
		assertTrue(recorder.labelBottom > 0 && recorder.top > recorder.labelBottom && recorder.bottom < 1280);

		// Back and Play lie downward from y 1097, left and right of the middle
		player.tap(180, 1125);
		player.reach(StateMenu.class, "Active");
		player.tap(360, 650);
		player.reach(StateRank.class, "Active");
		player.key(KeyEvent.KEYCODE_BACK);
		player.reach(StateMenu.class, "Active");
		player.tap(360, 650);
		player.reach(StateRank.class, "Active");
		player.tap(540, 1125);
		player.reach(StateGame.class, null);
		assertEquals(2, player.game.getGameMode());
	}
}
