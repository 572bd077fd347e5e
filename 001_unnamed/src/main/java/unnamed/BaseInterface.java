package unnamed;

/**
 * Base of marker interfaces; no members.
 */
public interface BaseInterface {
}
