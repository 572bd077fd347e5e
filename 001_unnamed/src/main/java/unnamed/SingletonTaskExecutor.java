/*
 * A lazily created singleton task runner that forwards posting, running and thread checks to a
 * replaceable delegate, which starts as a DefaultTaskRunner. The static executor sends each
 * command to runTask on the singleton.
 */
package unnamed;

import java.util.concurrent.Executor;

public class SingletonTaskExecutor extends TaskRunner {

  /**
   * volatile lets getInstance's unlocked first read see a fully built instance; the locked
   * re-check stops two threads from each creating one.
   */
  public static volatile SingletonTaskExecutor instance;

  /**
   * Reassigning delegate redirects every later post, run and thread check; defaultDelegate keeps
   * the original runner.
   */
  public TaskRunner delegate;

  public TaskRunner defaultDelegate;

  public static final Executor executor =
      new Executor() {
        @Override
        public void execute(Runnable command) {
          getInstance().runTask(command);
        }
      };

  /** Sets up the {@link SingletonTaskExecutor} to have a {@link DefaultTaskRunner} delegate. */
  public SingletonTaskExecutor() {
    this.defaultDelegate = new DefaultTaskRunner();
    this.delegate = this.defaultDelegate;
  }

  /** Returns the singleton {@link SingletonTaskExecutor} instance. */
  public static SingletonTaskExecutor getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (SingletonTaskExecutor.class) {
      if (instance == null) {
        instance = new SingletonTaskExecutor();
      }
      return instance;
    }
  }

  @Override
  public void postTask(Runnable runnable) {
    delegate.postTask(runnable);
  }

  @Override
  public void runTask(Runnable runnable) {
    delegate.runTask(runnable);
  }

  @Override
  public boolean isTaskThread() {
    return delegate.isTaskThread();
  }
}
