package unnamed;

/**
 * Enum values that are identified by an int.
 */
public final class ProtoEnums {
    public interface IntEnum {
        int getValue();
    }
}
