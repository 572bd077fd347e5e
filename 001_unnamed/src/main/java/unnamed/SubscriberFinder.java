/*
 * Finds, on a listener object, the methods that handle events and the methods that produce them,
 * both keyed by event class; DEFAULT hands both lookups to AnnotatedMethodFinder.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public interface SubscriberFinder {
    SubscriberFinder DEFAULT = new SubscriberFinder() {
        @Override
        public Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object object) {
            return AnnotatedMethodFinder.findSubscribers(object);
        }

        @Override
        public Map<Class<?>, Producer> findProducerMethods(Object object) {
            return AnnotatedMethodFinder.findProducers(object);
        }
    };

    Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object listener);

    Map<Class<?>, Producer> findProducerMethods(Object listener);
}
