package com.lanvoria.wallpaper.dance;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	/**
	 * Never returns null. It blocks the caller, retrying every 10 ms until EGL gives a surface.
	 * Thrown errors and interrupts never end the loop.
	 */
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		
		EGLSurface result = null;
		do {
			try {

				try {
					result = egl.eglCreateWindowSurface(display, config, nativeWindow,
							null);
					
				} catch (Throwable t) {
					// Ignore the failure; the surface is retried below.
				}
				if (result == null) {
					// Sleep for 10ms, then retry.
					Thread.sleep(10);
				}

			} catch (InterruptedException e) {
				// keep retrying until a surface is created
				continue;
			}

		} while (result == null);

		return result;
	}

	public void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
