/*
 * Wraps one MediaPlayer and ties its start, pause and volume to audio focus. AudioManager focus
 * changes set focusState, and updatePlayback maps that state onto pausing, ducking or resuming. A
 * resume may be deferred until preparation ends (onPrepared) or until a seek ends
 * (onSeekComplete), which is when STATE_SEEKING becomes STATE_PLAYING. Every state change goes to
 * the PlayerCallback as an integer code through notifyListener. Two outside events feed in: the
 * becoming-noisy broadcast sends a pause command back to the service, and a FileWatcher stops
 * playback once the played file disappears. releaseResources is the single place where the player,
 * watcher and Wi-Fi lock are torn down.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.FileObserver;
import android.os.PowerManager;

import com.opera.android.mediaplayer.audio.AudioPlayerService;

import java.io.File;

public class AudioFocusPlayer
        implements AudioManager.OnAudioFocusChangeListener,
                MediaPlayer.OnCompletionListener,
                MediaPlayer.OnErrorListener,
                MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Gets the STATE_* integer after each notifyListener call, and completion or error reports
     * from the player and file watcher.
     */
    public interface PlayerCallback {
        void onStateChanged(int newState);

        void onCompletion2();

        void onError2();
    }

    /**
     * CAN_DUCK keeps playback running at reduced volume, while NO_FOCUS_NO_DUCK pauses a playing
     * track.
     */
    public enum FocusState {
        NO_FOCUS_NO_DUCK,
        NO_FOCUS_CAN_DUCK,
        FOCUSED
    }

    /**
     * Not playing anything.
     */
    private static final int STATE_IDLE = 1;
    /**
     * Paused.
     */
    private static final int STATE_PAUSED = 2;
    /**
     * Playing.
     */
    private static final int STATE_PLAYING = 3;
    /**
     * Waiting for preparation or a seek to finish before playing.
     */
    private static final int STATE_SEEKING = 6;

    public UrlRequest request;

    /**
     * Position in milliseconds to resume from. It is saved on pause, refreshed after every
     * completed seek, and reset to 0 by stopPlayback.
     */
    public int pausedPosition;
    public String dataSource;

    public final AudioPlayerService service;

    /**
     * Starts without focus, so an updatePlayback call before any focus gain pauses a playing
     * track.
     */
    public FocusState focusState = FocusState.NO_FOCUS_NO_DUCK;
    /**
     * Set when a playing track loses focus without ducking and cleared once updatePlayback acts on
     * it. isPlaying also counts it as playing, so a noisy event still pauses.
     */
    public boolean resumeOnFocus;

    public PlayerCallback listener;

    /**
     * Holds one of the STATE_* codes; it starts at 0, which is none of them.
     */
    public int state;
    /**
     * While true, updatePlayback only marks STATE_SEEKING and leaves the actual start to the
     * updatePlayback call made from onPrepared.
     */
    public boolean preparing;

    public FileWatcher fileObserver;

    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * Created once from the application context; releaseResources releases it whenever it is held.
     */
    public final WifiManager.WifiLock wifiLock;

    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public boolean receiverRegistered;
    /**
     * Rather than calling pause directly, this sends a CMD_PAUSE intent to the service, and only
     * while isPlaying is true.
     */
    public final BroadcastReceiver noisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        if (isPlaying()) {
                            Intent i = new Intent(context, AudioPlayerService.class);
                            i.setAction("com.example.android.mediabrowserservice.ACTION_CMD");
                            i.putExtra("CMD_NAME", "CMD_PAUSE");
                            service.startService(i);
                        }
                    }
                }
            };

    /**
     * Listens for attribute changes and deletions of the file or path. Only the first event that
     * finds the file gone acts, because fired makes the watcher one-shot.
     */
    public class FileWatcher extends FileObserver {
        public boolean fired;
        public final File watchedFile;

        public FileWatcher(String path) {
            super(path, FileObserver.ATTRIB | FileObserver.DELETE | FileObserver.DELETE_SELF);
            watchedFile = new File(path);
        }

        @Override
        public void onEvent(int event, String path) {
            if (!fired && !watchedFile.exists()) {
                fired = true;
                MainThreadUtils.post(
                        () -> {
                            // Drops the posted work if this watcher was replaced or cleared by
                            // releaseResources before it ran on the main thread.
                            if (fileObserver != this)
                                return;
                            // Stops without a state notification and reports the track as
                            // completed instead.
                            stopPlayback(false);
                            if (listener != null)
                                listener.onCompletion2();
                        });
            }
        }
    }

    public AudioQueue queue;

    public AudioFocusPlayer(AudioPlayerService service, AudioQueue queue) {
        this.service = service;
        this.queue = queue;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        wifiLock =
                ((WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                        .createWifiLock(WifiManager.WIFI_MODE_FULL, "audio_playback_lock");
    }

    /**
     * Applies the current focus state. No focus pauses only a playing track. With focus or
     * ducking, volume is set to 0.2 or 1.0 and any pending resume is carried out. The listener is
     * notified on every call, even when nothing changed.
     */
    public final void updatePlayback() {
        if (focusState == FocusState.NO_FOCUS_NO_DUCK) {
            if (state == STATE_PLAYING) {
                pause();
            }
        } else {
            if (mediaPlayer != null) {
                float volume =
                        focusState == FocusState.NO_FOCUS_CAN_DUCK
                                ? 0.2F
                                : 1.0F;
                mediaPlayer.setVolume(volume, volume);
            }
            if (resumeOnFocus) {
                // Leaves resumeOnFocus set, so the updatePlayback call from onPrepared reaches the
                // branch below and starts playback.
                if (preparing) {
                    state = STATE_SEEKING;
                } else {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        // Starts directly if the player sits at the saved position; otherwise it
                        // seeks first. Example: saved 5000 ms while the player reports 4980 gives
                        // seekTo(5000) and STATE_SEEKING, and onSeekComplete then starts playback.
                        if (pausedPosition == mediaPlayer.getCurrentPosition()) {
                            mediaPlayer.start();
                            state = STATE_PLAYING;
                        } else {
                            mediaPlayer.seekTo(pausedPosition);
                            state = STATE_SEEKING;
                        }
                    }
                    // Cleared even when there is no player or it is already playing, so the resume
                    // happens at most once.
                    resumeOnFocus = false;
                }
            }
        }
        notifyListener();
    }

    /**
     * focusState changes only when the system grants the abandon request; otherwise it stays
     * FOCUSED.
     */
    public final void abandonFocus() {
        if (focusState == FocusState.FOCUSED
                && audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            focusState = FocusState.NO_FOCUS_NO_DUCK;
    }

    /**
     * From PLAYING or SEEKING, it keeps the player but releases the Wi-Fi lock and gives up focus.
     * The position is saved only if the player was really playing. The state becomes PAUSED in
     * every case, even from IDLE.
     */
    public void pause() {
        if (state == STATE_PLAYING || state == STATE_SEEKING) {
            if (state == STATE_PLAYING && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausedPosition = mediaPlayer.getCurrentPosition();
            }

            releaseResources(false);
            abandonFocus();
        }
        state = STATE_PAUSED;
        notifyListener();
        if (receiverRegistered) {
            service.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Sets IDLE before notifying so the listener sees the final state, then gives up focus and the
     * receiver, and finally releases and nulls the player and watcher.
     */
    public void stopPlayback(boolean notify) {
        state = STATE_IDLE;
        if (notify)
            notifyListener();
        pausedPosition = 0;
        abandonFocus();

        if (receiverRegistered) {
            service.unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }

        releaseResources(true);
    }

    public boolean isSeekable() {
        return true;
    }

    /**
     * Gain sets FOCUSED and the three loss kinds set a non-focused state. Any other code leaves
     * focusState unchanged but still runs updatePlayback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                focusState = FocusState.FOCUSED;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                final boolean canDuck =
                        focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                focusState = canDuck ? FocusState.NO_FOCUS_CAN_DUCK : FocusState.NO_FOCUS_NO_DUCK;

                // Playback stops without focus; resume it once focus comes back.
                if (state == STATE_PLAYING && !canDuck) {
                    resumeOnFocus = true;
                }
                break;
        }

        updatePlayback();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (listener != null)
            listener.onCompletion2();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
     * for it.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (listener != null)
            listener.onError2();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Must be cleared before updatePlayback, or a pending resume would just mark SEEKING again
        // and never start.
        preparing = false;
        updatePlayback();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // Recording where the seek landed lets the next resume check in updatePlayback start
        // playback without another seek.
        pausedPosition = player.getCurrentPosition();

        if (state == STATE_SEEKING) {
            mediaPlayer.start();
            state = STATE_PLAYING;
        }

        notifyListener();
    }

    public final void notifyListener() {
        if (listener != null)
            listener.onStateChanged(state);
    }

    /**
     * With false, only the Wi-Fi lock is released and the player stays reusable. With true, the
     * player is also reset, released and nulled, and the watcher is stopped.
     */
    public final void releaseResources(boolean releaseMediaPlayer) {
        if (releaseMediaPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (fileObserver != null) {
                fileObserver.stopWatching();
                fileObserver = null;
            }
        }

        if (wifiLock.isHeld())
            wifiLock.release();
    }

    /**
     * The first call builds a player with a partial wake lock and this object as all four
     * listeners. Later calls only reset the existing player so a new data source can be set.
     */
    public final void createPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(service.getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);

        } else {
            mediaPlayer.reset();
        }
    }

    /**
     * A track waiting to resume after losing focus counts as playing.
     */
    public boolean isPlaying() {
        return resumeOnFocus || (mediaPlayer != null && mediaPlayer.isPlaying());
    }
}
