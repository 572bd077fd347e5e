package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectionUtils {
    static {
        // Probes for setRemoveOnCancelPolicy; any failure is ignored, and the lookup result is not
        // kept.
        try {
            Class[] clsArr = {Boolean.TYPE};
            ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", clsArr);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns a set comparing elements by identity (==) rather than equals, sized for
     * expectedSize.
     */
    public static final <E> Set<E> newIdentitySet(int expectedSize) {
        Set<E> newSetFromMap = Collections.newSetFromMap(new IdentityHashMap(expectedSize));
        Intrinsics.checkNotNullExpressionValue(newSetFromMap, "Collections.newSetFromMa\u2026ityHashMap(expectedSize))");
        return newSetFromMap;
    }

    public static boolean hasAnnotation(Annotation[] annotations, Class<? extends Annotation> type) {
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the named field of target, looking in its superclasses too when inherited is set.
     * Returns false when there is no such field or it cannot be set.
     */
    public static boolean setField(boolean inherited, Object target, String name, Object value) {
        for (Class<?> type = target.getClass(); type != null; type = inherited ? type.getSuperclass() : null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The value of the named field of target, looked up in its superclasses too; null when there
     * is no such field or it cannot be read.
     */
    public static Object getField(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
