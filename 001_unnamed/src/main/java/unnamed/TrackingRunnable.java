/*
 * Each run registers a new BinaryOSPTracking.SearchEngineListener with the SearchEngineManager
 * singleton, so running it twice adds two listeners.
 */
package unnamed;

import com.opera.android.analytics.BinaryOSPTracking;
import com.opera.android.search.SearchEngineManager;

public class TrackingRunnable implements Runnable {
        public TrackingRunnable(BinaryOSPTracking tracking) {
        }

        @Override
        public void run() {
            SearchEngineManager manager = SearchEngineManager.instance;
            BinaryOSPTracking.SearchEngineListener listener = new BinaryOSPTracking.SearchEngineListener();
            manager.addChangeListener(listener);
        }
   }
