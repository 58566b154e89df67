/*
 * Checks the billing flow that MusicApplication starts: each test launches BillingActivity from
 * the intent the application fires. It then drives a purchase, a setup without a store, or a
 * billing error, and reads the result from the application's full-version flag or the latest
 * toast.
 */
package com.lanvoria.wallpaper.dance.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.lanvoria.wallpaper.dance.MusicApplication;
import com.lanvoria.wallpaper.dance.WallpaperHost;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
	private final MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();

	/**
	 * Fails unless startBillingProcess starts BillingActivity, then builds that activity from the
	 * very intent it was started with.
	 */
	private BillingActivity startBilling() {
		app.startBillingProcess();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(BillingActivity.class, started).setup().get();
	}

	@Test
	public void purchaseSetsTheFullVersionThatANewStartReadsBack() throws Exception {
		assertFalse(app.ismFullVersionSupported());
		startBilling().onProductPurchased("unlocking_nature", null);
		assertTrue(app.ismFullVersionSupported());

		// A second application is attached by reflection to the first one's base context, since
		// attachBaseContext is protected, so its onCreate can only see the purchase if the
		// purchase was stored through that context.
		MusicApplication restarted = new MusicApplication();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(restarted, app.getBaseContext());
		restarted.onCreate();
		assertTrue(restarted.ismFullVersionSupported());
	}

	@Test
	public void billingWithNoStoreLeavesTheFullVersionOff() throws Exception {
		BillingActivity activity = startBilling();
		// Runs what the activity posted to the main looper during setup before readyToPurchase is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((Boolean) WallpaperHost.get(activity, "readyToPurchase"));
		assertFalse(app.ismFullVersionSupported());
	}

	@Test
	public void billingErrorShowsItsCode() {
		startBilling().onBillingError(3, null);
		assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
	}
}
