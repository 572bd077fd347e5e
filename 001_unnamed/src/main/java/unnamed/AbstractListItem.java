/*
 * A list item whose concrete subclasses must supply a payload object of any type.
 */
package unnamed;

public abstract class AbstractListItem extends ListItem {
	public abstract Object getPayload();
}
