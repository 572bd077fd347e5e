/*
 * Each instance is one visibility request. Requests with a nonzero level sit in a static set
 * shared by all instances, and the effective level is the maximum over that set, or 0 when it is
 * empty. A StateChangedEvent is posted only when that maximum changes: with requests at 1 and 2,
 * dropping the 2 to 0 posts 1, while dropping the 1 posts nothing.
 */
package com.opera.android;

import java.util.HashSet;
import java.util.Set;

import unnamed.EventBus;

public class MainFrameVisibilityRequest {
    public static Set<MainFrameVisibilityRequest> requests = new HashSet<>();
    public int visibility = 0;

    public static class StateChangedEvent {
        public final int visibility;

        public StateChangedEvent(int i) {
            this.visibility = i;
        }
    }

    public void setVisibility(int i) {
        if (i != this.visibility) {
            int oldMaxVisibility = maxVisibility();
            this.visibility = i;
            if (this.visibility == 0) {
                requests.remove(this);
            } else {
                requests.add(this);
            }
            int newMaxVisibility = maxVisibility();
            if (newMaxVisibility != oldMaxVisibility) {
                EventBus.post(new StateChangedEvent(newMaxVisibility));
            }
        }
    }

    public static int maxVisibility() {
        int i = 0;
        for (MainFrameVisibilityRequest mainFrameVisibilityRequest : requests) {
            i = Math.max(i, mainFrameVisibilityRequest.visibility);
        }
        return i;
    }
}
