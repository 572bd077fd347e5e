/*
 * Wraps a single-value source so an action sees the subscription before the downstream observer
 * does. If the action throws, the error goes to hn6.c, the subscription is disposed and qu6.a
 * reports the error downstream. From then on done drops any success, and a later error goes to
 * hn6.a instead.
 */
package unnamed;

public final class SingleDoOnSubscribe<T> extends mt6<T> {
	
	public final qt6<T> source;
	
	public final iu6<? super vt6> onSubscribe;
	
	public SingleDoOnSubscribe(qt6<T> source, iu6<? super vt6> onSubscribe) {
		this.source = source;
		this.onSubscribe = onSubscribe;
	}
	
	/**
	 * Each subscription wraps the given observer afresh, so done is tracked per subscriber.
	 */
	@Override
	public void b(ot6<? super T> observer) {
		((mt6) source).a(new DoOnSubscribeObserver<T>(observer, onSubscribe));
	}
	
	public static final class DoOnSubscribeObserver<T> implements ot6<T> {
		
		public final ot6<? super T> downstream;
		
		public final iu6<? super vt6> onSubscribeAction;
		
		public boolean done;
		
		public DoOnSubscribeObserver(ot6<? super T> actual, iu6<? super vt6> onSubscribeAction) {
			this.downstream = actual;
			this.onSubscribeAction = onSubscribeAction;
		}
		
		@Override
		public void a(vt6 s) {
			try {
				onSubscribeAction.a(s);
			}
			catch (Throwable ex) {
				hn6.c(ex);
				done = true;
				s.dispose();
				qu6.a(ex, downstream);
				return;
			}
			
			downstream.a(s);
		}
		
		@Override
		public void onSuccess(T t) {
			if (done) {
				return;
			}
			
			downstream.onSuccess(t);
		}
		
		@Override
		public void a(Throwable t) {
			if (done) {
				hn6.a(t);
				return;
			}
			
			downstream.a(t);
		}
		
	}
}
