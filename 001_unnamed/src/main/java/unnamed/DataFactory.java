package unnamed;

/**
 * Builds the DataModel that DataModelProvider keeps.
 */
public final class DataFactory extends DataModel {
}
