/*
 * Shared stateless task whose run calls md5Of on a fixed string and ignores the result.
 */
package unnamed;

public final class WarmupRunnable implements Runnable {
    public static final WarmupRunnable INSTANCE = new WarmupRunnable();

    private WarmupRunnable() {
    }

    @Override
    public final void run() {
        CoroutineUtils.md5Of("warmup");
    }
}
