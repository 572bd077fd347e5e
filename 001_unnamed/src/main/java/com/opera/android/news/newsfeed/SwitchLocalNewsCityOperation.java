package com.opera.android.news.newsfeed;

/**
 * Asks for the local news to follow another city; fromUser marks a choice the user made.
 */
public class SwitchLocalNewsCityOperation {
    public final String cityId;
    public final String cityName;
    public final String cityCode;
    public final boolean fromUser;

    public SwitchLocalNewsCityOperation(String cityId, String cityName, String cityCode, boolean fromUser) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.fromUser = fromUser;
    }
}
