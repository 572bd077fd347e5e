package unnamed;

/**
 * Builds the DataModel that ProviderHolder2 keeps.
 */
public final class DataFactory extends DataModel {
}
