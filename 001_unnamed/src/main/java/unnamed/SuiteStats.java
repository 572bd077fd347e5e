package unnamed;

/**
 * The suite record of the settings report (field 48). No code here builds one yet.
 */
public abstract class SuiteStats extends TaggedMessage {
    protected SuiteStats() {
        super(753, -1);
    }
}
