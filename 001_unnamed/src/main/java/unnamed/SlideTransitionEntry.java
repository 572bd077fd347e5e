package unnamed;

import android.view.View;

/**
 * Slides the old screen out to the left while the new one slides in from the right; each side
 * is made from its screen's view.
 */
public class SlideTransitionEntry<From extends SlidePage, To extends SlidePage> extends FragmentEntry {
    public interface PageFactory<P extends SlidePage> {
        P create(View root);
    }

    public final PageFactory<From> fromFactory;
    public final PageFactory<To> toFactory;
    public From fromPage;
    public To toPage;

    public SlideTransitionEntry(PageFactory<From> fromFactory, PageFactory<To> toFactory) {
        this.fromFactory = fromFactory;
        this.toFactory = toFactory;
    }

    @Override
    public void animateSwap() {
        View from = fromFragment.getView();
        View to = toFragment.getView();
        if (from != null) {
            fromPage = fromFactory.create(from);
            addAnimator(fromPage.slide(false));
        }
        if (to != null) {
            toPage = toFactory.create(to);
            addAnimator(toPage.slide(true));
        }
    }

    @Override
    public void resetViews() {
        if (fromPage != null) {
            fromPage.reset();
        }
        if (toPage != null) {
            toPage.reset();
        }
    }
}
