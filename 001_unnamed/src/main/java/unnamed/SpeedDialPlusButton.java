/*
 * Supplies a plus glyph, loaded once in the constructor from a glyph string resource, as the
 * drawable that getDrawable hands to CenteredDrawableBase.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.opera.mini.nativc.R;

public class SpeedDialPlusButton extends CenteredDrawableBase
{
	public final Drawable plusIcon;

	public SpeedDialPlusButton(final Context context) {
		super(context);
		plusIcon = GlyphDrawables.loadDrawable(context, R.string.glyph_speed_dial_plus_button);
	}

	@Override
	public Drawable getDrawable() {
		return plusIcon;
	}
}
