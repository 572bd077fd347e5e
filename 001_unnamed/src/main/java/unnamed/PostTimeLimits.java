package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * How old a post may be and still show a relative time ("5 min ago"); older posts show none.
 */
public final class PostTimeLimits {
    public static long relativeTimeLimit = TimeUnit.DAYS.toMillis(1);
    public static long recentThreshold = relativeTimeLimit;

    private PostTimeLimits() {
    }
}
