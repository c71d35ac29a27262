/*
 * Walks the launch path under Robolectric and prints it: first the splash screen's next activity,
 * then each screen and _state the game passes through. It stops when StateMenu is Active and is
 * also Gdx's input processor, so the menu can take taps. Each new screen-and-state pair is printed
 * once.
 */
package com.dordador.popdiamond;

import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher, as the README says, and prints each screen it reaches
 * until the menu takes input.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private String _shown = "";

	@Test
	public void start() {
		Player player = new Player();
		System.out.println("RSplashActivity: splash ad container shown; no ad here, so it opens "
				+ shadowOf(player.splash.get()).peekNextStartedActivity().getComponent().getShortClassName()
				+ (player.splash.get().isFinishing() ? " and finishes" : ""));
		player.start();
		System.out.println("PopDiamondActivity: PopDiamondPower runs on a 720x1280 surface");
		player.until(() -> {
			Object screen = player.screen();
			String now = screen.getClass().getSimpleName() + " " + Player.get(screen, "_state");
			if (!now.equals(_shown)) {
				System.out.println(now);
				_shown = now;
			}
			return now.equals("StateMenu Active") && Gdx.input.getInputProcessor() == screen;
		});
		System.out.println("StateMenu takes input");
	}
}
