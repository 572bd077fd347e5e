package unnamed;

/**
 * Merges two strings into one.
 */
public interface StringMerger {

    /**
     * Merge two strings into one
     *
     * @param firstText input first String to be merged
     * @param secondText input second String to be merged
     * @return the merged String
     */
    String merge(String firstText, String secondText);
}
