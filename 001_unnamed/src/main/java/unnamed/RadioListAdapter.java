/*
 * List adapter for choosing a language. The constructor builds the list: available languages not
 * in the featured list are added, any that match the default locale's language are replaced by its
 * tag, and the list is sorted by display name. Suggested languages are then put on top, followed
 * by a separator, and the entry matching the current language is recorded. Subclasses create and
 * bind the views; the separator is a second view type and cannot be clicked.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.opera.android.loc.Localize;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class RadioListAdapter extends BaseAdapter {
    public final List<ListItem> items = new ArrayList<>();
    public final int pinnedCount;
    public int currentIndex;

    public RadioListAdapter(final Context context) {
        final Localize.LangPackIndex langindex =
                new Localize.LangPackIndex(context.getApplicationContext());
        final List<String> availables = Localize.getAvailableLanguages(langindex);
        final List<String> featured = DeviceLanguages.getLanguages();
        final List<String> others =
                Localize.getSuggestedLanguages(langindex, featured, availables);

        for (final String code : availables) {
            // Featured languages are left out of the sorted section.
            if (featured.contains(code)) {
                continue;
            }
            // merge default project language into default locale
            final Locale locale = Localize.parseLocale(code);
            if (Localize.isSameLanguage(langindex,
                    Localize.localeToTag(locale),
                    Localize.localeToTag(Localize.defaultLocale))) {
                // Stores the default locale's tag, not the pack code, so the item matches the
                // default locale.
                items.add(new ListItem(Localize.localeToTag(Localize.defaultLocale)));
            } else {
                items.add(new ListItem(code));
            }
        }

        Collections.sort(items, new Comparator() {
            // Compares display names under US collation rules, so the order does not depend on the
            // device locale.
            public final Collator collator = Collator.getInstance(Locale.US);

            {
                // ignore case and accents
                collator.setStrength(Collator.PRIMARY);
            }

            @Override
            public int compare(final Object lhs, final Object rhs) {
                final ListItem a = (ListItem) lhs;
                final ListItem b = (ListItem) rhs;
                return collator.compare(a.sortKey, b.sortKey);
            }
        });

        int index = 0;

        // suggested languages go on top
        for (final String code : others) {
            // Suggested codes keep their given order at the top, ahead of the sorted ones.
            items.add(index++, new ListItem(code));
        }

        // separator
        items.add(index, new ListItem());
        // Counts only the suggested items: with 3 suggestions they sit at 0 to 2, the separator at
        // 3, and pinnedCount is 3.
        pinnedCount = index;

        if (!TextUtils.isEmpty(Localize.getLanguageCode())) {
            final Locale current = Localize.parseLocale(Localize.getLanguageCode());

            // The first match wins; with no match, or no language code, currentIndex stays 0.
            for (int i = 1, count = items.size(); i < count; i++) {
                final ListItem item = items.get(i);

                if (item.isSeparator()) {
                    continue;
                }

                if (Localize.isSameLanguage(langindex, Localize.localeToTag(current),
                        Localize.localeToTag(item.locale))) {
                    currentIndex = i;
                    break;
                }
            }
        }
    }

    public abstract void bindView(int position, ListItem item, View view);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    // items do not change

    @Override
    public long getItemId(final int position) {
        // Positions can serve as ids because the list is fixed after construction.
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        final ListItem item = items.get(position);
        // Types 0 and 1 must stay below getViewTypeCount's 2, or recycling breaks.
        return item.isSeparator() ? 1 : 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ListItem item = items.get(position);
        View view = convertView;
        // newView runs only when there is no view to recycle, but bindView runs every time, so it
        // must reset all state from the item.
        if (view == null) {
            view = newView(position, item, parent);
        }
        bindView(position, item, view);
        return view;
    }

    public abstract View newView(int position, ListItem item, ViewGroup parent);

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        // items do not change
        return true;
    }

    @Override
    public boolean isEnabled(final int position) {
        final ListItem item = items.get(position);
        // Keeps the separator from being selected.
        return item.isSeparator() ? false : true;
    }

    public static class ListItem {
        public final String code;
        public final Locale locale;
        public final String sortKey;

        public ListItem() {
            // The separator has an empty code and sort key and a null locale; isSeparator checks
            // only the locale.
            code = "";
            locale = null;
            sortKey = "";
        }

        public ListItem(final String code) {
            this.code = code;
            locale = Localize.parseLocale(code);
            // The display name is the sort key, so the list is ordered by what the user reads.
            sortKey = LanguageUtils.getDisplayName(code);
        }

        public boolean isSeparator() {
            return locale == null;
        }
    }
}
