package unnamed;

import androidx.lifecycle.Observer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A stream that is fed by hand: each value goes to the current observers and into a buffer of the
 * last Config.size values, which a new observer gets first. Once it has ended, a new observer gets
 * the buffer and then the end.
 */
public class StatusSubject<T> extends StatusStream<T> implements StatusStream.Emitter<T>, Observer<T> {

    public static class Config<T> {
        public final int size;

        public Config(int size) {
            this.size = size;
        }
    }

    public final Config<T> config;
    public final ArrayDeque<T> buffer = new ArrayDeque<>();
    public final List<Emitter<? super T>> observers = new ArrayList<>();
    public boolean completed;
    public Throwable error;

    public StatusSubject(Config<T> config) {
        this.config = config;
    }

    @Override
    public void subscribeActual(final Emitter<? super T> emitter, SubscriptionHandle handle) {
        List<T> replay;
        boolean ended;
        synchronized (this) {
            replay = new ArrayList<>(buffer);
            ended = completed || error != null;
            if (!ended) {
                observers.add(emitter);
                handle.onDispose(() -> {
                    synchronized (StatusSubject.this) {
                        observers.remove(emitter);
                    }
                });
            }
        }
        for (T value : replay) {
            emitter.onNext(value);
        }
        if (ended) {
            if (error != null) {
                emitter.onError(error);
            } else {
                emitter.onComplete();
            }
        }
    }

    @Override
    public void onNext(T value) {
        List<Emitter<? super T>> current;
        synchronized (this) {
            if (completed || error != null) {
                return;
            }
            buffer.addLast(value);
            while (buffer.size() > config.size) {
                buffer.removeFirst();
            }
            current = new ArrayList<>(observers);
        }
        for (Emitter<? super T> emitter : current) {
            emitter.onNext(value);
        }
    }

    @Override
    public void onChanged(T value) {
        onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        List<Emitter<? super T>> current;
        synchronized (this) {
            if (completed || error != null) {
                return;
            }
            error = e;
            current = new ArrayList<>(observers);
            observers.clear();
        }
        for (Emitter<? super T> emitter : current) {
            emitter.onError(e);
        }
    }

    @Override
    public void onComplete() {
        List<Emitter<? super T>> current;
        synchronized (this) {
            if (completed || error != null) {
                return;
            }
            completed = true;
            current = new ArrayList<>(observers);
            observers.clear();
        }
        for (Emitter<? super T> emitter : current) {
            emitter.onComplete();
        }
    }
}
