package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Free music playback, reading the home page cards for the music card.
 */
public class MusicPlaybackManager {
    public final SectionsManager sections;
    // Whether the free music feed takes ads; a default (off) nothing sets yet.
    public final AtomicReference<Boolean> setting = new AtomicReference<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Whether the server's home page cards offer free music (a music card whose mode is not
     * ONLY_TOP_NEWS); read again each time it gets an observer.
     */
    public final StateLiveData<Boolean> freeMusicAvailable = new StateLiveData<Boolean>() {
        @Override
        protected void onActive() {
            boolean available = false;
            for (AbstractSource item : sections.getSectionItems(false)) {
                available |= SectionsManager.isTopNewsItem(item);
            }
            set(available);
        }
    };

    public MusicPlaybackManager(SectionsManager sections) {
        this.sections = sections;
    }
}
