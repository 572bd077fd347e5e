/*
 * Turns string resources whose entry names start with glyph_ into text drawables drawn with a font
 * that is loaded once from assets; any other resource falls back to AppCompatResources. A glyph
 * string is either one glyph spec, which is cached through weak references to its ConstantState,
 * or several ';'-separated 'states,spec' entries that are built into an uncached
 * StateListDrawable. parseGlyph reads a spec of the form text,key=value,... and scales sizes by
 * display density through parseEm. typefaceLock guards the shared typeface and cacheLock guards
 * the drawable cache.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.util.StateSet;

import androidx.appcompat.content.res.AppCompatResources;

import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class GlyphDrawables {
    public static final Object typefaceLock = new Object();
    public static final Object cacheLock = new Object();
    /**
     * Shared by every glyph, and set once by loadTypeface under typefaceLock.
     */
    public static Typeface typeface;
    // The states of one key are separated by spaces: an empty pattern split a key into letters.
    public static final Pattern separatorPattern = Pattern.compile("\\s+");
    /**
     * Maps a resource id to a weak reference to its drawable's ConstantState, so an entry can be
     * collected once nothing else holds that state. The cache is read and written only under
     * cacheLock.
     */
    public static final SparseArray<WeakReference<Drawable.ConstantState>> drawableCache = new SparseArray<>(0);

    /**
     * Scales a number by screenBucketDensity / 160, so '12' at density 320 gives 24.0.
     * Float.parseFloat throws NumberFormatException on bad text.
     */
    public static float parseEm(String input) {
        DeviceUtils.initDisplay();
        return (DeviceUtils.screenBucketDensity / 160.0f) * Float.parseFloat(input);
    }

    public static Drawable getCachedDrawable(int id) {
        synchronized (cacheLock) {
            Drawable.ConstantState cachedState;
            Drawable drawable = null;
            WeakReference<Drawable.ConstantState> ref = drawableCache.get(id);
            if (ref != null) {
                cachedState = ref.get();
                if (cachedState != null) {
                    drawable = cachedState.newDrawable();
                    return drawable;
                } else {
                    // The state was collected, so the stale entry is dropped and the caller
                    // rebuilds the drawable.
                    drawableCache.delete(id);
                    return null;
                }
            }
            return null;
        }
    }

    public static Drawable loadDrawable(Context context, int resource) {
        Resources resources = context.getResources();
        if (isGlyphResource(resources, resource)) {
            boolean stateMachine;
            Drawable drawable;
            String[] parts = resources.getString(resource).split(";");
            // More than one ';'-separated part means a state list. State lists are rebuilt on
            // every call and never cached.
            stateMachine = (parts.length > 1);
            drawable = null;
            if (!stateMachine) {
                drawable = getCachedDrawable(resource);
            }
            if (drawable != null) {
                return drawable;
            }
            if (!stateMachine) {
                // A single part is the glyph spec itself, with no state key in front of it.
                Drawable normalDrawable = parseGlyph(context, parts[0].trim());
                synchronized (cacheLock) {
                    drawableCache.put(resource, new WeakReference<Drawable.ConstantState>(normalDrawable.getConstantState()));
                }
                return normalDrawable;
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            Rect bounds = new Rect();
            int index = 0;
            while (index < parts.length) {
                String state = parts[index].trim();
                int start = state.indexOf(',');
                // A part without a comma ends the loop, and all the parts after it are ignored.
                if (start < 0) {
                    break;
                }
                String stateKey = state.substring(0, start);
                Drawable glyphDrawable = parseGlyph(context, state.substring(start + 1).trim());
                // The state list gets the union of all glyph bounds, so it is sized to cover the
                // largest glyph.
                bounds.union(glyphDrawable.getBounds());
                int[] stateArray = StateSet.WILD_CARD;
                // '*' matches every state. StateListDrawable uses the first entry that matches, so
                // any entry placed after '*' is never shown.
                if (!stateKey.equals("*")) {
                    String[] stateItems = separatorPattern.split(stateKey);
                    stateArray = new int[stateItems.length];
                    for (int i = 0; i < stateItems.length; i++) {
                        int itemState;
                        int sign;
                        String item = stateItems[i];
                        // a leading "!" negates the state
                        if (item.startsWith("!")) {
                            sign = -1;
                            item = item.substring(1);
                        } else {
                            sign = 1;
                        }
                        if (item.equals("private")) {
                            itemState = R.attr.private_mode;
                        } else if (item.equals("dark_theme")) {
                            itemState = R.attr.dark_theme;
                        } else if (item.equals("landscape")) {
                            itemState = R.attr.landscape_mode;
                        } else if (item.equals("airy")) {
                            itemState = R.attr.airy;
                        } else if (item.equals("rtl")) {
                            itemState = R.attr.state_rtl;
                        } else if (item.equals("enabled")) {
                            itemState = android.R.attr.state_enabled;
                        } else if (item.equals("pressed")) {
                            itemState = android.R.attr.state_pressed;
                        } else if (item.equals("checked")) {
                            itemState = android.R.attr.state_checked;
                        } else if (item.equals("focused")) {
                            itemState = android.R.attr.state_focused;
                        } else {
                            // Unrecognised names become 0, and with a leading '!' they still give
                            // 0.
                            itemState = 0;
                        }
                        // A negative id asks StateListDrawable for that state to be absent: for
                        // example, '!pressed enabled' gives {-state_pressed, state_enabled}.
                        stateArray[i] = sign * itemState;
                    }
                }
                stateListDrawable.addState(stateArray, glyphDrawable);
                index++;
            }
            stateListDrawable.setBounds(bounds);
            return stateListDrawable;
        }
        return AppCompatResources.getDrawable(context, resource);
    }

    public static Drawable parseGlyph(Context context, String glyph) {
        loadTypeface(context);
        if (typeface == null) {
            return null;
        }
        // The glyph text is everything before the first comma, so the text itself cannot contain a
        // comma.
        String[] parts = glyph.split(",");
        String text = parts[0];
        Typeface typeface = GlyphDrawables.typeface;
        Rect padding = TextDrawable.emptyRect();
        // -1 has all bits set, which as an ARGB colour is opaque white; it stays the colour unless
        // 'color' is given.
        int color = -1;
        float size = 0.0f;
        float customSize = 0.0f;
        int cirlcleColor = 0;
        boolean rtl = false;
        for (int i = 1; i < parts.length; i++) {
            // Each option must contain '=', or pair[1] throws ArrayIndexOutOfBoundsException.
            // Unknown keys are skipped, and Color.parseColor throws IllegalArgumentException for
            // an unknown colour.
            String[] pair = parts[i].split("=");
            String key = pair[0].trim();
            String value = pair[1].trim();
            if (key.equals("color")) {
                color = Color.parseColor(value);
            } else if (key.equals("bgCircleColor")) {
                cirlcleColor = Color.parseColor(value);
            } else if (key.equals("size")) {
                size = parseEm(value);
            } else if (key.equals("drawSize")) {
                customSize = parseEm(value);
            } else if (key.equals("autoMirrored")) {
                rtl = Boolean.parseBoolean(value);
            } else if (key.equals("paddingStart")) {
                padding.left = (int) parseEm(value);
            } else if (key.equals("paddingTop")) {
                padding.top = (int) parseEm(value);
            } else if (key.equals("paddingEnd")) {
                padding.right = (int) parseEm(value);
            } else if (key.equals("paddingBottom")) {
                padding.bottom = (int) parseEm(value);
            } else if (key.equals("padding")) {
                int p = (int) parseEm(value);
                padding.set(p, p, p, p);
            }
        }
        DeviceUtils.initDisplay();
        if (customSize != 0.0f) {
            // drawSize is taken relative to size and then scaled by bucketDensity: size 24 with
            // drawSize 12 gives 0.5 × bucketDensity. If size is left at 0, the float division
            // gives infinity or NaN rather than throwing.
            customSize = customSize / size * DeviceUtils.bucketDensity;
        } else {
            customSize = DeviceUtils.bucketDensity;
        }
        return new TextDrawable(new TextDrawable.TextDrawableState(text, typeface, size, customSize, color, rtl, padding, cirlcleColor, 1.0F, null));
    }

    public static void loadTypeface(Context context) {
        // The check and the assignment happen under the lock, so the font is created at most once
        // even with concurrent callers.
        synchronized (typefaceLock) {
            if (typeface != null) {
                return;
            }
            // The glyph font's asset name was empty, which no asset can have: glyphs.ttf.
            typeface = Typeface.createFromAsset(context.getAssets(), "glyphs.ttf");
        }
    }

    public static boolean isGlyphResource(Resources resources, int resource) {
        // Id 0 is rejected before getResourceEntryName, which throws Resources.NotFoundException
        // for an id it cannot find.
        return resource != 0 && resources.getResourceEntryName(resource).startsWith("glyph_");
    }

    public static Drawable getDrawable(Context context, int id) {
        // Ids of 0 or below return null without touching resources.
        return id > 0 ? loadDrawable(context, id) : null;
    }
}
