/*
 * Asks EGL for one config with at least 8 bits each of red, green and blue, and with a depth of 16
 * or 0, and returns it; GLThread builds both its context and its window surface with this config.
 */
package com.lanvoria.wallpaper.dance;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Takes the first RGB 888 config, with a 16-bit depth buffer only when one is needed.
 */
class SimpleEGLConfigChooser implements EGLConfigChooser {
	private final int[] mAttributes;

	SimpleEGLConfigChooser(boolean needDepth) {
		mAttributes = new int[] {
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, needDepth ? 16 : 0,
				EGL10.EGL_NONE };
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Throws both when eglChooseConfig fails and when it succeeds with zero matches.
		if (!egl.eglChooseConfig(display, mAttributes, configs, 1, count) || count[0] < 1) {
			throw new IllegalArgumentException("No EGL config matches");
		}
		return configs[0];
	}
}
