/*
 * Reads a boolean flag from Gservices through FlagRegistry's content resolver, checking a shared
 * cache before the raw string. A value that matches truePattern or falsePattern becomes true or
 * false. A missing, empty or unmatched value falls back to defaultValue, which this constructor
 * sets to false. The result, which may be null, is stored in booleanCache under the version token
 * taken before the read.
 */
package unnamed;

import android.content.ContentResolver;

public final class GservicesBooleanFlag implements FlagValueSource {
    public final String name;
    public final boolean defaultValue;

    public GservicesBooleanFlag(String name) {
        this.name = name;
        this.defaultValue = false;
    }

    @Override
    public final Object get() {
        String uri = this.name;
        boolean defVal = this.defaultValue;
        ContentResolver cr = FlagRegistry.context.getContentResolver();
        // Taken before the read, so the cache entry is tied to the data version seen at that
        // moment.
        Object token = GservicesCache.getVersionToken(cr);
        Boolean boolValue = GservicesCache.getCached(GservicesCache.booleanCache, uri, Boolean.valueOf(defVal));
        if (boolValue != null) {
            defVal = boolValue;
        } else {
            String value = GservicesCache.getString(cr, uri);
            if (value != null && !value.equals("")) {
                if (GservicesCache.truePattern.matcher(value).matches()) {
                    boolValue = true;
                    defVal = true;
                } else if (GservicesCache.falsePattern.matcher(value).matches()) {
                    boolValue = false;
                    defVal = false;
                } else {
                    String message = "attempt to read gservices key " + uri + " (value \"" + value + "\") as boolean";
                }
            }
            GservicesCache.putCached(token, GservicesCache.booleanCache, uri, boolValue);
        }
        return defVal;
    }
}
