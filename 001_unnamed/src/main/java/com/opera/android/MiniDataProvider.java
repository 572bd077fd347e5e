/*
 * A content provider that answers a single read-only query with total and compressed data usage as
 * a one-row cursor. query first derives a SHA-1 hex string from the calling package's signing key
 * and compares it with TRUSTED_KEY_HASHES. It throws SecurityException when none match, before it
 * looks at its arguments. Totals come from CompressionStats when it loads them. Values under
 * TotalData and CompressedData in mini_data_prefs are used only as a fallback, and are deleted
 * once CompressionStats succeeds. Insert, delete, update and getType always throw.
 */
package com.opera.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import com.opera.android.browser.CompressionStats;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import unnamed.BuilderUtil;
import unnamed.PackageUtils;

public class MiniDataProvider extends ContentProvider {
    /**
     * Compared case-insensitively against signatureSha1 of the caller's certificate; a match with
     * any entry is enough.
     */
    public static final String[] TRUSTED_KEY_HASHES = {"375364b5948c32f18feba1210d58f244ee768db5", "a57f755e3d92b228e94eed5b5bf7ceab54644a94"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean trusted;
        boolean matches;
        // Only callers signed with one of the trusted keys may read the stats.
        String[] packagesForUid = getContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
        // Only the first package reported for the calling UID is checked, and a UID with no
        // packages fails at once.
        if (packagesForUid != null && packagesForUid.length != 0) {
            String[] hashes = TRUSTED_KEY_HASHES;
            int length = hashes.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    trusted = false;
                    break;
                }
                String hash = hashes[i];
                try {
                    Context context = getContext();
                    // Signatures are fetched again for every candidate hash; a package with no
                    // signature or more than one never matches.
                    Signature[] signatures = PackageUtils.getSigningSignatures(context, packagesForUid[0]);
                    if (signatures != null && signatures.length == 1) {
                        matches = hash.equalsIgnoreCase(signatureSha1(signatures[0]));
                    } else {
                        matches = false;
                    }
                } catch (CertificateException | NoSuchAlgorithmException e) {
                    // A certificate or digest failure counts as a mismatch for this hash, and the
                    // loop moves on to the next one.
                    matches = false;
                }
                if (matches) {
                    trusted = true;
                    break;
                }
                i++;
            }
        } else {
            trusted = false;
        }
        // Trust is checked before the arguments, so an unverified caller gets SecurityException
        // whatever it asks for.
        if (!trusted) {
            throw new SecurityException();
        } else if (projection == null && selection == null && selectionArgs == null && sortOrder == null) {
            // Only a bare query is accepted: any projection, selection, selection argument or sort
            // order throws IllegalArgumentException, as does any path other than /DataUsageStats.
            String path = uri.getPath();
            if ("/DataUsageStats".equals(path)) {
                // Index 0 holds total data and index 1 holds compressed data, matching the cursor
                // columns; both stay 0 when no source has values.
                long[] totals = {0, 0};
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("mini_data_prefs", Context.MODE_PRIVATE);
                boolean contains = sharedPreferences.contains("TotalData");
                // When CompressionStats loads the totals, its values win and the preference keys
                // are deleted, so later queries no longer see them. Otherwise the preference
                // values are read if TotalData exists.
                if (CompressionStats.loadTotals(getContext(), totals)) {
                    if (contains) {
                        SharedPreferences.Editor edit = getContext().getSharedPreferences("mini_data_prefs", Context.MODE_PRIVATE).edit();
                        edit.remove("TotalData");
                        edit.remove("CompressedData");
                        edit.apply();
                    }
                } else if (contains) {
                    totals[0] = sharedPreferences.getLong("TotalData", 0);
                    totals[1] = sharedPreferences.getLong("CompressedData", 0);
                }
                // One row with two long columns, e.g. TotalData 5000 and CompressedData 1200.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"TotalData", "CompressedData"}, 1);
                matrixCursor.addRow(new Object[]{Long.valueOf(totals[0]), Long.valueOf(totals[1])});
                return matrixCursor;
            }
            throw new IllegalArgumentException("Unknown URI path");
        } else {
            throw new IllegalArgumentException("projection, selection, selectionArgs and sortOrder not supported");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The provider is read-only: insert, delete, update and getType all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    // Hex SHA-1 of the certificate's public key, zero-padded to the full digest length.
    public static String signatureSha1(Signature signature) throws CertificateException, NoSuchAlgorithmException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
        if (certificateFactory == null || messageDigest == null) {
            return null;
        }
        // The signature bytes are parsed as an X.509 certificate, and only its encoded public key
        // is hashed, not the whole certificate.
        X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        byte[] digest = messageDigest.digest(x509Certificate.getPublicKey().getEncoded());
        // For SHA-1's 20-byte digest the format becomes %040x, so a digest with leading zero bytes
        // still yields 40 hex digits; BigInteger with signum 1 keeps the value non-negative.
        return String.format(Locale.US, BuilderUtil.newBuilderStr("%0").append(digest.length * 2).append("x").toString(), new Object[]{new BigInteger(1, digest)});
    }
}
