/*
 * Immutable bundle of the two executors and the DiffUtil item callback used to compare list items,
 * built through the nested Builder. The Builder fills in a missing background executor with one
 * lazily created two-thread pool that every builder shares, while a missing callback executor
 * stays null in the built config.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AsyncDifferConfig<T> {

    public final Executor callbackExecutor;
    public final Executor backgroundExecutor;
    public final DiffUtil.ItemCallback<T> converter;

    public AsyncDifferConfig(Executor callbackExecutor, Executor backgroundExecutor, DiffUtil.ItemCallback<T> converter) {
        this.callbackExecutor = callbackExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.converter = converter;
    }

    public static final class Builder<T> {
        public static final Object LOCK = new Object();
        public static Executor defaultExecutor;

        public final DiffUtil.ItemCallback<T> converter;
        public Executor callbackExecutor;
        public Executor backgroundExecutor;

        public Builder(DiffUtil.ItemCallback<T> converter) {
            this.converter = converter;
        }

        public AsyncDifferConfig<T> build() {
            // The null check of defaultExecutor sits inside the LOCK block so that concurrent
            // first builds create only one pool.
            if (backgroundExecutor == null) {
                synchronized (LOCK) {
                    if (defaultExecutor == null) {
                        defaultExecutor = Executors.newFixedThreadPool(2);
                    }
                }
                backgroundExecutor = defaultExecutor;
            }
            return new AsyncDifferConfig<>(callbackExecutor, backgroundExecutor, converter);
        }
    }
}
