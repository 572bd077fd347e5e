package unnamed;

import java.io.Serializable;

/**
 * One entry of a {@link NamedEntryMap}: its short and long name and what it is for.
 */
public class NamedEntry implements Serializable {
    public String shortName;
    public String longName;
    public String description;
}
