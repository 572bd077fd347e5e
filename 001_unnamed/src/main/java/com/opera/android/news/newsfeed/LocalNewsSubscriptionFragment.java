/*
 * Shows a dialog listing the feed manager's configured cities as checkboxes, with subscribed
 * cities ticked. Clicking a box updates the selected list and records the city as prompted. OK
 * compares the selected list with the initial one, sends removals and additions to the feed
 * manager, and posts LocalCityChangedEvent only if something changed. Detaching posts the last
 * ticked city, or null.
 */
package com.opera.android.news.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.custom_views.CheckBox;
import com.opera.android.settings.NewsSettingsFragmentDetachedEvent;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppServices;
import unnamed.CitySubscriptions;
import unnamed.CityEntry;
import unnamed.CityList;
import unnamed.EventBus;
import unnamed.NewsTab;

public class LocalNewsSubscriptionFragment extends UiDialogFragment {

    /**
     * Holds the subscribed city ids found when the view was built. OK compares against this list.
     */
    public final List<String> initialSelected = new ArrayList<>();
    public final List<String> selected = new ArrayList<>();

    public CityList cityInfo;
    public ViewGroup itemsGroup;

    public String lastCheckedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.OperaDialog_NoFooter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opera_dialog_no_scroll, container, false);
        ViewGroup content = view.findViewById(R.id.opera_dialog_content_container);
        inflater.inflate(R.layout.local_news_subscription_dialog, content);
        TextView title = view.findViewById(R.id.opera_dialog_title);
        title.setText(R.string.city_news_category);
        content.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityInfo != null) {
                    // For example, initial [a, b] and selected [b, c] give removals [a] and
                    // additions [c].
                    List<String> listToRemove = new ArrayList<>(initialSelected);
                    listToRemove.removeAll(selected);

                    List<String> listToAdd = new ArrayList<>(selected);
                    listToAdd.removeAll(initialSelected);

                    if (!listToAdd.isEmpty() || !listToRemove.isEmpty()) {
                        List<NewsTab> itemsToRemove = new ArrayList<>();
                        for (String it : listToRemove) {
                            NewsTab item = toCityItem(cityInfo, it);
                            // Ids that the city list cannot resolve are skipped.
                            if (item != null) {
                                itemsToRemove.add(item);
                            }
                        }

                        List<NewsTab> itemsToAdd = new ArrayList<>();
                        for (String it : listToAdd) {
                            NewsTab item = toCityItem(cityInfo, it);
                            if (item != null) {
                                itemsToAdd.add(item);
                            }
                        }

                        AppServices.getSessionRegistry().getFeedManager().updateCategories(itemsToRemove, itemsToAdd);
                        EventBus.post(new LocalCityChangedEvent());
                    }
                }
                // OK always closes the dialog, whether or not anything changed or a city list was
                // loaded.
                close(false);
            }
        });
        content.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        itemsGroup = content.findViewById(R.id.items_group);

        CityList cities = AppServices.getSessionRegistry().getFeedManager().channelProvider.getConfig();
        // With a missing or empty config, cityInfo stays null and no boxes are added, so OK only
        // closes.
        if (cities != null && !cities.cities.isEmpty()) {
            cityInfo = cities;
            ViewGroup group = itemsGroup;

            Set<String> cityNames = new HashSet<>();
            for (CityEntry it : cities.cities) {
                cityNames.add(it.id);
            }
            CitySubscriptions subs = AppServices.getSessionRegistry().getFeedManager().getFeedState().value;
            // This local set shadows the field. A LinkedHashSet keeps feed order and drops
            // duplicate tab names. Only subscribed tabs whose name matches a city id are counted.
            Set<String> selected = new LinkedHashSet<>();

            if (subs != null) {
                for (NewsTab tab : subs.entries) {
                    if (cityNames.contains(tab.tabName)) {
                        selected.add(tab.tabName);
                    }
                }

                initialSelected.addAll(selected);
            }

            for (CityEntry it : cities.cities) {
                boolean isSelected = selected.contains(it.id);

                CheckBox item = (CheckBox) inflater.inflate(R.layout.local_news_subscription_choice_item, group, false);
                group.addView(item);
                item.setText(it.displayName);
                item.setChecked(isSelected);
                item.setTag(it);
                item.setOnClickListener(itemClickListener);
            }

            // The working selection starts equal to the initial one, so OK with no toggles
            // produces an empty diff.
            this.selected.addAll(this.initialSelected);
        }

        return view;
    }

    public static NewsTab toCityItem(CityList list, String item) {
        CityEntry city = list.findCity(item);
        if (city != null) {
            return new NewsTab(city.id, city.displayName, true, false);
        }

        return null;
    }

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that arrive while the fragment is detached or being removed are ignored.
            if (!isDetached() && isAdded() && !isRemoving()) {
                if (v instanceof CheckBox && v.getTag() instanceof CityEntry) {
                    String city = ((CityEntry) v.getTag()).id;
                    if (((CheckBox) v).isChecked()) {
                        selected.add(city);
                        lastCheckedItem = city;
                    } else {
                        selected.remove(city);
                        // Unticking any city clears the last checked item, even if a different
                        // city was ticked last. Ticking A and then unticking B leaves null.
                        lastCheckedItem = null;
                    }
                    // Every toggled city counts as prompted, unticking included, so the located
                    // city's switch prompt is not offered for it.
                    AppServices.getSessionRegistry().getFeedManager().prefs.addPromptedLocalNewsCities(Collections.singletonList(city));
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

        // Posted on every detach, including after cancel. The payload is null if the last toggle
        // was an untick.
        EventBus.post(new NewsSettingsFragmentDetachedEvent(lastCheckedItem));
    }

    public static class LocalCityChangedEvent {}
}
