package com.lanvoria.wallpaper.dance;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface that the GL thread draws on and destroys it again.
 */
interface EGLWindowSurfaceFactory {
	/**
	 * nativeWindow is the SurfaceHolder the GL thread received; destroySurface is only called
	 * after the surface is unbound.
	 */
	EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow);
	void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
