/*
 * Runtime helpers for null checks, lateinit access and null-safe equality. They throw exceptions
 * whose stack traces have been cut so that they start just after this class's frames.
 */
package unnamed;

import java.util.Arrays;
import kotlin.UninitializedPropertyAccessException;

public class NullSafeEquality {

    public static <T extends Throwable> T trimStackTrace(T throwable) {
        return trimStackTrace(throwable, NullSafeEquality.class.getName());
    }

    public static <T extends Throwable> T trimStackTrace(T throwable, String className)
    {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int i = stackTrace.length;
        // If no frame matches, j stays -1 and nothing is cut. For example, a class at frames 0 and
        // 2 of 5 gives j = 2, which leaves frames 3 and 4.
        int j = -1;
        // find the last frame that belongs to the given class
        for (int k = 0; k < i; k++)
        {
            if (className.equals(stackTrace[k].getClassName())) {
                j = k;
            }
        }
        int m = j + 1;
        StackTraceElement[] trimmed = Arrays.copyOfRange(stackTrace, m, i);
        throwable.setStackTrace(trimmed);
        return throwable;
    }

    public static void throwAbstractMethodError() {
        MissingValueException e = new MissingValueException();
        trimStackTrace(e);
        throw e;
    }

    public static void checkNotNull(Object param, String paramName) {
        if (param == null) {
            String str = BuilderUtil.concatStrStr(paramName, " must not be null");
            IllegalStateException e = trimStackTrace(new IllegalStateException(str));
            throw e;
        }
    }

    public static void throwUninitializedProperty(String name) {
        String str = BuilderUtil.concatStrStrStr("lateinit property ", name, " has not been initialized");
        UninitializedPropertyAccessException e = trimStackTrace(new UninitializedPropertyAccessException(str));
        throw e;
    }

    public static boolean areEqual(Object o1, Object o2) {
        // Two nulls are equal; otherwise a non-null first argument's equals decides.
        return o1 == null ? o2 == null : o1.equals(o2);
    }
}
