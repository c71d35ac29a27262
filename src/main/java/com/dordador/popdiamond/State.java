/*
 * Sets the life cycle every screen follows: PopDiamondPower calls resume and then load on entry,
 * update and render each frame, and unload on leaving. Because a screen extends InputAdapter, it
 * takes only the input events it overrides.
 */
package com.dordador.popdiamond;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Base of the game's screens. A screen is its own input processor once its resources are
 * assigned.
 */
public abstract class State extends InputAdapter {
	protected PopDiamondPower _parent;

	public State(PopDiamondPower parent) {
		_parent = parent;
	}

	/// queues the screen's assets
	public abstract void load();

	/// releases what load queued
	public abstract void unload();

	/// builds regions and sounds once the queued assets are in
	public void assignResources() {
	}

	public abstract void update(double deltaT);

	/// draws inside the parent's batch
	public abstract void render();

	/// called when the screen is entered, before load
	public abstract void resume();

	/// a region's height as the screens expect it: negative when the region is flipped vertically
	protected static int getRegionHeight(TextureRegion region) {
		// Example: a flipped region 64 high gives -64.
		return region.isFlipY() ? -region.getRegionHeight() : region.getRegionHeight();
	}
}
