/*
 * Subscribes each downstream observer to the upstream source through a DisposableLambdaObserver
 * that carries the onSubscribe consumer and the onDispose action.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class DoOnSubscribeObservable<T> extends AbstractObservableWithUpstream<T, T> {
	
    public final Consumer<? super Disposable> onSubscribeConsumer;
    
    public final Action onDisposeAction;
	
   public DoOnSubscribeObservable(Observable<T> source, Consumer<? super Disposable> onSubscribe, Action onDispose) {
       super(source);
       this.onSubscribeConsumer = onSubscribe;
       this.onDisposeAction = onDispose;
   }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // A new wrapper per subscription, so each observer gets its own pairing with both hooks.
        source.subscribe(new DisposableLambdaObserver<T>(
                observer, onSubscribeConsumer, onDisposeAction));
    }
}
