/*
 * Runs the engine's GL thread under Robolectric through WallpaperHost and checks the recorded
 * frames. No frame is drawn before a surface; once shown, frames carry the surface's viewport.
 * None are drawn while hidden, frames come back when shown again, and no GLThread is alive after
 * destroy. A second test shows the config chooser throwing when EGL finds no config.
 */
package com.lanvoria.wallpaper.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {

	@Test
	public void surfaceAndVisibilityGiveFramesUntilHiddenAndDestroyEndsTheThread()
			throws Exception {
		EGLContext.reset();
		WallpaperHost host = new WallpaperHost(false);
		// Gives the GL thread time to prove it stays idle without a surface.
		Thread.sleep(200);
		assertEquals("no surface, no frame", 0, EGLContext.frames().size());

		host.show(720, 1280);
		Thread.sleep(500);
		int shown = EGLContext.frames().size();
		assertTrue("frames drawn: " + shown, shown > 5);
		assertTrue(EGLContext.frames().get(0).stream().anyMatch(call ->
				call.name.equals("glViewport") && call.arg(2) == 720 && call.arg(3) == 1280));

		host.engine.onVisibilityChanged(false);
		// Counting right after hiding is safe because onPause returns only once the thread has
		// stopped drawing.
		int hidden = EGLContext.frames().size();
		Thread.sleep(300);
		assertEquals("hidden, no frame", hidden, EGLContext.frames().size());

		host.engine.onVisibilityChanged(true);
		Thread.sleep(300);
		assertTrue(EGLContext.frames().size() > hidden);

		host.destroy();
		// onDestroy joins the thread, so it is already dead here without any sleep.
		assertFalse(WallpaperHost.glThreadRunning());
	}

	@Test(expected = IllegalArgumentException.class)
	public void configChooserFailsWhenNoConfigMatches() {
		EGL10 noConfigs = (EGL10) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EGL10.class }, (proxy, method, args) -> false);
		new SimpleEGLConfigChooser(false).chooseConfig(noConfigs, null);
	}
}
