package com.opera.ad.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values that fill the macros of an ad's tracking URL: the view's size and the touch point
 * for a click, or the video's duration, play mode, position, fullscreen flag and error code for a
 * video event. Each is written in a URL as ${NAME}.
 */
public final class Macros {
    public final Map<String, String> values = new LinkedHashMap<>();

    public Macros(int height, int width, double touchX, double touchY) {
        values.put("HEIGHT", String.valueOf(height));
        values.put("WIDTH", String.valueOf(width));
        values.put("CLICK_X", String.valueOf((int) touchX));
        values.put("CLICK_Y", String.valueOf((int) touchY));
    }

    public Macros(int duration, String playMode, int position, int fullscreen, int errorCode) {
        values.put("DURATION", String.valueOf(duration));
        values.put("PLAY_MODE", playMode);
        values.put("POSITION", String.valueOf(position));
        values.put("FULLSCREEN", String.valueOf(fullscreen));
        values.put("ERROR_CODE", String.valueOf(errorCode));
    }
}
