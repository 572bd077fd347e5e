package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Gets and sets a tint color list and tint mode.
 */
public interface TintableDrawable {

  void setTint(ColorStateList tint);

  void setTintMode(PorterDuff.Mode tintMode);

  ColorStateList getTint();

  PorterDuff.Mode getTintMode();
}
