package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.opera.android.mediaplayer.IncrementStatEvent;

import java.lang.ref.WeakReference;

/// Responsible for managing and mutating the configured device volume.
public class VolumeController {

	/// Listens for volume changes triggered by the system.
	public interface VolumeListener {

	}

	/**
	 * Holds the controller through a WeakReference, so this observer does not keep it reachable;
	 * once it is gone, onChange does nothing.
	 */
	public static class VolumeObserver extends ContentObserver {

		public WeakReference<VolumeController> mVolumeController;

		public VolumeObserver(Handler handler, VolumeController controller) {
			super(handler);
			mVolumeController = new WeakReference<>(controller);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			VolumeController vc = mVolumeController.get();
			if (vc != null && vc.listener != null) {
				VolumeListener listener = vc.listener;
				int volume = vc.getVolume();

				// The listener must be a VideoControllerView; any other VolumeListener makes this
				// cast throw ClassCastException.
				VideoControllerView vcv = (VideoControllerView) listener;
				// The update depends on which layout the controller shows.
				int layout = vcv.layout.ordinal();
				// Ordinals 0 and 1 redraw the volume level and 2 sets the audio bar to the polled
				// volume. Any other ordinal only sends the stat.
				if (layout == 0 || layout == 1) {
					vcv.updateVolumeLevel();
				} else if (layout == 2) {
					vcv.audioBar.setProgress(volume);
				}

				IncrementStatEvent.send(IncrementStatEvent.Stat.VolumeChange);
			}
		}
	}

	public final Context context;
	public final AudioManager audioManager;
	public VolumeListener listener;
	public final ContentObserver volumeObserver;
	public int maxVolume;
	/**
	 * MIN_VALUE means no volume has been set yet, so the first setVolume call always reaches the
	 * AudioManager.
	 */
	public int lastVolume = Integer.MIN_VALUE;
	public int pendingVolume = Integer.MIN_VALUE;

	public VolumeController(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volumeObserver = new VolumeObserver(new Handler(), this);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/// Provides the current device volume by polling it.
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/// Attempts to set the configured volume level.
	public void setVolume(int value) {
		// Compares with the last requested value, not the device volume. If the volume was changed
		// elsewhere, repeating the same value is ignored.
		if (value == lastVolume)
			return;
		// Recorded before the call, so an identical value is skipped even if this set threw.
		lastVolume = value;
		try {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		} catch (Exception e) {
			ErrorReporter.reportDefault(e);
		}
	}

	/// Sets a listener to be notified of volume changes.
	public synchronized void setListener(VolumeListener listener) {
		this.listener = listener;
		if (this.listener != null) {
			// Watches all of Settings.System and its descendants, so onChange fires for any system
			// setting change, not only volume.
			context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		} else {
			context.getContentResolver().unregisterContentObserver(volumeObserver);
		}
	}

	/// Temporarily ducks the volume to 20% of its current value. Call with false to restore.
	public void setDucking(boolean enabled) {
		int currentVolume = getVolume();
		// savedVolume is MIN_VALUE only while not ducked.
		if (enabled == (savedVolume != Integer.MIN_VALUE)) {
			// Ignore the request if it's obviously repeated.
			return;
		}
		if (enabled) {
			// Duck the volume.
			savedVolume = currentVolume;
			// Truncates toward zero: 15 becomes 3, and 4 becomes 0.
			setVolume((int) (currentVolume * 0.2f));
		} else {
			// Restore the saved volume.
			setVolume(savedVolume);
			savedVolume = Integer.MIN_VALUE;
		}
	}

	public int savedVolume = Integer.MIN_VALUE;

	/**
	 * From Lollipop on, asks isVolumeFixed. Earlier versions probe by moving the volume one step
	 * and checking whether it changed, then set it back.
	 */
	public boolean isVolumeControllable() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return !audioManager.isVolumeFixed();
		} else {
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int direction = 1;
			if (currentVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				// At maximum, step down so the probe can move at all.
				direction = -1;
			}
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
			int newVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			try {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			} catch (Exception e) {
				ErrorReporter.reportDefault(e);
			}
			return currentVolume != newVolume;
		}
	}
}
