// Stand-in for the device's EGL driver: the device here has no GPU, and Android's EGL needs
// natives that are missing. Ahead of android-all on the class path, this EGLContext hands out
// a driver that reports one OpenGL ES 2.0 config and succeeds at everything else.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig")) {
					((int[]) args[4])[0] = 1;
				}
				Class<?> type = method.getReturnType();
				// eglGetDisplay, eglCreateContext and eglCreateWindowSurface give null here, where
				// Android's EGL returns handle objects.
				return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) EGL10.EGL_SUCCESS : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
