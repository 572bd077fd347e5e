/*
 * Caches one computed value per task, computing it on the first get under double-checked locking
 * on a volatile field. The UNSET sentinel marks "not yet computed", so null is a valid cached
 * result. start and startAsync queue that first get on the background executor and return the task
 * at once.
 */
package unnamed;

import java.util.concurrent.Callable;

public abstract class LazyTask<T>
{
	public static final Object UNSET = new Object();
	public volatile T value;

	public LazyTask()
	{
		this.value = (T) UNSET;
	}

	public static <T> LazyTask<T> fromCallable(Callable<T> callable)
	{
		return new CallableTask<>(callable);
	}
	
	public static <L extends LazyTask<?>> L startAsync(L task)
	{
	    AppServices.getExecutor().backgroundExecutor.execute(new LazyGetRunnable(task));
	    return task;
	}
	
	public LazyTask<T> start()
    {
        AppServices.getExecutor().backgroundExecutor.execute(new LazyGetRunnable(this));
        return this;
    }
	
	public T get()
	{
		// The fast path reads the volatile field without locking.
		if (value != UNSET) {
			return value;
		}
		synchronized (this) {

			// The second check inside the lock stops two threads that both passed the first check
			// from computing twice. If compute throws, value stays UNSET and a later get tries
			// again.
			if (value == UNSET) {
				value = compute();
			}
			return value;
		}
	}

	public boolean isComputed()
	{
		return value != UNSET;
	}

	public abstract T compute();
	
	/**
	 * Computes its value with a callable; a checked exception from the callable is rethrown
	 * unchecked.
	 */
	public static final class CallableTask<T> extends LazyTask<T>
	{
	    public final Callable<T> callable;

	    public CallableTask(Callable<T> callable)
	    {
	        this.callable = callable;
	    }

	    @Override
	    public T compute()
	    {
	        try
	        {
	            return callable.call();
	        }
	        catch (Exception e)
	        {
	            throw new RuntimeException(e);
	        }
	    }
	}
}
