/*
 * Callback with two hooks: one for a selected item, one for an item action.
 */
package unnamed;

public interface DualSelectionCallback {

	void onItemSelected(StringRequest bookmarkItem, ResponseListener from);
	
	void onItemAction(JsonRequest node, JsonCallback from);
}
