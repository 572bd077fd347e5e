package com.opera.android.startpage.layout.page_layout.settings_cards;

public class NewsLanguageCardImpression {
}
