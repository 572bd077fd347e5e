package unnamed;

/**
 * The application settings host: gives the tabs' session to the services that read it.
 */
public class AppSettingsStore {

    public TabSession getTabs() {
        return AppServices.getTabSession();
    }
}
