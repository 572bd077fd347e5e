/*
 * Abstract BaseAdapter that is also Filterable and a FilterClient, adding no members.
 */
package unnamed;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class FilterableListAdapter extends BaseAdapter implements Filterable, FilterClient {
}
