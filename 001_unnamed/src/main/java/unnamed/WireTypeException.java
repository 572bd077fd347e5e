package unnamed;

/**
 * A parse failure caused by a field tag whose wire type is not one of the known ones.
 */
public class WireTypeException extends ProtocolParseException {

    public WireTypeException(String description) {
        super(description);
    }
}
