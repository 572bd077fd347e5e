/*
 * Drives native page rendering from GL callbacks. Frames are painted through the current view,
 * surface creation and size changes are forwarded to the native side, and the GL vendor and
 * renderer strings are handed to the UI thread. setView and the frame and surface callbacks
 * synchronize on this instance, so a view change waits for any frame in progress.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.opera.android.browser.obml.MiniGLView;
import com.opera.android.browser.obml.OBMLView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class MiniGlRenderer implements GlView.GlRendererCallback {
	public final MiniGLView glView;
	public OBMLView view;
	public DebugLogger debugHelper;

	public MiniGlRenderer(MiniGLView glView) {
		this.glView = glView;
	}

	public void pause() {
		OBMLView.glPaused();
	}

	public synchronized void setView(OBMLView view) {
		this.view = view;
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		// Nothing is painted until setView has supplied a view.
		if (view == null) {
			return;
		}

		view.paintFrame();

		if (DebugLogger.enabled) {
			// The debug logger is created on the first frame drawn while debug logging is enabled.
			if (debugHelper == null) {
				debugHelper = new DebugLogger("MiniRenderer", glView);
			}
			debugHelper.recordFrame();
		}

		view.scheduleFrameCheck();
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, int width, int height, EGLConfig config) {
		MiniGLView glView = this.glView;
		OBMLView.nativeGLSurfaceCreated(width, height);
		TouchGestureHandler renderer = glView.getRenderer();
		if (renderer != null) {
			Drawable[] TEXTURES = renderer.flingHelper.thumbDrawables;
			// Any failure while building the two thumb bitmaps is ignored, and surface setup goes
			// on. Both bitmaps use the first drawable's size.
			try {
				int w = TEXTURES[0].getIntrinsicWidth();
				int h = TEXTURES[0].getIntrinsicHeight();
				OBMLView.setThumbScroller(
						OBMLView.drawableToPixels(TEXTURES[0], w, h),
						OBMLView.drawableToPixels(TEXTURES[1], w, h), w, h);
			} catch (Throwable ignored) {
			}
		}

		((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
		// Publish the GL vendor and renderer on the UI thread
		final GlRendererInfo glInfo = new GlRendererInfo(gl.glGetString(GL10.GL_VENDOR), gl.glGetString(GL10.GL_RENDERER));

		// Posted to the view's thread so the shared holder is updated there. A waiting listener is
		// released once and then cleared.
		glView.post(new Runnable() {
			@Override
			public void run() {
				GlInfoHolder configHolder = AppServices.getConfigHolder();
				configHolder.config = glInfo;
				if (configHolder.settings != null) {
					((GlInfoNotifier.Listener) configHolder.settings).release();
					configHolder.settings = null;
				}
			}
		});
	}

	@Override
	public void onSurfaceSizeChanged(GL10 gl, int width, int height, boolean landscape) {
		// The landscape flag is not used; the size change takes the same path as onSurfaceChanged.
		onSurfaceChanged(gl, width, height);
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		OBMLView.glSurfaceChanged(width, height);
	}
}
