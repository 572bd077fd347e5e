package unnamed;

/**
 * The model that ProviderHolder2 hands out.
 */
public class DataModel {
}
