/*
 * Backs a card on API 21 and later with a RoundedBackground drawable, using platform elevation and
 * outline clipping. The drawable is stored in the card delegate's field a. createBackground must
 * run first, because getCornerRadius, getMaxElevation and getCardState read that drawable back
 * through a cast.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.cardview.widget.CardView$a;

public class CardViewApi21Delegate implements CardBackgroundDelegate {
    @Override
    public float getCornerRadius(CardHost card) {
        return this.getCardState(card).radius;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void createBackground(CardHost card, Context context, ColorStateList colorStateList, float f, float f2, float f3) {
        RoundedBackground background = new RoundedBackground(colorStateList, f);
        CardView$a delegate = (CardView$a) card;
        delegate.a = background;
        delegate.this$0.setBackgroundDrawable(background);
        View view = delegate.this$0;
        view.setClipToOutline(true);
        view.setElevation(f2);
        RoundedBackground state = this.getCardState(delegate);
        boolean bl = delegate.this$0.b();
        boolean bl2 = delegate.a();
        // Only a changed padding value or inset flag makes the drawable recompute its bounds and
        // redraw.
        if (f3 != state.padding || state.insetForPadding != bl || state.insetForRadius != bl2) {
            state.padding = f3;
            state.insetForPadding = bl;
            state.insetForRadius = bl2;
            state.updateBounds(null);
            state.invalidateSelf();
        }
        // When this$0.b() is false the card gets zero padding; otherwise PaddingCalculator's
        // values are rounded up to whole pixels, the same on left and right and on top and bottom.
        if (!delegate.this$0.b()) {
            delegate.a(0, 0, 0, 0);
            return;
        }
        float padding = this.getCardState(delegate).padding;
        float radius = this.getCardState(delegate).radius;
        int n = (int) Math.ceil(PaddingCalculator.calculateHorizontalPadding(padding, radius, delegate.a()));
        int n2 = (int) Math.ceil(PaddingCalculator.calculateVerticalPadding(padding, radius, delegate.a()));
        delegate.a(n, n2, n, n2);
    }

    @Override
    public float getMaxElevation(CardHost card) {
        // Returns the f3 value stored as padding by createBackground.
        return this.getCardState(card).padding;
    }

    public final RoundedBackground getCardState(CardHost card) {
        return (RoundedBackground) ((CardView$a) card).a;
    }
}
