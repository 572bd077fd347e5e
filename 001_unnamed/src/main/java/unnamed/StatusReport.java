/*
 * Read-only view of a status: a ready flag, an integer code and Transport details.
 */
package unnamed;

public interface StatusReport
{
    boolean isReady();

    int getCode();

    Transport getDetails();
}
