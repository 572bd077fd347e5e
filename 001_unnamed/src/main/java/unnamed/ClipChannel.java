package unnamed;

/**
 * The clip channel whose recommendations a page asks for; null name for the default channel.
 */
public class ClipChannel {
    public final String name;

    public ClipChannel(String name) {
        this.name = name;
    }
}
