/*
 * Records a frame's texts and You markers, in order, while every draw still reaches SpriteBatch.
 * Each override matches its texture or region by identity before recording, and the constructor
 * takes the font and the marker from the game's asset manager. Labels are matched against the
 * public label field, which the caller sets.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch that notes each text the given font draws, and "You" for each draw of the You
 * marker, in drawing order, and how high they lie against the region set as label.
 */
public class Recorder extends SpriteBatch {
	public final List<String> drawn = new ArrayList<String>();
	private final BitmapFont _font;
	private final Texture _you;
	public TextureRegion label;
	/// the label's lower edge, and the highest and lowest y of the texts and markers noted
	public float labelBottom, top = Float.MAX_VALUE, bottom = -Float.MAX_VALUE;

	public Recorder(PopDiamondPower game) {
		_font = game.getAssetManager().get("data/img_720/normalFont.fnt", BitmapFont.class);
		_you = game.getAssetManager().get("data/img_720/You.png", Texture.class);
		setProjectionMatrix(game.getCamera().combined);
	}

	@Override
	public void draw(Texture texture, float[] vertices, int offset, int count) {
		// Font text arrives as raw vertex arrays, so it is recognised by the font's page texture,
		// and the glyph ids from every run of the font cache's layouts are joined into one entry.
		if (texture == _font.getRegion().getTexture()) {
			StringBuilder text = new StringBuilder();
			for (GlyphLayout layout : _font.getCache().getLayouts()) {
				for (GlyphLayout.GlyphRun run : layout.runs) {
					for (BitmapFont.Glyph glyph : run.glyphs) {
						text.append((char) glyph.id);
					}
				}
			}
			drawn.add(text.toString());
			// Each vertex is five floats with y second, so for one glyph (count 20) i takes
			// offset+1, +6, +11 and +16, which are its four corner y values.
			for (int i = offset + 1; i < offset + count; i += 5) {
				note(vertices[i], vertices[i]);
			}
		}
		super.draw(texture, vertices, offset, count);
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth,
			int srcHeight, boolean flipX, boolean flipY) {
		if (texture == _you) {
			drawn.add("You");
			note(y, y + height);
		}
		super.draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	@Override
	public void draw(TextureRegion region, float x, float y) {
		if (region == label) {
			// This is the far edge: y plus the pixel height this overload draws the region at.
			labelBottom = y + Math.abs(region.getRegionHeight());
		}
		super.draw(region, x, y);
	}

	/**
	 * top keeps the smallest y and bottom the largest, and their opposite extreme starting values
	 * let the first note set both.
	 */
	private void note(float from, float to) {
		top = Math.min(top, from);
		bottom = Math.max(bottom, to);
	}
}
