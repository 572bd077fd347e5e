/*
 * Callback that receives a set of PublisherInfo when a selection changes.
 */
package unnamed;

import java.util.Set;

public interface SelectionListener {

	void onSelectionChanged(Set<PublisherInfo> selection);
}
