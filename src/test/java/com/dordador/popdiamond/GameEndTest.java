package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Stage clear, game over and the score table, from a saved game with a pair and a row of lone
 * stars, continued from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEndTest {
	private Player _player;
	private StateGame _game;

	/** Continues a stage 1 game with a pair in column 0 and lone stars beside it, then pops the pair. */
	private void popLastPair(int lone) throws Exception {
		char[] board = new char[100];
		Arrays.fill(board, '0');
		board[8] = '1';
		board[9] = '1';
		for (int i = 1; i <= lone; i++) {
			board[i * 10 + 9] = (char) ('2' + i % 2);
		}
		Player.writeExternal("data/sys/zqgamepopdiamond/history.xml", "<stars><star x=\"1\" y=\"0\" type=\"1\"/>"
				+ "<star x=\"0\" y=\"0\" type=\"" + new String(board) + "\"/></stars>");
		_player = new Player().start();
		_player.reach(StateMenu.class, "Active");
		_player.tap(360, 880);
		_player.tap(240, 1020);
		_game = _player.reach(StateGame.class, "Active");
		_player.tap(36, 1132);
		_player.tap(36, 1132);
	}

	private String state() {
		return Player.get(_game, "_state").toString();
	}

	@Test
	public void gameOverSavesTheScoreAndBackReturnsToTheMenu() throws Exception {
		popLastPair(8);
		_player.until(() -> state().equals("ShowingScoreTable"));
		// 5 * 2 * 2 for the pair, 720 for eight stars left
		assertEquals(740, (int) Player.get(_game, "_currentScore"));
		assertEquals(740, new ScoreTable(_player.game, 0).readHighScore());

		Recorder recorder = new Recorder(_player.game);
		Player.set(_player.game, "_batch", recorder);
		_player.frames(1);
		assertEquals(Arrays.asList("1", "740", "You"), recorder.drawn);

		_player.tap(180, 1200);
		_player.reach(StateMenu.class, null);
	}

	@Test
	public void playAgainStartsANewGameUnderTheHighScore() throws Exception {
		// nine stars left end the stage at once, with no bonus
		popLastPair(9);
		_player.until(() -> state().equals("ShowingScoreTable"));
		assertEquals(20, new ScoreTable(_player.game, 0).readHighScore());

		_player.tap(540, 1200);
		_player.until(() -> state().equals("Ready"));
		assertEquals(2, _player.game.getGameMode());
		assertEquals(20, (int) Player.get(_game, "_highscore"));
	}

	@Test
	public void clearingTheTargetLeadsToTheNextStage() throws Exception {
		popLastPair(2);
		_player.until(() -> (int) Player.get(_game, "_stage") == 2);
		assertEquals("Stage", state());
		// 20 for the pair, 1920 for two stars left
		assertEquals(1940, (int) Player.get(_game, "_currentScore"));
		assertEquals(0, new ScoreTable(_player.game, 0).readHighScore());
	}
}
