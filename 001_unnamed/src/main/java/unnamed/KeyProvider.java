package unnamed;

public interface KeyProvider {
    /**
     * Gives three keys by role.
     */
    String getPrimaryKey();

    String getSecondaryKey();

    String getExtraKey();
}
