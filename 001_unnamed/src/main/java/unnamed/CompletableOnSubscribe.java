package unnamed;

/**
 * The body of an observable made with {@link CreateObservable}: it runs once per subscriber and
 * sends its events to the given emitter.
 */
public interface CompletableOnSubscribe {
    void subscribe(ObservableEmitter emitter) throws Exception;
}
