/*
 * Creates instances by invoking the stored static factory method with the target class and
 * Object.class, after ObjectAllocator.checkInstantiable has checked the type.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectiveInstantiator extends ObjectAllocator {
    public final Method factoryMethod;

    public ReflectiveInstantiator(Method method) {
        this.factoryMethod = method;
    }

    @Override
    public <T> T instantiate(Class<T> type) throws Exception {
        ObjectAllocator.checkInstantiable(type);
        return (T) this.factoryMethod.invoke((Object) null, type, Object.class);
    }
}
