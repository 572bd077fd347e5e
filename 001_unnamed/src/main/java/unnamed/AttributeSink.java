package unnamed;

import com.leanplum.Leanplum;
import com.leanplum.callbacks.StartCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the user attributes and events go: Leanplum. Attributes given before Leanplum has started
 * wait in pendingAttributes and are sent once it has.
 */
public class AttributeSink {
    public boolean started;
    public final Map<String, Object> pendingAttributes = new HashMap<>();

    public AttributeSink() {
        Leanplum.addStartResponseHandler(new StartCallback() {
            @Override
            public void onResponse(boolean success) {
                started = true;
                if (!pendingAttributes.isEmpty()) {
                    Leanplum.setUserAttributes(new HashMap<>(pendingAttributes));
                    pendingAttributes.clear();
                }
            }
        });
    }

    public void track(String event) {
        Leanplum.track(event);
    }
}
