package unnamed;

/**
 * The model that DataModelProvider hands out.
 */
public class DataModel {
}
