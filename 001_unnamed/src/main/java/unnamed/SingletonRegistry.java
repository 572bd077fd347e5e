/*
 * Keeps one AdHttpClient per class, keyed by simple class name, created lazily through the
 * no-argument constructor with double-checked locking.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public abstract class SingletonRegistry
{
    public static Map<String, AdHttpClient> instances = new ConcurrentHashMap<>();

    public static <T extends AdHttpClient> T getInstance(Class<T> cls)
    {
        if(!instances.containsKey(cls.getSimpleName()))
        {
            synchronized (SingletonRegistry.class)
            {
                // Checked again under the lock so that two threads that both missed the first
                // check create only one instance.
                if (!instances.containsKey(cls.getSimpleName()))
                {
                    try
                    {
                        T instance = cls.newInstance();
                        instances.put(cls.getSimpleName(), instance);
                        return instance;
                    }
                    catch (InstantiationException ignored) {}
                    catch (IllegalAccessException ignored) {}


                    // When instantiation fails nothing is stored, null is returned and the next
                    // call tries again.
                    return null;
                }
            }
        }

        return (T) instances.get(cls.getSimpleName());
    }
}
