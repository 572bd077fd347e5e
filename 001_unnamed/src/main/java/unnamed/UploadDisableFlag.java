/*
 * Exposes one static boolean configuration flag through FlagSupplier; isDisabled unboxes its
 * current value, so a null from get() would throw NullPointerException.
 */
package unnamed;

public final class UploadDisableFlag implements FlagSupplier {
    /**
     * The "measurement.upload.disable_is_uploader" flag, true by default.
     */
    public static final ConfigFlag2<Boolean> flag = ConfigFlag2.create(
            new ApplicationContextProvider(ProviderUtils.forPackage("com.google.android.gms.measurement")),
            "measurement.upload.disable_is_uploader", true);

    public final boolean isDisabled() {
        return flag.get().booleanValue();
    }
}
