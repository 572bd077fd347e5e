/*
 * onCreateView fills a ListView with a LanguageAdapter and records the language choice as
 * IN_PROGRESS. onClick records it as COMPLETED and hands control to the activity, which must
 * implement LanguageCallback. In the adapter, the items and currentIndex come from
 * RadioListAdapter. Each check both switches the app language and redraws the list, so only the
 * current row stays checked.
 */
package com.opera.android.startup.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.opera.android.custom_views.RadioButton;
import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

import unnamed.AnalyticsEvent;
import unnamed.AppUtils;
import unnamed.BuilderUtil;
import unnamed.RadioListAdapter;
import unnamed.StartupFragment;
import unnamed.ValueCode;

/**
 * Startup step for choosing a language: the languages are listed as in the settings' language
 * dialog, a checked one is applied at once, and Continue marks the choice made.
 */
public class LanguageFragment extends StartupFragment implements View.OnClickListener {

	public class StartupLanguageSelectedEvent {

		public ValueCode value;
	}

	public interface LanguageCallback {
		void onLanguageSelected();
	}

	public LanguageFragment() {
		super(Step.LANGUAGE);
	}

	/** Lists the available languages as radio buttons; checking one applies it. */
	public static class LanguageAdapter extends RadioListAdapter implements RadioButton.OnCheckedChangeListener {

		public LanguageAdapter(Context context) {
			super(context);
		}

		@Override
		public View newView(int position, RadioListAdapter.ListItem listItem, ViewGroup parent) {
			// Separator items get their own layout, and bindView leaves them unbound.
			int layout = listItem.isSeparator() ? R.layout.language_separator : R.layout.language_item;
			return BuilderUtil.inflateLayout(parent, layout, parent, false);
		}

		@Override
		public void bindView(int position, RadioListAdapter.ListItem listItem, View view) {
			if (!listItem.isSeparator()) {
				RadioButton radioButton = (RadioButton) view;
				radioButton.setText(listItem.sortKey);
				// The listener is removed before setChecked, so restoring a recycled row's state
				// does not fire onCheckedChanged and switch the language.
				radioButton.setOnCheckedChangeListener(null);
				radioButton.setChecked(position == currentIndex);
				radioButton.setOnCheckedChangeListener(this);
				// The tag links the button back to its item for onCheckedChanged.
				radioButton.setTag(listItem);
			}
		}

		@Override
		public void onCheckedChanged(RadioButton button) {
			// Unchecking is ignored; only the newly checked item updates currentIndex, sets the
			// language by its code and refreshes the rows.
			if (button.isChecked()) {
				RadioListAdapter.ListItem item = (RadioListAdapter.ListItem) button.getTag();
				currentIndex = items.indexOf(item);
				Localize.setLanguage(item.code);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.startup_language_fragment, container, false);
		ListView listView = rootView.findViewById(R.id.list_view);
		listView.setAdapter(new LanguageAdapter(getContext()));
		rootView.findViewById(R.id.continue_button).setOnClickListener(this);
		AppUtils.saveLanguageChoice(AnalyticsEvent.IN_PROGRESS);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		AppUtils.saveLanguageChoice(AnalyticsEvent.COMPLETED);
		((LanguageCallback) getActivity()).onLanguageSelected();
	}
}
