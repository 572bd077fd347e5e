package unnamed;

/**
 * The outcome of checking a downloaded update package. AppUtils2 maps results by ordinal, so the
 * order matters: a valid package first, then a wrong version.
 */
public enum PackageCheckResult {
    VALID,
    WRONG_VERSION,
    WRONG_PKG_NAME,
    WRONG_SIGNATURE,
    BROKEN_FILE
}
