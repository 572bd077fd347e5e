/*
 * Four states, with IDLE first in declaration and ordinal order.
 */
package unnamed;

public enum RegistrationState {
    IDLE,
    REGISTER,
    UNREGISTER,
    UPDATE
}
