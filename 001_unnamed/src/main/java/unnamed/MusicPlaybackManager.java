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

    public MusicPlaybackManager(SectionsManager sections) {
        this.sections = sections;
    }
}
