package unnamed;

/**
 * A view whose drawable state follows the private (incognito) mode.
 */
public interface PrivateModeAware {
    void setPrivateMode(boolean privateMode);
}
