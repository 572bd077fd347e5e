/*
 * Lets an event bus deliver TabNavigatedStatsEvent to a subclass. findSubscriberMethods maps that
 * event class to one EventSubscriber tagged with EVENT and the wrapped handler, and no producers
 * are offered. handleEvent forwards matching ids to onTabNavigated.
 */
package unnamed;

import com.opera.android.analytics.TabNavigatedStatsEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class TabNavigatedSubscriber implements SubscriberFinder, EventSubscriber.EventHandler {

    public final EventSubscriber.EventHandler subscriber;

    public TabNavigatedSubscriber(EventSubscriber.EventHandler subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object targetEntity) {
        // The target argument is ignored, so every target gets the same single-entry map.
        Map<Class<?>, Set<Subscriber>> subscriberMethods = new HashMap<>(1);
        subscriberMethods.put(TabNavigatedStatsEvent.class, Collections.<Subscriber>singleton(
                new EventSubscriber(EVENT, subscriber)));

        return subscriberMethods;
    }

    @Override
    public final Map<Class<?>, Producer> findProducerMethods(Object targetEntity) {
        return Collections.emptyMap();
    }

    @Override
    public final void handleEvent(int eventId, Object eventData) {
        // Any other id is ignored; for a matching id the data must be a TabNavigatedStatsEvent, or
        // the cast throws.
        if (eventId == EVENT) {
            onTabNavigated((TabNavigatedStatsEvent) eventData);
        }
    }

    public abstract void onTabNavigated(TabNavigatedStatsEvent eventData);

    /**
     * Ties the subscription built above to the check in handleEvent.
     */
    private static final int EVENT = 0;
}
