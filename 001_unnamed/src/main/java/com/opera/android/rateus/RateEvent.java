package com.opera.android.rateus;

import java.util.Set;

import unnamed.RateAction;
import unnamed.RateFeedbackOption;
import unnamed.StateValue;

public class RateEvent {
    public final StateValue rateType;
    public final RateAction action;
    public final Set<RateFeedbackOption> ratings;
    public final String comment;
    public final long bytesSaved;
    public final long totalBytes;
    public final boolean sendAnonymousData;

    public RateEvent(StateValue rateType, RateAction action, Set<RateFeedbackOption> ratings, String comment,
            long bytesSaved, long totalBytes, boolean sendAnonymousData) {
        this.rateType = rateType;
        this.action = action;
        this.ratings = ratings;
        this.comment = comment;
        this.bytesSaved = bytesSaved;
        this.totalBytes = totalBytes;
        this.sendAnonymousData = sendAnonymousData;
    }
}
