package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The application's event bus. A listener registers either as a SubscriberFinder that lists its
 * own handlers or with @Subscribe methods. A posted event reaches every enabled handler of its
 * class, superclasses and interfaces, on the main thread, in the order the events were posted:
 * an event posted while another is being dispatched waits until that one is done, and an event
 * posted from another thread is handed to the main thread. A Disposable event is disposed once
 * all its handlers have had it.
 */
public final class EventBus {
    /** The group of handlers that belong to the main UI. */
    public enum Group { Main }

    /** An event that is given back for reuse once every handler has had it. */
    public interface Disposable {
        void dispose();
    }

    private static final Map<Class<?>, Set<Subscriber>> subscribersByType = new ConcurrentHashMap<>();
    private static final Map<Object, Map<Class<?>, Set<Subscriber>>> subscribersByListener = new IdentityHashMap<>();
    private static final Map<Class<?>, Producer> producersByType = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Class<?>>> flattenedTypes = new ConcurrentHashMap<>();
    private static final ArrayDeque<Object[]> queue = new ArrayDeque<>();
    private static boolean dispatching;
    private static Handler mainHandler;

    private EventBus() {
    }

    public static void register(Object listener, Group group) {
        register(listener);
    }

    public static void register(Object listener) {
        if (listener == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        SubscriberFinder finder = listener instanceof SubscriberFinder
                ? (SubscriberFinder) listener : SubscriberFinder.DEFAULT;
        Map<Class<?>, Set<Subscriber>> found;
        synchronized (subscribersByListener) {
            if (subscribersByListener.containsKey(listener)) {
                return;
            }
            found = finder.findSubscriberMethods(listener);
            subscribersByListener.put(listener, found);
            for (Map.Entry<Class<?>, Set<Subscriber>> entry : found.entrySet()) {
                Set<Subscriber> subscribers = subscribersByType.get(entry.getKey());
                if (subscribers == null) {
                    subscribers = new CopyOnWriteArraySet<>();
                    subscribersByType.put(entry.getKey(), subscribers);
                }
                subscribers.addAll(entry.getValue());
            }
            producersByType.putAll(finder.findProducerMethods(listener));
        }
        for (Map.Entry<Class<?>, Set<Subscriber>> entry : found.entrySet()) {
            Producer producer = producersByType.get(entry.getKey());
            if (producer != null) {
                Object event = producer.invoke();
                if (event != null) {
                    for (Subscriber subscriber : entry.getValue()) {
                        enqueue(event, subscriber);
                    }
                }
            }
        }
        dispatchQueued();
    }

    public static void unregister(Object listener) {
        if (listener == null) {
            return;
        }
        synchronized (subscribersByListener) {
            Map<Class<?>, Set<Subscriber>> found = subscribersByListener.remove(listener);
            if (found == null) {
                return;
            }
            for (Map.Entry<Class<?>, Set<Subscriber>> entry : found.entrySet()) {
                Set<Subscriber> subscribers = subscribersByType.get(entry.getKey());
                for (Subscriber subscriber : entry.getValue()) {
                    subscriber.enabled = false;
                    if (subscribers != null) {
                        subscribers.remove(subscriber);
                    }
                }
            }
            SubscriberFinder finder = listener instanceof SubscriberFinder
                    ? (SubscriberFinder) listener : SubscriberFinder.DEFAULT;
            for (Class<?> type : finder.findProducerMethods(listener).keySet()) {
                producersByType.remove(type);
            }
        }
    }

    public static void post(final Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }
        for (Class<?> type : flattenHierarchy(event.getClass())) {
            Set<Subscriber> subscribers = subscribersByType.get(type);
            if (subscribers != null) {
                for (Subscriber subscriber : subscribers) {
                    enqueue(event, subscriber);
                }
            }
        }
        // Marks the end of this event's handlers.
        enqueue(event, null);
        dispatchQueued();
    }

    private static void enqueue(Object event, Subscriber subscriber) {
        synchronized (queue) {
            queue.add(new Object[] { event, subscriber });
        }
    }

    private static void dispatchQueued() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatchQueued();
                }
            });
            return;
        }
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            while (true) {
                Object[] next;
                synchronized (queue) {
                    next = queue.poll();
                }
                if (next == null) {
                    break;
                }
                Subscriber subscriber = (Subscriber) next[1];
                if (subscriber == null) {
                    if (next[0] instanceof Disposable) {
                        ((Disposable) next[0]).dispose();
                    }
                } else if (subscriber.enabled) {
                    subscriber.dispatch(next[0]);
                }
            }
        } finally {
            dispatching = false;
        }
    }

    private static List<Class<?>> flattenHierarchy(Class<?> type) {
        List<Class<?>> types = flattenedTypes.get(type);
        if (types == null) {
            Set<Class<?>> all = new LinkedHashSet<>();
            List<Class<?>> pending = new ArrayList<>();
            pending.add(type);
            while (!pending.isEmpty()) {
                Class<?> c = pending.remove(0);
                if (all.add(c)) {
                    if (c.getSuperclass() != null) {
                        pending.add(c.getSuperclass());
                    }
                    for (Class<?> i : c.getInterfaces()) {
                        pending.add(i);
                    }
                }
            }
            types = new ArrayList<>(all);
            flattenedTypes.put(type, types);
        }
        return types;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
