package unnamed;

import java.lang.reflect.AccessibleObject;

/**
 * Makes a reflected member accessible; subclasses choose how.
 */
public abstract class AccessibilityEnabler {
    public abstract void makeAccessible(AccessibleObject object);
}
