package unnamed;

/**
 * The clip service of the social session; its api makes the clip server calls.
 */
public class ClipService {
    public final ClipApi api;

    public ClipService(ClipApi api) {
        this.api = api;
    }
}
