/*
 * Plays new games on whatever board is dealt. The tests read _starGridArray through reflection and
 * work out groups themselves, so they hold for any colours. Index 2 of a cell is its colour, with
 * 0 for empty, and index 3 is 1 while the cell is selected. popLargest drives the select-then-pop
 * cycle the game needs, and it waits for the state to return to Active before anything else is
 * checked.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.XmlReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * A new game from the menu at 720x1280, where cell (i, j) of the board is 72 px square at
 * x = 72i, y = 448 + 72j.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private static final String HISTORY = "data/sys/zqgamepopdiamond/history.xml";
	private Player _player;
	private StateGame _game;

	private void startGame() {
		_player = new Player().start();
		_player.reach(StateMenu.class, "Active");
		_player.tap(360, 960);
		_game = _player.reach(StateGame.class, "Active");
	}

	private int[][][] board() {
		return Player.get(_game, "_starGridArray");
	}

	private void tapCell(int[] cell) {
		// Taps the cell's centre, 36 px in from its corner; cell (2, 3), for example, is tapped at
		// 180, 700.
		_player.tap(cell[0] * 72 + 36, 448 + cell[1] * 72 + 36);
	}

	/** The first cell, column by column, whose same-coloured group has the size asked for (0: empty). */
	private int[] find(int size) {
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				int colour = board()[i][j][2];
				// With size 0 this finds the first empty cell; otherwise it finds the first star
				// whose group has exactly that size.
				if ((size == 0) == (colour == 0) && (size == 0 || group(i, j, colour, new boolean[10][10]) == size)) {
					return new int[] { i, j };
				}
			}
		}
		// Returns null when nothing matches, and tapCell would then throw on it.
		return null;
	}

	private int largestGroup() {
		int best = 0;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				if (board()[i][j][2] != 0) {
					best = Math.max(best, group(i, j, board()[i][j][2], new boolean[10][10]));
				}
			}
		}
		return best;
	}

	/**
	 * A flood fill over the four neighbours. seen stops a cell from being counted twice, and cells
	 * out of range or of another colour count 0.
	 */
	private int group(int i, int j, int colour, boolean[][] seen) {
		if (i < 0 || j < 0 || i > 9 || j > 9 || seen[i][j] || board()[i][j][2] != colour) {
			return 0;
		}
		seen[i][j] = true;
		return 1 + group(i - 1, j, colour, seen) + group(i + 1, j, colour, seen) + group(i, j - 1, colour, seen)
				+ group(i, j + 1, colour, seen);
	}

	private int selected() {
		int count = 0;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				count += (board()[i][j][3] == 1) ? 1 : 0;
			}
		}
		return count;
	}

	private int[] colours() {
		int[] colours = new int[100];
		for (int i = 0; i < 100; i++) {
			colours[i] = board()[i / 10][i % 10][2];
		}
		return colours;
	}

	/** Pops the largest group and waits for the board to settle; returns the group's size. */
	private int popLargest() {
		int size = largestGroup();
		// find succeeds here, because every cell of the group that gave this size has a group of
		// that size.
		int[] cell = find(size);
		tapCell(cell);
		// The first tap only selects: every cell of the group is marked, and no other cell is.
		assertEquals(size, selected());
		assertEquals(size, (int) Player.get(_game, "_selectNum"));
		tapCell(cell);
		_player.until(() -> Player.get(_game, "_state").toString().equals("Active"));
		return size;
	}

	@Test
	public void aTapSelectsAGroupAndASecondTapPopsIt() {
		startGame();
		tapCell(find(1));
		// A lone star cannot be selected.
		assertEquals(0, selected());

		int size = popLargest();
		// A group of n scores 5 * n * n, so a group of 4 gives 80. The score may rise over several
		// frames, so the test waits for it.
		_player.until(() -> (int) Player.get(_game, "_currentScore") == 5 * size * size);
		assertEquals(0, selected());
		// Tapping an empty cell selects nothing and clears the selection flag.
		tapCell(find(0));
		assertEquals(0, selected());
		assertFalse(Player.get(_game, "_selectedFlag"));
	}

	@Test
	public void theIconsSwitchMusicAndSound() {
		startGame();
		Music song = Player.get(_game, "_song");
		assertTrue(song.isPlaying());
		// In the game screen, 615, 80 is the music icon and 685, 80 is the sound icon.
		_player.tap(615, 80);
		assertFalse(_player.game.getMusicSwitch());
		assertFalse(song.isPlaying());
		_player.tap(615, 80);
		assertTrue(_player.game.getMusicSwitch());
		assertTrue(song.isPlaying());

		_player.tap(685, 80);
		assertFalse(_player.game.getSoundSwitch());
		// Switching sound leaves music alone.
		assertTrue(_player.game.getMusicSwitch());
	}

	@Test
	public void backSavesTheGameAndContinueRestoresIt() throws Exception {
		startGame();
		int size = popLargest();
		int[] saved = colours();
		// Back saves the board to the history file and returns to the menu.
		_player.key(KeyEvent.KEYCODE_BACK);
		_player.reach(StateMenu.class, "Active");
		XmlReader.Element header = new XmlReader().parse(new String(Files.readAllBytes(Player.external(HISTORY).toPath())))
				.getChild(0);
		assertEquals("1", header.getAttribute("type"));

		_player.tap(360, 960);
		// Continue, at x 240 below Start.
		_player.tap(240, 1080);
		_game = _player.reach(StateGame.class, "Active");
		assertEquals(1, (int) Player.get(_game, "_stage"));
		assertEquals(5 * size * size, (int) Player.get(_game, "_currentScore"));
		// The colours are compared cell by cell with those read just before Back.
		assertArrayEquals(saved, colours());
	}

	@Test
	public void aDamagedSaveIsReportedAndIgnored() throws Exception {
		// Unfinished XML makes the game's parse fail with a SerializationException, which is
		// printed to standard error.
		Player.writeExternal(HISTORY, "<stars><star x=");
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(report, true));
		try {
			startGame();
		} finally {
			// System.err is restored even if startup fails, so later output is not lost.
			System.setErr(err);
		}
		assertTrue(report.toString().contains("SerializationException"));
		// With no readable save, Start begins a new game.
		assertEquals(2, _player.game.getGameMode());
	}
}
