/*
 * Copies each Builder field once in the constructor. Later changes to the builder do not reach
 * options already built, though handler is shared by reference.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Immutable options built from a {@link Builder}.
 */
@AdsLibraryPrivate
public final class NativeAdOptions {

    public static final class Builder {
        public boolean enabled = false;
        /**
         * Defaults to -1, while level defaults to 1 and every flag to false.
         */
        public int limit = -1;
        public boolean offline = false;
        public int level = 1;
        public VideoOptionsSnapshot handler;
        public boolean strict = false;

    }

    public final boolean enabled;

    public final int limit;

    public final boolean offline;

    public final int level;

    public final VideoOptionsSnapshot handler;

    public final boolean strict;

    /**
     * The marker argument is never read; it only sets this constructor's signature apart.
     */
    public NativeAdOptions(final Builder builder, final DefaultConstructorMarker marker) {
        enabled = builder.enabled;
        limit = builder.limit;
        offline = builder.offline;
        level = builder.level;
        handler = builder.handler;
        strict = builder.strict;
    }

}
