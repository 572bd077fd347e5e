/*
 * Enumerates the two view configurations, NORMAL and CAROUSEL_RELATED.
 */
package unnamed;

public enum ViewConfig {
	NORMAL,
	CAROUSEL_RELATED
}
