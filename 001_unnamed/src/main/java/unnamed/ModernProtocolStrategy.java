package unnamed;

/**
 * The top news holders for the low and high priority settings.
 */
public class ModernProtocolStrategy extends BasicProtocolStrategy {
}
