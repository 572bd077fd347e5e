/*
 * Builds a Typeface from one font family through Typeface.createFromFamiliesWithDefault, found by
 * reflection and made accessible. findCreateMethod looks it up by the array type of the given
 * class, and createFromFamily wraps its argument in a one-element array of fontFamilyClass and
 * calls it statically with "sans-serif", -1 and -1.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FamilyTypefaceCompat extends TypefaceFamilyImpl {

    @Override
    public Typeface createFromFamily(Object o) {
        try {
            Object asFamily = Array.newInstance(fontFamilyClass, 1);
            Array.set(asFamily, 0, o);
            return (Typeface)createFromFamiliesMethod.invoke(null, asFamily, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method findCreateMethod(Class className) throws NoSuchMethodException {
        Object emptyArray = Array.newInstance(className, 1);
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
               emptyArray.getClass(), String.class, int.class, int.class);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
