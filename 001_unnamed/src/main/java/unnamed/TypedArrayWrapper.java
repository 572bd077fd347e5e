/*
 * Wraps a TypedArray from a Context and reads styled attribute values. Drawables and color lists
 * that are resource references load through AppCompat loaders first, and the array's own getters
 * are the fallback. getFont resolves a font resource from an attribute: it checks the typeface
 * cache, then either parses a font-family XML or loads a font file, and reports the outcome
 * through an optional FontCallback. The remaining getters pass straight through to the array.
 * Callers recycle the array through the public typedArray field when done, as SeekBarTickHelper
 * does.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.core.graphics.TypefaceCompat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Wraps a {@link TypedArray} instance with resource-aware helper methods.
 *
 * @see TypedArray
 */
public class TypedArrayWrapper {

    public final Context context;
    public final TypedArray typedArray;

    /**
     * Scratch value created on the first getFont call and reused by later calls on this wrapper.
     */
    public TypedValue typedValue;

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public Typeface getFont(int attr, int style, FontCallback fontCallback) {
        // An id of 0 means the attribute is unset or is not a reference. null is then returned
        // with no callback and no exception.
        int id = typedArray.getResourceId(attr, 0);
        if (id == 0) {
            return null;
        }

        Typeface typeface = null;
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        // In a restricted context no lookup happens at all, and null is returned without calling
        // the callback or throwing.
        if (!context.isRestricted()) {
            Resources resources = context.getResources();
            // Passing true resolves references through to the final value, whose string holds the
            // resource file path.
            resources.getValue(id, typedValue, true);
            CharSequence string = typedValue.string;
            if (string == null) {
                throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(id)
                        + "\" (" + Integer.toHexString(id) + ") is not a Font: " + typedValue);
            }
            String file = string.toString();
            // Only paths under "res/" are treated as loadable. Any other path is reported to the
            // callback as a failure.
            if (!file.startsWith("res/")) {
                if (fontCallback != null) {
                    fontCallback.callbackFailAsync(-3, null);
                }
            } else {
                // The cache is keyed by resources, id and style, so a hit skips parsing and
                // loading entirely.
                Typeface cached = TypefaceCompat.findFromCache(resources, id, style);
                if (cached != null) {
                    if (fontCallback != null) {
                        fontCallback.callbackSuccessAsync(cached, null);
                    }
                    typeface = cached;
                } else {
                    try {
                        // Paths ending in ".xml" in any letter case are treated as font families;
                        // all other paths are loaded as a single font file.
                        if (file.toLowerCase().endsWith(".xml")) {
                            FamilyResourceEntry entry = FontResourcesParserCompat.parse(resources.getXml(id), resources);
                            if (entry == null) {
                                Log.e("ResourcesCompat", "Failed to find font-family tag");
                                if (fontCallback != null) {
                                    fontCallback.callbackFailAsync(-3, null);
                                }
                            } else {
                                // For an XML family, the callback is passed to TypefaceCompat
                                // rather than being called here.
                                typeface = TypefaceCompat.createFromResourcesFamilyXml(context, entry, resources, id, style,
                                        fontCallback, null, true);
                            }
                        } else {
                            typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, id, file, style);
                            if (fontCallback != null) {
                                if (typeface != null) {
                                    fontCallback.callbackSuccessAsync(typeface, null);
                                } else {
                                    fontCallback.callbackFailAsync(-3, null);
                                }
                            }
                        }
                    } catch (XmlPullParserException e) {
                        Log.e("ResourcesCompat", "Failed to parse xml resource " + file, e);
                        if (fontCallback != null) {
                            fontCallback.callbackFailAsync(-3, null);
                        }
                    } catch (IOException e) {
                        Log.e("ResourcesCompat", "Failed to read xml resource " + file, e);
                        if (fontCallback != null) {
                            fontCallback.callbackFailAsync(-3, null);
                        }
                    }
                }
            }
            // Without a callback, a missing typeface raises NotFoundException; with one, null is
            // returned and the failure has been reported through it. Example: a "res/" font file
            // that fails to load, with no callback, throws here.
            if (typeface == null && fontCallback == null) {
                throw new Resources.NotFoundException("Font resource ID #0x"
                        + Integer.toHexString(id) + " could not be retrieved.");
            }
        }
        return typeface;
    }

    /**
     * Passes the attribute set, default style attribute and style resource to
     * obtainStyledAttributes. The returned wrapper owns the array until the caller recycles it.
     */
    public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] attributeIds, int defStyle, int styleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, attributeIds, defStyle, styleRes);
        return new TypedArrayWrapper(context, obtainStyledAttributes);
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public Drawable getDrawable(int index) {
        // References load through AppCompatResources. Values that are not references fall back to
        // the array's getDrawable, which returns null when the attribute is unset.
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return AppCompatResources.getDrawable(context, resId);
            }
        }
        return typedArray.getDrawable(index);
    }

    public int getColor(int index, int defaultColor) {
        return typedArray.getColor(index, defaultColor);
    }

    /**
     * Unlike getDrawable, there is no fallback: a value that is not a resource reference gives
     * null. The drawable comes from DrawableTinter's shared instance.
     */
    public Drawable getDrawableIfKnown(int index) {
        if (typedArray.hasValue(index)) {
            int rsc = typedArray.getResourceId(index, 0);
            if (rsc != 0) {
                return DrawableTinter.get().getDrawable(context, rsc, true);
            }
        }

        return null;
    }

    public int getInt(int i, int defaultValue) {
        return typedArray.getInt(i, defaultValue);
    }

    public ColorStateList getColorStateList(int index) {
        ColorStateList result = null;
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                result = AppCompatResources.getColorStateList(context, resId);
            }
        }
        // Used when the attribute is not a reference or the AppCompat loader returned null.
        if (result == null) {
            result = typedArray.getColorStateList(index);
        }

        return result;
    }

    public CharSequence getText(int i) {
        return typedArray.getText(i);
    }

    public boolean getBoolean(int i, boolean defaultValue) {
        return typedArray.getBoolean(i, defaultValue);
    }

    public int getInteger(int index, int defaultValue) {
        return typedArray.getInteger(index, defaultValue);
    }

    public int getLayoutDimension(int i, int defaultValue) {
        return typedArray.getLayoutDimension(i, defaultValue);
    }

    public int getResourceId(int i, int defaultValue) {
        return typedArray.getResourceId(i, defaultValue);
    }

    public int getDimensionPixelOffset(int i, int defaultValue) {
        return typedArray.getDimensionPixelOffset(i, defaultValue);
    }

    public int getDimensionPixelSize(int i, int defaultValue) {
        return typedArray.getDimensionPixelSize(i, defaultValue);
    }
}
