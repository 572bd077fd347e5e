package unnamed;

import java.lang.reflect.AccessibleObject;

/**
 * {@link AccessibilityEnabler} that calls {@code setAccessible(true)} directly.
 */
public final class AccessibleObjectHelper extends AccessibilityEnabler {

    @Override
    public void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }

}
