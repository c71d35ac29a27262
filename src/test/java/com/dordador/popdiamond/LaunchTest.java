/*
 * Checks the launch activities and the interstitial ad timing. The splash opens PopDiamondActivity
 * at once, or on restart when waitingOnRestart is set, and the game registers itself as platform
 * and request handler. countAds swaps the ad object for one that counts loads and shows while
 * keeping the listener, so the schedule can be read off the main looper's simulated clock.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.lorvito.adpter.ShowDu;
import com.lorvito.adpter.Var;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private int _loads = 0;
	private int _shows = 0;

	@Before
	public void clearAdFlag() {
		// adflag is static and outlives a test, so it is reset before each one.
		ShowDu.adflag = false;
	}

	@Test
	public void theSplashOpensTheGameAndFinishes() {
		Player player = new Player();
		assertEquals(PopDiamondActivity.class.getName(),
				shadowOf(player.splash.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.splash.get().isFinishing());
	}

	@Test
	public void aSplashLeftWaitingJumpsWhenItRestarts() {
		Player player = new Player();
		ShadowActivity splash = shadowOf(player.splash.get());
		// Consumes the splash's first start, so only later starts are seen.
		splash.getNextStartedActivity();
		player.splash.pause().stop().restart();
		// Without waitingOnRestart, a restart starts nothing.
		assertNull(splash.getNextStartedActivity());

		player.splash.get().waitingOnRestart = true;
		player.splash.stop().restart();
		assertEquals(PopDiamondActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGameHandsItselfInAndShowsTheInterstitialOncePerLoad() {
		PopDiamondPower.platform = null;
		Player player = new Player().start();
		assertEquals(PopDiamondPower.Platform.Android, PopDiamondPower.platform);
		assertSame(player.activity, Player.get(player.game, "_requestHandler"));
		countAds();

		// The first load comes between nine and ten seconds in. While the game runs, each load is
		// followed by a show, and the next load follows Var.cp_time seconds later.
		idleSeconds(9);
		assertEquals(0, _loads);
		idleSeconds(1);
		// the game's setup replaces the application's reload chain
		assertEquals(1, _loads);
		assertEquals(1, _shows);
		idleSeconds(Var.cp_time);
		assertEquals(2, _loads);
		assertEquals(2, _shows);
	}

	@Test
	public void aClosedGameHandsTheInterstitialBackToTheApplication() {
		Robolectric.buildActivity(PopDiamondActivity.class).setup().pause().stop().destroy();
		countAds();
		// With the game destroyed, loads keep coming on the application's schedule, but none is
		// shown.
		idleSeconds(10 + Var.cp_time);
		assertEquals(2, _loads);
		assertEquals(0, _shows);
	}

	@Test
	public void theApplicationLoadsInterstitialsButNeverShowsThem() {
		new Player();
		countAds();
		idleSeconds(10);
		assertEquals(1, _loads);
		idleSeconds(Var.cp_time);
		assertEquals(2, _loads);
		assertEquals(0, _shows);
	}

	/** Puts a counting ad where ShowDu loads and shows, with ShowDu's listener. */
	private void countAds() {
		// ShowDu's listener is read off its current ad, so the counting ad reports to the same
		// listener.
		InterstitialAdListener listener = Player.get(ShowDu.interAd, "_listener");
		ShowDu.interAd = new InterstitialAd(null, Var.cp_id) {
			@Override
			public void loadAd() {
				_loads++;
				super.loadAd();
			}

			@Override
			public void showAd(Activity activity) {
				_shows++;
				super.showAd(activity);
			}
		};
		ShowDu.interAd.setListener(listener);
	}

	private static void idleSeconds(int seconds) {
		// Advances the main looper's clock, so delayed posts that fall due in that time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
