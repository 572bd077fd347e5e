// Stands in for the GL thread and EGL surface behind GlView (the device's render loop): a plain
// stand-in that draws one frame on the main looper 16 ms after a render request, through a GL10
// that does nothing, so the renderers' animations run and end as on a device.
package unnamed;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GlView.class)
public class ShadowGlView extends ShadowSurfaceView {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == String.class) return "";
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                return null;
            });

    @RealObject
    private GlView glView;
    private boolean framePending;
    private GlView.GlRendererCallback sizedFor;

    @Implementation
    protected void requestRender() {
        if (framePending) {
            return;
        }
        framePending = true;
        glView.postDelayed(this::drawFrame, 16);
    }

    private void drawFrame() {
        framePending = false;
        synchronized (glView.renderLock) {
            GlView.GlRendererCallback callback = glView.rendererCallback;
            if (callback == null) {
                return;
            }
            if (callback != sizedFor) {
                sizedFor = callback;
                callback.onSurfaceChanged(GL, glView.getWidth(), glView.getHeight());
            }
            glView.painter.preDraw(GL);
            callback.onDrawFrame(GL);
            glView.painter.postDraw(GL);
        }
        glView.invalidate();
    }
}
