/*
 * A feed card offering three news languages plus a close button. The constructor labels each
 * option through bindLanguage and subscribes PrefsObserver to category selections, so the option
 * matching the current selection shows as selected. Clicks go through LanguageClickListener, which
 * maps the tapped view to an IntEnumValue and a toggled selection state and forwards both to the
 * bound NewsLanguageItem's listener. When the click selects a language, it also shows a toast
 * whose button opens news settings.
 */
package unnamed;

import android.view.View;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.settings.NewsCategoriesSelectItemView;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

public class NewsLanguageViewHolder extends SectionItemViewHolder {

	public final LanguageClickListener clickListener = new LanguageClickListener();
	public final PrefsObserver prefsObserver = new PrefsObserver();

	public final NewsCategoriesSelectItemView englishView;
	public final NewsCategoriesSelectItemView tamilView;
	public final NewsCategoriesSelectItemView hindiView;

	public NewsLanguageViewHolder(View itemView) {
		super(itemView);

		View english = itemView.findViewById(R.id.news_lang_english);
		View tamil = itemView.findViewById(R.id.news_lang_tamil);
		View hindi = itemView.findViewById(R.id.news_lang_hindi);

		// Zeroes only the left padding of the first option and keeps its other padding.
		english.setPadding(0, english.getPaddingTop(),
				english.getPaddingRight(), english.getPaddingBottom());

		english.setOnClickListener(clickListener);
		tamil.setOnClickListener(clickListener);
		hindi.setOnClickListener(clickListener);

		View closeButton = itemView.findViewById(R.id.card_close_btn);
		closeButton.setOnClickListener(clickListener);

		englishView = (NewsCategoriesSelectItemView) english.findViewById(R.id.text_view);
		tamilView = (NewsCategoriesSelectItemView) tamil.findViewById(R.id.text_view);
		hindiView = (NewsCategoriesSelectItemView) hindi.findViewById(R.id.text_view);

		bindLanguage(englishView, LanguageUtils.getDisplayName("en"));
		bindLanguage(tamilView, LanguageUtils.getDisplayName("ta"));
		bindLanguage(hindiView, LanguageUtils.getDisplayName("hi"));

		// Registered here. PrefsObserver.onReset registers it again.
		AppServices.getCategorySelections().addListener(prefsObserver);
	}

	@Override
	public void onBind(ListItem item) {
		super.onBind(item);
		// Stored in the click listener, which reads it on every click.
		clickListener.selectedItem = (NewsLanguageItem)item;
	}

	@Override
	public void onUnbind() {
		clickListener.selectedItem = null;
	}

	public final void bindLanguage(NewsCategoriesSelectItemView itemView, String languageName) {
		itemView.setText(languageName);
		itemView.setEnabled(true);
		itemView.setAllCaps(true);
		itemView.choose();
	}

	public class LanguageClickListener implements View.OnClickListener {
		public NewsLanguageItem selectedItem;

		@Override
		public void onClick(View v) {
			IntEnumValue intEnumValue;
			boolean selected;
			// English maps to ONE, Hindi to TWO, Tamil to THREE and close to ZERO. selected is the
			// opposite of the option's current state, and always false for close.
			int id = v.getId();
			if (id == R.id.news_lang_english) {
				intEnumValue = IntEnumValue.ONE;
				selected = !englishView.isSelected();
			}
			else if (id == R.id.news_lang_tamil) {
				intEnumValue = IntEnumValue.THREE;
				selected = !tamilView.isSelected();
			}
			else if (id == R.id.news_lang_hindi) {
				intEnumValue = IntEnumValue.TWO;
				selected = !hindiView.isSelected();
			}
			else if (id == R.id.card_close_btn) {
				selected = false;
				intEnumValue = IntEnumValue.ZERO;
			}
			else {
				return;
			}
			NewsLanguageItem item = selectedItem;
			// Clicks before onBind or after onUnbind are ignored.
			if (item == null) return;

			NewsLanguageItem.Listener listener = item.listener;
			if (listener != null) {
				((NewsLanguageConstants.SelectionHandler) listener).onLanguageSelected(intEnumValue, selected);
			}

			// Deselecting a language or closing the card shows no toast.
			if (selected) {
				AppServices.getCategorySelections().addListener(prefsObserver);

				Toast toast = Toast.make(v.getContext(), R.string.toast_news_language_changed);
				UndoToastCallback callback = new UndoToastCallback();
				toast.setButton(R.string.toast_news_lanugage_modify, 0, callback);
				toast.show(false);
			}
		}
	}

	public static class UndoToastCallback implements Toast.Callback {

		@Override
		public void onDismiss() {
		}

		@Override
		public boolean isDismissible() {
			return ToastHelper.canShow(this);
		}

		@Override
		public boolean isSticky() {
			return true;
		}

		@Override
		public boolean onUndo() {
			// The toast button posts a request to show the news settings screen and reports the
			// press as handled.
			EventBus.post(ShowFragmentOperation.builderFor(new NewsSettingsFragment()).build());
			return true;
		}

		@Override
		public boolean onRetry() {
			return false;
		}
	}

	public class PrefsObserver implements AccountListener {

		@Override
		public void onValue(Object data) {
			CategorySelection languageSelection = (CategorySelection) data;
			// A null selection or null category leaves all three options unselected.
			FeedId language = languageSelection != null ? languageSelection.category : null;

			englishView.setSelected(language != null && language.equals(NewsLanguageConstants.ENGLISH));
			tamilView.setSelected(language != null && language.equals(NewsLanguageConstants.TAMIL));
			hindiView.setSelected(language != null && language.equals(NewsLanguageConstants.HINDI));

		}

		@Override
		public void onReset() {
			AppServices.getCategorySelections().addListener(this);
		}
	}

}
