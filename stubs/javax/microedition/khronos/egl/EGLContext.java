package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's EGL and GL under Robolectric, on the test class path only (the SDK's
 * EGL needs native libraries). It keeps the SDK's shape: getEGL() gives an EGL10 that hands out a
 * display, the config asked for, contexts and window surfaces; a context's getGL() gives a GL10
 * that draws nothing but records each call with its arguments, frame by frame at each
 * eglSwapBuffers, for the start and the tests to read. glGenTextures hands out distinct names.
 */
public abstract class EGLContext {

	/** One recorded GL call. */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args == null ? new Object[0] : args;
		}

		public float arg(int index) {
			return ((Number) args[index]).floatValue();
		}
	}

	private static final List<List<Call>> FRAMES = new ArrayList<>();
	private static List<Call> sCalls = new ArrayList<>();
	private static int sNextTexture = 1;

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
			EGLContext.class.getClassLoader(), new Class<?>[] { EGL10.class },
			(proxy, method, args) -> egl(method, args));

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();

	/** The frames swapped so far, each the list of its GL calls. */
	public static synchronized List<List<Call>> frames() {
		return new ArrayList<>(FRAMES);
	}

	public static synchronized void reset() {
		FRAMES.clear();
		sCalls = new ArrayList<>();
	}

	private static synchronized Object egl(Method method, Object[] args) {
		switch (method.getName()) {
		case "eglGetDisplay":
			return new EGLDisplay() { };
		case "eglChooseConfig":
			// Every config asked for is there: the first slot gets it.
			((EGLConfig[]) args[2])[0] = new EGLConfig() { };
			((int[]) args[4])[0] = 1;
			return true;
		case "eglCreateContext":
			GL gl = (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
					new Class<?>[] { GL10.class }, (proxy, m, a) -> gl(m, a));
			return new EGLContext() {
				@Override
				public GL getGL() {
					return gl;
				}
			};
		case "eglCreateWindowSurface":
			return new EGLSurface() { };
		case "eglSwapBuffers":
			FRAMES.add(sCalls);
			sCalls = new ArrayList<>();
			return true;
		case "eglGetError":
			return EGL10.EGL_SUCCESS;
		default:
			// Other boolean EGL calls, such as eglMakeCurrent, report success and do nothing;
			// object calls, such as eglGetCurrentContext, give null, where the SDK's EGL gives
			// EGL_NO_CONTEXT.
			return method.getReturnType() == boolean.class ? true : null;
		}
	}

	private static synchronized Object gl(Method method, Object[] args) {
		sCalls.add(new Call(method.getName(), args));
		if (method.getName().equals("glGenTextures")) {
			int[] textures = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				textures[(Integer) args[2] + i] = sNextTexture++;
			}
		}
		Class<?> type = method.getReturnType();
		return type == int.class ? 0 : type == boolean.class ? false : null;
	}
}
