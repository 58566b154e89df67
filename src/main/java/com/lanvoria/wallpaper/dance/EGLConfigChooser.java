/*
 * Strategy that picks one EGL framebuffer configuration for a given display.
 */
package com.lanvoria.wallpaper.dance;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
