/*
 * A checked exception that carries only a message and no cause.
 */
package unnamed;

public final class SettingsException2 extends Exception {

    public SettingsException2(String message) {
        super(message);
    }
}
