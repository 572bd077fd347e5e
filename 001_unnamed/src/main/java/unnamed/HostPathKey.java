/*
 * Key made of a level plus a host and path. The strings are lower-cased with Locale.US, so keys
 * that differ only in letter case are equal. equals and hashCode use all three fields.
 */
package unnamed;

import java.util.Locale;

public class HostPathKey {
    public final int level;
    public final String host;
    public final String path;

    public HostPathKey(int level, String host, String path) {
        this.level = level;
        // Locale.US keeps lower-casing the same on every device locale. A null host or path throws
        // here.
        this.host = host.toLowerCase(Locale.US);
        this.path = path.toLowerCase(Locale.US);
    }

    @Override
    public int hashCode() {
        int hashCode = 31 * level;
        hashCode = BuilderUtil.hashScaled(host, hashCode, 31);
        hashCode += path.hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class check, so subclasses never equal a HostPathKey.
        if (obj == null || HostPathKey.class != obj.getClass()) return false;

        HostPathKey key = (HostPathKey) obj;
        if (level != key.level) return false;
        if (!host.equals(key.host)) return false;
        return path.equals(key.path);
    }
}
