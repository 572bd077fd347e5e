/*
 * Records the start time of each tracked request and fails any request left pending longer than
 * the timeout. track first runs a sweep if a full timeout has passed since the last one. It then
 * stores the request with the current time, adds a listener that drops it from the map on any
 * event, and calls startRequest. The timeout and request limit come from the throttle config when
 * present, with fixed defaults otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Timer used to time out request that go unfulfilled.
 */
public abstract class RequestTimeoutHandler implements RequestHandler
{

    public long lastSweepTime;
    /**
     * Maps each request to the clock time it was tracked. Entries leave the map through
     * RequestListener.
     */
    public final Map<Observable, Long> pendingRequests = new HashMap<>();
    public final Runnable timeoutRunnable = new TimeoutRunnable();
    public final RequestListener listener = new RequestListener();
    public final AdScheduler adScheduler;
    public final RequestHandler.RequestHandlerListener configSource;
    public final Clock clock;
    public final Scheduler scheduler;

	public RequestTimeoutHandler(AdScheduler adScheduler, RequestHandler.RequestHandlerListener config,
			Clock clock, Scheduler scheduler)
    {
        this.adScheduler = adScheduler;
        this.configSource = config;
        this.clock = clock;
        this.scheduler = scheduler;
        adScheduler.addCallback(this::onRequestsExpired);
    }

    public int getRequestLimit()
    {
        RemoteAdConfig.OptFlagsConfig throttleConfig = ((AdConfigSource) (configSource)).getThrottleConfig();
        if (throttleConfig != null)
        {
            return throttleConfig.requestsPerOpportunity;
        } else
        {
            // Without throttle config, the limit is 20 when largeRequestLimit() is true, else 10.
            return ((AdConfigSource) (configSource)).largeRequestLimit() ? 20 : 10;
        }
    }

    // Timeout of a pending request, in milliseconds.
    public final long getTimeoutMillis()
    {
    	int timeout;
    	RemoteAdConfig.OptFlagsConfig throttleConfig = ((AdConfigSource) (configSource)).getThrottleConfig();
        if (throttleConfig != null) {
        	timeout = throttleConfig.fillTimeoutSecs;
        } else {
        	// Default of 300 seconds, returned as 300000 ms.
        	timeout = 5 * 60;
        }
        return TimeUnit.SECONDS.toMillis(timeout);
    }

    // Tracks the time taken by a request until it completes.
    public void track(Observable observable)
    {
        long now = clock.currentTimeMillis();
        // lastSweepTime starts at 0, so the first call sweeps once the clock exceeds the timeout.
        // Calls from here sweep at most once per timeout window.
        if (lastSweepTime + getTimeoutMillis() < now)
        {
        	timeoutRunnable.run();
        }
        pendingRequests.put(observable, Long.valueOf(now));
		((AdLoader.RequestTracker) observable).listeners.add(listener);
		startRequest(observable);
    }

	public abstract void startRequest(Observable observable);

	public boolean isEnabled()
	{
		return adScheduler.isEnabled();
	}

	public abstract void onRequestsExpired();

    // Times out the requests that have been pending for longer than the timeout.
    public class TimeoutRunnable
        implements Runnable
    {

        @Override
        public void run()
        {
            long now;
            now = clock.currentTimeMillis();
            long timeout = getTimeoutMillis();
            if (lastSweepTime + timeout >= now)
            {
                return;
            }
            // Iterates over a copy, so the map may change while onRequestError runs without
            // breaking the loop.
            Iterator<Map.Entry<Observable, Long>> iterator = (new ArrayList<>(pendingRequests.entrySet())).iterator();

			while (iterator.hasNext()) {
				Map.Entry<Observable, Long> entry = iterator.next();
				// For example, with a 300000 ms timeout, a request tracked at 1000 is failed by a
				// sweep at 301001 or later, but not by one at 301000.
				if (now > timeout + entry.getValue().longValue()) {
					AdLoader.AdRequest request = (AdLoader.AdRequest) entry.getKey();
					request.timeoutCount++;
					request.timedOut = true;
					request.onRequestError(false, request.owner.formatMessage("ad request timeout: %ss"), false);
				}
			}
			
			// Updated even when nothing timed out, which pushes the next sweep a full timeout
			// away.
			lastSweepTime = now;

        }
    }

    public interface Scheduler
    {

        void postDelayed(Runnable runnable, long delay);
    }

    public interface Clock
    {

        long currentTimeMillis();
    }
    
    public class RequestListener
        implements Observable.Listener
    {

        @Override
        public void onEvent(Observable observable)
        {
            pendingRequests.remove(observable);
        }

        @Override
        public void onEventWithFlag(Observable observable, boolean flag)
        {
            pendingRequests.remove(observable);
        }
    	
    }
 
}
