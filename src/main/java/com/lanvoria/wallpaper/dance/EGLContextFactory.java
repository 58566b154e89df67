/*
 * Pair of operations that create an EGL rendering context for a display and chosen config, and
 * later destroy that context.
 */
package com.lanvoria.wallpaper.dance;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory {
	EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);
	void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context);
}
