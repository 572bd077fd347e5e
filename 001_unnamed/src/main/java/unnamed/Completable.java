package unnamed;

import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Work that completes or fails without values; each subscribe runs it anew for that observer.
 */
public abstract class Completable implements LoadSource {
    public abstract void subscribeActual(LoadListener observer);

    @Override
    public final void subscribe(LoadListener observer) {
        Checks.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // The observer can no longer be told, so it goes to the global handler.
            CoroutineUtils.throwFatal(e);
            CoroutineUtils.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
    }

    public static Completable fromAction(Action action) {
        Checks.requireNonNull(action, "action is null");
        return new RunnableCompletable(action);
    }

    /**
     * Runs the subscription, and with it the work, on the scheduler.
     */
    public final Completable subscribeOn(final Scheduler scheduler) {
        Checks.requireNonNull(scheduler, "scheduler is null");
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final LoadListener observer) {
                scheduler.scheduleDirect(() -> source.subscribe(observer), 0, TimeUnit.MILLISECONDS);
            }
        };
    }

    /**
     * Tells the observer of completion or failure on the scheduler.
     */
    public final Completable observeOn(final Scheduler scheduler) {
        Checks.requireNonNull(scheduler, "scheduler is null");
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final LoadListener observer) {
                source.subscribe(new LoadListener() {
                    @Override
                    public void onResult(Disposable result) {
                        observer.onResult(result);
                    }

                    @Override
                    public void onError(Throwable cause) {
                        scheduler.scheduleDirect(() -> observer.onError(cause), 0, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public void onFinished() {
                        scheduler.scheduleDirect(observer::onFinished, 0, TimeUnit.MILLISECONDS);
                    }
                });
            }
        };
    }

    /**
     * Logs a failure, which then counts as completion for the observer.
     */
    public final Completable logErrors() {
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final LoadListener observer) {
                source.subscribe(new LoadListener() {
                    @Override
                    public void onResult(Disposable result) {
                        observer.onResult(result);
                    }

                    @Override
                    public void onError(Throwable cause) {
                        Log.e("Completable", "Operation failed", cause);
                        observer.onFinished();
                    }

                    @Override
                    public void onFinished() {
                        observer.onFinished();
                    }
                });
            }
        };
    }

    /**
     * Runs the work and ignores its completion; a failure goes to the global handler.
     */
    public final void execute() {
        subscribe(new LoadListener() {
            @Override
            public void onResult(Disposable result) {
            }

            @Override
            public void onError(Throwable cause) {
                CoroutineUtils.onError(cause);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
