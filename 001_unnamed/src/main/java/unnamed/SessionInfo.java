package unnamed;

/** A stats message that BrowserTab2 creates; the first commit gives it no fields. */
public class SessionInfo {
    public boolean enabled;
}
