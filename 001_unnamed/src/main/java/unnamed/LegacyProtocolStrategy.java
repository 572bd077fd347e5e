package unnamed;

/**
 * The top news holders for the medium priority setting.
 */
public class LegacyProtocolStrategy extends BasicProtocolStrategy {
}
