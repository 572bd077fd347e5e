/*
 * Registers six application event types with an event bus and sends each delivered event to a
 * matching abstract callback, so subclasses only implement the callbacks.
 */
package unnamed;

import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.turbo.TurboProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class EventBusSubscriber implements SubscriberFinder, EventSubscriber.EventHandler {
  public final EventSubscriber.EventHandler handler = this;

  @Override
  public final Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object ignored) {
    Map<Class<?>, Set<Subscriber>> subscribers = new HashMap<>(6);

    subscribers.put(MainActivityFullyReadyEvent.class, Collections.<Subscriber>singleton(new EventSubscriber(0, this.handler)));

    subscribers.put(SettingChangedEvent.class, Collections.<Subscriber>singleton(new EventSubscriber(1, this.handler)));

    subscribers.put(TabBrowserViewInstanceChangedEvent.class, Collections.<Subscriber>singleton(new EventSubscriber(2, this.handler)));

    subscribers.put(TabCountChangedEvent.class, Collections.<Subscriber>singleton(new EventSubscriber(3, this.handler)));

    subscribers.put(TabNavigatedEvent.class, Collections.<Subscriber>singleton(new EventSubscriber(4, this.handler)));

    subscribers.put(TurboProxy.VideoEvent.class, Collections.<Subscriber>singleton(new EventSubscriber(5, this.handler)));

    return subscribers;
  }

  /**
   * The order of these declarations differs from the ids: SettingChangedEvent uses id 1 and
   * TabBrowserViewInstanceChangedEvent uses id 2.
   */
  public abstract void onMainActivityFullyReady(MainActivityFullyReadyEvent event);
  public abstract void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event);
  public abstract void onSettingChanged(SettingChangedEvent event);
  public abstract void onTabCountChanged(TabCountChangedEvent event);
  public abstract void onTabNavigated(TabNavigatedEvent event);
  public abstract void onVideoEvent(TurboProxy.VideoEvent event);

  @Override
  public final Map<Class<?>, Producer> findProducerMethods(Object ignored) {
    return Collections.emptyMap();
  }

  @Override
  public final void handleEvent(int eventId, Object event) {
    switch (eventId) {
    case 0:
      onMainActivityFullyReady((MainActivityFullyReadyEvent) event);
      break;
    case 1:
      onSettingChanged((SettingChangedEvent) event);
      break;
    case 2:
      onTabBrowserViewInstanceChanged((TabBrowserViewInstanceChangedEvent) event);
      break;
    case 3:
      onTabCountChanged((TabCountChangedEvent) event);
      break;
    case 4:
      onTabNavigated((TabNavigatedEvent) event);
      break;
    case 5:
      onVideoEvent((TurboProxy.VideoEvent) event);
      break;
    }
  }
}
