/*
 * Drives a wallpaper through the steps the system would take: create it, show it at 1080x1920,
 * touch it, move the launcher offset, set the ring volume and touch again, hide and show it, and
 * destroy it. After each step it prints the number of frames recorded through EGLContext.frames().
 * It also prints the last frame's view shift and quads, and how often the sound pool played the
 * touch sound. It asserts nothing, so its output is meant to be read.
 */
package com.lanvoria.wallpaper.dance;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLContext.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper under Robolectric as the system would and prints what it drew, from the
 * stand-in GL's record: mvn -q test -Dtest=StartWallpaper
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

	@Test
	public void start() throws Exception {
		EGLContext.reset();
		WallpaperHost host = new WallpaperHost(false);
		System.out.println("service and engine created, preview " + host.engine.isPreview());

		host.show(1080, 1920);
		Thread.sleep(1000);
		report("shown on a 1080x1920 surface for a second");

		host.touch(540, 960);
		Thread.sleep(300);
		// Fields are read by reflection, so the names must match the engine's and the renderer's
		// fields.
		Object renderer = WallpaperHost.get(host.engine, "mRenderer");
		SoundPool pool = (SoundPool) WallpaperHost.get(renderer, "mSoundPool");
		report("touched at (540, 960)");
		System.out.println("  sound played: "
				+ shadowOf(pool).getResourcePlaybacks(R.raw.touch_sound));

		// xOffset 1 with a step of 0.25; the next report shows what view shift this gives.
		host.engine.onOffsetsChanged(1f, 0f, .25f, 0f, 0, 0);
		Thread.sleep(200);
		report("launcher offset moved to 1");

		AudioManager audio = host.service.getSystemService(AudioManager.class);
		// Half the ring stream's maximum. setRingVolume also notifies the settings observers and
		// runs the main looper, so a listener can pass the new volume on.
		host.setRingVolume(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2);
		host.touch(200, 300);
		System.out.println("ring volume set to " + audio.getStreamVolume(AudioManager.STREAM_RING)
				+ " of " + audio.getStreamMaxVolume(AudioManager.STREAM_RING) + "; touched again: "
				+ shadowOf(pool).getResourcePlaybacks(R.raw.touch_sound));

		host.engine.onVisibilityChanged(false);
		// Taken right after hiding, so the difference 300 ms later counts only frames drawn while
		// hidden.
		int hidden = EGLContext.frames().size();
		Thread.sleep(300);
		System.out.println("hidden: " + (EGLContext.frames().size() - hidden)
				+ " frames drawn in 300 ms");
		host.engine.onVisibilityChanged(true);
		Thread.sleep(300);
		report("shown again");

		host.destroy();
		System.out.println("destroyed; GL thread running: " + WallpaperHost.glThreadRunning());
	}

	/**
	 * Frames so far and what the last one drew: the view's shift, then each quad (background,
	 * the 40 particles, the touch) as its place, depth, scale and opacity.
	 */
	private static void report(String step) {
		List<List<Call>> frames = EGLContext.frames();
		// Needs at least one recorded frame, so report is called only after the wallpaper has been
		// shown.
		List<Call> last = frames.get(frames.size() - 1);
		List<String> quads = new ArrayList<>();
		int visible = 0;
		for (Call[] quad : WallpaperHost.quads(last)) {
			// Index 0 is the background and 41 is the touch, so only indices 1 to 40, the
			// particles, are counted, and only when their glColor4f alpha is above 0.
			visible += quads.size() > 0 && quads.size() < 41 && quad[2].arg(3) > 0 ? 1 : 0;
			quads.add(String.format(Locale.ROOT, "(%.0f,%.0f,%.0f x%.2f a%.2f)", quad[0].arg(0),
					quad[0].arg(1), quad[0].arg(2), quad[1].arg(0), quad[2].arg(3)));
		}
		// The first glTranslatef in a frame is drawScene's view shift; at the default offset 0.5
		// on a 1080-wide surface it is -0.5 × (2000 - 1080) = -460.
		System.out.println(step + ": " + frames.size() + " frames drawn; the last one shifts the view by "
				+ last.stream().filter(call -> call.name.equals("glTranslatef")).findFirst().get().arg(0)
				+ ", draws the background " + quads.get(0) + ", particles " + quads.subList(1, 4)
				+ " ... (" + visible + " of 40 visible)"
				+ (quads.size() > 41 ? " and the touch " + quads.get(41) : ""));
	}
}
