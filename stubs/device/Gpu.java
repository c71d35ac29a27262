// Stand-in for the device's GPU and its GL drivers; there is no GPU here and no renderer is
// rebuilt. The GL10 answers its version, as the surface's GL does; the GL20 compiles and links
// every shader, hands out fresh ids from glGen* and glCreate*, answers 0, false or "" to the
// rest, and draws nothing.
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Gpu implements InvocationHandler {
	private int _lastId = 0;

	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new Gpu());
	}

	public static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, new Gpu());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		// Every name gets this one version string, vendor, renderer and extensions included, where
		// a real driver answers each name with its own string.
		if (name.equals("glGetString")) {
			return "OpenGL ES 2.0";
		}
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) ? 1 : 0);
		}
		if (type == int.class) {
			return (name.startsWith("glGen") || name.startsWith("glCreate")) ? ++_lastId : 0;
		}
		if (type == boolean.class) {
			return false;
		}
		return (type == String.class) ? "" : null;
	}
}
