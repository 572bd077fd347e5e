/*
 * Lets the way a card builds its background, corner radius and elevation vary, with the card
 * passed in on each call.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardBackgroundDelegate {

    float getCornerRadius(CardHost card);

    void initialize();

    void createBackground(CardHost card, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    float getMaxElevation(CardHost card);
}
