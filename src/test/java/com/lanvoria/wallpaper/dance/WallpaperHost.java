package com.lanvoria.wallpaper.dance;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext.Call;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import sun.misc.Unsafe;

/**
 * Stand-in for the Android system that hosts a live wallpaper: under Robolectric 4.18.1 on SDK 35
 * the engine cannot be bound through IWallpaperService.attach, so the host creates the service and
 * its engine, attaches the engine as the system would, and passes on what the system passes on.
 */
public final class WallpaperHost {
	public final Wallpaper service = Robolectric.setupService(Wallpaper.class);
	public final WallpaperService.Engine engine = service.onCreateEngine();

	public WallpaperHost(boolean preview) throws Exception {
		// allocateInstance builds the wrapper without running its constructor; only mIsPreview is
		// set on it.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		set(wrapper, wrapper.getClass(), "mIsPreview", preview);
		set(engine, WallpaperService.Engine.class, "mIWallpaperEngine", wrapper);
		// Runs after the wrapper is in place, so isPreview already answers from it.
		engine.onCreate(engine.getSurfaceHolder());
	}

	/** The surface of the given size, then the wallpaper shown. */
	public void show(int width, int height) {
		// The GL thread draws only once it has the surface and a size above zero.
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888,
				width, height);
		engine.onVisibilityChanged(true);
	}

	public void touch(float x, float y) {
		// Down time, event time and meta state are all 0.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** As the system does: the ring volume is stored in the settings, whose observers hear it. */
	public void setRingVolume(int volume) {
		service.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING,
				volume, 0);
		service.getApplicationContext().getContentResolver().notifyChange(
				Settings.System.getUriFor(Settings.System.VOLUME_RING), null);
		// Runs the main looper so observers registered on it hear the change before this returns.
		ShadowLooper.idleMainLooper();
	}

	public void destroy() {
		// Hidden, surface gone, engine destroyed (which joins the GL thread), then the service.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		service.onDestroy();
	}

	public static boolean glThreadRunning() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getName().equals("GLThread") && thread.isAlive());
	}

	/**
	 * The quads that a recorded frame draws, in order (background, the 40 particles, then the
	 * touch if shown), each as its glTranslatef, glScalef and glColor4f calls.
	 */
	public static List<Call[]> quads(List<Call> frame) {
		List<Call[]> quads = new ArrayList<>();
		// A quad is a glTranslatef with glColor4f two calls later, as draw() issues them. The view
		// shift is followed by glPushMatrix, not glColor4f, so it is skipped.
		for (int i = 0; i + 2 < frame.size(); i++) {
			if (frame.get(i).name.equals("glTranslatef")
					&& frame.get(i + 2).name.equals("glColor4f")) {
				quads.add(new Call[] { frame.get(i), frame.get(i + 1), frame.get(i + 2) });
			}
		}
		return quads;
	}

	/** A field of the engine's part, such as its renderer or the renderer's sound pool. */
	public static Object get(Object object, String name) throws Exception {
		// Looks only at the object's own class; fields of a superclass are not found.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static void set(Object object, Class<?> type, String name, Object value)
			throws Exception {
		// Takes the declaring type, since the field may sit on a superclass.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}
}
