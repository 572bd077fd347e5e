package unnamed;

/**
 * A list row that holds a check box.
 */
public interface CheckBoxRow {
}
