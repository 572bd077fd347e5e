package unnamed;

/**
 * The marker type that CoreFlags refines: the tag block of an audio file, which names the source
 * the file came from.
 */
public interface BaseFlags {
    String getSourceId();
}
