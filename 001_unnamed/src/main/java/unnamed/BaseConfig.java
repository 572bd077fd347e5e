package unnamed;

/**
 * A pushed configuration whose fields are marked with ConfigField.
 */
public abstract class BaseConfig {
}
