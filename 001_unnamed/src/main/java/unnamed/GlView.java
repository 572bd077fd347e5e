package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.opera.android.tabui.MiniTextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface that GL pages and the tab gallery are drawn on. This build has no GL renderer behind
 * it (the native renderer is a plain stand-in), so it runs no GL thread: a render request only
 * redraws the view and queued events run on the main thread.
 */
public class GlView extends SurfaceView {
    public interface GlRendererCallback {
        void onDrawFrame(GL10 gl);

        void onSurfaceCreated(GL10 gl, int width, int height, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        default void onSurfaceSizeChanged(GL10 gl, int width, int height, boolean landscape) {
        }
    }

    /** A task run with the renderer's state, between frames. */
    public static class QueuedEvent implements Runnable {
        @Override
        public void run() {
        }
    }

    public final Object renderLock = new Object();
    /** Uploads the textures and draws the quads of what is drawn on this surface. */
    public final GlPainter painter = new MiniTextureManager();
    public GlRendererCallback rendererCallback;
    public int renderMode;
    public boolean translucent;

    public GlView(Context context) {
        super(context);
    }

    public GlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLConfigChooser(boolean translucent) {
        this.translucent = translucent;
    }

    public void setRenderer(GlRendererCallback renderer) {
        setRendererCallback(renderer);
    }

    public void setRendererCallback(GlRendererCallback callback) {
        synchronized (renderLock) {
            rendererCallback = callback;
        }
    }

    public GlPainter getPainter() {
        return painter;
    }

    /** The surface is the whole view here, so its size is the view's. */
    public int getSurfaceWidth() {
        return getWidth();
    }

    public int getSurfaceHeight() {
        return getHeight();
    }

    public Object getRenderLock() {
        return renderLock;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /** The thread that draws the frames; none here. */
    public Thread getGlThread() {
        return null;
    }

    public void requestRender() {
        postInvalidate();
    }

    public void queueEvent(Runnable event) {
        post(event);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
