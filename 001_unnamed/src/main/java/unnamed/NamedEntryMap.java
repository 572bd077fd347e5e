/*
 * Serializable holder of a label, a hidden flag and an entries map whose values are NamedEntry
 * objects. toString renders each entry as "-" plus its short name, or "--" plus its long name when
 * the short name is null, then its description.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NamedEntryMap implements Serializable
{
    public String           label;

    public boolean          hidden;

    public Map              entries;

    {
        entries = new HashMap();
    }

    public String toString() {
        final StringBuffer buff = new StringBuffer();
        final Iterator iter = this.entries.values().iterator();
        buff.append("[");
        while (iter.hasNext()) {
            final NamedEntry entry = (NamedEntry)iter.next();
            if (entry.shortName != null) {
                buff.append("-").append(entry.shortName);
            }
            else {
                buff.append("--").append(entry.longName);
            }
            buff.append(" ").append(entry.description);
            // No separator follows the last entry, so two entries give "[-a x, --b y]".
            if (!iter.hasNext()) {
                continue;
            }
            buff.append(", ");
        }
        buff.append("]");
        return buff.toString();
    }
}
