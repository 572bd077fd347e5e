/*
 * Keeps a shared static array of two format entries, primary first and secondary second.
 */
package unnamed;

public final class FormatRegistry {
    public static final FormatEntry[] formats = new FormatEntry[]{
            new PrimaryFormat(FormatEntry.decode("")),
            new SecondaryFormat(FormatEntry.decode(""))};
}
