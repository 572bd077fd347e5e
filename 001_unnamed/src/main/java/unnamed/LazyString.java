/*
 * Holds a named byte array with a modification time, and works out its text from
 * DeviceUtils.sha256Hex on the first getText call, then reuses it.
 */
package unnamed;

public final class LazyString {
    public String cachedText;
    public final byte[] data;
    public final long lastModified;
    public final String name;

    public LazyString(String name, byte[] data, long lastModified) {
        this.name = name;
        this.data = data;
        this.lastModified = lastModified;
    }

    public String getText() {
        String str;
        // Locking on the final data array makes concurrent callers compute once. A null result is
        // kept as an empty string, so the helper is not called again.
        synchronized (this.data) {
            if (this.cachedText == null) {
                this.cachedText = DeviceUtils.sha256Hex(this.data);
                if (this.cachedText == null) {
                    this.cachedText = "";
                }
            }
            str = this.cachedText;
        }
        return str;
    }
}
