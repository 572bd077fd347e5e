/*
 * An immutable three-part version number whose components each lie in 0 to 255. The three
 * components are packed into one int, and that int alone drives equality, hashing and ordering.
 */
package unnamed;

public final class VersionNumber implements Comparable {
    public final int packedVersion;
    public final int minor;
    public final int major;
    public final int patch;

    static {
        new VersionNumber(1, 3, 61);
    }

    public VersionNumber(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        int majorPart = this.major;
        int minorPart = this.minor;
        int patchPart = this.patch;
        // Each component must fit in one byte, so the packed fields cannot overlap.
        if (majorPart < 0 || 255 < majorPart || minorPart < 0 || 255 < minorPart || patchPart < 0 || 255 < patchPart) {
            throw new IllegalArgumentException(("Version components are out of range: " + majorPart + '.' + minorPart + '.' + patchPart).toString());
        }
        // 1.3.61 packs to 65536 + 768 + 61 = 66365.
        this.packedVersion = (majorPart << 16) + (minorPart << 8) + patchPart;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        VersionNumber versionNumber = other instanceof VersionNumber ? (VersionNumber) other : null;
        // Null and objects of other types are never equal.
        return versionNumber != null && packedVersion == versionNumber.packedVersion;
    }

    @Override
    public int hashCode() {
        return packedVersion;
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    @Override
    public int compareTo(Object other) {
        // Subtraction cannot overflow, since packed values stay within 0 to 16777215. For example,
        // 1.3.61 against 1.4.0 gives 66365 - 66560 = -195. A non-VersionNumber argument throws
        // ClassCastException.
        return this.packedVersion - ((VersionNumber) other).packedVersion;
    }
}
