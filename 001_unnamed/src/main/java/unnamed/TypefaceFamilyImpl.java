package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * Builds a Typeface from a platform FontFamily through reflection. The FontFamily class and the
 * create method are looked up once; both stay null where the platform lacks them.
 */
public abstract class TypefaceFamilyImpl {
    public final Class fontFamilyClass;
    public final Method createFromFamiliesMethod;

    public TypefaceFamilyImpl() {
        Class familyClass;
        Method createMethod;
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            createMethod = findCreateMethod(familyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            familyClass = null;
            createMethod = null;
        }
        fontFamilyClass = familyClass;
        createFromFamiliesMethod = createMethod;
    }

    public abstract Typeface createFromFamily(Object family);

    public abstract Method findCreateMethod(Class fontFamily) throws NoSuchMethodException;
}
