package unnamed;

/**
 * Serves one mediated app install ad's mapper over the binder.
 */
public final class NativeAppInstallAdMapperAdapter extends NativeAppInstallAdMapperStub {
    public final NativeAppInstallAdMapper controller;

    public NativeAppInstallAdMapperAdapter(NativeAppInstallAdMapper controller) {
        this.controller = controller;
    }
}
