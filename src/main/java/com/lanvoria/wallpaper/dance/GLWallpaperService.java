/*
 * Each GLEngine owns one GLThread and passes the wallpaper engine's callbacks on to it. Visibility
 * becomes onResume or onPause, the surface's creation, size and destruction become the thread's
 * surface calls, and onDestroy ends the thread and waits for it. Every callback calls the thread
 * that setRenderer creates, so setEGLConfigChooser and then setRenderer must run before them.
 */
package com.lanvoria.wallpaper.dance;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw with a GLSurfaceView.Renderer on their own GL thread.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends Engine {
		private EGLConfigChooser mEGLConfigChooser;
		private GLThread mGLThread;

		public GLEngine() {
			super();
		}

		public void setEGLConfigChooser(boolean needDepth) {
			mEGLConfigChooser = new SimpleEGLConfigChooser(needDepth);
		}

		/** Starts the GL thread, so the config chooser must be set first. */
		public void setRenderer(GLSurfaceView.Renderer renderer) {
			mGLThread = new GLThread(renderer, mEGLConfigChooser, new DefaultContextFactory(),
					new DefaultWindowSurfaceFactory());
			mGLThread.start();
		}

		public void setRenderMode(int renderMode) {
			mGLThread.setRenderMode(renderMode);
		}

		public void onPause() {
			mGLThread.onPause();
		}

		public void onResume() {
			mGLThread.onResume();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				onResume();
			} else {
				// Returns only after the GL thread has released its surface and context, so a
				// hidden wallpaper holds no EGL resources.
				onPause();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			mGLThread.surfaceCreated(holder);
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mGLThread.onWindowResize(width, height);
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Called before the base class, so the GL thread has let the surface go by the time
			// the engine sees it destroyed.
			mGLThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			mGLThread.requestExitAndWait();
			super.onDestroy();
		}
	}
}
