/*
 * Shows one track row with its position, title, artist, duration and thumbnail, plus a download
 * button whose state mirrors the track's download in the download manager. bind fills the views,
 * derives the button state and registers a DownloadEventSubscriber on EventBus keyed by the track
 * id. unbind disposes the file watch and unregisters that subscriber, so bind and unbind must
 * alternate. Clicks dispatch on the current button state to start, resume, pause, play or cancel
 * the download. Download events re-derive the state through refreshButtonState, and on completion
 * observeFileReady watches the file on a background scheduler before refreshing again on the main
 * thread.
 */
package unnamed;

import android.Manifest.permission;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.opera.android.custom_views.AsyncCircleImageView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.downloads.DownloadAddedEvent;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadPauseReasonChangedEvent;
import com.opera.android.downloads.DownloadQueuedEvent;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.MediaDownloadControlButton;
import com.opera.android.downloads.MediaDownloadControlButton.ButtonState;
import com.opera.android.freemusic.statistics.FreeMusicPlaybackEvent;
import com.opera.mini.nativc.R;

import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FreeMusicViewHolder extends ListItemViewHolder
{
	/**
	 * Shared by all holders. -1 means the dimension has not been read yet, so only the first
	 * constructed holder queries Resources.
	 */
	public static int thumbnailSize = -1;

	public final AppExecutors schedulers;
	public final DownloadHelper downloadHelper;
	public final DownloadPrefs connectivity;
	public final PermissionChecker permissions;
	public final TextView positionAndTitle;
	public final TextView artistAndDuration;
	public final AsyncCircleImageView artistThumbnail;
	public final MediaDownloadControlButton downloadButton;
	public final StylingImageView shareButton;
	public DownloadEventSubscriber downloadEventListener;
	public RxDisposable subscription;

	public FreeMusicViewHolder(View itemView, AppExecutors schedulers,
							   DownloadHelper downloadHelper, DownloadPrefs downloadPrefs, PermissionChecker permissions)
	{
		super(itemView);
		artistAndDuration = itemView.findViewById(R.id.artist_with_song_duration);
		positionAndTitle = itemView.findViewById(R.id.position_with_title);
		artistThumbnail = itemView.findViewById(R.id.artist_thumbnail);
		if (thumbnailSize == -1) {
			Resources res = itemView.getContext().getResources();
			thumbnailSize = res.getDimensionPixelSize(R.dimen.free_music_artist_thumbnail_size);
		}
		downloadButton = (MediaDownloadControlButton) itemView.findViewById(R.id.download_button);
		shareButton = itemView.findViewById(R.id.file_sharing_button);

		downloadButton.setCompletedIcon(R.string.glyph_media_download_completed_free_music);

		this.schedulers = schedulers;
		this.downloadHelper = downloadHelper;
		connectivity = downloadPrefs;
		this.permissions = permissions;

		// Restricts the button to the six states that the switch in onButtonClick handles.
		downloadButton.setAllowedStates(EnumSet.of(
				ButtonState.NotStarted,
				ButtonState.Paused,
				ButtonState.Pending,
				ButtonState.Downloading,
				ButtonState.Downloaded,
				ButtonState.Failed
		));
		// The whole row routes to onButtonClick as well, so tapping anywhere on it acts like
		// pressing the download button.
		downloadButton.setOnClickListener(this::onButtonClick);
		shareButton.setOnClickListener(this::onOpenClick);
		itemView.setOnClickListener(this::onButtonClick);
	}

	@Override
	public void bind(ListItem item)
	{
		super.bind(item);
		DroplistItem droplistItem = (DroplistItem) item;
		// Example: artist "A" and duration 185 give "A • 3:05". Only the minutes:seconds part uses
		// the default locale, through formatDuration.
		String artistWithDuration = String.format(Locale.US, "%s %s %s",
				droplistItem.track.artist, "\u2022",
				formatDuration(droplistItem.track.duration));
		artistAndDuration.setText(artistWithDuration);
		String titleWithPosition = String.format(Locale.US, "%d. %s",
				droplistItem.track.position, droplistItem.track.title);
		positionAndTitle.setText(titleWithPosition);
		artistThumbnail.loadImageSized(droplistItem.track.thumbnailUrl, thumbnailSize, thumbnailSize);
		final String downloadId = droplistItem.track.id;
		// Not animated, so a recycled row jumps straight to this track's state instead of
		// animating from the previous track's state.
		refreshButtonState(false);
		Download download = downloadHelper.findItem(downloadId);
		// The file watch starts only when the refresh above has set the button to Downloaded.
		if (download != null && isStatusDownloaded(downloadButton.getState())) {
			observeFileReady(download);
		}
		// registerEventListener throws if the previous bind was not followed by unbind.
		registerEventListener(downloadId);
	}

	@Override
	public void unbind()
	{
		disposeSubscription();
		if (downloadEventListener != null) {
			EventBus.unregister(downloadEventListener);
			downloadEventListener = null;
		}
		downloadButton.cancelAnimation();
	}

	public final String formatDuration(long duration)
	{
		// The duration is in seconds, and minutes are not capped at 59. Example: 185 gives 3 and
		// 5, so "3:05"; 3725 gives "62:05".
		long minutes = TimeUnit.SECONDS.toMinutes(duration);
		long seconds = duration % 60;
		return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
	}

	public final void onButtonClick(View view)
	{
		// Clicks are only valid while an item is bound.
		CommonUtils.checkNotNull(item);
		final DownloadItem downloadItem = ((DroplistItem) item).track;
		switch (downloadButton.getState()) {
			case NotStarted:
				// Starting needs storage permission. If it is denied, nothing happens.
				permissions.request(
						permission.WRITE_EXTERNAL_STORAGE,
						new AbstractListener() {
							@Override
							public void onResult(boolean granted)
							{
								if (granted) {
									onDownloadRequested(FreeMusicViewHolder.this, downloadItem);
								}
							}
						},
						R.string.missing_storage_permission);
				break;
			case Paused:
				permissions.request(
						permission.WRITE_EXTERNAL_STORAGE,
						new AbstractListener() {
							@Override
							public void onResult(boolean granted)
							{
								if (granted) {
									// The download is looked up again after the permission prompt,
									// and it is resumed only if it still exists and canResume.
									Download toResume = downloadHelper.findItem(downloadItem.id);
									if (toResume != null && toResume.canResume()) {
										downloadHelper.downloadManager.storage.resume(toResume, true);
									}
								}
							}
						},
						R.string.missing_storage_permission);
				break;
			// Pausing needs no permission, and a missing download is ignored.
			case Downloading:
				final Download toPause = downloadHelper.findItem(downloadItem.id);
				if (toPause != null) {
					toPause.pause(true);
				}
				break;
			case Downloaded:
				Download download = downloadHelper.findItem(downloadItem.id);
				// This checks the download's own state through stateOf rather than trusting the
				// button, then plays the file in STANDARD mode and posts a playback event.
				if (isTrackDownloaded(download)) {
					PlaybackHandle playbackHandle = AppUtils.createDownloadPlaybackHandle(itemView.getContext(), download);
					PlayerFragment.Handle playbackHandleBuilder = (PlayerFragment.Handle) playbackHandle;
					playbackHandleBuilder.mode = PlayerMode.STANDARD;
					playbackHandleBuilder.start();
					EventBus.post(new FreeMusicPlaybackEvent(downloadItem.id, PlaybackState.FREE_MUSIC));
				}
				break;
			// Pending and Failed both cancel and remove the download, but only while the manager's
			// list still contains it.
			case Pending:
			case Failed:
				Download cancelledItem = downloadHelper.findItem(downloadItem.id);
				if (cancelledItem != null) {
					DownloadManager downloadManager = downloadHelper.downloadManager;
					if (downloadManager.downloads.contains(cancelledItem)) {
						cancelledItem.cancel();
						downloadManager.removeFromList(cancelledItem);
					}
				}
		}
	}

	public final void registerEventListener(String trackId)
	{
		if (downloadEventListener != null) {
			throw new IllegalStateException("Trying to register a second event listener.");
		}
		downloadEventListener = new DownloadEventSubscriber(trackId);
		EventBus.register(downloadEventListener);
	}

	public final void observeFileReady(Download download)
	{
		// The path is read before any previous watch is disposed. Only one file watch exists at a
		// time.
		final String fileUri = download.file.getPath(itemView.getContext());
		disposeSubscription();
		// The file watch runs on the background scheduler. Completion is delivered through
		// schedulers.mainThread(), where refreshButtonState touches the views.
		subscription = CompletableTask
				.create((TaskSource) subscriber ->
						CommonUtils.watchFile(fileUri, subscriber))
				.runOn(schedulers.background)
				.deliverOn(schedulers.mainThread())
				.subscribe(() -> refreshButtonState(true));
	}

	public final void updateProgress(Download download)
	{
		final float progress;
		// A Pending download always shows 0 progress, whatever the download reports.
		if (downloadButton.getState() == ButtonState.Pending) {
			progress = 0f;
		} else {
			progress = (float) download.getProgress();
		}
		downloadButton.setProgress(progress);
	}

	public final void setButtonState(ButtonState state, boolean animate)
	{
		downloadButton.setState(state, animate);
		final int shareButtonVisibility;
		// The share button is visible only in the Downloaded state.
		if (isStatusDownloaded(state)) {
			shareButtonVisibility = View.VISIBLE;
		} else {
			shareButtonVisibility = View.GONE;
		}
		shareButton.setVisibility(shareButtonVisibility);
	}

	public final void disposeSubscription()
	{
		// Clearing the field makes repeated calls no-ops.
		if (subscription != null) {
			subscription.dispose();
			subscription = null;
		}
	}

	/**
	 * Holds the bound track id so that it can filter bus events by the download's sourceId, which
	 * startDownload sets to that id.
	 */
	public class DownloadEventSubscriber
	{
		public final String trackId;

		public DownloadEventSubscriber(String trackId)
		{
			this.trackId = trackId;
		}

		@Subscribe
		public void onDownloadEvent(DownloadEvent event)
		{
			// Calling equals on trackId means a download with a null sourceId is simply ignored.
			if (trackId.equals(event.download.sourceId)) {
				if (event instanceof DownloadProgressEvent) {
					Download download = event.download;
					// The first progress event moves the button out of Pending. After that,
					// progress is updated only until the button shows Downloaded.
					if (downloadButton.getState() == ButtonState.Pending) {
						setButtonStateFor(download, true);
					}
					if (downloadButton.getState() != ButtonState.Downloaded) {
						updateProgress(download);
					}
				} else if (event instanceof DownloadAddedEvent ||
						event instanceof DownloadQueuedEvent ||
						event instanceof DownloadConfirmedEvent ||
						event instanceof DownloadPauseReasonChangedEvent) {
					updateState(FreeMusicViewHolder.this, true);
				} else if (event instanceof DownloadStatusEvent) {
					DownloadStatusEvent statusEvent = (DownloadStatusEvent) event;
					// Besides the refresh, a COMPLETED status starts watching the downloaded file.
					onDownloadStatusChanged(FreeMusicViewHolder.this, statusEvent.download, statusEvent.status);
				} else if (event instanceof DownloadRemovedEvent) {
					// Re-derives the button state and stops any file watch.
					resetState(FreeMusicViewHolder.this);
				}
			}
		}
	}

	public final void onOpenClick(View view)
	{
		DroplistItem droplistItem = (DroplistItem) this.item;
		// Unlike onButtonClick, this tolerates an unbound holder by doing nothing.
		if (droplistItem != null) {
			DownloadItem item = droplistItem.track;
			Download download = downloadHelper.findItem(item.id);
			if (isTrackDownloaded(download)) {
				AppServices.getFileOpener().open(itemView.getContext(), null, download.file);
			}
		}
	}

	/**
	 * Refreshes first, then stops the file watch.
	 */
	public static void resetState(FreeMusicViewHolder holder)
	{
		holder.refreshButtonState(true);
		holder.disposeSubscription();
	}

	public static void updateState(FreeMusicViewHolder holder, boolean animate)
	{
		holder.refreshButtonState(animate);
	}

	public static void onDownloadRequested(FreeMusicViewHolder holder, DownloadItem newDownloadItem)
	{
		holder.startDownload(newDownloadItem);
	}

	public static void onDownloadStatusChanged(FreeMusicViewHolder holder, Download download, Download.DownloadStatus status)
	{
		holder.refreshButtonState(true);
		if (status == Download.DownloadStatus.COMPLETED) {
			holder.observeFileReady(download);
		}
	}

	public static boolean isStatusDownloaded(ButtonState buttonState)
	{
		final boolean isStatusDownloaded;
		if (buttonState == ButtonState.Downloaded) {
			isStatusDownloaded = true;
		} else {
			isStatusDownloaded = false;
		}
		return isStatusDownloaded;
	}

	public static boolean isTrackDownloaded(Download download)
	{
		// A null download counts as not downloaded. Otherwise the answer comes from the download's
		// own state, not the button's.
		return download != null && isStatusDownloaded(ButtonState.stateOf(download));
	}

	public final void refreshButtonState(boolean animate)
	{
		CommonUtils.checkNotNull(item);
		final DroplistItem droplistItem = (DroplistItem) item;
		Download download = downloadHelper.findItem(droplistItem.track.id);
		// With no matching download the row shows NotStarted. Otherwise it shows the state from
		// stateOf followed by the current progress.
		if (download != null) {
			setButtonStateFor(download, animate);
			updateProgress(download);
		} else {
			setButtonState(ButtonState.NotStarted, animate);
		}
	}

	public final void setButtonStateFor(Download download, boolean animate)
	{
		setButtonState(ButtonState.stateOf(download), animate);
	}

	public final void startDownload(final DownloadItem downloadItem)
	{
		// When there is no connection, the dialog's retry calls startDownload again, which
		// re-checks connectivity.
		if (connectivity.getConnection().isConnected()) {
			final DownloadHelper helper = this.downloadHelper;
			boolean wifiOnly = helper.settings.get().isWifiOnly();
			String url = downloadItem.url;
			// The file name is guessed from the URL alone. A null guess becomes "", and the file
			// type is derived from that name.
			String guessedName = DownloadUtils.guessFileName(null, url, null);
			String fileName = guessedName == null ? "" : guessedName;
			boolean hasReferrer = !TextUtils.isEmpty(null);
			FileType fileType = DownloadUtils.getFileType(fileName);
			final HttpDownload download = new HttpDownload(url, fileName, null, hasReferrer, null, 0L, null, fileType, null);
			download.addHeader("opera-key", "OPERA_KEY_PLACEHOLDER");
			// This sourceId is the value that DownloadEventSubscriber matches against trackId.
			download.sourceId = downloadItem.id;
			download.setMetadata(DownloadHelper.createMetadata(downloadItem));
			// The wifi-only setting is copied at creation time, so later settings changes do not
			// affect this download.
			if (wifiOnly) {
				download.setWifiOnly(true);
			}
			// helper.onDownloadCreated receives the download and its track only once the download
			// starts.
			download.setOnStartListener(() -> helper.onDownloadCreated(download, downloadItem));
			helper.downloadManager.add(download, true, null);
		} else {
			AppUtils.showConnectionFailedDialog(itemView.getContext(), () -> startDownload(downloadItem));
		}
	}
}
