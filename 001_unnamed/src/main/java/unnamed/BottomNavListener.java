/*
 * Adds no members to PasswordVault.ImportOptions; it only gives it another name.
 */
package unnamed;

public interface BottomNavListener extends PasswordVault.ImportOptions {
}
