package unnamed;

/** The base of the lifecycle-bound listener registries. */
public interface BaseListenerRegistry {
}
