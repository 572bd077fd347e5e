/*
 * Marker type declaring nothing beyond what BaseMarker already declares.
 */
package unnamed;

public interface SectionMarker extends BaseMarker {}
