/*
 * subscribeActual gets the iterator and checks hasNext before anything is requested. Errors there
 * and empty iterables end at once with an EmptySubscription. Otherwise the subscriber gets a plain
 * or a conditional subscription, which emits on request. The first request that starts emission
 * picks a loop: fastPath for unbounded demand, slowPath for counted demand. poll, isEmpty and
 * clear serve synchronous fusion instead of the loops.
 */
package unnamed;

import java.util.Iterator;

/**
 * Emits the contents of an Iterable source.
 *
 * @param <T> the value type
 */
public final class FromIterable<T> extends Flowable<T> {

    public final Iterable<? extends T> iterable;

    public FromIterable(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> s) {

        Iterator<? extends T> it;

        // Failures still call onSubscribe first, since every path here calls onSubscribe before
        // onError or onComplete.
        try {
            it = iterable.iterator();
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            s.onSubscribe(EmptySubscription.INSTANCE);
            s.onError(e);
            return;
        }

        boolean b;
        try {
            b = it.hasNext();
        } catch (Throwable e) {
            CoroutineUtils.throwFatal(e);
            s.onSubscribe(EmptySubscription.INSTANCE);
            s.onError(e);
            return;
        }
        // An empty iterable completes immediately, without waiting for any request.
        if (!b) {
            s.onSubscribe(EmptySubscription.INSTANCE);
            s.onComplete();
            return;
        }
        // ItemFilter subscribers get a subscription that counts toward demand only the items their
        // matches() accepts.
        if (s instanceof ItemFilter) {
            s.onSubscribe(new ConditionalIterableSubscription<>((ItemFilter<? super T>) s, it));
            return;
        }

        s.onSubscribe(new IterableSubscription<>(s, it));
    }

    /**
     * The inherited AtomicLong value holds the outstanding requested count that slowPath reads and
     * reduces.
     */
    public static abstract class BaseIterableSubscription<T> extends NoOfferAtomicLong<T> {
        /** Set once the subscription has been cancelled. */
        public volatile boolean cancelled;

        public Iterator<? extends T> iterator;

        /**
         * poll skips the hasNext check on its first call, because subscribeActual already saw
         * hasNext return true; every later poll checks hasNext first.
         */
        public boolean started;

        public BaseIterableSubscription(Iterator<? extends T> iterator) {
            this.iterator = iterator;
        }

        /**
         * Keeps only the lowest bit of the requested mode, so asking for 3 grants 1 and asking for
         * 2 grants 0, meaning no fusion.
         */
        @Override
        public final int requestFusion(int mode) {
            // only synchronous fusion is supported
            return mode & 1;
        }

        @Override
        public final void onProgress(long n) {
            // A loop starts only when addRequest returns 0. Long.MAX_VALUE means unbounded demand
            // and takes fastPath, which never counts items.
            if (SubscriptionHelper.validate(n)) {
                if (CoroutineUtils.addRequest(this, n) == 0) {
                    if (n == Long.MAX_VALUE) {
                        fastPath();
                    } else {
                        slowPath(n);
                    }
                }
            }
        }

        /**
         * Only sets the flag. The loops check it between steps and return without sending any
         * terminal event.
         */
        @Override
        public final void cancel() {
            cancelled = true;
        }

        @Override
        public final void clear() {
            iterator = null;
        }

        @Override
        public final boolean isEmpty() {
            Iterator<? extends T> it = iterator;
            return it == null || !it.hasNext();
        }

        /**
         * Fused pull: returns null when cleared or exhausted. A null element goes to
         * Checks.requireNonNull, because a null return here means no item.
         */
        @Override
        public final T poll() {
            Iterator<? extends T> it = iterator;
            if (it == null) {
                return null;
            }
            if (!started) {
                started = true;
            } else if (!it.hasNext()) {
                return null;
            }

            return Checks.requireNonNull(iterator.next(), "Iterator.next() returned a null value");
        }

        public abstract void fastPath();

        public abstract void slowPath(long n);
    }

    public static final class IterableSubscription<T> extends BaseIterableSubscription<T> {

        public final StreamSubscriber<? super T> s;

        public IterableSubscription(StreamSubscriber<? super T> s, Iterator<? extends T> it) {
            super(it);
            this.s = s;
        }

        /**
         * Emits until the iterator ends, fails or is cancelled. cancelled is checked before
         * next(), after next() and after onNext, so a cancel made inside onNext stops the loop
         * before hasNext runs again.
         */
        @Override
        public void fastPath() {
            Iterator<? extends T> it = iterator;
            StreamSubscriber<? super T> s = this.s;

            for (; ; ) {
                if (cancelled) {
                    return;
                }

                T next;

                try {
                    next = it.next();
                } catch (Throwable e) {
                    CoroutineUtils.throwFatal(e);
                    s.onError(e);
                    return;
                }

                if (cancelled) {
                    return;
                }

                // A null element ends the stream with a NullPointerException instead of being
                // emitted.
                if (next == null) {
                    s.onError(new NullPointerException("Iterator.next() returned a null value"));
                    return;
                }

                s.onNext(next);

                if (cancelled) {
                    return;
                }

                boolean b;

                try {
                    b = it.hasNext();
                } catch (Throwable e) {
                    CoroutineUtils.throwFatal(e);
                    s.onError(e);
                    return;
                }

                // hasNext is checked after each item, so completion follows the last item at once,
                // without waiting for more demand.
                if (!b) {
                    if (!cancelled) {
                        s.onComplete();
                    }
                    return;
                }
            }
        }

        /**
         * e counts items emitted in this round, and r is the demand last seen. When e reaches r,
         * the count is re-read; if more arrived meanwhile, emission goes on. Example: request 2,
         * then request 3 during emission. get() returns 5, so emission continues to 5, and
         * addAndGet(-5) leaves 0 and exits.
         */
        @Override
        public void slowPath(long r) {
            Iterator<? extends T> it = iterator;
            StreamSubscriber<? super T> s = this.s;

            long e = 0L;

            for (; ; ) {

                while (e != r) {
                    if (cancelled) {
                        return;
                    }

                    T next;

                    try {
                        next = it.next();
                    } catch (Throwable ex) {
                        CoroutineUtils.throwFatal(ex);
                        s.onError(ex);
                        return;
                    }

                    if (cancelled) {
                        return;
                    }

                    if (next == null) {
                        s.onError(new NullPointerException("Iterator.next() returned a null value"));
                        return;
                    }

                    s.onNext(next);

                    if (cancelled) {
                        return;
                    }

                    boolean b;

                    try {
                        b = it.hasNext();
                    } catch (Throwable ex) {
                        CoroutineUtils.throwFatal(ex);
                        s.onError(ex);
                        return;
                    }

                    if (!b) {
                        if (!cancelled) {
                            s.onComplete();
                        }
                        return;
                    }

                    e++;
                }

                r = get();
                // Subtracting only what was emitted keeps requests added meanwhile; a zero result
                // means no demand is left and the loop stops.
                if (e == r) {
                    r = addAndGet(-e);
                    if (r == 0L) {
                        break;
                    }
                    e = 0L;
                }
            }
        }
    }

    /**
     * Same loops as IterableSubscription, but in slowPath only items whose matches() returns true
     * use up demand; fastPath ignores the result.
     */
    public static final class ConditionalIterableSubscription<T> extends BaseIterableSubscription<T> {

        public final ItemFilter<? super T> conditionalSubscriber;

        public ConditionalIterableSubscription(ItemFilter<? super T> conditionalSubscriber, Iterator<? extends T> it) {
            super(it);
            this.conditionalSubscriber = conditionalSubscriber;
        }

        @Override
        public void fastPath() {
            Iterator<? extends T> it = iterator;
            ItemFilter<? super T> s = this.conditionalSubscriber;

            for (; ; ) {
                if (cancelled) {
                    return;
                }

                T next;

                try {
                    next = it.next();
                } catch (Throwable e) {
                    CoroutineUtils.throwFatal(e);
                    s.onError(e);
                    return;
                }

                if (cancelled) {
                    return;
                }

                if (next == null) {
                    s.onError(new NullPointerException("Iterator.next() returned a null value"));
                    return;
                }

                s.matches(next);

                if (cancelled) {
                    return;
                }

                boolean b;

                try {
                    b = it.hasNext();
                } catch (Throwable e) {
                    CoroutineUtils.throwFatal(e);
                    s.onError(e);
                    return;
                }

                if (!b) {
                    if (!cancelled) {
                        s.onComplete();
                    }
                    return;
                }
            }
        }

        @Override
        public void slowPath(long r) {
            Iterator<? extends T> it = iterator;
            ItemFilter<? super T> s = this.conditionalSubscriber;

            long e = 0L;

            for (; ; ) {

                for (; ; ) {
                    if (e == r) {
                        break;
                    }

                    if (cancelled) {
                        return;
                    }

                    T next;

                    try {
                        next = it.next();
                    } catch (Throwable ex) {
                        CoroutineUtils.throwFatal(ex);
                        s.onError(ex);
                        return;
                    }

                    if (cancelled) {
                        return;
                    }

                    if (next == null) {
                        s.onError(new NullPointerException("Iterator.next() returned a null value"));
                        return;
                    }

                    boolean b = s.matches(next);

                    if (cancelled) {
                        return;
                    }

                    boolean b2;

                    try {
                        b2 = it.hasNext();
                    } catch (Throwable ex) {
                        CoroutineUtils.throwFatal(ex);
                        s.onError(ex);
                        return;
                    }

                    if (!b2) {
                        if (!cancelled) {
                            s.onComplete();
                        }
                        return;
                    }

                    // Rejected items don't use up demand. With a request of 2 and matches
                    // returning false, true, true, three items are passed before e reaches 2.
                    if (b) {
                        e++;
                    }
                }

                r = get();
                if (e == r) {
                    r = addAndGet(-e);
                    if (r == 0L) {
                        return;
                    }
                    e = 0L;
                }
            }
        }
    }
}
