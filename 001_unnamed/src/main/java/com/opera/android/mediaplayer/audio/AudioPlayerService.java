/*
 * Runs background audio playback as a media browser service: allowed browser clients can see the
 * tracks of the shared AudioQueue library, and the service keeps a play queue with an index and
 * drives an AudioFocusPlayer from MediaSession transport callbacks. Player events come back
 * through the PlayerCallback methods, which publish a new PlaybackStateCompat on the session. The
 * ControllerCallback registered on that session then rebuilds the notification and moves the
 * service into or out of the foreground. After a stop or pause, StopHandler waits one minute and
 * stops the service if nothing is playing by then. onCreate must run first, because it creates the
 * queue, session and player that every other method uses.
 */
package com.opera.android.mediaplayer.audio;

import androidx.core.content.ContextCompat;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.opera.mini.nativc.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.AudioNotificationHelper;
import unnamed.AudioFocusPlayer;
import unnamed.AudioQueue;
import unnamed.AudioQueueItem;
import unnamed.DeviceUtils;
import unnamed.MediaBrowserCallerAllowlist;
import unnamed.MediaPlaybackManager;
import unnamed.IntentUtils;
import unnamed.NotificationActionReceiver;
import unnamed.NotificationBuilder;
import unnamed.MediaPlayerUtils;
import unnamed.MediaTypeMap;
import unnamed.UrlRequest;
import unnamed.NotificationChannels;

public class AudioPlayerService extends MediaBrowserServiceCompat implements AudioFocusPlayer.PlayerCallback {
	/**
	 * One minute, 60000 ms: the delay after a stop or pause before StopHandler may stop the
	 * service.
	 */
	public static final int IDLE_TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(1);

	/**
	 * It holds the service through a weak reference, so pending delayed messages do not keep a
	 * dead service reachable; onDestroy clears its messages.
	 */
	public final StopHandler stopHandler = new StopHandler(this);

	/**
	 * Filled by rebuildQueue from the library; each queue id equals the item's position (0..n-1)
	 * at build time.
	 */
	public List<MediaSessionCompat.QueueItem> queue;
	/**
	 * Can be -1 or out of range after a failed lookup or a skip on an empty queue, so every read
	 * is guarded by AppUtils.isValidIndex or a size check.
	 */
	public int queueIndex;
	/**
	 * Set once the session is released, so that onDestroy does not release it a second time after
	 * onTaskRemoved.
	 */
	public boolean destroyed;

	public MediaSessionCompat mediaSession;
	public MediaControllerCompat.Callback controllerCallback;
	public AudioFocusPlayer player;
	public NotificationManagerCompat notificationManager;
	public AudioQueue library;
	public AudioNotificationHelper notificationBuilder;
	public MediaBrowserCallerAllowlist clientValidator;
	public NotificationActionReceiver mediaButtonReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		queue = new ArrayList<>();
		library = AudioQueue.getInstance();

		clientValidator = new MediaBrowserCallerAllowlist(this);

		// Create a new MediaSession.
		mediaSession = new MediaSessionCompat(this, "AudioPlayerService");
		// Publishing the session token is what lets connected browser clients reach this session.
		setSessionToken(mediaSession.getSessionToken());
		mediaSession.setCallback(new SessionCallback());
		mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

		// Instantiate player.
		player = new AudioFocusPlayer(this, library);
		// Starting at STATE_NONE means the first published state counts as "no media" for the
		// notification logic.
		player.state = PlaybackStateCompat.STATE_NONE;
		// Errors, completions and state changes of the player come back to onError2, onCompletion2
		// and onStateChanged here.
		player.listener = this;

		// Activity shown for the media session (notification, headset, smart watch etc)
		Context applicationContext = getApplicationContext();
		Intent sessionIntent = IntentUtils.createOriginIntent(applicationContext, IntentUtils.IntentOrigin.AUDIO);
		sessionIntent.setAction("com.opera.android.action.SHOW_AUDIO");
		PendingIntent sessionActivityPendingIntent =
				PendingIntent.getActivity(applicationContext, 0, sessionIntent, 0);
		mediaSession.setSessionActivity(sessionActivityPendingIntent);

		// This state is published before controllerCallback is registered, so no notification is
		// built for it.
		updatePlaybackState(null);

		// BroadcastReceiver for click events on media playback notification.
		mediaButtonReceiver = new NotificationActionReceiver(mediaSession);
		NotificationActionReceiver ref = mediaButtonReceiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.opera.android.mediabrowserservice.PLAY");
		filter.addAction("com.opera.android.mediabrowserservice.PAUSE");
		filter.addAction("com.opera.android.mediabrowserservice.EXIT");
		// These are the three notification button actions; the receiver is registered here and
		// unregistered in onDestroy.
		registerReceiver(ref, filter);

		// Build notification
		notificationBuilder = new AudioNotificationHelper(this);
		notificationManager = NotificationManagerCompat.from(this);
		controllerCallback = new ControllerCallback();
		// Registered last, so every later state or metadata change on the session refreshes the
		// notification through ControllerCallback.
		mediaSession.getController().registerCallback(controllerCallback);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored. For the custom command action, only the pause command is
		// handled, and only while playing; any other intent goes to MediaButtonReceiver.
		if (intent != null) {
			String action = intent.getAction();
			String command = intent.getStringExtra("CMD_NAME");
			if ("com.example.android.mediabrowserservice.ACTION_CMD".equals(action)) {
				if ("CMD_PAUSE".equals(command)) {
					if (player.isPlaying()) {
						pausePlayback();
					}
				}
			} else {
				// Try to handle the intent as a media button event wrapped by MediaButtonReceiver
				MediaButtonReceiver.handleIntent(mediaSession, intent);
			}
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// When the task is removed, a paused session (or any state before Lollipop) is torn down:
		// the player is stopped, the notification is updated and the session is released.
		if ((mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
			startPlayback(null);
			// The notification update is invoked directly with the current state before the
			// callback is unregistered on the next lines.
			controllerCallback.onPlaybackStateChanged(mediaSession.getController().getPlaybackState());
			destroyed = true;
			mediaSession.getController().unregisterCallback(controllerCallback);
			mediaSession.release();
		}

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mediaButtonReceiver);

		// Skipped when onTaskRemoved has already stopped playback and released the session.
		if (!destroyed) {
			startPlayback(null);

			destroyed = true;
			mediaSession.getController().unregisterCallback(controllerCallback);
			mediaSession.release();
		}

		// Drops any pending idle-stop message so it cannot reach the service after destruction.
		stopHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		// Returning null refuses the connection for callers the allowlist rejects.
		if (!clientValidator.isCallerAllowed(this, clientPackageName, clientUid)) {
			return null;
		}

		// There is a single root; onLoadChildren ignores parentId and always returns the whole
		// library.
		return new BrowserRoot("__ROOT__", null);
	}

	@Override
	public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
		List<MediaBrowserCompat.MediaItem> mediaPlayerQueue = new ArrayList<>();
		for (MediaMetadataCompat track : library.metadataList) {
			// Each library track becomes a playable item, in the order of library.metadataList.
			mediaPlayerQueue.add(new MediaBrowserCompat.MediaItem(track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
		}
		result.sendResult(mediaPlayerQueue);
	}

	@Override
	public void onError2() {
		// On a player error the next queue item is tried. Only at the end of the queue is playback
		// stopped and the error message shown.
		if (!advanceQueue()) {
			startPlayback(getResources().getString(R.string.toast_audio_initialization_error));
		}
	}

	@Override
	public void onCompletion2() {
		// On completion, play continues with the next item; after the last one, playback is
		// stopped without an error.
		if (!advanceQueue()) {
			startPlayback(null);
		}
	}

	@Override
	public void onStateChanged(int state) {
		updatePlaybackState(null);
	}

	/**
	 * force=true (PLAY_ALL) copies the library again even when a queue exists. Without force, an
	 * existing queue and its index are kept. Example: a library of three tracks gives ids 0, 1, 2
	 * and index 0.
	 */
	public static void rebuildQueue(AudioPlayerService mediaPlayerService, boolean force) {
		if (force || mediaPlayerService.queue == null || mediaPlayerService.queue.isEmpty()) {
			// Copy all tracks registered in media library to queue
			Iterable<MediaMetadataCompat> tracks = mediaPlayerService.library.metadataList;
			List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
			int id = 0;
			for (MediaMetadataCompat track : tracks) {
				queue.add(new MediaSessionCompat.QueueItem(track.getDescription(), id++));
			}
			mediaPlayerService.queue = queue;

			mediaPlayerService.mediaSession.setQueue(mediaPlayerService.queue);
			mediaPlayerService.mediaSession.setQueueTitle(mediaPlayerService.getString(R.string.play_queue));
			mediaPlayerService.queueIndex = 0;
		}
	}

	public static void startPlaybackFor(AudioPlayerService mediaPlayerService, String errorMessage) {
		mediaPlayerService.startPlayback(errorMessage);
	}

	public static void pauseService(AudioPlayerService mediaPlayerService) {
		mediaPlayerService.pausePlayback();
	}

	/**
	 * Stops the player, restarts the one-minute idle stop and publishes the resulting state; a
	 * non-null message turns that state into STATE_ERROR.
	 */
	public final void startPlayback(String errorMessage) {
		player.stopPlayback(true);

		// The old message is removed first, so only one idle-stop message is ever pending.
		stopHandler.removeCallbacksAndMessages(null);
		stopHandler.sendEmptyMessageDelayed(0, IDLE_TIMEOUT_MS);

		updatePlaybackState(errorMessage);
	}

	public final void updatePlaybackState(String errorMessage) {
		// The position comes from the live MediaPlayer when one exists, otherwise from the
		// position saved on pause.
		long position = (player.mediaPlayer != null) ? player.mediaPlayer.getCurrentPosition() : player.pausedPosition;
		ArrayList<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
		// PLAY and PLAY_FROM_MEDIA_ID are always offered; pause and the skips depend on the queue.
		// Example: a three-item queue playing at index 0 adds PAUSE and SKIP_TO_NEXT; at index 2
		// it adds PAUSE and SKIP_TO_PREVIOUS.
		long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY;
		if (queue != null && !queue.isEmpty()) {
			if (player.isPlaying()) {
				actions |= PlaybackStateCompat.ACTION_PAUSE;
			}
			if (queueIndex > 0) {
				actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
			}
			if (queueIndex < queue.size() - 1) {
				actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
			}
		}

		int playbackState = player.state;

		// The error UI appears only when the player has a request, but the state is forced to
		// STATE_ERROR either way.
		if (errorMessage != null) {
			UrlRequest mediaObserver = player.request;
			if (mediaObserver != null) {
				MediaPlayerUtils.showPlaybackError(this, MediaTypeMap.MediaType.AUDIO, mediaObserver, errorMessage);
			}

			playbackState = PlaybackStateCompat.STATE_ERROR;
		}

		long updateTime = SystemClock.elapsedRealtime();
		if (playbackState == PlaybackStateCompat.STATE_ERROR) {
			MediaPlaybackManager.getInstance().clearState();
		}

		// The active item id is -1 when queueIndex is out of range.
		long activeQueueItemId = AppUtils.isValidIndex(queueIndex, queue) ? queue.get(queueIndex).getQueueId() : -1;

		// A speed of 1 with the elapsed-realtime update time lets controllers extrapolate the
		// position between updates.
		mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
				.setState(playbackState, position, 1, updateTime)
				.setActions(actions)
				.setErrorMessage(0, errorMessage)
				.setActiveQueueItemId(activeQueueItemId)
				.build());
		// Metadata is refreshed only when playing or paused. An invalid index makes
		// updateMetadataDuration publish an error state, and that state does not call back here,
		// so the two methods cannot loop.
		if (playbackState == PlaybackStateCompat.STATE_PLAYING
				|| playbackState == PlaybackStateCompat.STATE_PAUSED) {
			updateMetadataDuration();
		}
	}

	public final void pausePlayback() {
		// If playback is still paused when the timer fires, StopHandler stops the service.
		player.pause();

		stopHandler.removeCallbacksAndMessages(null);
		stopHandler.sendEmptyMessageDelayed(0, IDLE_TIMEOUT_MS);
	}

	public final void playCurrentItem() {
		// The pending idle stop is cancelled first, so starting playback within the minute keeps
		// the service alive.
		stopHandler.removeCallbacksAndMessages(null);
		if (!mediaSession.isActive()) {
			mediaSession.setActive(true);
		}

		// With an invalid index nothing happens, and the idle timer stays cancelled.
		if (AppUtils.isValidIndex(queueIndex, queue)) {
			updateMetadataDuration();
			MediaSessionCompat.QueueItem item = queue.get(queueIndex);
			player.resumeOnFocus = true;
			// Request audio focus
			if (player.focusState != AudioFocusPlayer.FocusState.FOCUSED
					&& player.audioManager.requestAudioFocus(player, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				player.focusState = AudioFocusPlayer.FocusState.FOCUSED;
			}
			// The flag makes sure the noisy-audio receiver is registered only once across repeated
			// plays.
			if (!player.receiverRegistered) {
				player.service.registerReceiver(player.noisyReceiver, player.noisyFilter);
				player.receiverRegistered = true;
			}
			String mediaId = item.getDescription().getMediaId();
			// TextUtils.equals treats a null dataSource (the first play) as a change. A new item
			// restarts from position 0.
			boolean mediaChanged = !TextUtils.equals(mediaId, player.dataSource);
			if (mediaChanged) {
				player.pausedPosition = 0;
				player.dataSource = mediaId;
			}
			// Resume if paused on the same item, otherwise load the item
			if (player.state == PlaybackStateCompat.STATE_PAUSED && !mediaChanged && player.mediaPlayer != null) {
				// Paused on the same item with a player still present: the existing player resumes
				// instead of reloading.
				player.updatePlayback();
			} else {
				// Otherwise the previous player is released and the item is loaded again by its
				// media id from player.queue.entries.
				player.state = PlaybackStateCompat.STATE_STOPPED;
				player.releaseResources(false);
				MediaPlaybackManager.QueueEntry entry = player.queue.entries.get(mediaId);
				player.request = entry != null ? entry.metadata : null;
				// A missing entry is handled like a player error, so the next item is tried or
				// playback stops with the error message.
				if (player.request == null) {
					onError2();
					return;
				}
				String url = player.request.getUrl();
				// Request headers are used as given. A cookie from the WebView CookieManager is
				// added only if the request set none and the cookie is not empty.
				Map<String, String> headers = new HashMap<>(2);
				player.request.addHeaders(headers);
				if (!headers.containsKey("cookie")) {
					String cookie = CookieManager.getInstance().getCookie(url);
					if (!TextUtils.isEmpty(cookie)) {
						headers.put("cookie", cookie);
					}
				}
				try {
					player.createPlayer();
					// The state is BUFFERING before the data source is set and while asynchronous
					// preparation runs.
					player.state = PlaybackStateCompat.STATE_BUFFERING;
					player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.mediaPlayer.setDataSource(player.service, Uri.parse(url), headers);
					// Any watcher on a previously played file is stopped before a new one may be
					// created.
					FileObserver observer = player.fileObserver;
					if (observer != null) {
						observer.stopWatching();
						player.fileObserver = null;
					}
					// Watch local files while they are played
					if (URLUtil.isFileUrl(url)) {
						player.fileObserver = player.new FileWatcher(Uri.parse(url).getPath());
						player.fileObserver.startWatching();
					}
					// While preparing is true, updateMetadataDuration reports a duration of 0.
					player.preparing = true;
					player.mediaPlayer.prepareAsync();
					player.wifiLock.acquire();
					player.notifyListener();
				} catch (IOException | IllegalArgumentException e) {
					// Failures while setting the data source go through the listener, like any
					// other player error.
					AudioFocusPlayer.PlayerCallback callback = player.listener;
					if (callback != null) {
						callback.onError2();
					}
				}
			}
		}
	}

	public final boolean advanceQueue() {
		// Advances without wrapping. Example: in a three-item queue, index 1 moves to 2 and plays;
		// at index 2 it returns false.
		if (queue != null && !queue.isEmpty() && queueIndex < queue.size() - 1) {
			queueIndex++;
			playCurrentItem();
			return true;
		}
		return false;
	}

	public final void updateMetadataDuration() {
		// An invalid index publishes the initialization error state instead of metadata.
		if (!AppUtils.isValidIndex(queueIndex, queue)) {
			updatePlaybackState(getResources().getString(R.string.toast_audio_initialization_error));
			return;
		}
		String url = queue.get(queueIndex).getDescription().getMediaId();

		MediaMetadataCompat metadata;
		// The library is keyed by the media id, which is also the URL passed to the player.
		if (library.items.containsKey(url)) {
			metadata = library.items.get(url).metadata;
		} else {
			metadata = null;
		}
		// A track missing from the library publishes no metadata at all.
		if (metadata == null) {
			return;
		}

		// While preparing, with no player, or with the player holding another track, 0 is used,
		// so a later call with the real duration sees a change.
		long duration = (player.mediaPlayer != null && !player.preparing && TextUtils.equals(url, player.dataSource)) ? player.mediaPlayer.getDuration() : 0;
		// Only re-create metadata object to propagate event to media
		// session and all listeners if duration has actually changed
		if (duration != metadata.getLong("android.media.metadata.DURATION")) {
			// The builder copies the bundle that metadata was created with
			// to preserve all additional parameters, and
			// updates metadata with current track duration as soon as it's known
			metadata = new MediaMetadataCompat.Builder(metadata)
					.putLong("android.media.metadata.DURATION", duration)
					.build();

			// Write metadata with updated duration to library so that
			// any further requests also return metadata with duration
			AudioQueueItem libraryItem = library.items.get(url);
			if (libraryItem != null) {
				libraryItem.metadata = metadata;
			}
		}

		// Metadata is published even when the duration did not change.
		mediaSession.setMetadata(metadata);
	}

	public static class StopHandler extends Handler {
		public final WeakReference<AudioPlayerService> serviceRef;

		public StopHandler(AudioPlayerService service) {
			serviceRef = new WeakReference<AudioPlayerService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// The service may already be gone, since only a weak reference is held.
			AudioPlayerService service = serviceRef.get();
			if (service == null) {
				return;
			}

			// Playback that resumed after the timer was armed keeps the service running.
			if (service.player.isPlaying()) {
				return;
			}

			service.stopSelf();
		}
	}

	/**
	 * Maps session transport controls onto the queue and the player.
	 */
	public final class SessionCallback extends MediaSessionCompat.Callback {
		@Override
		public void onPause() {
			pauseService(AudioPlayerService.this);
		}

		@Override
		public void onPlay() {
			// The rebuild is not forced, so an existing queue and index are kept and play resumes
			// the current item.
			rebuildQueue(AudioPlayerService.this, false);
			if (queue != null && !queue.isEmpty()) {
				playCurrentItem();
			}
		}

		@Override
		public void onStop() {
			// Stopping goes through startPlaybackFor with no error, which stops the player and
			// arms the idle stop.
			startPlaybackFor(AudioPlayerService.this, null);
		}

		@Override
		public void onSkipToNext() {
			// Wraps to the start. Example: in three items, index 2 becomes 3 and then 0. With a
			// null queue the index just grows and the error path runs.
			queueIndex++;
			if (queue != null && queueIndex >= queue.size()) {
				queueIndex = 0;
			}
			if (AppUtils.isValidIndex(queueIndex, queue)) {
				playCurrentItem();
			} else {
				startPlayback(getResources().getString(R.string.toast_audio_initialization_error));
			}
		}

		@Override
		public void onSkipToPrevious() {
			// Wraps to the end. Example: in three items, index 0 becomes -1 and then 2.
			queueIndex--;
			if (queue != null && queueIndex < 0) {
				queueIndex = queue.size() - 1;
			}
			if (AppUtils.isValidIndex(queueIndex, queue)) {
				playCurrentItem();
			} else {
				startPlayback(getResources().getString(R.string.toast_audio_initialization_error));
			}
		}

		@Override
		public void onSkipToQueueItem(long id) {
			if (queue == null || queue.isEmpty()) {
				return;
			}

			// An unmatched id leaves the index at -1, and playCurrentItem then does nothing.
			queueIndex = -1;
			int currentIndex = 0;
			for (MediaSessionCompat.QueueItem item : queue) {
				if (id == item.getQueueId()) {
					queueIndex = currentIndex;
					break;
				}
				currentIndex++;
			}
			playCurrentItem();
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			rebuildQueue(AudioPlayerService.this, false);
			if (queue == null || queue.isEmpty()) {
				return;
			}

			queueIndex = -1;
			int currentIndex = 0;
			for (MediaSessionCompat.QueueItem item : queue) {
				// The first item with that media id wins.
				if (mediaId.equals(item.getDescription().getMediaId())) {
					queueIndex = currentIndex;
					break;
				}
				currentIndex++;
			}
			// An unknown media id returns without playing and leaves queueIndex at -1.
			if (queueIndex < 0) {
				return;
			}
			playCurrentItem();
		}

		@Override
		public void onCustomAction(String action, Bundle extras) {
			// PLAY_ALL always rebuilds from the library and plays from the first track.
			if ("PLAY_ALL".equals(action)) {
				rebuildQueue(AudioPlayerService.this, true);
				playCurrentItem();
			}
		}

		@Override
		public void onSeekTo(long pos) {
			// The position in milliseconds is narrowed to int, the type the player fields and
			// MediaPlayer.seekTo take.
			int position = (int) pos;
			if (player.mediaPlayer == null) {
				// With no player, the position is stored as the paused position for the next play.
				// Loading a different item resets it to 0.
				player.pausedPosition = position;
			} else {
				if (player.mediaPlayer.isPlaying()) {
					player.state = PlaybackStateCompat.STATE_BUFFERING;
				}
				player.mediaPlayer.seekTo(position);
				player.notifyListener();
			}
		}

		@Override
		public void onPlayFromSearch(String command, Bundle args) {

		}
	}

	/**
	 * Turns each session state or metadata change into the notification and the service's
	 * foreground status.
	 */
	public final class ControllerCallback extends MediaControllerCompat.Callback {
		/**
		 * True between startForeground and the next stopForeground made by this callback.
		 */
		public boolean isForeground = false;

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			// A metadata change reuses the session's current playback state.
			updateNotification(mediaSession.getController().getPlaybackState());
		}

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			updateNotification(state);
		}

		public final void updateNotification(PlaybackStateCompat state) {
			// A null state changes nothing.
			if (state == null) {
				return;
			}

			int pbState = state.getState();
			boolean noMedia = false;
			// STOPPED and NONE build no notification; the branch below removes the notification
			// and stops the service.
			if (pbState == PlaybackStateCompat.STATE_STOPPED
					|| pbState == PlaybackStateCompat.STATE_NONE) {
				noMedia = true;
			}

			Notification result = null;
			if (!noMedia) {
				AudioNotificationHelper helper = notificationBuilder;
				MediaSessionCompat session = mediaSession;
				Context context = helper.context;
				new HashSet<>();
				if (session == null) {
					throw new IllegalArgumentException("session must not be null");
				}
				MediaSessionCompat.Token token = session.getSessionToken();
				// Metadata and state are read back through a new controller on the same session.
				MediaControllerCompat controller = new MediaControllerCompat(context, session);
				MediaMetadataCompat metadata = controller.getMetadata();
				PlaybackStateCompat controllerState = controller.getPlaybackState();

				NotificationBuilder builder = new NotificationBuilder(helper.context, NotificationChannels.mediaPlayerChannel.id);
				builder.contentIntent = controller.getSessionActivity();
				builder.notificationObject.category = "transport";
				builder.visibility = 1;

				// ACTION_PAUSE is set by updatePlaybackState only while the player is playing.
				boolean canPause = (controllerState.getActions() & PlaybackStateCompat.ACTION_PAUSE) != 0L;
				int controllerPbState = controllerState.getState();
				// CONNECTING and BUFFERING count as playing, so the play button stays hidden while
				// loading.
				boolean playing = controllerPbState == PlaybackStateCompat.STATE_CONNECTING
						|| controllerPbState == PlaybackStateCompat.STATE_BUFFERING
						|| controllerPbState == PlaybackStateCompat.STATE_PLAYING;

				String text;
				// The title of the current track is shown when metadata exists, otherwise a
				// loading text.
				if (metadata != null) {
					text = helper.context.getString(R.string.audio_player_playing, metadata.getDescription().getTitle());
				} else {
					text = helper.context.getString(R.string.audio_player_loading);
				}

				RemoteViews views = new RemoteViews(helper.context.getPackageName(), R.layout.audio_media_player_notification);
				// Each button is bound to a pending intent held by the helper.
				views.setOnClickPendingIntent(R.id.play, helper.playIntent);
				views.setOnClickPendingIntent(R.id.pause, helper.pauseIntent);
				views.setOnClickPendingIntent(R.id.exit, helper.exitIntent);
				views.setImageViewBitmap(com.leanplum.fcm.R.id.icon,
						DeviceUtils.getCachedBitmap(helper.context, R.string.glyph_app_notification_icon));
				views.setTextViewText(R.id.name, helper.title);
				views.setImageViewBitmap(R.id.play, DeviceUtils.getCachedBitmap(helper.context, R.string.glyph_audio_player_play));
				views.setImageViewBitmap(R.id.pause, DeviceUtils.getCachedBitmap(helper.context, R.string.glyph_audio_player_pause));
				views.setImageViewBitmap(R.id.exit, DeviceUtils.getCachedBitmap(helper.context, R.string.glyph_audio_player_exit));
				// Pause shows only when it is both allowed and playing.
				views.setViewVisibility(R.id.play, !playing ? View.VISIBLE : View.GONE);
				views.setViewVisibility(R.id.pause, canPause && playing ? View.VISIBLE : View.GONE);
				views.setTextViewText(com.leanplum.fcm.R.id.title, text);

				builder.contentView = views;
				// The small icon depends on whether playback is running or loading.
				builder.notificationObject.icon = playing ? R.drawable.resume : R.drawable.pause;
				builder.setContentTitle(helper.title);
				builder.setContentText(text);
				builder.setFlag(2, playing);
				result = builder.build();
			}

			// For PLAYING or BUFFERING, result is never null here. The first time, the service
			// moves to the foreground; after that, only the notification is updated.
			if (pbState == PlaybackStateCompat.STATE_PLAYING
					|| pbState == PlaybackStateCompat.STATE_BUFFERING) {
				if (!isForeground) {
					// Promote service to foreground
					ContextCompat.startForegroundService(AudioPlayerService.this, new Intent(getApplicationContext(), AudioPlayerService.class));
					AudioPlayerService.this.startForeground(R.id.audio_media_player_service_notification, result);
					isForeground = true;
				} else {
					// Update notification content
					notificationManager.notify(R.id.audio_media_player_service_notification, result);
				}
			} else {
				// Any other state takes the service out of the foreground but keeps the
				// notification for paused or error states.
				if (isForeground) {
					// Leave foreground while not playing
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// STOP_FOREGROUND_DETACH keeps the paused notification visible after the
						// service leaves the foreground.
						AudioPlayerService.this.stopForeground(Service.STOP_FOREGROUND_DETACH);
					} else {
						AudioPlayerService.this.stopForeground(false);
					}
					isForeground = false;
				}
				// With no media, the notification is removed and the service stops itself;
				// otherwise the paused or error notification is posted.
				if (noMedia) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						AudioPlayerService.this.stopForeground(true);
					} else {
						notificationManager.cancel(R.id.audio_media_player_service_notification);
					}
					AudioPlayerService.this.stopSelf();
				} else {
					notificationManager.notify(R.id.audio_media_player_service_notification, result);
				}
			}
		}

		@Override
		public void onSessionDestroyed() {
		}
	}
}
