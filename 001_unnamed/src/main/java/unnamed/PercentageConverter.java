/*
 * Singleton value source that returns DeviceUtils.dpToPx applied to the given integer as a float,
 * widened to double.
 */
package unnamed;

public final class PercentageConverter implements Scale.ValueSource {
    public static final PercentageConverter INSTANCE = new PercentageConverter();

    private PercentageConverter() {
    }

    @Override
    public final double valueAt(int i) {
        return DeviceUtils.dpToPx((float) i);
    }
}
