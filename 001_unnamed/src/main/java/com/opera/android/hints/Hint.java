/*
 * Declares what the manager can do to a hint: show, hide, activate, dispose, query its state and
 * attach it to an activity. Nested event classes carry a hint to event bus handlers such as the
 * manager's.
 */
package com.opera.android.hints;

import android.app.Activity;

public interface Hint {
    void show();

    void hide();

    void setActive(boolean active);

    void dispose();

    boolean isVisible();

    boolean isPending();

    boolean isDismissed();

    HintManager.HintType getType();

    void attach(Activity activity);

    /**
     * The manager's handler records the show date, the count and the session number for the hint's
     * type, and notifies that type's condition.
     */
    class HintShownEvent {
        public final Hint hint;

        public HintShownEvent(Hint hint) {
            this.hint = hint;
        }
    }

    class HintCanceledEvent {
        public final Hint hint;

        public HintCanceledEvent(Hint hint) {
            this.hint = hint;
        }
    }

    class HintHiddenEvent {
        public final Hint hint;

        public HintHiddenEvent(Hint hint) {
            this.hint = hint;
        }
    }

    class HintAttachedEvent {
        public HintAttachedEvent(Hint hint) {

        }
    }

    class HintDetachedEvent {
        public HintDetachedEvent(Hint hint) {

        }
    }
}
