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
	@Test
	public void start() {
		Player player = new Player();
		System.out.println("RSplashActivity: splash ad container shown; no ad here, so it opens "
				+ shadowOf(player.splash.get()).peekNextStartedActivity().getComponent().getShortClassName()
				+ (player.splash.get().isFinishing() ? " and finishes" : ""));
		player.start();
		System.out.println("PopDiamondActivity: PopDiamondPower started on a 720x1280 surface");
		String shown = "";
		while (!shown.equals("StateMenu Active")) {
			Object screen = player.screen();
			String now = screen.getClass().getSimpleName() + " " + Player.get(screen, "_state");
			if (!now.equals(shown)) {
				System.out.println(now);
				shown = now;
			}
			player.frames(1);
		}
		System.out.println("StateMenu takes input: " + (Gdx.input.getInputProcessor() == player.screen()));
	}
}
