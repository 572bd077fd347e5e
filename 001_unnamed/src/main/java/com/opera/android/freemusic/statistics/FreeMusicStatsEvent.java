/*
 * Immutable event tagged with an EventType, whose numeric code is read through getTypeValue.
 */
package com.opera.android.freemusic.statistics;

public class FreeMusicStatsEvent {

    public final EventType type;

    public FreeMusicStatsEvent(EventType eventType) {
        type = eventType;
    }

    public int getTypeValue() {
        return type.value;
    }

    /**
     * The codes do not follow declaration order: SONG_PLAYED reports 5, not its ordinal 2.
     */
    public enum EventType {
        TAB_OPENED(1),
        TAB_IMPRESSION(0),
        SONG_PLAYED(5),
        SONG_DOWNLOADED(2);

        public final int value;

        EventType(int value) {
            this.value = value;
        }
    }
}
