package unnamed;

import androidx.core.util.Consumer;

/**
 * Singleton consumer that reports each received throwable through ErrorConverter.reportSampled
 * with a factor of 1.0.
 */
public final class ThrowableConsumer implements Consumer {
    public static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    @Override
    public final void accept(Object error) {
        ErrorConverter.reportSampled((Throwable) error, 1.0f);
    }
}
