/*
 * Replays a stream's events to many subscribers. A shared ReplayObserver appends incoming events
 * to a buffer and replays the buffer to each subscribed ReplayInner. ConnectableSource creates
 * that observer lazily in the shared reference current and adds each inner to its copy-on-write
 * subscriber array with compare-and-set loops. One buffer keeps every event in a list; the other
 * is a node chain that drops the oldest values beyond a capacity. Replay to a single inner is
 * serialized by a counter held in the inner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ReplayObservable<T> extends SafeWrapper<T> implements HasUpstream<T>, DisposableObserver {
    /**
     * Shared with ConnectableSource; holds the observer the next subscriber joins, or null before
     * the first subscription.
     */
    public final AtomicReference<ReplayObserver<T>> current;
    public final BufferFactory<T> bufferFactory;
    public final ObservableSource<T> source;
    public final ObservableSource<T> upstream;

    public interface BufferFactory<T> {
        public ReplayBuffer<T> call();
    }

    public interface ReplayBuffer<T> {
        public void onError(Throwable e);
        public void onComplete();
        public void onNext(T value);
        public void replay(ReplayInner<T> inner);
    }

    public static final class ReplayObserver<T> extends AtomicReference<Disposable> implements RxObserver<T>, Disposable {
        public final ReplayBuffer<T> buffer;
        public final AtomicReference<ReplayInner[]> subscribers;
        public final AtomicBoolean connected;
        /**
         * Set by the first terminal event; later values are dropped and a later error goes to
         * CoroutineUtils.onError instead.
         */
        public boolean done;

        /**
         * Two distinct empty arrays, so identity tells "no subscribers" from "terminated";
         * subscribe refuses to add to TERMINATED.
         */
        public static final ReplayInner[] EMPTY_SUBSCRIBERS = new ReplayInner[0];
        public static final ReplayInner[] TERMINATED = new ReplayInner[0];

        public ReplayObserver(ReplayBuffer<T> buffer) {
            this.buffer = buffer;
            subscribers = new AtomicReference<ReplayInner[]>(EMPTY_SUBSCRIBERS);
            connected = new AtomicBoolean();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                CoroutineUtils.onError(e);
            } else {
                done = true;
                buffer.onError(e);
                finishInners();
            }
        }

        /**
         * Retries until a compare-and-set succeeds, each time rebuilding the array without the
         * first equal inner. It leaves the array alone when it is empty (TERMINATED included) or
         * lacks the inner. For example, removing index 1 of [a, b, c] copies a and then c into a
         * new array of two.
         */
        public void removeInner(ReplayInner<T> inner) {
            ReplayInner[] oldArray;
            ReplayInner[] newArray;
            do {
                oldArray = subscribers.get();
                int n = oldArray.length;
                if (n == 0) {
                    break;
                }
                int j = -1;
                for (int i = 0; i < n; i++) {
                    if (oldArray[i].equals(inner)) {
                        j = i;
                        break;
                    }
                }
                if (j < 0) {
                    break;
                }
                // Removing the last subscriber reuses EMPTY_SUBSCRIBERS, which keeps it distinct
                // from TERMINATED.
                boolean empty = n == 1;
                if (empty) {
                    newArray = EMPTY_SUBSCRIBERS;
                } else {
                    newArray = new ReplayInner[n - 1];
                    System.arraycopy(oldArray, 0, newArray, 0, j);
                    System.arraycopy(oldArray, j + 1, newArray, j, n - j - 1);
                }
            } while (!subscribers.compareAndSet(oldArray, newArray));
        }

        @Override
        public void onResult(Disposable d) {
            // Once setOnce accepts d, what is already buffered is replayed to the current
            // subscribers.
            if (DisposableHelper.setOnce(this, d)) {
                replayAll();
            }
        }

        @Override
        public boolean canDispose() {
            // True after a terminal event or dispose, since both install TERMINATED.
            return subscribers.get() == TERMINATED;
        }

        @Override
        public void onSuccess(T value) {
            if (!done) {
                buffer.onNext(value);
                replayAll();
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                buffer.onComplete();
                finishInners();
            }
        }

        /**
         * Reads the array once; inners that join later replay themselves during subscribe.
         */
        public void replayAll() {
            for (ReplayInner inner : subscribers.get()) {
                buffer.replay(inner);
            }
        }

        /**
         * Installing TERMINATED atomically stops further inners from joining; the inners present
         * before the swap then get the terminal event.
         */
        public void finishInners() {
            for (ReplayInner inner : subscribers.getAndSet(TERMINATED)) {
                buffer.replay(inner);
            }
        }

        @Override
        public void dispose() {
            // Detaches all subscribers before disposing the upstream link held in this reference.
            subscribers.set(TERMINATED);
            DisposableHelper.dispose((AtomicReference<Disposable>) this);
        }
    }

    /**
     * One subscriber's cursor. index holds the position reached (a node or an Integer), and the
     * AtomicInteger value counts pending replay requests so only one thread drains at a time.
     */
    public static final class ReplayInner<T> extends AtomicInteger implements Disposable {
        public Object index;
        public final RxObserver<? super T> downstream;
        public volatile boolean cancelled;
        public final ReplayObserver<T> parent;

        public ReplayInner(ReplayObserver<T> parent, RxObserver<? super T> downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        @Override
        public boolean canDispose() {
            return cancelled;
        }

        @Override
        public void dispose() {
            // Cancels at most once; leaving the parent's array means later replayAll calls skip
            // this inner.
            if (!cancelled) {
                cancelled = true;
                parent.removeInner(this);
            }
        }
    }

    /**
     * Node of a singly linked list: value is the stored notification, and the reference points to
     * the next node.
     */
    public static final class ReplayNode extends AtomicReference<ReplayNode> {
        public final Object value;

        public ReplayNode(Object value) {
            this.value = value;
        }
    }

    /**
     * Node chain whose own reference is the head; the head's next node is the oldest event still
     * replayable, and tail is the last one appended.
     */
    public static abstract class AbstractReplayBuffer<T> extends AtomicReference<ReplayNode> implements ReplayBuffer<T> {
        public ReplayNode tail;
        public int size;

        public AbstractReplayBuffer() {
            ReplayNode sentinel = new ReplayNode(null);
            tail = sentinel;
            this.set(sentinel);
        }

        /**
         * After a terminal event, a head still carrying a value is replaced by an empty node with
         * the same next link, so that already delivered value is no longer held.
         */
        public void trimHead() {
            ReplayNode h = get();
            if (h.value == null) {
                return;
            }
            ReplayNode head = new ReplayNode(null);
            head.lazySet(h.get());
            this.set(head);
        }

        @Override
        public final void onNext(T value) {
            // With capacity 2 and values a, b, c: after c, size is 3, so the head moves to a's
            // node and size drops back to 2; a replay from the head then delivers b and c.
            NotificationLite.requireNonNull(value);
            ReplayNode value2 = new ReplayNode(value);
            tail.set(value2);
            tail = value2;
            size++;
            // Every AbstractReplayBuffer is assumed to be a SizeBoundReplayBuffer; any other
            // subclass would throw ClassCastException here.
            SizeBoundReplayBuffer<T> sizeBoundReplayBuffer = (SizeBoundReplayBuffer<T>)this;
            if (sizeBoundReplayBuffer.size > sizeBoundReplayBuffer.capacity) {
                ReplayNode v = (sizeBoundReplayBuffer.get()).get();
                sizeBoundReplayBuffer.size--;
                sizeBoundReplayBuffer.set(v);
            }
        }

        @Override
        public final void onError(Throwable t) {
            // Terminal events are appended without the capacity check; only trimHead runs.
            Object value = NotificationLite.error(t);
            ReplayNode node = new ReplayNode(value);
            tail.set(node);
            tail = node;
            size++;
            trimHead();
        }

        @Override
        public final void replay(ReplayInner<T> inner) {
            // Only the caller that moves the counter from 0 drains; concurrent callers just raise
            // it, and the drainer loops again.
            if (inner.getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            do {
                ReplayNode node = (ReplayNode) inner.index;
                // A new inner starts at the current head, so it receives only what the buffer
                // still holds.
                if (node == null) {
                    node = get();
                    inner.index = node;
                }
                while (true) {
                    if (inner.cancelled) {
                        return;
                    }
                    ReplayNode v = node.get();
                    if (v == null) {
                        break;
                    }
                    Object o = v.value;

                    // accept returns true for a terminal notification, so the cursor is cleared
                    // and draining stops for good.
                    if (NotificationLite.accept(o, inner.downstream)) {
                        inner.index = null;
                        return;
                    }

                    node = v;
                }

                inner.index = node;
                // Subtracts the requests handled; a nonzero result means more arrived, so the loop
                // drains again. Two calls during a drain leave 3: subtracting 1 gives 2, and the
                // next pass subtracts 2 to reach 0.
                missed = inner.addAndGet(-missed);
            } while (missed != 0);
        }

        @Override
        public final void onComplete() {
            Object value = NotificationLite.COMPLETE;
            ReplayNode node = new ReplayNode(value);
            tail.set(node);
            tail = node;
            size++;
            trimHead();
        }
    }

    public static final class SizeBoundReplayBuffer<T> extends AbstractReplayBuffer<T> {
        public final int capacity;

        public SizeBoundReplayBuffer(int capacity) {
            this.capacity = capacity;
        }
    }

    public static final class UnboundedReplayBuffer<T> extends ArrayList<Object> implements ReplayBuffer<T> {
        /**
         * Replay reads this once per pass and never reads past it, so entries added during a pass
         * wait for the next one.
         */
        public volatile int size;

        public UnboundedReplayBuffer(int capacity) {
            super(capacity);
        }

        @Override
        public void onNext(T value) {
            NotificationLite.requireNonNull(value);
            add(value);
            size++;
        }

        @Override
        public void onError(Throwable e) {
            add(NotificationLite.error(e));
            size++;
        }

        @Override
        public void replay(ReplayInner<T> inner) {
            if (inner.getAndIncrement() != 0) {
                return;
            }

            RxObserver<? super T> downstream = inner.downstream;
            int missed = 1;

            do {
                if (inner.cancelled) {
                    return;
                }

                int s = size;
                Integer indexObject = (Integer) inner.index;
                // A null index means a new subscriber, which starts at 0 and so receives every
                // event stored.
                int index = (indexObject != null ? indexObject : 0);

                while (index < s) {
                    Object o = get(index);
                    // On a terminal notification or cancellation the counter stays nonzero, so
                    // later replay calls for this inner return at once.
                    if (NotificationLite.accept(o, downstream) || inner.cancelled) {
                        return;
                    }
                    index++;
                }

                inner.index = index;
                missed = inner.addAndGet(-missed);
            } while (missed != 0);
        }

        @Override
        public void onComplete() {
            add(NotificationLite.COMPLETE);
            size++;
        }
    }

    public static final class SizeBoundFactory<T> implements BufferFactory<T> {
        public final int size;

        public SizeBoundFactory(int size) {
            this.size = size;
        }

        @Override
        public ReplayBuffer<T> call() {
            return new SizeBoundReplayBuffer<T>(size);
        }
    }

    public static final class UnboundedFactory implements BufferFactory<Object> {
        @Override
        public ReplayBuffer<Object> call() {
            // The list starts with room for 16 entries and grows as needed.
            return new UnboundedReplayBuffer<Object>(16);
        }
    }

    public static final class ConnectableSource<T> implements ObservableSource<T> {
        public final AtomicReference<ReplayObserver<T>> current;
        public final BufferFactory<T> bufferFactory;

        public ConnectableSource(AtomicReference<ReplayObserver<T>> current, BufferFactory<T> bufferFactory) {
            this.current = current;
            this.bufferFactory = bufferFactory;
        }

        @Override
        public void subscribe(RxObserver<? super T> observer) {
            // Lazily installs the shared observer; if another thread installs one first, the
            // candidate is dropped and the loop joins the winner's observer.
            ReplayObserver<T> next = null;
            while (true) {
                ReplayObserver<T> c = current.get();
                if (c == null) {
                    if (next == null) {
                        ReplayBuffer<T> replayBuffer = bufferFactory.call();
                        next = new ReplayObserver<T>(replayBuffer);
                    }

                    if (!current.compareAndSet(c, next)) {
                        next = null;
                        continue;
                    }
                    c = next;
                }

                ReplayInner<T> inner = new ReplayInner<T>(c, observer);
                // The inner is given to the subscriber before it joins the array, so the
                // subscriber can dispose it early; that case is checked below.
                observer.onResult(inner);

                ReplayInner[] oldArray;
                ReplayInner[] newArray;
                do {
                    oldArray = c.subscribers.get();
                    // A terminated observer takes no new inners, but this subscriber still gets
                    // one replay of the buffer below.
                    if (oldArray == ReplayObserver.TERMINATED) {
                        break;
                    }
                    int n = oldArray.length;

                    newArray = new ReplayInner[n + 1];
                    System.arraycopy(oldArray, 0, newArray, 0, n);
                    newArray[n] = inner;
                } while (!c.subscribers.compareAndSet(oldArray, newArray));

                // If dispose ran before the inner was added, its removeInner found nothing, so the
                // removal is repeated here.
                if (inner.cancelled) {
                    c.removeInner(inner);
                } else {
                    c.buffer.replay(inner);
                }

                return;
            }
        }
    }

    public static final BufferFactory DEFAULT_FACTORY = new UnboundedFactory();

    public ReplayObservable(ObservableSource<T> source, ObservableSource<T> upstream, AtomicReference<ReplayObserver<T>> current, BufferFactory<T> bufferFactory) {
        this.source = source;
        this.upstream = upstream;
        this.current = current;
        this.bufferFactory = bufferFactory;
    }

    /**
     * Integer.MAX_VALUE selects the unbounded list buffer; any other size bounds the node buffer,
     * so 3 keeps only the last three values.
     */
    public static <T> SafeWrapper<T> create(ObservableSource<T> source, int size) {
        if (size == Integer.MAX_VALUE) {
            return create(source, DEFAULT_FACTORY);
        }
        return create(source, new SizeBoundFactory<T>(size));
    }

    public static <T> SafeWrapper<T> create(ObservableSource<T> source, final BufferFactory<T> bufferFactory) {

        AtomicReference<ReplayObserver<T>> curr = new AtomicReference<ReplayObserver<T>>();

        ObservableSource<T> onSubscribe = new ConnectableSource<T>(curr, bufferFactory);

        SafeWrapper<T> out = new ReplayObservable<T>(onSubscribe, source, curr, bufferFactory);

        // When an assembly hook is set, the caller gets whatever the hook returns for out.
        Function f = CoroutineUtils.onAssembly;

        if (f != null) {
            return (SafeWrapper) CoroutineUtils.apply(f, out);
        }
        return out;
    }

    @Override
    public void subscribeActual(RxObserver<? super T> s) {
        // source is the ConnectableSource, which joins each subscriber to the shared observer.
        source.subscribe(s);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Clears current only while it still holds this observer, so the next subscriber builds a
        // fresh observer and buffer; a newer observer stays in place.
        current.compareAndSet((ReplayObserver<T>)d, null);
    }
}
