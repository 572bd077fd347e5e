package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Builds a StaticLayout with a line limit before API 23, through the platform's hidden
 * constructor that takes maxLines; the cache holds null when the platform lacks it.
 */
public final class StaticLayoutCompat {
    public static final AtomicReference<Constructor<StaticLayout>> constructorCache =
            new AtomicReference<>(findConstructor());

    public static Constructor<StaticLayout> findConstructor() {
        try {
            return StaticLayout.class.getConstructor(CharSequence.class, int.class, int.class,
                    TextPaint.class, int.class, Layout.Alignment.class, TextDirectionHeuristic.class,
                    float.class, float.class, boolean.class, TextUtils.TruncateAt.class, int.class,
                    int.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static StaticLayout create(CharSequence text, int start, int end, TextPaint paint,
            int width, Layout.Alignment alignment, float spacingMult, float spacingAdd,
            boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
        Constructor<StaticLayout> constructor = constructorCache.get();
        if (constructor != null) {
            try {
                return constructor.newInstance(text, start, end, paint, width, alignment,
                        TextDirectionHeuristics.FIRSTSTRONG_LTR, spacingMult, spacingAdd,
                        includePad, ellipsize, ellipsizedWidth, maxLines);
            } catch (ReflectiveOperationException e) {
                constructorCache.set(null);
            }
        }
        return new StaticLayout(text, start, end, paint, width, alignment, spacingMult, spacingAdd,
                includePad, ellipsize, ellipsizedWidth);
    }
}
