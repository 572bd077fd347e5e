package com.opera.android.startpage.layout.toolbar;

public class NewsLanguageSwitchEvent {
    public final String language;

    public NewsLanguageSwitchEvent(String language) {
        this.language = language;
    }
}
