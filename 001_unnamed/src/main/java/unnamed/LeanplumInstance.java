package unnamed;

import com.leanplum.Leanplum;

/**
 * The process's Leanplum client as the app reads it: whether it has started and the user id it
 * knows the user by.
 */
public class LeanplumInstance extends AttributeSink {

    public static class Attributes {
        public boolean isInitialized() {
            return Leanplum.hasStarted();
        }

        public String getUserAttributeId() {
            return Leanplum.getUserId();
        }
    }

    public final Attributes attributes = new Attributes();
}
