/*
 * Holds a setting's name, key and enabled flag; the publicName and description arguments are not
 * stored.
 */
package unnamed;

public class NamedSetting {
    public final String name;
    public final String value;
    public final boolean enabled;

    public NamedSetting(String name, String key, String publicName, String description, boolean enabled) {
        this.name = name;
        this.value = key;
        this.enabled = enabled;
    }
}
