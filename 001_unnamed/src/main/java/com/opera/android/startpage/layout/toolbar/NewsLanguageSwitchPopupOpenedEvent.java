package com.opera.android.startpage.layout.toolbar;

public class NewsLanguageSwitchPopupOpenedEvent {
}
