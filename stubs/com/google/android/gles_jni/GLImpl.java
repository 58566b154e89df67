package com.google.android.gles_jni;

/**
 * Stand-in for the SDK's native GLImpl, on the test class path only: EGL10's constants create
 * one, and the real one needs the device's GL library. It does nothing.
 */
public class GLImpl {
}
