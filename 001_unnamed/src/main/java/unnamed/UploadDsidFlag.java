/*
 * Reads the upload-DSID switch from a flag factory bound to the measurement provider's content
 * URI; the flag defaults to false.
 */
package unnamed;

public final class UploadDsidFlag implements UploadDsidConfig {
    public static final ConfigFlag2<Boolean> uploadDsidEnabled;

    static {
        FlagFactory factory = new FlagFactory(ProviderUtils.getContentUri("com.google.android.gms.measurement"));
        uploadDsidEnabled = ConfigFlag2.create(factory, "measurement.upload_dsid_enabled", false);
        ConfigFlag2.create(factory, "measurement.id.upload_dsid_enabled", 0L);
    }

    @Override
    public final boolean isEnabled() {
        // Returns the flag's current value each call.
        return uploadDsidEnabled.get().booleanValue();
    }
}
