package unnamed;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;

/**
 * Resolves from the library's own Koin container instead of the global one.
 */
public interface IsolatedKoinComponent {
    Koin getKoin();

    final class Holder {
        public static KoinApplication koinApplication;

        private Holder() {
        }
    }
}
