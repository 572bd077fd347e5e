package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A completion that is told from outside: complete() or fail() ends it once (or the completion it
 * observes does), and each observer, whether it came before or after, hears that end.
 */
public class CompletableTask extends Completable implements LoadListener {
    public final List<LoadListener> observers = new ArrayList<>();
    public boolean done;
    public Throwable error;

    @Override
    public void subscribeActual(LoadListener observer) {
        observer.onResult(EmptyDisposable.INSTANCE);
        synchronized (this) {
            if (!done) {
                observers.add(observer);
                return;
            }
        }
        tell(observer);
    }

    /** Runs the action once this has completed; a failure skips it. */
    public Completable then(Action action) {
        return new Completable() {
            @Override
            public void subscribeActual(LoadListener observer) {
                CompletableTask.this.subscribe(new LoadListener() {
                    @Override
                    public void onResult(Disposable result) {
                        observer.onResult(result);
                    }

                    @Override
                    public void onError(Throwable cause) {
                        observer.onError(cause);
                    }

                    @Override
                    public void onFinished() {
                        try {
                            action.run();
                        } catch (Throwable e) {
                            observer.onError(e);
                            return;
                        }
                        observer.onFinished();
                    }
                });
            }
        };
    }

    @Override
    public void onResult(Disposable result) {
    }

    @Override
    public void onError(Throwable cause) {
        fail(cause);
    }

    @Override
    public void onFinished() {
        complete();
    }

    public void complete() {
        end(null);
    }

    public void fail(Throwable cause) {
        end(cause);
    }

    private void end(Throwable cause) {
        List<LoadListener> waiting;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            error = cause;
            waiting = new ArrayList<>(observers);
            observers.clear();
        }
        for (LoadListener observer : waiting) {
            tell(observer);
        }
    }

    private void tell(LoadListener observer) {
        if (error != null) {
            observer.onError(error);
        } else {
            observer.onFinished();
        }
    }
}
