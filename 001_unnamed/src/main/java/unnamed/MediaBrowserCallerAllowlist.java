/*
 * Decides which apps may use the media browser service by matching the caller's signing
 * certificate against an allowlist read from an XML resource. The constructor parses each
 * signing_certificate tag into a map keyed by the certificate text with its whitespace removed,
 * grouping the entries that share a key. isCallerAllowed accepts the system UID and this process's
 * UID outright. For other callers it encodes the single signing signature as Base64 and accepts
 * only when an entry under that key names the calling package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.Signature;
import android.content.res.XmlResourceParser;
import android.os.Process;
import android.util.Base64;

import com.opera.mini.nativc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Helper class to stores/obtains keys of allowed callers of MediaBrowser API. */
public class MediaBrowserCallerAllowlist {

    /** Immutable class to store information about allowed caller app. */
    public static final class SigningCertificate {

        public final String packageName;

        /**
         * Only the package name is kept; name, release and the certificate string are accepted but
         * not stored.
         */
        public SigningCertificate(String name, String packageName, boolean release, String sha256) {
            this.packageName = packageName;
        }
    }

    /** Key is certificate value, Value is instances of expected allowed caller app. */
    public final Map<String, ArrayList<SigningCertificate>> allowedCallers;

    public MediaBrowserCallerAllowlist(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.allowed_media_browser_callers);
        HashMap<String, ArrayList<SigningCertificate>> certs = new HashMap<>();
        try {
            // Events are read until the end of the document. Only start tags named
            // signing_certificate create entries; all other events are skipped.
            for (int eventType = parser.next();
                 eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG
                        && parser.getName().equals("signing_certificate")) {
                    String name = parser.getAttributeValue(null, "name");
                    String packageName = parser.getAttributeValue(null, "package");
                    boolean release =
                            parser.getAttributeBooleanValue(null, "release", /* defaultValue= */ false);
                    // Whitespace and line breaks are removed so the text can equal the single-line
                    // Base64 key built in isCallerAllowed.
                    String sha256 = parser.nextText().replaceAll("\\s|\\n", "");
                    SigningCertificate allowedCaller = new SigningCertificate(name, packageName, release, sha256);
                    ArrayList<SigningCertificate> value = certs.get(sha256);
                    if (value == null) {
                        value = new ArrayList<>();
                        certs.put(sha256, value);
                    }
                    value.add(allowedCaller);
                }
            }
        } catch (XmlPullParserException | IOException e) {
        } finally {
            // The parser is closed either way. A parse or read error ends parsing early, and the
            // map keeps the entries read before it.
            parser.close();
        }
        this.allowedCallers = certs;
    }

    public boolean isCallerAllowed(Context context, String callingPackage, int callingUid) {
        if (Process.SYSTEM_UID == callingUid || Process.myUid() == callingUid) {
            return true;
        }
        Signature[] signatures = PackageUtils.getSigningSignatures(context, callingPackage);
        if (signatures == null) {
            return false;
        }
        // A caller with no signatures, or with more than one, is refused.
        if (signatures.length != 1) {
            return false;
        }
        Signature signature = signatures[0];
        String key = Base64.encodeToString(signature.toByteArray(), Base64.NO_WRAP);
        ArrayList<SigningCertificate> value = allowedCallers.get(key);
        if (value != null) {
            StringBuffer expectedPackages = new StringBuffer();
            // Several packages may share one certificate; the caller passes only if one of them
            // equals callingPackage.
            for (SigningCertificate cert : value) {
                if (callingPackage.equals(cert.packageName)) {
                    return true;
                }
                expectedPackages.append(cert.packageName).append(' ');
            }
        } else if (!allowedCallers.isEmpty()) {
        }
        return false;
    }
}
