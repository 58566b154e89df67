/*
 * The engine's callbacks set flags under the thread's own monitor and call notifyAll. The loop in
 * guardedRun sleeps in wait() until readyToDraw holds, copies the size while it still holds the
 * lock, and then does all EGL and renderer work outside it. If no surface is held, it builds EGL
 * first, so a new surface always gets onSurfaceCreated and then onSurfaceChanged. mBusy marks a
 * frame in flight, so waitForRelease can block onPause and surfaceDestroyed until the loop is back
 * in wait() with EGL released. requestExitAndWait sets mDone and joins, and run's finally sets
 * mExited so no caller keeps waiting on an ended thread.
 */
package com.lanvoria.wallpaper.dance;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the renderer on its own thread. It draws while it has a surface with a size and is not
 * paused; paused, without a surface or ended, it gives the surface and context back. The calls
 * from the engine change the state under this object's lock; onPause and surfaceDestroyed wait
 * until the thread has let the surface go.
 */
class GLThread extends Thread {
	private final GLSurfaceView.Renderer mRenderer;
	private final EGLConfigChooser mConfigChooser;
	private final EGLContextFactory mContextFactory;
	private final EGLWindowSurfaceFactory mSurfaceFactory;

	private SurfaceHolder mHolder;
	/**
	 * mBusy is false only while the loop sits in its wait, and waitForRelease waits for exactly
	 * that.
	 */
	private boolean mHasSurface, mPaused, mDone, mExited, mBusy;
	/**
	 * Starts true so that, even in RENDERMODE_WHEN_DIRTY, readyToDraw lets the first frame
	 * through.
	 */
	private boolean mSizeChanged = true;
	private int mWidth, mHeight;
	private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	private EGL10 mEgl;
	private EGLDisplay mDisplay;
	private EGLConfig mConfig;
	private EGLContext mContext;
	private EGLSurface mSurface;

	GLThread(GLSurfaceView.Renderer renderer, EGLConfigChooser configChooser,
			EGLContextFactory contextFactory, EGLWindowSurfaceFactory surfaceFactory) {
		super("GLThread");
		mRenderer = renderer;
		mConfigChooser = configChooser;
		mContextFactory = contextFactory;
		mSurfaceFactory = surfaceFactory;
	}

	@Override
	public void run() {
		try {
			guardedRun();
		} catch (InterruptedException e) {
			// ended
		} finally {
			// The loop may end by return, by interrupt or by a renderer exception; in each case
			// EGL is released and mExited wakes any thread in waitForRelease.
			synchronized (this) {
				releaseEgl();
				mExited = true;
				notifyAll();
			}
		}
	}

	private void guardedRun() throws InterruptedException {
		GL10 gl = null;
		while (true) {
			boolean sizeChanged;
			int width, height;
			synchronized (this) {
				mBusy = false;
				// Paused or without a surface, the loop gives EGL back before it sleeps. If it
				// only lacks a size, for example width 0, it waits but keeps the surface and
				// context.
				while (!mDone && !readyToDraw()) {
					if (mPaused || !mHasSurface) {
						releaseEgl();
					}
					// Wakes callers in waitForRelease, which can now see mBusy false and mSurface
					// null.
					notifyAll();
					wait();
				}
				if (mDone) {
					return;
				}
				mBusy = true;
				// Width, height and the size flag are read together under the lock, so one frame
				// never mixes a new width with an old height.
				sizeChanged = mSizeChanged;
				mSizeChanged = false;
				width = mWidth;
				height = mHeight;
			}
			// mSurface is null after every releaseEgl, so a resume or a new surface rebuilds the
			// display, context and surface here.
			if (mSurface == null) {
				gl = createEgl();
				mRenderer.onSurfaceCreated(gl, mConfig);
				sizeChanged = true;
			}
			if (sizeChanged) {
				mRenderer.onSurfaceChanged(gl, width, height);
			}
			mRenderer.onDrawFrame(gl);
			mEgl.eglSwapBuffers(mDisplay, mSurface);
		}
	}

	private boolean readyToDraw() {
		// In RENDERMODE_CONTINUOUSLY every pass draws. In RENDERMODE_WHEN_DIRTY a frame is drawn
		// only after surfaceCreated or onWindowResize sets mSizeChanged, and guardedRun clears it
		// again.
		return !mPaused && mHasSurface && mWidth > 0 && mHeight > 0
				&& (mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || mSizeChanged);
	}

	private GL10 createEgl() {
		mEgl = (EGL10) EGLContext.getEGL();
		mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		mEgl.eglInitialize(mDisplay, new int[2]);
		mConfig = mConfigChooser.chooseConfig(mEgl, mDisplay);
		mContext = mContextFactory.createContext(mEgl, mDisplay, mConfig);
		// Draws into the holder that surfaceCreated stored, so surfaceCreated must come before the
		// first frame.
		mSurface = mSurfaceFactory.createWindowSurface(mEgl, mDisplay, mConfig, mHolder);
		mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
		return (GL10) mContext.getGL();
	}

	private void releaseEgl() {
		// A null mSurface means nothing is held, so the calls from the wait loop and from run's
		// finally can both reach here without destroying anything twice.
		if (mSurface == null) {
			return;
		}
		// The surface and context are unbound before they are destroyed and the display is
		// terminated.
		mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
				EGL10.EGL_NO_CONTEXT);
		mSurfaceFactory.destroySurface(mEgl, mDisplay, mSurface);
		mContextFactory.destroyContext(mEgl, mDisplay, mContext);
		mEgl.eglTerminate(mDisplay);
		mSurface = null;
	}

	/** Waits until the thread draws no more and holds no surface. */
	private void waitForRelease() {
		notifyAll();
		// Also stops once the thread has exited. If the caller is interrupted, it restores the
		// interrupt flag and returns, possibly while the surface is still held.
		while (!mExited && (mBusy || mSurface != null)) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	synchronized void setRenderMode(int renderMode) {
		mRenderMode = renderMode;
		// Wakes the loop so it checks readyToDraw again under the new mode.
		notifyAll();
	}

	synchronized void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		mHasSurface = true;
		mSizeChanged = true;
		notifyAll();
	}

	synchronized void surfaceDestroyed() {
		mHasSurface = false;
		// The caller returns only once the loop no longer draws on the holder, before the engine's
		// own onSurfaceDestroyed goes on.
		waitForRelease();
	}

	synchronized void onWindowResize(int width, int height) {
		mWidth = width;
		mHeight = height;
		mSizeChanged = true;
		notifyAll();
	}

	synchronized void onPause() {
		mPaused = true;
		waitForRelease();
	}

	synchronized void onResume() {
		mPaused = false;
		notifyAll();
	}

	void requestExitAndWait() {
		synchronized (this) {
			mDone = true;
			// mDone wakes the loop, which returns; run's finally then releases EGL, and join waits
			// for all of it. If the caller is interrupted, it restores its flag and returns
			// without waiting.
			notifyAll();
		}
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
