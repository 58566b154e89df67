/*
 * Opens the settings activity the way the system finds it, from the wallpaper service's manifest
 * entry, then checks that each app button sends a view intent for its store page, and that the web
 * page opens when no market app resolves.
 */
package com.lanvoria.wallpaper.dance.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;

import com.lanvoria.wallpaper.dance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanvoriaAppLinkPreferenceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The settings activity that the wallpaper's manifest entry names, opened. */
	@SuppressWarnings("unchecked")
	private Activity openSettings() throws Exception {
		// Takes the first service answering the wallpaper interface; the test fails if the
		// manifest declares none.
		ResolveInfo wallpaper = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
				.get(0);
		// WallpaperInfo reads the service's wallpaper meta-data, which names the settings activity
		// class.
		String settings = new WallpaperInfo(app, wallpaper).getSettingsActivity();
		return Robolectric.setupActivity((Class<Activity>) Class.forName(settings));
	}

	@Test
	public void settingsOpenFromTheWallpaperAndEachButtonOpensItsStorePage() throws Exception {
		Activity settings = openSettings();
		int[] buttons = { R.id.nature_app, R.id.mirror_app, R.id.bible_app };
		String[] apps = { "com.lanvoria.wallpaper.halloween", "com.lanvoria.mirror",
				"com.lanvoria.wallpaper.night" };
		// Buttons and package names are paired by index, so both arrays must stay in the same
		// order.
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(Uri.parse("market://details?id=" + apps[i]), sent.getData());
		}
	}

	@Test
	public void withNoMarketAppTheWebPageOpens() throws Exception {
		Activity settings = openSettings();
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.lanvoria.mirror");
		// With activity checks on, an intent that no activity resolves cannot start; only the http
		// URI gets a resolver, so the market intent fails and the click has to fall back to the
		// web page.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
		settings.findViewById(R.id.mirror_app).performClick();
		assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
	}
}
