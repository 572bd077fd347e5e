package com.opera.android.rateus;

/** Holds the conditions under which the rate dialog is offered. */
public class RateDialogContainer {
    public enum ConditionType {
    }

    public class RateCondition {
        public final float coef;
        public final float maxEventsCount;
        public final ConditionType type;

        public RateCondition(float coef, float maxEventsCount, ConditionType type) {
            this.coef = coef;
            this.maxEventsCount = maxEventsCount;
            this.type = type;
        }
    }
}
