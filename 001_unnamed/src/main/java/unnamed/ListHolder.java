/*
 * Holder specialized to a list of ListEntry, passing the source and the list straight to the
 * parent.
 */
package unnamed;

import java.util.List;

public class ListHolder extends Holder<List<ListEntry>> {
	public ListHolder(Holder.Source eventSource, List<ListEntry> list) {
		super(eventSource, list);
	}
}
