// Stand-in for the GL thread of the game's GLSurfaceView: nothing on this device creates a
// surface or calls the renderer, so this does that thread's part on the caller's thread. It
// creates the surface at the given size on the Gpu stand-in, which starts the game, then draws
// a frame each time it is asked, at most 60 a second as a display paces them; the backend
// times each frame's delta in real time.
package device;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

public class GLThread {
	private static final long FRAME_NANOS = 1000000000L / 60;
	private final GL10 _gl10 = Gpu.gl10();
	private final AndroidGraphics _graphics;
	private long _lastFrame = 0;

	public GLThread(AndroidApplication app, int width, int height) {
		_graphics = (AndroidGraphics) app.getGraphics();
		// The config is null here, where Android's GL thread passes the EGLConfig it chose.
		_graphics.onSurfaceCreated(_gl10, null);
		_graphics.setGL20(Gpu.gl20());
		_graphics.onSurfaceChanged(_gl10, width, height);
	}

	public void drawFrame() {
		LockSupport.parkNanos(_lastFrame + FRAME_NANOS - System.nanoTime());
		_lastFrame = System.nanoTime();
		_graphics.onDrawFrame(_gl10);
	}
}
