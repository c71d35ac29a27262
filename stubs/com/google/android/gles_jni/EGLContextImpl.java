// Stand-in for Android's EGL context handle, which EGL10's own constants build: the real one
// needs natives that are missing here. It holds the handle and no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		// This gives null here, where Android's returns its GLImpl.
		return null;
	}
}
