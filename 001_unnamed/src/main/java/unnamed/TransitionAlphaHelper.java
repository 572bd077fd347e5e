/*
 * Sets and reads a view's transition alpha by reflection on View's setTransitionAlpha and
 * getTransitionAlpha, and uses plain alpha when the lookup finds no method. Each method is looked
 * up once and cached in static fields shared by all instances, and a resolved flag keeps a failed
 * lookup from being retried. resetAlpha and restoreState do nothing here.
 */
package unnamed;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TransitionAlphaHelper extends AlphaHelper {

    public static Method setTransitionAlphaMethod;
    /**
     * Set after the first lookup whether or not the method was found; a null method with this flag
     * set means the fallback is used.
     */
    public static boolean setMethodResolved;

    public static Method getTransitionAlphaMethod;
    public static boolean getMethodResolved;

    @Override
    public void setViewAlpha(View view, float alpha) {
        if (!setMethodResolved) {
            try {
                setTransitionAlphaMethod =
                        View.class.getDeclaredMethod("setTransitionAlpha", float.class);
                // setAccessible lets the call go through even when the method is not public.
                setTransitionAlphaMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // Method doesn't exist
            }
            setMethodResolved = true;
        }

        if (setTransitionAlphaMethod != null) {
            try {
                // An IllegalAccessException is swallowed, so the alpha stays unchanged and there
                // is no fallback. An exception thrown inside the method is rethrown unchecked with
                // its cause.
                setTransitionAlphaMethod.invoke(view, alpha);
            } catch (IllegalAccessException e) {
                // Can't access method
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        } else {
            // Without the reflected method, plain View alpha is set instead.
            view.setAlpha(alpha);
        }
    }

    @Override
    public float getViewAlpha(View view) {
        if (!getMethodResolved) {
            try {
                getTransitionAlphaMethod =
                        View.class.getDeclaredMethod("getTransitionAlpha");
                getTransitionAlphaMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // Method doesn't exist
            }
            getMethodResolved = true;
        }

        if (getTransitionAlphaMethod != null) {
            try {
                // The boxed Float result is unboxed on return.
                return (Float) getTransitionAlphaMethod.invoke(view);
            } catch (IllegalAccessException e) {
                // Can't access method
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }

        // Reached when the method is missing or access fails; the parent class's getter supplies
        // the value.
        return super.getViewAlpha(view);
    }

    @Override
    public void resetAlpha(View view) {
        // No op
    }

    @Override
    public void restoreState(View view) {
        // No op
    }

}
