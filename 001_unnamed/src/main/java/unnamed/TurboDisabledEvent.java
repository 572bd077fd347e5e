package unnamed;

/**
 * Posted when requests stop going through the turbo proxy for the rest of the session.
 */
public class TurboDisabledEvent {
}
