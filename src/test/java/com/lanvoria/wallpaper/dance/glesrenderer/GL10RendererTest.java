/*
 * Checks GL10Renderer through the recorded GL calls. The first test runs it inside a hosted engine
 * on its GL thread. It steps a separate GL10Effect once per scene frame and compares particle 1's
 * place and opacity with what was drawn. It also checks the touch's place and its sound volume.
 * The other tests call onSurfaceCreated, onSurfaceChanged and onDrawFrame directly on the test
 * thread with a GL from EGLContext. They check the scene switch and pause, the launcher offset,
 * and the portrait stretch with its reset on turning.
 */
package com.lanvoria.wallpaper.dance.glesrenderer;

import static com.lanvoria.wallpaper.dance.WallpaperHost.quads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lanvoria.wallpaper.dance.R;
import com.lanvoria.wallpaper.dance.WallpaperHost;
import com.lanvoria.wallpaper.dance.gles.GL10Effect;

import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLContext.Call;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GL10RendererTest {
	private final EGL10 egl = (EGL10) EGLContext.getEGL();
	private final GL10 gl = (GL10) egl.eglCreateContext(null, null, null, null).getGL();

	@Before
	public void clearRecord() {
		// Clears the recorded frames, so each test sees only its own.
		EGLContext.reset();
	}

	@Test
	public void engineDrawsTheParticlesAsTheyMoveAndATouchWithItsSound() throws Exception {
		WallpaperHost host = new WallpaperHost(false);
		AudioManager audio = host.service.getSystemService(AudioManager.class);
		host.setRingVolume(3);
		host.show(1080, 1920);
		Thread.sleep(500);
		host.touch(540, 960);
		Thread.sleep(200);
		List<List<Call>> frames = EGLContext.frames();
		SoundPool pool = (SoundPool) WallpaperHost.get(WallpaperHost.get(host.engine, "mRenderer"),
				"mSoundPool");
		// The played volume is expected to be the ring volume over the ring stream's maximum, 3 /
		// max.
		float volume = 3f / audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		assertEquals(volume, shadowOf(pool).getResourcePlaybacks(R.raw.touch_sound).get(0).leftVolume,
				1e-6f);
		host.destroy();

		// Frames without quads were drawn before the scene was switched on and are left out.
		List<List<Call[]>> scenes = frames.stream().map(frame -> quads(frame))
				.filter(quads -> !quads.isEmpty()).collect(Collectors.toList());
		assertTrue("scene frames: " + scenes.size(), scenes.size() > 10);
		GL10Effect particle = new GL10Effect(null, 128, 128, 1);
		// Portrait with reset, to match the 1080x1920 surface; the copy stays in step only if the
		// engine advanced particle 1 exactly once per scene frame.
		particle.init(null, false, false, 128, 128, true);
		for (List<Call[]> quads : scenes) {
			particle.setAnimationData();
			// Index 0 is the background, so index 2 is particle 1.
			Call[] drawn = quads.get(2);
			assertEquals(particle.mX, drawn[0].arg(0), 1e-3f);
			assertEquals(particle.mY, drawn[0].arg(1), 1e-3f);
			assertEquals(particle.mOpacity, drawn[2].arg(3), 1e-6f);
		}
		Call[] touch = scenes.get(scenes.size() - 1).get(41);
		// At the default offset 0.5 the touch lands at x = 540 + 0.5 × (2000 - 1080) = 1000 and y
		// = 1920 - 960 = 960.
		assertEquals(540 + .5f * (2000 - 1080), touch[0].arg(0), 1e-3f);
		assertEquals(1920 - 960, touch[0].arg(1), 1e-3f);
	}

	private GL10Renderer renderer(int width, int height) {
		GL10Renderer renderer = new GL10Renderer(RuntimeEnvironment.getApplication());
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		return renderer;
	}

	private List<Call> frame(GL10Renderer renderer) {
		renderer.onDrawFrame(gl);
		// Swapping after the draw lets the calls of this draw be read back as the last recorded
		// frame.
		egl.eglSwapBuffers(null, null);
		List<List<Call>> frames = EGLContext.frames();
		return frames.get(frames.size() - 1);
	}

	private Call particle0(GL10Renderer renderer) {
		return quads(frame(renderer)).get(1)[0];
	}

	@Test
	public void onlyClearsUntilTheSceneIsOnAndHoldsStillWhilePaused() {
		GL10Renderer renderer = renderer(1080, 1920);
		// With the scene off, a frame only clears, so it has no quads.
		assertTrue(quads(frame(renderer)).isEmpty());

		renderer.setSceneDrawStatus(true);
		// The background plus 40 particles; there is no touch, because mFrame starts at
		// TOUCH_FRAME.
		assertEquals(42 - 1, quads(frame(renderer)).size());
		renderer.setEnginePause(true);
		Call paused = particle0(renderer);
		// Two paused frames draw particle 0 at the same y; once unpaused, the next frame moves it.
		assertEquals(paused.arg(1), particle0(renderer).arg(1), 0f);
		renderer.setEnginePause(false);
		assertNotEquals(paused.arg(1), particle0(renderer).arg(1), 0f);
	}

	@Test
	public void launcherOffsetMovesTheViewAcrossTheScene() {
		GL10Renderer renderer = renderer(1080, 1920);
		renderer.setSceneDrawStatus(true);
		renderer.setParallax(1f, 0f);
		// Offset 1 shifts the view by -(2000 - 1080) = -920, and offset 0 leaves it at 0.
		assertEquals(-(2000 - 1080), frame(renderer).stream()
				.filter(call -> call.name.equals("glTranslatef")).findFirst().get().arg(0), 0f);
		renderer.setParallax(0f, 0f);
		assertEquals(0, frame(renderer).stream()
				.filter(call -> call.name.equals("glTranslatef")).findFirst().get().arg(0), 0f);
	}

	@Test
	public void portraitStretchesYAndTurningStartsTheParticlesAgain() {
		GL10Renderer renderer = renderer(1080, 1920);
		renderer.setSceneDrawStatus(true);
		// Particle 0 (200, 250) shows hidden, 100 below and left of its point, on its first frame.
		assertEquals(250 * 1.4f - 100, particle0(renderer).arg(1), 1e-3f);
		particle0(renderer);
		// Turning from portrait to landscape resets the particles, so after one moved frame
		// particle 0 is hidden again, at 250 - 100 = 150.
		renderer.onSurfaceChanged(gl, 1920, 1080);
		assertEquals(250 - 100, particle0(renderer).arg(1), 1e-3f);
	}
}
