/*
 * Static helpers for a boxed result in which any value counts as a success and only a Failure
 * wrapper marks an error; box returns its argument unchanged, so a success needs no wrapper.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Result3<T> implements Serializable {
    public static final Companion Companion = new Companion(null);

    public static Object box(Object value) {
        return value;
    }

    /**
     * Gives the wrapped throwable for a Failure and null for any success, including a success
     * whose value is itself null.
     */
    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Two Failures are equal when their exceptions are equal, so two wrappers around the
            // same throwable compare equal.
            return other instanceof Failure &&
                    NullSafeEquality.areEqual(exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return exception.hashCode();
        }

        @Override
        public String toString() {
            return BuilderUtil.newBuilderStr("Failure(").append(exception).append(')').toString();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
