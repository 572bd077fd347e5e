package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the handler methods of a listener, in its class and its superclasses: those marked
 * @Subscribe or @Timed.
 */
public final class AnnotatedMethodFinder {
    private static final Map<Class<?>, List<Method>> SUBSCRIBE_METHODS = new ConcurrentHashMap<>();

    private AnnotatedMethodFinder() {
    }

    public static Map<Class<?>, Set<Subscriber>> findSubscribers(Object listener) {
        Map<Class<?>, Set<Subscriber>> result = new HashMap<>();
        for (Method method : subscribeMethods(listener.getClass())) {
            Class<?> eventType = method.getParameterTypes()[0];
            Set<Subscriber> subscribers = result.get(eventType);
            if (subscribers == null) {
                subscribers = new HashSet<>();
                result.put(eventType, subscribers);
            }
            subscribers.add(new MethodSubscriber(listener, method));
        }
        return result;
    }

    /** No method of the project is marked as a producer. */
    public static Map<Class<?>, Producer> findProducers(Object listener) {
        return Collections.emptyMap();
    }

    private static List<Method> subscribeMethods(Class<?> listenerClass) {
        List<Method> methods = SUBSCRIBE_METHODS.get(listenerClass);
        if (methods != null) {
            return methods;
        }
        methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = listenerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!(method.isAnnotationPresent(Subscribe.class) || method.isAnnotationPresent(Timed.class))
                        || method.isBridge()) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                // An override in a subclass replaces the method it overrides.
                if (seen.add(method.getName() + "(" + parameters[0].getName() + ")")) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        SUBSCRIBE_METHODS.put(listenerClass, methods);
        return methods;
    }

    static final class MethodSubscriber extends Subscriber {
        private final Object target;
        private final Method method;

        MethodSubscriber(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void dispatch(Object event) {
            if (!enabled) {
                throw new IllegalStateException(this + " has been invalidated and can no longer handle events.");
            }
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException("Could not dispatch event: " + event.getClass() + " to handler " + this, cause);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MethodSubscriber)) {
                return false;
            }
            MethodSubscriber other = (MethodSubscriber) o;
            return target == other.target && method.equals(other.method);
        }

        @Override
        public int hashCode() {
            return (31 + method.hashCode()) * 31 + System.identityHashCode(target);
        }

        @Override
        public String toString() {
            return "[Subscriber " + method + "]";
        }
    }
}
