package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * The color of a generated site icon: taken from the name, so one site always gets the same one.
 */
public class IconSource {
    public final String name;
    public final int color;

    public IconSource(Context context, String name) {
        this.name = name;
        float hue = ((name != null ? name.hashCode() : 0) & 0x7fffffff) % 360;
        this.color = Color.HSVToColor(new float[] {hue, 0.55F, 0.75F});
    }
}
