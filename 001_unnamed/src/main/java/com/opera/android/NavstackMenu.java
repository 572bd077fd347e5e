package com.opera.android;

public class NavstackMenu {
    public static class ShowEvent {
        /** Which button's history the menu shows. */
        public enum Kind {
            Back,
            Forward
        }

        public final Kind kind;

        public ShowEvent(Kind kind) {
            this.kind = kind;
        }
    }
}
