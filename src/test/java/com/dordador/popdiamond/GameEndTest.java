/*
 * Each test writes a saved board, continues it from the menu, pops the two-star group at the foot
 * of column 0, and runs frames until the game reaches an end state. The score, the score file and
 * the state are read back through reflection. One test swaps the batch for a Recorder to see what
 * the score table draws. In a board string, each digit is a star colour and 0 is an empty cell.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Stage clear, game over and the score table, from saved stage 1 games continued from the
 * menu. A board lists colours column by column, top to bottom; cell (0, 9) is at 36, 1132.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEndTest {
	private Player _player;
	private StateGame _game;

	/** A pair at the foot of column 0 and lone stars at the foot of the next columns. */
	private static char[] pairAndLoneStars(int lone) {
		// Index = column * 10 + row, so 8 and 9 are the two lowest cells of column 0, and i * 10 +
		// 9 is the foot of column i.
		char[] board = new char[100];
		Arrays.fill(board, '0');
		board[8] = '1';
		board[9] = '1';
		for (int i = 1; i <= lone; i++) {
			// Colours alternate 3, 2, 3 and so on, so no two neighbouring lone stars match, and
			// none matches the pair of colour 1.
			board[i * 10 + 9] = (char) ('2' + i % 2);
		}
		return board;
	}

	/** Continues the saved board and pops the group at the foot of column 0. */
	private void continueAndPop(char[] board) throws Exception {
		// The first element is the header a saved game begins with. The second holds the whole
		// board in its type attribute.
		Player.writeExternal("data/sys/zqgamepopdiamond/history.xml", "<stars><star x=\"1\" y=\"0\" type=\"1\"/>"
				+ "<star x=\"0\" y=\"0\" type=\"" + new String(board) + "\"/></stars>");
		_player = new Player().start();
		_player.reach(StateMenu.class, "Active");
		// Taps Start, which offers Continue and New because a save exists; the next tap is
		// Continue, at x 240.
		_player.tap(360, 960);
		_player.tap(240, 1080);
		_game = _player.reach(StateGame.class, "Active");
		// Taps cell (0, 9): the first tap selects the pair and the second pops it.
		_player.tap(36, 1132);
		_player.tap(36, 1132);
	}

	private String state() {
		return Player.get(_game, "_state").toString();
	}

	private int score() {
		return Player.get(_game, "_currentScore");
	}

	@Test
	public void gameOverSavesTheScoreAndBackReturnsToTheMenu() throws Exception {
		continueAndPop(pairAndLoneStars(8));
		// After the pop, eight lone stars remain and none can pair, so the game ends.
		_player.until(() -> state().equals("ShowingScoreTable"));
		// 5 * 2 * 2 for the pair, 720 for eight stars left
		assertEquals(740, score());
		// A fresh ScoreTable rereads the file, which shows the score was written and not only kept
		// in memory.
		assertEquals(740, new ScoreTable(_player.game, 0).readHighScore());

		Recorder recorder = new Recorder(_player.game);
		recorder.label = Player.get(_game, "_imgFontLocalRank");
		// The Recorder replaces the batch the screens fetch through getSpriteBatch, so the next
		// frame's draws are captured.
		Player.set(_player.game, "_batch", recorder);
		_player.frames(1);
		// There is only one row, and You marks it because it is the row saved last.
		assertEquals(Arrays.asList("1", "740", "You"), recorder.drawn);
		// the rows lie inside the screen, below the "local rank" label
		assertTrue(recorder.labelBottom > 0 && recorder.top > recorder.labelBottom && recorder.bottom < 1280);

		// Back and Play again sit between y 1064 and 1160, left and right of the middle
		_player.tap(180, 1110);
		_player.reach(StateMenu.class, "Active");
		// the finished game is not offered to continue: Start begins a new one at once
		_player.tap(360, 960);
		assertTrue(_player.screen() instanceof StateGame);
	}

	@Test
	public void playAgainStartsANewGameUnderTheHighScore() throws Exception {
		// nine stars left end the stage at once, with no bonus
		continueAndPop(pairAndLoneStars(9));
		_player.until(() -> state().equals("ShowingScoreTable"));
		// Nine stars left earn LeftScore[9], which is 0, so the high score is just the pair's 5 *
		// 2 * 2 = 20.
		assertEquals(20, new ScoreTable(_player.game, 0).readHighScore());

		// Taps Play again, right of the middle.
		_player.tap(540, 1110);
		_player.until(() -> state().equals("Ready"));
		// Mode 2 is a new game, and the high score it shows is read from the table just written.
		assertEquals(2, _player.game.getGameMode());
		assertEquals(20, (int) Player.get(_game, "_highscore"));
	}

	@Test
	public void tenStarsArePraisedAndClearingTheTargetLeadsToTheNextStage() throws Exception {
		// a full column, two lone stars in column 1 and one afloat in column 2
		continueAndPop(("1111111111" + "0000000023" + "0000020000" + "0000000000".repeat(7)).toCharArray());
		// _glory is expected to carry type 1 after a ten-star pop.
		assertEquals(1, ((Coord) Player.get(_game, "_glory")).type);

		// the stars fall and the columns close up before the stage ends
		_player.until(() -> state().equals("StageClear"));
		int[][][] board = Player.get(_game, "_starGridArray");
		// Column 0 emptied, so the columns shift left. Old column 1 becomes column 0 with 2 over
		// 3, the afloat 2 falls to the foot of the new column 1, and column 2 is left empty.
		assertEquals(Arrays.asList(2, 3, 2, 0), Arrays.asList(board[0][8][2], board[0][9][2], board[1][9][2], board[2][9][2]));

		_player.until(() -> (int) Player.get(_game, "_stage") == 2);
		assertEquals("Stage", state());
		assertEquals(1, ((Coord) Player.get(_game, "_stagePass")).type);
		// 500 for ten stars, 1820 for three stars left
		assertEquals(2320, score());
		// Passing a stage saves no score, so the table stays empty.
		assertEquals(0, new ScoreTable(_player.game, 0).readHighScore());
	}
}
