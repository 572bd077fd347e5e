/*
 * Wraps a PlacementConfig as a BaseEntry keyed by the config's id and type name.
 */
package unnamed;

public class SourcedEntry extends BaseEntry {
    public final PlacementConfig source;


    public SourcedEntry(PlacementConfig source, long entryTime) {
        super(String.valueOf(source.id), source.type.name(), entryTime);
        this.source = source;
    }
}
