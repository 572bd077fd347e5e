package unnamed;

/**
 * A page's certificate details, shown to the user as a dialog.
 */
public interface CertificateInfo extends DialogCancelCallback {
}
