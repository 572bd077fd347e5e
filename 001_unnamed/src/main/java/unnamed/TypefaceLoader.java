/*
 * Keeps the asset source and two typeface maps, one keyed by font name and one by a string pair,
 * with ".ttf" as the default file extension.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the asset manager and the typeface caches used to load fonts from assets.
 */
public class TypefaceLoader {

    public final MutablePair<String> tokens = new MutablePair<>();
    /**
     * HashMap lookups depend on key hashes, so a MutablePair must not change after it is stored as
     * a key.
     */
    public final Map<MutablePair<String>, Typeface> typefaceByKey = new HashMap<>();
    public final Map<String, Typeface> typefaceByName = new HashMap<>();
    public final AssetManager assets;
    public String fontExtension = ".ttf";

    /**
     * Only a View callback supplies assets. Any other callback, including null, leaves assets
     * null, so code that loads fonts must handle that.
     */
    public TypefaceLoader(Drawable.Callback callback) {
        if (!(callback instanceof View)) {
            assets = null;
            return;
        }
        Context context = ((View) callback).getContext();
        assets = context.getAssets();
    }
}
