/*
 * Casts the value to PlayerType and returns invokeMethod(4, null, null).
 */
package unnamed;

public final class ComponentConverter implements Converter {
    public final Object convert(Object value) {
        return ((PlayerType) value).invokeMethod(4, null, null);
    }
}
