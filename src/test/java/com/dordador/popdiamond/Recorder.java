package com.dordador.popdiamond;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch that notes each text the given font draws, and "You" for each draw of the You
 * marker, in drawing order.
 */
public class Recorder extends SpriteBatch {
	public final List<String> drawn = new ArrayList<String>();
	private final BitmapFont _font;
	private final Texture _you;

	public Recorder(PopDiamondPower game) {
		_font = game.getAssetManager().get("data/img_720/normalFont.fnt", BitmapFont.class);
		_you = game.getAssetManager().get("data/img_720/You.png", Texture.class);
		setProjectionMatrix(game.getCamera().combined);
	}

	@Override
	public void draw(Texture texture, float[] vertices, int offset, int count) {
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
		}
		super.draw(texture, vertices, offset, count);
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth,
			int srcHeight, boolean flipX, boolean flipY) {
		if (texture == _you) {
			drawn.add("You");
		}
		super.draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}
}
