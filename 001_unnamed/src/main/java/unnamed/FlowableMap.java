/*
 * Maps each item of an upstream flowable through a function before passing it downstream.
 * subscribeActual picks the conditional subscriber when the downstream is an ItemFilter, so that
 * tryOnNext can report whether an item was taken. Both subscribers work in two modes. When pushed,
 * they map in onNext. When fused (sourceMode non-zero), onNext only signals with null, and the
 * downstream pulls mapped values through poll.
 */
package unnamed;

public final class FlowableMap<T, U> extends AbstractFlowable<T, U> {

	public final ThrowingFunction<? super T, ? extends U> mapper;

	public FlowableMap(Flowable<T> source, ThrowingFunction<? super T, ? extends U> mapper) {
		super(source);
		this.mapper = mapper;
	}

	@Override
	public void subscribeActual(FlowSubscriber<? super U> subscriber) {
		if (subscriber instanceof ItemFilter) {
			ItemFilter<? super U> s = (ItemFilter<? super U>)subscriber;
			source.subscribe(new ConditionalMapSubscriber<>(s, mapper));
			return;
		}
		source.subscribe(new MapSubscriber<>(subscriber, mapper));
	}

	public static final class MapSubscriber<T, U> extends SubscriberBase<T, U> {

		public final ThrowingFunction<? super T, ? extends U> mapper;

		public MapSubscriber(FlowSubscriber<? super U> actual, ThrowingFunction<? super T, ? extends U> mapper) {
			super(actual);
			this.mapper = mapper;
		}

		@Override
		public void onNext(T item) {
			// After a terminal event, further items are dropped.
			if (done) {
				return;
			}

			// in fused mode values are pulled through poll()
			if (sourceMode != 0) {
				downstream.onNext(null);
				return;
			}

			U v;
			try {
				// A mapper that throws, or returns null, ends the stream with onError instead of
				// emitting.
				v = Checks.requireNonNull(mapper.apply(item), "The mapper function returned a null value.");
			} catch (Throwable ex) {
				onError(ex);
				return;
			}
			downstream.onNext(v);
		}

		@Override
		public int requestFusion(int mode) {
			return fuse(mode);
		}

		@Override
		public U poll() throws Exception {
			T t = queue.poll();

			// An empty queue yields null, which means no value is ready. Mapping happens lazily,
			// on the downstream's pulling thread.
			return t != null ? Checks.<U>requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
		}
	}

	public static final class ConditionalMapSubscriber<T, U> extends ConditionalSubscriberBase<T, U> {

		public final ThrowingFunction<? super T, ? extends U> mapper;

		public ConditionalMapSubscriber(ItemFilter<? super U> actual, ThrowingFunction<? super T, ? extends U> mapper) {
			super(actual);
			this.mapper = mapper;
		}

		@Override
		public void onNext(T item) {
			if (done) {
				return;
			}

			// in fused mode values are pulled through poll()
			if (sourceMode != 0) {
				downstream.onNext(null);
				return;
			}

			U v;
			try {
				v = Checks.requireNonNull(mapper.apply(item), "The mapper function returned a null value.");
			} catch (Throwable ex) {
				onError(ex);
				return;
			}
			downstream.onNext(v);
		}

		@Override
		public boolean tryOnNext(T item) {
			if (done) {
				return false;
			}

			U v;
			try {
				v = Checks.requireNonNull(mapper.apply(item), "The mapper function returned a null value.");
			} catch (Throwable ex) {
				onError(ex);
				// A mapper failure returns true, so the failed item counts as consumed and no
				// replacement is requested upstream.
				return true;
			}
			return downstream.tryOnNext(v);
		}

		@Override
		public int requestFusion(int mode) {
			return fuse(mode);
		}

		@Override
		public U poll() throws Exception {
			T t = queue.poll();

			return t != null ? Checks.<U>requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
		}
	}
}
