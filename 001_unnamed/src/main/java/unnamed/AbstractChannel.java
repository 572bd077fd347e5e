/*
 * Abstract Flowable that is also a same-type Transformer and StreamSubscriber.
 */
package unnamed;

public abstract class AbstractChannel<T> extends Flowable<T> implements Transformer<T,T>, StreamSubscriber<T> {

}
