/*
 * Keeps the best local scores, highest first and at most twelve, in an XML file in the app's
 * external storage. The constructor reads the file, saveScore inserts a score and rewrites the
 * whole file, and draw_local_rank prints the rows with assets a screen has already loaded. The row
 * of the latest saved score goes into the file's last attribute, so the You marker survives a
 * restart.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.StringWriter;
import java.util.ArrayList;

/**
 * The local score table: the best scores, best first, kept in an external file beside
 * history.xml.
 */
public class ScoreTable {
	// As many as the largest table drawn
	private static final int MAX_SCORES = 12;
	/**
	 * The path is relative to Gdx.files.external, so the file's real place depends on the
	 * backend's external root.
	 */
	private static final String SCORE_FILE = "data/sys/zqgamepopdiamond/score.xml";

	private PopDiamondPower _parent;
	/**
	 * Must match the folder the drawing screen loaded from, or AssetManager.get in draw_local_rank
	 * throws for an asset that is not loaded.
	 */
	private String img_path;
	private ArrayList<Integer> _scores = new ArrayList<Integer>();
	// Row of the score saved last, -1 when it is not in the table
	private int _lastRow = -1;

	/**
	 * type 0 is the local table, the only one there is.
	 */
	public ScoreTable(PopDiamondPower parent, int type) {
		_parent = parent;
		// The same folder as the screens that queue normalFont.fnt and You.png
		if (Gdx.graphics.getWidth() == 320) {
			img_path = "data/img_320/";
		} else if (Gdx.graphics.getWidth() == 480 && Gdx.graphics.getHeight() == 800) {
			img_path = "data/img/";
		} else {
			img_path = "data/img_720/";
		}

		// A damaged file is reported and read as an empty table.
		try {
			FileHandle file = Gdx.files.external(SCORE_FILE);
			if (file.exists()) {
				XmlReader.Element root = new XmlReader().parse(file);
				Array<XmlReader.Element> scores = root.getChildrenByName("score");
				// Score elements past the twelfth are ignored, and the order is taken as written,
				// since saveScore always writes the list sorted.
				for (int i = 0; i < scores.size && i < MAX_SCORES; i++) {
					_scores.add(scores.get(i).getIntAttribute("value"));
				}
				// A file without a last attribute marks no row.
				_lastRow = root.getIntAttribute("last", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A half-read list is dropped. _lastRow is still -1 here, because it is set only as
			// the last step.
			_scores.clear();
		}
	}

	public int readHighScore() {
		// The best score is row 0, and an empty table gives 0.
		return _scores.isEmpty() ? 0 : _scores.get(0);
	}

	/**
	 * Puts the score below the equal or better ones and writes the table.
	 */
	public void saveScore(int score) {
		int row = 0;
		// Using >= keeps ties in arrival order. With 800 and 500 stored, a new 500 goes to row 2,
		// below the old 500.
		while (row < _scores.size() && _scores.get(row) >= score) {
			row++;
		}
		_scores.add(row, score);
		if (_scores.size() > MAX_SCORES) {
			// Drops the lowest score. If the new score was the lowest in a full table, row is 12
			// and this removes the score itself.
			_scores.remove(MAX_SCORES);
		}
		// Example: a full table of twelve scores all above 10 puts a new 10 at row 12; it is
		// removed, and _lastRow becomes -1.
		_lastRow = (row < MAX_SCORES) ? row : -1;

		try {
			StringWriter writer = new StringWriter();
			XmlWriter xml = new XmlWriter(writer);
			xml.element("scores").attribute("last", _lastRow);
			for (int i = 0; i < _scores.size(); i++) {
				xml.element("score").attribute("value", _scores.get(i)).pop();
			}
			xml.pop();
			// false overwrites the file. A failure is only printed, so the list in memory can be
			// ahead of the file.
			Gdx.files.external(SCORE_FILE).writeString(writer.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws up to rows lines from y downwards: the rank at x, the score ending at right, and
	 * You.png on the row saved last.
	 */
	public void draw_local_rank(int x, int y, int right, int rows) {
		SpriteBatch batch = _parent.getSpriteBatch();
		AssetManager assets = _parent.getAssetManager();
		BitmapFont font = assets.get(img_path + "normalFont.fnt", BitmapFont.class);
		Texture you = assets.get(img_path + "You.png", Texture.class);
		// Rows are two font lines apart. With the y-down camera, y + i * line moves down the
		// screen.
		float line = font.getLineHeight() * 2;

		for (int i = 0; i < rows && i < _scores.size(); i++) {
			float row_y = y + i * line;
			font.draw(batch, "" + (i + 1), x, row_y);
			// Right-aligned in the width from x to right, so scores of any length end at the same
			// edge.
			font.draw(batch, "" + _scores.get(i), x, row_y, right - x, Align.right, false);
			// The marker is drawn only on the row saved last, never when _lastRow is -1. It is
			// centred between x and right: x 100, right 600 and width 100 put it at 300.
			if (i == _lastRow) {
				// y-down camera: the texture is drawn flipped so it stands upright
				batch.draw(you, (x + right - you.getWidth()) / 2, row_y, you.getWidth(), you.getHeight(), 0, 0,
						you.getWidth(), you.getHeight(), false, true);
			}
		}
	}
}
