package unnamed;

/**
 * A source of named parameters.
 */
public interface ParameterSource {
}
