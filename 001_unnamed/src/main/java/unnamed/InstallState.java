/*
 * Immutable record of an install status, an error code and a package name.
 */
package unnamed;

public final class InstallState {
    public final int status;
    public final int errorCode;
    public final String packageName;

    public InstallState(final int status, final int errorCode, final String packageName) {
        this.status = status;
        this.errorCode = errorCode;
        this.packageName = packageName;
    }

    @Override
    public final String toString() {
        // The first argument only sets the builder's starting capacity, taken from BuilderUtil
        // with the package name and 69; the printed text does not depend on it.
        final StringBuilder sb = new StringBuilder(BuilderUtil.lengthPlusInt(this.packageName, 69));
        sb.append("InstallState{packageName=");
        sb.append(this.packageName);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", errorCode=");
        sb.append(this.errorCode);
        sb.append('}');
        return sb.toString();
    }
}
