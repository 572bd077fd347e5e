package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handles proxy invocations: Object methods run on this handler, default methods run through the
 * default method invoker, and all other methods go to their registered handler.
 */
public class ProxyInvocationHandler implements InvocationHandler {
    public final MethodHandlers methodHandlers;
    public final Class serviceInterface;
    public final DefaultMethodInvoker defaultMethodInvoker;

    public final Object[] emptyArgs;


    public ProxyInvocationHandler(MethodHandlers methodHandlers, Class serviceInterface) {
        this.methodHandlers = methodHandlers;
        this.serviceInterface = serviceInterface;
        this.defaultMethodInvoker = DefaultMethodInvoker.current;
        this.emptyArgs = new Object[0];
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {

        // Object methods such as equals and hashCode run on this handler, not on the proxy.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, objArr);
        }

        if (defaultMethodInvoker.isDefaultMethod(method)) {
            return defaultMethodInvoker.invokeDefaultMethod(method, serviceInterface, obj, objArr);
        }
        // A null argument array from a no-argument call is replaced so handlers always get an
        // array.
        return methodHandlers.handlerFor(method).invoke(objArr == null ? emptyArgs : objArr);

    }
}
