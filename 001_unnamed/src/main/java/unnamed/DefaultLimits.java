/*
 * Fixed defaults that ignore the config: no duration limit (Long.MAX_VALUE) and never enabled.
 */
package unnamed;

public final class DefaultLimits
{

    public static long getDurationLimit(LimitConfig config)
    {
        return Long.MAX_VALUE;
    }

    public static boolean isEnabled(LimitConfig config)
    {
        return false;
    }
}
