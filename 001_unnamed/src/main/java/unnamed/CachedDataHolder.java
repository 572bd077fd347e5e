/*
 * Holds cached values keyed by their CachedValue subclass.
 */
package unnamed;

import java.util.Map;

@KeepAnnotation
public final class CachedDataHolder extends DataHolderBase {
    public Map<Class<? extends CachedValue>, CachedValue> values;
}
