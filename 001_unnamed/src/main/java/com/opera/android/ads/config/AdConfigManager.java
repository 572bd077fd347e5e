/*
 * Holds the current ad configuration and its retry count in memory and keeps them fresh. onCreate
 * reads the stored configuration through the storage schedulers and keeps it unless isConfigStale
 * says otherwise, in which case loadConfig fetches a new one. Every successful load goes to
 * applyConfig, which stores it, notifies listeners and posts refreshRunnable on the handler for
 * when the configuration expires. A non-null subscription is taken as a load in progress, so
 * loadIfStale starts nothing until it is cleared. onStart and onStop resume and cancel the
 * scheduled refresh.
 */
package com.opera.android.ads.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AdConfigStorage;
import unnamed.ClearAdConfigTask;
import unnamed.Consumer;
import unnamed.Credentials;
import unnamed.Disposable;
import unnamed.ErrorLogger;
import unnamed.ItemOrder;
import unnamed.MonotonicClock;
import unnamed.Observable2;
import unnamed.SingleOnSubscribe;
import unnamed.SingleSource;
import unnamed.StoredConfig;
import unnamed.ThrowingFunction;
import unnamed.TokenRetryHandler;

public class AdConfigManager implements LifecycleObserver
{
	public final TokenRetryHandler configRepository;
	public final MonotonicClock clock;
	public final Handler handler;

	public final AdConfigStorage configSource;

	public Credentials config;
	/**
	 * Paired with config and compared against the policy's maxRetries in isConfigStale; replaced
	 * on each applyConfig and raised by incrementRetryCount.
	 */
	public int retryCount;

	/**
	 * Set when a load subscribes; loadIfStale refuses to start another load while it is non-null,
	 * and restartLoading disposes it.
	 */
	public Disposable subscription;

	/**
	 * A HashSet, so adding the same listener twice still gives one notification per change.
	 */
	public Set<ConfigListener> listeners;
	public final Runnable refreshRunnable;

	public AdConfigManager(AdConfigStorage configSource,
						   TokenRetryHandler configRepository,
						   MonotonicClock clock,
						   Handler handler)
	{
		listeners = new HashSet<>();
		// One shared instance, so that removeCallbacks in applyConfig and onStop can find and
		// cancel the pending post.
		refreshRunnable = this::loadIfStale;
		this.configSource = configSource;
		this.configRepository = configRepository;
		this.clock = clock;
		this.handler = handler;
	}

	/**
	 * Retries through the repository's backoff and error rules; the parsed result is handed to
	 * the repository first and only then persisted.
	 */
	public final Observable2<StoredConfig> loadConfig()
	{
		TokenRetryHandler repository = configRepository;
		// Each subscription calls fetchToken again, so the retryWhen operators below re-run the
		// fetch; the delay rule wraps the source first and the error rule wraps that.
		return Observable2.create((SingleOnSubscribe<StoredConfig>) emitter -> {
				repository.fetchToken(emitter);
			})
			.retryWhen(errors -> {
				return repository.retryWithDelay(errors);
			})
			.retryWhen(errors -> {
				return repository.retryOnError(errors);
			})
			.doOnSuccess((Consumer<StoredConfig>) result -> {
				// doOnSuccess callbacks run in the order declared, so the repository sees the
				// result before saveConfig persists it.
				repository.onTokenReceived(result);
			})
			.doOnSuccess((Consumer<StoredConfig>) this::saveConfig);
	}

	public void addListener(ConfigListener listener)
	{
		listeners.add(listener);
	}

	public final void saveConfig(StoredConfig result)
	{
		// The values are read before the async chain, so the save uses what this result held when
		// saveConfig was called; failures are only logged and the caller never waits.
		Credentials loaded = result.config;
		AdConfigStorage storage = configSource;
		long timestamp = loaded.timestamp;
		int loadedRetryCount = result.retryCount;
		Observable2.fromCallable(storage.preferences)
			.subscribeOn(storage.workScheduler)
			.observeOn(storage.resultScheduler)
			.doOnError(ErrorLogger.INSTANCE)
			.subscribe(prefs -> {
				storage.save(loaded, timestamp, loadedRetryCount, prefs);
			});
	}

	public final boolean isConfigStale(Credentials config, int retryCount)
	{
		ItemOrder.RequestPolicy requesterPolicy = config.settings.requestPolicy;

		// Stale when strictly past expiry, e.g. timestamp 1000 and refreshInterval 500 are stale
		// at 1600 but not at 1500; or when maxRetries is positive and reached, e.g. maxRetries 3
		// with retryCount 3; a maxRetries of 0 turns the retry check off.
		return config.timestamp + requesterPolicy.refreshInterval < clock.currentTime()
			|| 0 < requesterPolicy.maxRetries && requesterPolicy.maxRetries <= retryCount;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	@SuppressLint("CheckResult")
	public void onCreate()
	{
		AdConfigStorage storage = configSource;
		// Use the stored configuration unless it is stale, otherwise load a new one.
		SingleSource.fromCallable(storage.preferences)
			.subscribeOn(storage.workScheduler)
			.observeOn(storage.resultScheduler)
			.flatMap((ThrowingFunction) ((ThrowingFunction<SharedPreferences, SingleSource>) prefs -> {
				return storage.load(prefs);
			}))
			.doOnSubscribe(d -> {
				// The subscription is recorded here, so loadIfStale sees this load as in progress
				// from the moment it starts.
				subscription = (Disposable) d;
			})
			.flatMap((ThrowingFunction) ((ThrowingFunction<StoredConfig, SingleSource>) (result) -> {
				// Returning empty makes switchIfEmpty fall back to a network load through
				// loadConfig.
				if (isConfigStale(result.config, result.retryCount))
					return SingleSource.empty();

				return SingleSource.just(result);
			}))
			.switchIfEmpty(loadConfig())
			.doFinally(new ClearAdConfigTask(this))
			.subscribe((Consumer<StoredConfig>) this::applyConfig);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart()
	{
		loadIfStale();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop()
	{
		// No refresh fires while stopped; onStart checks staleness again through loadIfStale.
		handler.removeCallbacks(refreshRunnable);
	}

	@SuppressLint("CheckResult")
	public final void refreshConfig()
	{
		loadConfig()
			.doOnSubscribe((d) -> {
				subscription = d;
			})
			.doFinally(new ClearAdConfigTask(this))
			.subscribe(this::applyConfig);
	}

	public final void applyConfig(StoredConfig result)
	{
		config = result.config;
		retryCount = result.retryCount;

		Credentials local = config;

		// Iterating a copy lets a listener add or remove listeners during notification without
		// breaking the loop.
		Iterator iterator = new ArrayList<>(listeners).iterator();
		while (iterator.hasNext()) {
			ConfigListener listener = (ConfigListener)iterator.next();

			listener.onConfigChanged(local);
		}

		Credentials current = config;
		// Delay is expiry minus now, e.g. timestamp 1000 plus interval 500 at time 1200 posts
		// after 300; removing the old post first keeps a single pending refresh.
		long expirationTime = current.timestamp + current.settings.requestPolicy.refreshInterval;

		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, expirationTime - clock.currentTime());
	}

	public void restartLoading()
	{
		// Disposing the running load lets a new load start at once, which loadIfStale would refuse
		// while a subscription exists.
		if (subscription != null) {
			subscription.dispose();
		}
		refreshConfig();
	}

	/**
	 * Called from onStart, from the posted refreshRunnable and from incrementRetryCount; with no
	 * configuration yet it always loads.
	 */
	public final void loadIfStale()
	{
		// Scheduled refreshes should do nothing if there's already
		// an ongoing configuration load.
		if (subscription == null
				&& (config == null || isConfigStale(config, retryCount))) {
			refreshConfig();
		}
	}

	public void removeListener(ConfigListener listener)
	{
		listeners.remove(listener);
	}

	public Credentials getConfig()
	{
		return config;
	}

	public void incrementRetryCount()
	{
		// Once the count reaches a positive maxRetries, the configuration counts as stale and
		// loadIfStale starts a refresh unless a load is running.
		retryCount++;
		loadIfStale();
	}

	public interface ConfigListener
	{
		void onConfigChanged(Credentials config);
	}
}
