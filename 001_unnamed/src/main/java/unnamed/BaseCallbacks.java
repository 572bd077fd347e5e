/*
 * Marker interface that adds nothing to PasswordVault.ImportOptions and only inherits its
 * contract.
 */
package unnamed;

public interface BaseCallbacks extends PasswordVault.ImportOptions {
}
