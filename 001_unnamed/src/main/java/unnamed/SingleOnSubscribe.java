package unnamed;

/**
 * The source given to Observable2.create: it pushes values into the emitter.
 */
public interface SingleOnSubscribe<T> {
    void subscribe(FlowableEmitter<T> emitter) throws Exception;
}
