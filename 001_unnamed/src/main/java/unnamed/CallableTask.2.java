package unnamed;

import java.util.concurrent.Callable;

public final class CallableTask<T> extends LazyTask<T>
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
