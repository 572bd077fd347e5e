/*
 * Creates Typefaces from font resources, content URIs and font families. Each path copies the font
 * bytes to a temporary file, loads the Typeface from that path and then deletes the file. For a
 * family or a set of font entries, it picks the entry closest to the requested style using a
 * weight-and-italic score. When a family yields a typeface, the typeface's native instance value
 * is read by reflection and used as the key mapping to that family in fontFamilyCache.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCompatBase {

    // Font families keyed by the native instance of the typeface created from them
    public ConcurrentHashMap<Long, FontFamilyEntry> fontFamilyCache = new ConcurrentHashMap<>();

    public TypefaceCompatBase() {
    }

    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        // A null temp file makes the method return null without loading anything.
        File tmpFile = DeviceUtils2.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!DeviceUtils2.copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            Typeface create = Typeface.createFromFile(tmpFile.getPath());
            return create;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Deletion is attempted on every path once the file exists, including a failed copy
            // and a RuntimeException.
            tmpFile.delete();
        }
    }

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontLoader.FontEntry[] fonts, int style) {
        // An empty array returns null here; otherwise findBestFont would return null and font.uri
        // would throw.
        if (fonts.length < 1) {
            return null;
        }
        FontLoader.FontEntry font = findBestFont(fonts, style);
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(font.uri);
            // createFromInputStream copies the stream to a temp file, while the stream itself is
            // closed in the finally block below.
            return createFromInputStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    // A failure to close is ignored, because the result has already been decided.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Typeface createFromFontFamily(Context context, FontFamilyEntry family, Resources resources, int style) {
        boolean italic;
        FontFileEntry[] entries = family.entries;
        // Style bit 1 selects bold (weight 700 instead of 400) and bit 2 selects italic, matching
        // Typeface's BOLD and ITALIC constants.
        int weight = (style & 1) == 0 ? 400 : 700;
        if ((style & 2) != 0) {
            italic = true;
        } else {
            italic = false;
        }
        int bestScore = Integer.MAX_VALUE;
        FontFileEntry best = null;
        for (FontFileEntry entry : entries) {
            // Weight distance counts double and an italic mismatch adds 1, so weight dominates.
            // For bold italic, an upright 700 entry scores 1, while an italic 600 entry scores
            // 200.
            int score = Math.abs(entry.weight - weight) * 2 + (entry.italic == italic ? 0 : 1);
            // The strict comparison keeps the earliest entry when scores tie.
            if (best == null || bestScore > score) {
                best = entry;
                bestScore = score;
            }
        }
        // Only an empty family leaves best null.
        if (best == null) {
            return null;
        }
        Typeface typeface = TypefaceHelper.createFromResourcesFontFile(context, resources, best.resourceId, best.fileName, style);
        long nativeInstance = 0;
        if (typeface != null) {
            try {
                // native_instance is a private Typeface field. If it is missing or inaccessible,
                // the error is logged and nativeInstance stays 0, so the typeface is still
                // returned but not cached.
                Field declaredField = Typeface.class.getDeclaredField("native_instance");
                declaredField.setAccessible(true);
                nativeInstance = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            } catch (IllegalAccessException e2) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e2);
            }
        }
        // Zero means a null typeface or a failed lookup, so no cache entry is made.
        if (nativeInstance != 0) {
            this.fontFamilyCache.put(Long.valueOf(nativeInstance), family);
        }
        return typeface;
    }

    public Typeface createFromInputStream(Context context, InputStream is) {
        File tmpFile = DeviceUtils2.getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            // A failed copy returns null, and the finally block still deletes the temp file.
            if (!DeviceUtils2.copyStreamToFile(tmpFile, is)) {
                return null;
            }
            Typeface create = Typeface.createFromFile(tmpFile.getPath());
            return create;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Uses the same scoring as createFromFontFamily and returns null only for an empty array.
     */
    public FontLoader.FontEntry findBestFont(FontLoader.FontEntry[] fonts, int style) {
        boolean italic;
        int weight = (style & 1) == 0 ? 400 : 700;
        if ((style & 2) != 0) {
            italic = true;
        } else {
            italic = false;
        }
        int bestScore = Integer.MAX_VALUE;
        FontLoader.FontEntry best = null;
        for (FontLoader.FontEntry font : fonts) {
            int score = Math.abs(font.weight - weight) * 2 + (font.italic == italic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }
}
