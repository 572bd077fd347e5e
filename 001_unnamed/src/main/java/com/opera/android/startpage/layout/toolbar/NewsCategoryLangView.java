/*
 * Shows the country flag of the selected news language and opens a language-switch popup when
 * tapped. The LanguageProvider given through setLanguageProvider supplies both the language list
 * and the current selection; updateIcon does nothing until one is set, and showPopup reads from it
 * directly. A click posts NewsLanguageSwitchButtonClickedEvent and then calls showPopup. showPopup
 * builds a LanguageSwitchPopup anchored at the tapped view, makes this view its listener and posts
 * NewsLanguageSwitchPopupOpenedEvent. The popup's choice comes back through onLanguageSelected,
 * which refreshes the provider and stores a changed language in the news settings.
 */
package com.opera.android.startpage.layout.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.BaseClickListener;
import unnamed.BitmapUtil;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.FeedId;
import unnamed.LanguageProvider;
import unnamed.LanguageSwitchPopup;

public class NewsCategoryLangView extends FrameLayout
		implements View.OnClickListener, LanguageSwitchPopup.LanguageListener {

	/**
	 * Last language whose flag was drawn; updateIcon compares against it so an unchanged selection
	 * does not reload the flag.
	 */
	public FeedId selectedLanguage;

	public StylingImageView countryIcon;

	public LanguageProvider languageProvider;

	public NewsCategoryLangView(Context context) {
		this(context, null);
	}

	public NewsCategoryLangView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsCategoryLangView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void updateIcon() {
		if(languageProvider == null) {
			return;
		}
		FeedId language = languageProvider.getSelectedLanguage();
		// A null selection or one equal to the last one returns here, so the flag dereference
		// below is reached only with a changed, non-null language.
		if (language == null || DeviceUtils.equalsNullSafe(selectedLanguage, language)) {
			return;
		}
		selectedLanguage = language;
		// The flag is looked up by the language's country field, and the icon is made visible once
		// it has a drawable.
		Drawable countryFlag = BitmapUtil.getCountryFlag(countryIcon.getContext(),
				selectedLanguage.country);
		countryIcon.setImageDrawable(countryFlag);
		countryIcon.setVisibility(View.VISIBLE);
	}

	public void showPopup(View anchor) {
		LanguageSwitchPopup languageSwitchPopup = new LanguageSwitchPopup(getContext(),
				languageProvider.getLanguages(), languageProvider.getSelectedLanguage());
		languageSwitchPopup.setAnchor(anchor);
		languageSwitchPopup.listener = this;
		DeviceUtils.getPopupShower(getContext())
				.showPopup(languageSwitchPopup);
		EventBus.post(new NewsLanguageSwitchPopupOpenedEvent());
	}

	public void setLanguageProvider(LanguageProvider languageProvider) {
		this.languageProvider = languageProvider;
	}

	// LanguageSwitchPopup.LanguageListener

	@Override
	public void onLanguageSelected(FeedId languageId) {
		// Nothing happens without a provider and its popup. The selection is refreshed first, and
		// the settings are written only when the chosen language differs from the one the
		// provider's popup already holds.
		if(languageProvider != null && languageProvider.popup != null) {
			languageProvider.refreshSelection(true);
			if (!languageProvider.popup.selectedLanguage.equals(languageId)) {
				languageProvider.popup.setSelectedLanguage(languageId);
				AppServices.getSessionRegistry().getNewsSettings().setLanguage(languageId);
			}
		}
	}

	// OnClickListener

	@Override
	public void onClick(View view) {
		EventBus.post(new NewsLanguageSwitchButtonClickedEvent());
		showPopup(view);
	}

	// View

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		countryIcon = findViewById(R.id.news_category_lang_country_icon);
		// countryIcon must be found here before updateIcon can use it; clicks reach onClick
		// through BaseClickListener.wrap.
		setOnClickListener(BaseClickListener.wrap((View.OnClickListener) this));

	}
}
