package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.android.autocomplete.Suggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists suggestions, best first, at most maxItems of them; a tap selects one.
 */
public class SuggestionListAdapter extends BaseAdapter {
    public final Suggestion.SuggestionListener listener;
    /** The order of the list; null sorts by score. */
    public final Comparator<Suggestion> comparator;
    public final List<Suggestion> suggestions = new ArrayList<>();
    public int maxItems = Integer.MAX_VALUE;

    public SuggestionListAdapter(Suggestion.SuggestionListener listener, Comparator<Suggestion> comparator) {
        this.listener = listener;
        this.comparator = comparator;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void setSuggestions(List<Suggestion> newSuggestions) {
        List<Suggestion> sorted = new ArrayList<>(newSuggestions);
        Collections.sort(sorted, comparator);
        suggestions.clear();
        suggestions.addAll(sorted.subList(0, Math.min(maxItems, sorted.size())));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Suggestion getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        Suggestion suggestion = getItem(position);
        String title = suggestion.getTitle();
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(TextUtils.isEmpty(title) ? suggestion.getString() : title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(suggestion.getString());
        view.setOnClickListener(v -> listener.onSelected(suggestion));
        return view;
    }
}
