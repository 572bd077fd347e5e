package unnamed;

import com.opera.android.OperaMainActivity;

/**
 * The dialog host of the main activity: the UI is available while no dialog, sheet or fragment of
 * the activity's flow is showing.
 */
public class AssistantDialogHostImpl implements AssistantDialogHost {
    public final OperaMainActivity activity;
    public final ObserverList<AssistantDialogHost.Listener> listeners = new ObserverList<>();
    public UiObserver uiObserver;

    public AssistantDialogHostImpl(OperaMainActivity activity) {
        this.activity = activity;
    }

    public boolean isUiAvailable() {
        return !activity.uiFlow.visible;
    }

    public class UiObserver implements DialogFlow.Listener {
        @Override
        public void onVisibilityChanged(boolean visible) {
            for (AssistantDialogHost.Listener listener : listeners) {
                if (visible) {
                    listener.onUiUnavailable();
                } else {
                    listener.onUiAvailable();
                }
            }
        }
    }
}
