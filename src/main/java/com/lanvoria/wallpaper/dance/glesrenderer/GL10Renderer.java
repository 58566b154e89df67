/*
 * Sets up GL state and the three textures once for each EGL context. It then sets the projection
 * and the object sizes for each surface size, and draws frames no faster than Wallpaper.FPS a
 * second. mSceneDrawStatus chooses between a plain cleared frame and the scene. mEnginePause keeps
 * drawing the particles and the touch but stops their animation. onTouchEvent, onSurfaceChanged
 * and drawScene share the object's lock, so a touch maps its screen point with a consistent width
 * and scene width. It then starts the touch's one-second grow and fade and plays its sound.
 */
package com.lanvoria.wallpaper.dance.glesrenderer;

import android.content.Context;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.lanvoria.wallpaper.dance.R;
import com.lanvoria.wallpaper.dance.Wallpaper;
import com.lanvoria.wallpaper.dance.gles.GL10Basic;
import com.lanvoria.wallpaper.dance.gles.GL10Effect;
import com.lanvoria.wallpaper.dance.gles.GL10Element;
import com.lanvoria.wallpaper.dance.gles.GL10ObjectTouch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the scene: the background, the 40 particles of GL10Effect.particleXYADS and the touch
 * effect, in scene coordinates of one unit a pixel. The scene is SCENE_WIDTH wide and as high as
 * the surface; the launcher offset moves the view across it.
 */
public class GL10Renderer implements GLSurfaceView.Renderer {

	private static final int PARTICLE_COUNT = 40;
	private static final float PARTICLE_SIZE = 128f;
	private static final float TOUCH_SIZE = 256f;
	/** The touch effect grows and fades out over one second. */
	private static final int TOUCH_FRAME = Wallpaper.FPS;
	private static final float SCENE_WIDTH = 2000f;
	private static final float BACKGROUND_DEPTH = -90f;
	private static final float TOUCH_DEPTH = -30f;

	private final Context mContext;
	private final GL10Element mBackground;
	/**
	 * All 40 particles share one texture, which is loaded through mEffects[0].
	 */
	private final GL10Effect[] mEffects = new GL10Effect[PARTICLE_COUNT];
	private final GL10ObjectTouch mTouch;
	/** Background, particle and touch textures. */
	private final int[] mTextures = new int[3];

	private SoundPool mSoundPool;
	private int mSoundId;
	private volatile float mVolume;

	private boolean mDAEnable, mPreview;
	private volatile boolean mEnginePause, mSceneDrawStatus;
	/**
	 * 0.5 starts the view in the middle of the scene.
	 */
	private volatile float mParallaxX = 0.5f;
	private int mWidth, mHeight;
	/**
	 * At least SCENE_WIDTH, or the surface width if that is larger, so mSceneWidth - mWidth never
	 * goes negative in viewX.
	 */
	private float mSceneWidth;

	private long mLastFrameTime, mFpsStartTime;
	private int mFpsFrames;

	public GL10Renderer(Context context) {
		mContext = context;
		mBackground = new GL10Element(context, SCENE_WIDTH, 0f);
		for (int i = 0; i < PARTICLE_COUNT; i++) {
			mEffects[i] = new GL10Effect(context, PARTICLE_SIZE, PARTICLE_SIZE, i);
		}
		mTouch = new GL10ObjectTouch(context, TOUCH_SIZE, TOUCH_SIZE, R.raw.touch);
		// Starting at TOUCH_FRAME means drawScene draws no touch until the first touch resets
		// mFrame to 0.
		mTouch.mFrame = TOUCH_FRAME;
	}

	public void setDAEnable(boolean enable) {
		mDAEnable = enable;
	}

	public void setPreview(boolean isPreview) {
		mPreview = isPreview;
	}

	public void setEnginePause(boolean pause) {
		mEnginePause = pause;
	}

	public void setSceneDrawStatus(boolean draw) {
		mSceneDrawStatus = draw;
	}

	public void setCurrentVolume(float volume) {
		mVolume = volume;
	}

	/**
	 * x is the launcher offset from 0 (left edge of the scene) to 1 (right edge); the scene is as
	 * high as the surface, so y moves nothing.
	 */
	public void setParallax(float x, float y) {
		// While DA is enabled, the view stays in the middle whatever the launcher sends.
		mParallaxX = mDAEnable ? 0.5f : x;
	}

	public void setSoundRID() {
		// With one stream, SoundPool plays at most one touch sound at a time.
		mSoundPool = new SoundPool.Builder().setMaxStreams(1).build();
		mSoundId = mSoundPool.load(mContext, R.raw.touch_sound, 1);
	}

	public void release() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	public synchronized void onTouchEvent(MotionEvent event) {
		// DA mode ignores touches, and only the first finger down starts an effect.
		if (mDAEnable || event.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		// Maps the screen to the scene: x adds the view's shift, and y is flipped because the
		// projection's origin is at the bottom. For a touch at (540, 960) on 1080x1920 with offset
		// 0.5, x = 540 + 0.5 × 920 = 1000 and y = 1920 - 960 = 960.
		mTouch.mX = event.getX() + viewX();
		mTouch.mY = mHeight - event.getY();
		mTouch.mFrame = 0;
		if (mSoundPool != null) {
			mSoundPool.play(mSoundId, mVolume, mVolume, 1, 0, 1f);
		}
	}

	private float viewX() {
		// Offset 0 shows the scene's left edge. Offset 1 on a 1080-wide surface gives 1 × (2000 -
		// 1080) = 920, so the scene's right edge meets the screen's right edge.
		return mParallaxX * (mSceneWidth - mWidth);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// GLThread calls this after every new context, so the textures and blend state are built
		// again after each pause or new surface.
		gl.glGenTextures(mTextures.length, mTextures, 0);
		loadTexture(gl, mBackground, mTextures[0], R.raw.background);
		loadTexture(gl, mEffects[0], mTextures[1], R.raw.particle);
		loadTexture(gl, mTouch, mTextures[2], R.raw.touch);
	}

	private static void loadTexture(GL10 gl, GL10Basic object, int texture, int resource) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		object.setTexImage2D(gl, true, resource);
	}

	/**
	 * The particles start again only when the surface turns between portrait and landscape,
	 * since their y depends on it.
	 */
	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		boolean horizontalMode = width > height;
		// Resets on the first size, when mWidth is still 0, and when the orientation flips.
		// 1080x1920 to 1920x1080 resets; 1080x1920 to 1080x1800 does not.
		boolean reset = mWidth == 0 || horizontalMode != (mWidth > mHeight);
		mWidth = width;
		mHeight = height;
		mSceneWidth = Math.max(SCENE_WIDTH, width);

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// One unit is one pixel with the origin at the bottom left, and eye z runs from 0 to -100,
		// so the background at -90 and the touch at -30 stay inside the view volume.
		gl.glOrthof(0f, width, 0f, height, 0f, 100f);

		mBackground.init(gl, mPreview, horizontalMode, mSceneWidth, height);
		mTouch.init(gl, mPreview, horizontalMode, TOUCH_SIZE, TOUCH_SIZE);
		for (GL10Effect effect : mEffects) {
			effect.init(gl, mPreview, horizontalMode, PARTICLE_SIZE, PARTICLE_SIZE, reset);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Sleeps until 1000 / FPS ms after the previous frame began; this is integer division, so
		// an FPS of 30 gives 33 ms.
		long wait = mLastFrameTime + 1000 / Wallpaper.FPS - SystemClock.uptimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Taken after the sleep, so the next wait is counted from when this frame starts drawing.
		mLastFrameTime = SystemClock.uptimeMillis();
		if (Wallpaper.PRINT_FPS) {
			logFps();
		}

		// The frame is cleared even with the scene off, so the surface shows the clear color and
		// not old buffer contents.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (mSceneDrawStatus) {
			drawScene(gl);
		}
	}

	private void logFps() {
		mFpsFrames++;
		// Logs once at least 1000 ms have passed, as frames per elapsed second; for example, 31
		// frames over 1020 ms logs about 30.4.
		if (mLastFrameTime - mFpsStartTime >= 1000) {
			Log.d(Wallpaper.TAG, "FPS: " + mFpsFrames * 1000f / (mLastFrameTime - mFpsStartTime));
			mFpsStartTime = mLastFrameTime;
			mFpsFrames = 0;
		}
	}

	private synchronized void drawScene(GL10 gl) {
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Every object is placed in scene coordinates, so this single shift pans the whole scene
		// by the launcher offset.
		gl.glTranslatef(-viewX(), 0f, 0f);

		draw(gl, mBackground, mTextures[0], 0f, 0f, BACKGROUND_DEPTH, 1f, 1f);

		for (GL10Effect effect : mEffects) {
			// While paused, each particle is still drawn, at its last place.
			if (!mEnginePause) {
				effect.setAnimationData();
			}
			draw(gl, effect, mTextures[1], effect.mX, effect.mY, effect.mDepth, effect.mOpacity,
					effect.mScale);
		}

		if (mTouch.mFrame < TOUCH_FRAME) {
			// progress goes from 0 to (TOUCH_FRAME - 1) / TOUCH_FRAME, so opacity falls from 1
			// toward 0 and scale grows from 0.5 toward 1; halfway, the touch is drawn at opacity
			// 0.5 and scale 0.75.
			float progress = (float) mTouch.mFrame / TOUCH_FRAME;
			mTouch.mOpacity = 1f - progress;
			mTouch.mScale = .5f + progress / 2f;
			draw(gl, mTouch, mTextures[2], mTouch.mX, mTouch.mY, TOUCH_DEPTH, mTouch.mOpacity,
					mTouch.mScale);
			if (!mEnginePause) {
				mTouch.mFrame++;
			}
		}
	}

	private static void draw(GL10 gl, GL10Basic object, int texture, float x, float y, float z,
			float opacity, float scale) {
		// Push and pop keep the view shift for the next object; scale acts only on x and y, and
		// the color's alpha sets the quad's opacity through the blending enabled in
		// onSurfaceCreated.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glScalef(scale, scale, 1f);
		gl.glColor4f(1f, 1f, 1f, opacity);
		object.draw(gl, texture);
		gl.glPopMatrix();
	}
}
