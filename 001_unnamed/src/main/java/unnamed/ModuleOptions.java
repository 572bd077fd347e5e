package unnamed;

/**
 * Options of the settings module; its builder carries nothing yet.
 */
public final class ModuleOptions {

    public static final class Builder {
    }
}
