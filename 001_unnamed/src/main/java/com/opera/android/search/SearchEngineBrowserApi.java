/*
 * Tracks which managed search engines are currently available. Once register() adds the tracker as
 * a change listener, each change triggers a scan of the manager's engine list. The scan records
 * the engine whose keyword is a Google URL as primary and the one whose keyword matches a Yandex
 * domain as supported, notes whether that supported engine is the default, and then posts an
 * AvailabilityChangeEvent. Engines that are hidden or report isEffectivelyEnabled are skipped. The
 * outer methods only read these shared atomic values, so they stay null until a scan has run.
 */
package com.opera.android.search;

import com.opera.android.settings.SettingsManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.MainThreadUtils;
import unnamed.SearchEngine;
import unnamed.UrlUtils;

public class SearchEngineBrowserApi {
  public static final class AvailabilityChangeEvent {
    public AvailabilityChangeEvent() { }
  }

  public final AvailabilityTracker availability = new AvailabilityTracker();

  public static boolean isSupportedEngine(String s) {
    return SearchEngineManager.isYandexDomain(s);
  }

  public SearchEngine getPrimaryEngine() {
    MainThreadUtils.initialize();
    return availability.primary.get();
  }

  /**
   * True only when s is a Yandex domain, the last scan found both engines, the supported engine
   * was not the default, and the settings still want to ask about Yandex.
   */
  public boolean isYandexEnabled(String s) {
    return isSupportedEngine(s) && availability.primary.get() != null
      && !availability.defaultEngine
      && availability.supported.get() != null
      && LeanplumManager.getSettingsManager()
      .shouldAskSearchEngine(SettingsManager.OverriddenDefaultSearchEngine.YANDEX);
  }

  public SearchEngine getSupportedEngine() {
    MainThreadUtils.initialize();
    return availability.supported.get();
  }

  public void register() {
    SearchEngineManager.instance.addChangeListener(availability);
  }

  public static class AvailabilityTracker implements SearchEngineManager.ChangeListener {
    public final AtomicReference<SearchEngine> supported =
        new AtomicReference<SearchEngine>();

    public final AtomicReference<SearchEngine> primary =
        new AtomicReference<SearchEngine>();

    public volatile boolean defaultEngine;

    @Override
    public void onChanged() {
      List<SearchEngine> engines = SearchEngineManager.instance.engines;
      // The values are cleared first so that an engine gone from the list does not stay recorded;
      // if several engines match, the last one in list order wins.
      primary.set(null);
      supported.set(null);
      defaultEngine = false;
      for (SearchEngineManager.ManagedEngine engine : (List<SearchEngineManager.ManagedEngine>) (List) engines) {
        if (engine.isHidden() || engine.isEffectivelyEnabled()) continue;
        if (UrlUtils.isGoogleUrl(engine.getKeyword())) {
          primary.set(engine);
        } else if (isSupportedEngine(engine.getKeyword())) {
          // Reflects only the last supported engine seen, overwritten on each match.
          defaultEngine = engine.isDefault();
          supported.set(engine);
        }
      }
      EventBus.post(new AvailabilityChangeEvent());
    }
  }
}
