package unnamed;

/**
 * Accepts an integer code only when EventProto.Type maps it to a constant; shared through
 * INSTANCE.
 */
public final class GooglePlayPredicate implements EnumValueVerifier {

    public static final EnumValueVerifier INSTANCE = new GooglePlayPredicate();

    @Override
    public final boolean isKnownCode(int code) {
        return EventProto.Type.forNumber(code) != null;
    }
}
