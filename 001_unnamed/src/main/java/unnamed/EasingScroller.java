package unnamed;

/** A scroller whose motion follows an easing between normalized positions. */
public final class EasingScroller {
    public interface Easing {
        float normalize(float value);

        float interpolate(float min, float max);

        float denormalize(float value);
    }
}
