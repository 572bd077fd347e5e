/*
 * Stats event for one file-sharing gain. Each GainType maps to a fixed integer code that getValue
 * returns.
 */
package com.opera.android.androidnearby.stats;

public class FileSharingValueGainEvent {

    public FileSharingValueGainEvent(GainType type) {
        this.type = type;
        // Every event counts as exactly one gain, because this is the only constructor and amount
        // is final.
        this.amount = 1;
    }

    public enum GainType {
        FILES_SENT(7),
        FILES_RECEIVED(6),
        VIEW_OPENED(0),
        SESSION_ESTABLISHED(3),
        ;

        GainType(int value) {this.value = value;}

        public final int value;
    }

    public final GainType type;
    public final int amount;

    public int getValue() {
        return type.value;
    }

    public int getAmount() {
        return amount;
    }
}
