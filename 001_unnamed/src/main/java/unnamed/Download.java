/*
 * Holds one download's state (file location, byte counts, status, failure, pause and resume
 * counters) and persists it through toJson and the JSON constructor. Subclasses supply the
 * lifecycle hooks. pause and resume only record the request and call a hook; the next status
 * change in setStatus settles it by adding up elapsed time, recording the failure, bumping the
 * counters and posting a status event. Worker progress arrives through StatusListener, which
 * updates receivedBytes and the speed window and throttles progress events. Events reach the
 * EventBus only while eventsEnabled is true.
 */
package unnamed;

import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.opera.android.browser.Browser;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadPauseReasonChangedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadUpdateEvent;
import com.opera.android.downloads.DownloadWifiChangedEvent;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Download
{
	/**
	 * Shared by all instances, so each Download created in the process gets a distinct id,
	 * starting at 0.
	 */
	public static final AtomicInteger idCounter = new AtomicInteger(0);

	public final int id = idCounter.getAndIncrement();

	public String owningHub;

	public String displayName;

	public String serverFileName;

	/**
	 * Where the downloading file lives.
	 */
	public DownloadRequest request;

	public String url;

	/**
	 * Starts as COMPLETED, and setStatus ignores a change to the value already held.
	 */
	public Status status = Status.COMPLETED;

	/**
	 * The mime type of the file.
	 */
	public String mimeType;

	public final long creationTime;

	public Failure failure;

	/**
	 * Kept after the current failure is cleared.
	 */
	public Failure lastFailure;

	public MediaTypeMap.MediaType mediaType;

	public DownloadWorker worker;

	public long totalBytes;

	public long receivedBytes;

	public String userAgent;

	public String note;

	public ContextMenuHelper contextMenu;

	public boolean hasShownIncompleteMessage;

	/**
	 * Events are only posted if true.
	 */
	public boolean eventsEnabled = false;

	public boolean pausedByUser;

	public boolean resumedByUser;

	public boolean waitingForWifi;

	public long lastProgress = -1;

	/**
	 * Fed byte deltas by onProgress; setStatus zeroes its arrays each time the status becomes
	 * IN_PROGRESS.
	 */
	public final SlidingWindowCounter speedWindow = new SlidingWindowCounter();

	public boolean mimeSniffed;

	/**
	 * Detected MIME type.
	 */
	public String sniffedMimeType;

	/**
	 * The receivedBytes value at the last switch to IN_PROGRESS. A failure report is tagged
	 * "ON_RESUME" when receivedBytes still equals it.
	 */
	public long resumeBytes;

	public boolean wasScheduledForWifi;

	public boolean needsReport = true;

	public int redownloadCounter;

	/**
	 * Milliseconds of active transfer summed over all runs. getSpeed divides by it.
	 */
	public long elapsedTime;

	/**
	 * Set by the first onProgress of a run and reset on entering IN_PROGRESS; only a run with
	 * progress adds to elapsedTime when it ends.
	 */
	public boolean progressStarted;

	public boolean ready;

	/**
	 * Holds a single callback, so a second runWhenReady before markReady replaces the first.
	 */
	public Runnable pendingCallback;

	public int pausedByUserCounter;

	public int pausedBySystemCounter;

	public int resumedByUserCounter;

	public int resumedBySystemCounter;

	public String etag;

	public String lastModified;

	public long progressStartTime;

	public boolean cancelled;

	/**
	 * -1 when the request is not storage based.
	 */
	public final long freeSpaceAtStart;

	public long freeSpaceAtEnd;

	/**
	 * Created lazily and reused, so at most one progress post is pending at a time.
	 */
	public ProgressTask progressTask;

	public final List<Runnable> pendingEvents = new ArrayList<>();

	/**
	 * Run on the main thread at each update, for the views that show this download.
	 */
	public final List<Runnable> listeners = new ArrayList<>();

	/**
	 * Set by resume and consumed by the next status change, which counts it. Until then it blocks
	 * repeated resume calls and auto-resume.
	 */
	public boolean resumeRequested;

	public boolean opened;

	public Browser.Engine engine;

	public HttpMethod method = HttpMethod.GET;

	/**
	 * Set by pause and consumed by the next status change, which counts the pause as by user or by
	 * system.
	 */
	public boolean pauseCounted;

	public boolean proceedUnsafe;

	public boolean autoResumable = true;

	public boolean confirmed;
	/** A default nothing sets yet: no download waits for a confirmation. */
	public boolean awaitingConfirmation;

	public Date confirmedAt;

	/**
	 * The time when the download completed or failed.
	 */
	public Date finishedAt;

	public boolean dirty;

	public boolean reconciled;

	public boolean hidden;

	public String freeMusicSongId;

	/**
	 * Set once the worker has started.
	 */
	public boolean started;

	/**
	 * Whether the server answered if it takes range requests, and its answer.
	 */
	public boolean resumeKnown;

	public boolean resumeSupported;

	public boolean shouldPersist = true;

	/**
	 * Restores a persisted download through the main constructor (ready, no engine), then overlays
	 * the saved fields read under the keys toJson writes. Missing numbers default to 0, most
	 * missing flags to false, and "opened" to true. A stored creationTime of 0 falls back to the
	 * file's last-modified time.
	 */
	public Download(JSONObject json)
	{
		this(true, json.optString("url", null), json.optString("serverFileName", null),
				DownloadRequest.parsePath(json.optString("path", null)), json.optString("mime", null), json.optLong("creationTime"), null);
		this.totalBytes = json.optLong("totalBytes", 0);
		this.receivedBytes = json.optLong("receivedBytes", 0);
		this.userAgent = json.optString("userAgent", null);
		this.etag = json.optString("etag", null);
		this.lastModified = json.optString("lastModified", null);
		this.elapsedTime = json.optLong("time");
		this.opened = json.optBoolean("opened", true);
		this.failure = Failure.fromJson(json.optJSONObject("failure"));
		// A stored current failure also serves as lastFailure, because toJson writes
		// "last_failure" only when there is no current failure.
		this.lastFailure = this.failure == null ? Failure.fromJson(json.optJSONObject("last_failure")) : this.failure;
		this.redownloadCounter = json.optInt("redownloadCounter", 0);
		this.pausedByUserCounter = json.optInt("pausedByUserCounter", 0);
		this.pausedBySystemCounter = json.optInt("pausedBySystemCounter", 0);
		this.resumedByUserCounter = json.optInt("resumedByUserCounter", 0);
		this.resumedBySystemCounter = json.optInt("resumedBySystemCounter", 0);
		// toJson writes "method" only for non-GET downloads, so a missing key means GET.
		this.method = HttpMethod.fromOrdinal(json.optInt("method", HttpMethod.GET.ordinal()));
		this.proceedUnsafe = json.optBoolean("proceedUnsafe", false);
		this.wasScheduledForWifi = json.optBoolean("was_scheduled_for_wifi", false);
		this.hasShownIncompleteMessage = json.optBoolean("has_shown_incomplete_message", false);
		this.owningHub = json.optString("owning_hub", null);
		this.displayName = json.optString("display_name", null);
		this.freeMusicSongId = json.optString("free_music_song_id", null);

		// A missing or unknown backend type leaves engine null.
		String backendType = json.optString("backend_type", null);
		if (backendType != null)
		{
			switch (backendType)
			{
				case "obml":
					engine = Browser.Engine.OBML;
					break;

				case "webview":
					engine = Browser.Engine.Webview;
					break;
			}
		}
	}

	/**
	 * The request must be non-null, because the MIME sniffing, the creationTime fallback and the
	 * free-space probe all read it.
	 */
	public Download(boolean ready, String url, String serverFileName, DownloadRequest request, String mimeType, long creationTime, Browser.Engine engine)
	{
		this.ready = ready;
		this.url = url;
		this.serverFileName = serverFileName;
		this.request = request;
		this.mimeType = mimeType;
		// Runs after request and mimeType are assigned, which is all sniffMime reads. It runs
		// without notify, so nothing is posted from the constructor.
		this.sniffMime(false);
		this.creationTime = creationTime == 0 ? request.getLastModified() : creationTime;
		this.engine = engine;
		this.freeSpaceAtStart = request.isStorageBased() ? AppUtils.getAvailableBytes(AppServices.appContext, request.getUri()) : -1L;
	}

	public Download(boolean ready, String url, String serverFileName, DownloadRequest request, String mimeType, Browser.Engine engine)
	{
		// Stamps creationTime with the current wall-clock time.
		this(ready, url, serverFileName, request, mimeType, System.currentTimeMillis(), engine);
	}

	public abstract void onPause();

	public abstract void onStart();

	public abstract void onRemove();

	public abstract void onResumeRequested();

	public abstract void onPathChanged();

	public abstract void onFileChanged(DownloadRequest oldRequest, DownloadRequest newRequest);

	public abstract List<String> getHeaderNames();

	public abstract List<String> getHeaders(String name);

	public Browser.Engine getBrowserType()
	{
		return engine;
	}

	public void setDisplayName(String name)
	{
		this.displayName = name;
	}

	public String getDisplayNameOrFile()
	{
		return displayName == null ? getFileName() : displayName;
	}

	public String getMethod()
	{
		return method.name();
	}

	public DownloadRequest getRequest()
	{
		return request;
	}

	public final void notifyUpdated()
	{
		notifyUpdate(DownloadUpdateEvent.UpdateType.OTHER);
	}

	/**
	 * Listeners run over a copy, so one may add or remove itself during the loop without a
	 * ConcurrentModificationException. The event is posted afterwards.
	 */
	public void notifyUpdate(DownloadUpdateEvent.UpdateType type)
	{
		for (Runnable listener : new ArrayList<>(listeners))
		{
			listener.run();
		}
		DownloadUpdateEvent event = new DownloadUpdateEvent(this, type);
		postEvent(event);
	}

	public void allowUnsafe()
	{
		proceedUnsafe = true;
		notifyUpdate(DownloadUpdateEvent.UpdateType.OTHER);
	}

	public boolean isProceedUnsafe()
	{
		return proceedUnsafe;
	}

	public void postEvent(Object event)
	{
		if (eventsEnabled)
		{
			EventBus.post(event);
		}
	}

	/**
	 * Repeated calls do nothing. The stored callback runs once with ready already true, so a
	 * runWhenReady it makes runs at once.
	 */
	public final void markReady()
	{
		if (ready) return;
		ready = true;
		Runnable callback = pendingCallback;
		if (callback != null)
		{
			callback.run();
			pendingCallback = null;
		}
	}

	public final void runWhenReady(Runnable callback)
	{
		if (ready)
		{
			callback.run();
		}
		else
		{
			pendingCallback = callback;
		}
	}

	/**
	 * data: URLs are served from the URL itself through DataUriSource; any other URL goes through
	 * HttpDownloadConnection with the response callback.
	 */
	public UrlDataSource createConnection(DownloadWorker.ResponseListener callback, DownloadWorker worker)
	{
		String url = this.url;
		return URLUtil.isDataUrl(url) ? new DataUriSource(worker, url) : new HttpDownloadConnection(callback, worker, url);
	}

	/**
	 * A helper is created only when a non-null listener arrives and none exists. Its Runnable
	 * clears contextMenu, so hasContextMenu turns false when the helper ends. A different listener
	 * on an existing helper is attached to the live media controller and, unless the playback
	 * state code is 6, is handed the current state.
	 */
	public void setContextMenuListener(ContextMenuHelper.Listener listener)
	{
		ContextMenuHelper helper = contextMenu;
		if (helper == null)
		{
			if (listener != null)
			{
				contextMenu = new ContextMenuHelper(listener, new Runnable()
				{
					@Override
					public void run()
					{
						contextMenu = null;
					}
				});
			}
		}
		else if (helper.listener != listener)
		{
			helper.listener = listener;
			ContextMenuHelper.Listener current = helper.listener;
			if (current != null)
			{
				MediaControllerCompat controller = helper.controller;
				if (controller != null)
				{
					ContextMenuHelper.Listener.attach(current, controller);
					if (helper.controller.getPlaybackState().getState() != 6)
					{
						helper.onPlaybackStateChanged(helper.controller.getPlaybackState());
					}
				}
			}
		}
	}

	/**
	 * Equal requests are ignored. The cached mediaType is kept and onPathChanged is told.
	 * this.request must be non-null.
	 */
	public final void setRequest(DownloadRequest request)
	{
		if (this.request.equals(request)) return;
		this.request = request;
		onPathChanged();
	}

	/**
	 * Unlike setRequest, this drops the cached mediaType so it is detected again for the new name,
	 * and hands both requests to onFileChanged. The argument must be non-null.
	 */
	public final void replaceRequest(DownloadRequest request)
	{
		if (!request.equals(this.request))
		{
			DownloadRequest oldRequest = this.request;
			this.request = request;
			mediaType = null;
			onFileChanged(oldRequest, request);
		}
	}

	/**
	 * A running or resume-pending download is paused as by user first and resumed afterwards,
	 * whether or not the move worked. Only storage-based requests move. If moveTo returns false
	 * the request stays and no FILE_MOVED update is sent.
	 */
	public void moveToDirectory(DownloadRequest directory)
	{
		boolean wasActive;
		if (status != Status.IN_PROGRESS && !resumeRequested)
		{
			wasActive = false;
		}
		else
		{
			pause(true);
			wasActive = true;
		}
		if (request.isStorageBased())
		{
			DownloadRequest target = DownloadRequest.resolve(directory, getFileName());
			DownloadRequest moved = request.moveTo(target) ? target : null;
			if (moved != null)
			{
				request = moved;
				notifyUpdate(DownloadUpdateEvent.UpdateType.FILE_MOVED);
			}
		}
		if (wasActive)
		{
			resume(true);
		}
	}

	public void prepareRequest(HttpConnection connection, URL url, boolean resuming) throws IOException
	{
	}

	/**
	 * confirmedAt is stamped only for user confirmations. The hook runs before the event is
	 * posted.
	 */
	public final void confirm(boolean byUser)
	{
		confirmed = true;
		if (byUser)
		{
			confirmedAt = new Date();
		}
		onConfirmed(byUser);
		DownloadConfirmedEvent event = new DownloadConfirmedEvent(this);
		postEvent(event);
	}

	public void onConfirmed(boolean byUser)
	{
	}

	/**
	 * Bytes per millisecond over all active time, using integer division. The max with 1 avoids
	 * dividing by zero: 5000 bytes with 0 ms gives 5000, and 1000 bytes over 3000 ms gives 0.
	 */
	public long getSpeed()
	{
		return receivedBytes / Math.max(elapsedTime, 1);
	}

	/**
	 * A completed or failed download has to start over once its file is replaced; one in progress
	 * or paused goes on.
	 */
	public boolean needsRestart()
	{
		return status == Status.COMPLETED || status == Status.FAILED;
	}

	/**
	 * Ignored while in progress or while a resume is already pending. display is kept as
	 * resumedByUser for setStatus to count. A failed download is marked to report again, and a
	 * user resume stops waiting for Wi-Fi.
	 */
	public final void resume(boolean display)
	{
		hasShownIncompleteMessage = false;
		if (!isInProgress() && !resumeRequested)
		{
			resumeRequested = true;
			resumedByUser = display;
			if (failure != null) needsReport = true;
			onResumeRequested();
			if (display && waitingForWifi)
			{
				setWaitingForWifi(false);
			}
		}
	}

	/**
	 * Ignored when already paused or when a pause is pending. display becomes the pausedByUser
	 * flag, and setStatus counts the pause on the next change.
	 */
	public final void pause(boolean display)
	{
		if (!isPaused() && !pauseCounted)
		{
			pauseCounted = true;
			setPaused(display);
			onPause();
		}
	}

	public final void cancel()
	{
		// Once cancelled, canAutoResume stays false.
		cancelled = true;
		onRemove();
	}

	public enum HttpMethod
	{
		GET,
		POST;

		/**
		 * An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException.
		 */
		public static HttpMethod fromOrdinal(int ordinal)
		{
			return HttpMethod.values()[ordinal];
		}
	}

	public String getServerFileName()
	{
		return serverFileName;
	}

	public boolean isInProgress()
	{
		return status == Status.IN_PROGRESS;
	}

	public boolean isPaused()
	{
		return status == Status.PAUSED;
	}

	public boolean isCompleted()
	{
		return status == Status.COMPLETED;
	}

	public boolean supportsResume()
	{
		return false;
	}

	public String getFileName()
	{
		return request.getName();
	}

	public boolean hasContextMenu()
	{
		return contextMenu != null;
	}

	public boolean isPausedBySystem()
	{
		return isPaused() && !isPausedByUser();
	}

	/**
	 * A total of 0 counts as unknown, and then getRemainingBytes and getProgress return 0.
	 */
	public boolean hasKnownSize()
	{
		return this.totalBytes > 0;
	}

	/**
	 * Only a system pause, with no resume already pending, on a download that was not cancelled
	 * qualifies.
	 */
	public final boolean canAutoResume()
	{
		return !cancelled && isPausedBySystem() && resumeRequested == false;
	}

	public String getUrl()
	{
		return url;
	}

	public String getRequestUrl()
	{
		return url;
	}

	/**
	 * Precedence is the sniffed type, then the type FileCopier gives for the file name, then the
	 * stored mimeType. A stored "application/octet-stream" on a file whose name FileCopier maps
	 * yields the mapped type.
	 */
	public final String getMimeType()
	{
		if (!TextUtils.isEmpty(sniffedMimeType))
		{
			return sniffedMimeType;
		}
		String guessed = FileCopier.getMimeTypeOfName(request.getName());
		return TextUtils.isEmpty(guessed) ? mimeType : guessed;
	}

	public final String getReferrer()
	{
		// getHeaders must return a non-null list; only its first value is used.
		List<String> values = getHeaders("referer");
		return values.isEmpty() ? null : values.get(0);
	}

	public abstract List<String> getAlternateUrls();

	public abstract String getSavePath();

	public abstract String getDescription();

	public DownloadOwner getOwner()
	{
		return null;
	}

	public String getNote()
	{
		return null;
	}

	public DownloadPreview getPreview()
	{
		return null;
	}

	/**
	 * Cached; replaceRequest and a successful sniffMime clear it so it is detected again.
	 */
	public MediaTypeMap.MediaType getMediaType()
	{
		if (mediaType == null)
		{
			mediaType = MediaTypeMap.getInstance().detectMediaType(request.getName(), getMimeType());
		}
		return mediaType;
	}

	public DownloadException.ErrorType getFailureCause()
	{
		return failure == null ? null : failure.cause;
	}

	public String getFailureMessage()
	{
		return failure == null ? null : failure.message;
	}

	public void setOpened(boolean opened)
	{
		this.opened = opened;
	}

	/**
	 * wasScheduledForWifi stays true once set. The event is posted even when the value does not
	 * change.
	 */
	public void setWaitingForWifi(boolean waitingForWifi)
	{
		this.waitingForWifi = waitingForWifi;
		if (waitingForWifi)
		{
			wasScheduledForWifi = true;
		}
		DownloadWifiChangedEvent event = new DownloadWifiChangedEvent(this);
		postEvent(event);
	}

	/**
	 * Posts a pause-reason event only when the flag actually changes.
	 */
	public void setPaused(boolean pausedByUser)
	{
		if (this.pausedByUser == pausedByUser) return;
		this.pausedByUser = pausedByUser;
		DownloadPauseReasonChangedEvent event = new DownloadPauseReasonChangedEvent(this);
		postEvent(event);
	}

	public final long getRemainingBytes()
	{
		if (!hasKnownSize()) return 0;
		return (totalBytes - receivedBytes);
	}

	public double getProgress()
	{
		// A fraction of the total: 250 of 1000 bytes gives 0.25.
		return !hasKnownSize() ? 0 : receivedBytes / (double) totalBytes;
	}

	public Status getStatusValue()
	{
		return status;
	}

	public boolean isPausedByUser()
	{
		return isPaused() && pausedByUser;
	}

	public int getResumedByUserCount()
	{
		return resumedByUserCounter;
	}

	public int getResumedBySystemCount()
	{
		return resumedBySystemCounter;
	}

	@Override
	public String toString()
	{
		return "Download{file=" + request + "}";
	}

	public boolean isRecoverable(Failure failure)
	{
		// A null failure is never recoverable. The cause with ordinal 9 always is, the one with
		// ordinal 14 only while the sharing manager reports it is available, and no other cause
		// is.
		if (failure == null) return false;
		// Failure causes are matched by ordinal
		switch (failure.cause.ordinal())
		{
			case 9:
				return true;

			case 14:
				return AppServices.getSharingManager().isAvailable();
		}
		return false;
	}

	public boolean tryRunNow(Runnable action)
	{
		return false;
	}

	/**
	 * The check on the current best type comes first. mimeSniffed is set only after readHeader
	 * returns a signature, so a null read leaves the download open to a later attempt, such as the
	 * one on completion. A result drops the cached mediaType. With notify and a non-empty type, a
	 * SniffedMimeNotifier is posted to the main thread.
	 */
	public final void sniffMime(boolean notify)
	{
		if (mimeSniffed) return;
		String mime = getMimeType();
		// Only missing or generic types are sniffed from the file contents
		if (!TextUtils.isEmpty(mime) && !TextUtils.equals(mime, "application/octet-stream")
				&& !TextUtils.equals(mime, "application/force-download"))
		{
			return;
		}
		if (MimeSniffer.instance == null)
		{
			MimeSniffer.instance = new MimeSniffer();
		}
		int[] signature = MimeSniffer.instance.readHeader(request);
		if (signature == null) return;
		if (MimeSniffer.instance == null)
		{
			MimeSniffer.instance = new MimeSniffer();
		}
		sniffedMimeType = MimeSniffer.instance.detectMimeType(signature);
		mimeSniffed = true;
		mediaType = null;
		if (notify && !TextUtils.isEmpty(sniffedMimeType))
		{
			MainThreadUtils.post(new SniffedMimeNotifier(this));
		}
	}

	/**
	 * method, failure, last_failure, proceedUnsafe, owning_hub, display_name, free_music_song_id
	 * and backend_type are written only when set; the JSON constructor supplies matching defaults
	 * for them.
	 */
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("serverFileName", this.serverFileName);
		json.put("path", this.request.getUri().toString());
		json.put("totalBytes", totalBytes);
		json.put("receivedBytes", receivedBytes);
		json.put("time", elapsedTime);
		json.put("etag", etag);
		json.put("lastModified", lastModified);
		json.put("mime", mimeType);
		json.put("creationTime", creationTime);
		json.put("opened", opened);
		json.put("redownloadCounter", redownloadCounter);
		json.put("pausedByUserCounter", pausedByUserCounter);
		json.put("pausedBySystemCounter", pausedBySystemCounter);
		json.put("resumedByUserCounter", resumedByUserCounter);
		json.put("resumedBySystemCounter", resumedBySystemCounter);
		json.put("was_scheduled_for_wifi", wasScheduledForWifi);
		json.put("has_shown_incomplete_message", hasShownIncompleteMessage);
		if (method != HttpMethod.GET)
		{
			json.put("method", method.ordinal());
		}
		if (failure != null)
		{
			json.put("failure", failure.toJson());
		}
		// Written only without a current failure, because the reader copies "failure" into
		// lastFailure itself.
		if (lastFailure != null && failure == null)
		{
			json.put("last_failure", lastFailure.toJson());
		}
		if (proceedUnsafe)
		{
			json.put("proceedUnsafe", true);
		}
		if (owningHub != null)
		{
			json.put("owning_hub", owningHub);
		}
		if (displayName != null)
		{
			json.put("display_name", displayName);
		}
		json.putOpt("free_music_song_id", freeMusicSongId);
		if (engine != null)
		{
			switch (engine)
			{
				case OBML:
					json.put("backend_type", "obml");
					break;

				case Webview:
					json.put("backend_type", "webview");
					break;
			}
		}
		return json;
	}

	public void setStatusWithFailure(Status status, DownloadException.ErrorType type, String message)
	{
		// A null type gives a null failure, which clears the current one. No worker is passed, so
		// the event carries a speed of -1.
		setStatus(status, Failure.create(type, message), null);
	}

	public void setStatus(Status status, Failure failure, DownloadWorker worker)
	{
		// A repeated status is dropped whole, including any new failure passed with it.
		if (this.status == status) return;

		if (status == Status.IN_PROGRESS)
		{
			progressStarted = false;
			resumeBytes = receivedBytes;
		}
		else if (progressStarted)
		{
			elapsedTime += SystemClock.uptimeMillis() - progressStartTime;
		}

		// lastFailure keeps the latest non-null failure, while failure is replaced even by null.
		if (failure != null)
		{
			lastFailure = failure;
		}
		this.failure = failure;

		if (status == Status.FAILED)
		{
			finishedAt = new Date();

			freeSpaceAtEnd = AppUtils.getAvailableBytes(AppServices.appContext, request.getUri());

			// A report goes out when the message contains "ftruncate". Otherwise it needs
			// Config.settings.enabled plus one of these: for a recoverable failure or
			// UNHANDLED_SERVER_STATUS, low storage; for any other unrecoverable cause, that it is
			// neither NOT_ENOUGH_SPACE nor FILE_MISSING.
			boolean shouldSendReport = failure != null
					&& ((failure.message != null && failure.message.contains("ftruncate"))
							|| Config.settings.enabled
									&& (!isRecoverable(failure) ? (failure.cause == DownloadException.ErrorType.UNHANDLED_SERVER_STATUS ? AppServices.getDownloadManager().broadcastForwarder.isLowSpace() :
											 failure.cause != DownloadException.ErrorType.NOT_ENOUGH_SPACE && failure.cause != DownloadException.ErrorType.FILE_MISSING) :
											 AppServices.getDownloadManager().broadcastForwarder.isLowSpace()));
			if (shouldSendReport)
			{
				// this.status still holds the old value here, so the tag means the failure came
				// during a run that received no bytes.
				String trigger = resumeBytes == receivedBytes && isInProgress() ? "ON_RESUME" : null;
				ErrorConverter.reportSampled(new DownloadReport(this, trigger), 4.f);
			}

			// A recoverable failure becomes a system pause instead of FAILED, unless the run was
			// started by a user resume. The early return keeps the old status, while finishedAt
			// and failure are already set.
			if (isRecoverable(failure) && !(isInProgress() && resumedByUser))
			{
				pause(false);
				return;
			}
		}
		else if (status == Status.COMPLETED)
		{
			finishedAt = new Date();
			// On completion the received count becomes the total, and the MIME type is sniffed
			// with notify.
			totalBytes = receivedBytes;

			freeSpaceAtEnd = AppUtils.getAvailableBytes(AppServices.appContext, request.getUri());
			this.sniffMime(true);
		}

		this.status = status;

		// Without a pending pause, the user-pause flag is cleared; with one, the pause is counted
		// by its reason.
		if (!pauseCounted)
		{
			setPaused(false);
		}
		else
		{
			pauseCounted = false;
			if (pausedByUser)
			{
				pausedByUserCounter++;
			}
			else
			{
				pausedBySystemCounter++;
			}
		}
		if (!resumeRequested)
		{
			resumedByUser = false;
		}
		else
		{
			resumeRequested = false;
			// A user resume is counted on any status change, a system resume only when it actually
			// enters IN_PROGRESS.
			if (resumedByUser)
			{
				resumedByUserCounter++;
			}
			else if (status == Status.IN_PROGRESS)
			{
				resumedBySystemCounter++;
			}
		}
		if (this.status == Status.IN_PROGRESS)
		{
			Arrays.fill(this.speedWindow.amounts, 0L);
			Arrays.fill(this.speedWindow.timestamps, 0L);
		}

		boolean isStopped = false;
		long avgSpeed = -1;
		// avgSpeed stays -1 without a worker or samples; otherwise it is elapsed divided by
		// samples, so 1200 over 4 samples gives 300.
		if (worker != null)
		{
			isStopped = worker.isPaused();
			if (worker.samples > 0)
			{
				avgSpeed = worker.elapsed / worker.samples;
			}
		}
		DownloadStatusEvent event = new DownloadStatusEvent(this, this.status, isStopped, avgSpeed);
		postEvent(event);
	}

	public enum Status
	{
		IN_PROGRESS,
		PAUSED,
		FAILED,
		COMPLETED
	}

	/**
	 * One reusable event. scheduled is cleared after posting so the next progress can schedule
	 * another post.
	 */
	public class ProgressTask implements Runnable
	{
		public final DownloadProgressEvent event = new DownloadProgressEvent(Download.this);

		public boolean scheduled;

		@Override
		public void run()
		{
			postEvent(event);
			this.scheduled = false;
		}
	}

	public abstract class StatusListener implements DownloadWorker.WorkerCallback
	{
		@Override
		public void onProgress(long read)
		{
			// A repeated count changes nothing. Growth adds the delta to the speed window (1000 to
			// 1500 adds 500). A smaller count restarts the window with the new total (1500 to 200
			// resets it and adds 200). Any flow of bytes clears resumedByUser.
			if (receivedBytes != read)
			{
				if (!progressStarted)
				{
					progressStarted = true;
					progressStartTime = SystemClock.uptimeMillis();
				}
				resumedByUser = false;
				if (read > receivedBytes)
				{
					speedWindow.add(read - receivedBytes);
				}
				else if (read < receivedBytes)
				{
					speedWindow.reset();
					speedWindow.add(read);
				}
				receivedBytes = read;
				if (progressTask == null)
				{
					progressTask = new ProgressTask();
				}
				ProgressTask task = progressTask;
				// With events on, updates within 400 ms share the one pending post; with events
				// off, nothing is scheduled.
				if (eventsEnabled && !task.scheduled)
				{
					task.scheduled = true;
					MainThreadUtils.postDelayed(task, 400);
				}
			}
		}

		@Override
		public void onTotalBytes(long total)
		{
			totalBytes = total;
		}

		@Override
		public final void onComplete(Failure failure)
		{
			// The worker is detached before dispatch. An INTERRUPTED outcome is dropped without
			// calling onDone or onFailed.
			DownloadWorker worker = Download.this.worker;
			Download.this.worker = null;
			if (failure != null && failure.cause == DownloadException.ErrorType.INTERRUPTED)
			{
				return;
			}
			if (failure == null)
			{
				onDone(worker);
			}
			else
			{
				// A retryable cause counts as recoverable only while the sharing manager is not
				// available.
				onFailed(failure.cause.retryable && !AppServices.getSharingManager().isAvailable(), failure, worker);
			}
		}

		public abstract void onDone(DownloadWorker worker);

		public abstract void onFailed(boolean recoverable, Failure failure, DownloadWorker worker);
	}

	public static class Failure
	{
		public final DownloadException.ErrorType cause;

		public final String message;

		public Failure(DownloadException.ErrorType cause, String message)
		{
			this.cause = cause;
			this.message = message;
		}

		public static Failure create(DownloadException.ErrorType cause, String message)
		{
			// A null cause yields no failure at all.
			return cause == null ? null : new Failure(cause, message);
		}

		public static Failure fromJson(JSONObject json)
		{
			if (json != null)
			{
				// A missing cause falls back to ordinal 0; a missing or null json gives null.
				return new Failure(DownloadException.ErrorType.values()[json.optInt("failureCause", 0)], json.optString("failureMessage"));
			}
			return null;
		}

		public JSONObject toJson()
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("failureCause", cause.ordinal());
				json.put("failureMessage", message);
				return json;
			}
			catch (JSONException e)
			{
				// A JSON error yields null, and the caller then stores null under the key.
				return null;
			}
		}
	}

	/** Whether failed downloads send sampled reports. */
	static final class Config
	{
		/**
		 * The single instance that setStatus reads.
		 */
		static final Config settings = new Config();

		// A default nothing sets yet: the reports stay off.
		boolean enabled;
	}
}
