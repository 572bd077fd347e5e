/*
 * Finds the install's branding record, checks it and keeps it for the rest of the process.
 * loadBranding tries four sources in turn: values saved in the preinstall preferences, then a
 * content provider row, then a JSON file named libpreinstallinfo.so in one of three directories. A
 * record from the provider or the file is returned only after its branding name, and its referrer
 * if any, verify against their signatures with the pub_key asset. The record is then saved to
 * preferences so later calls take the first path. Every failure along the way yields null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BrandingLoader {

    public static final LazyTask<Branding> brandingCache;

    static {
        // compute loads with the application context held by AppServices, which is needed unless a
        // valid stored record is found first.
        LazyTask<Branding> task = new LazyTask<Branding>() {

            @Override
            public Branding compute() {
                return loadBranding(AppServices.appContext);
            }

        };
        // The task is passed to startAsync inside the static initialiser, so the first use of this
        // class starts it.
        LazyTask.startAsync(task);
        brandingCache = task;
    }

    /**
     * Returns null when the loader produced no branding; otherwise returns the channel id, which
     * can itself be null when the source lacked it.
     */
    public static String getChannelId() {
        return brandingCache.get() != null ? brandingCache.get().channelId : null;
    }

    public static Branding loadBranding(Context context) {
        Branding branding = null;
        Branding storedBranding;

        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.PREINSTALL_INFO);
        // A stored record counts as present once the Branding key exists; other missing keys read
        // as null or false, and an empty name or signature makes it invalid, so loading falls
        // through to the provider.
        if (!prefs.contains("Branding")) {
            storedBranding = null;
        } else {
            String brandingName = prefs.getString("Branding", null);
            String signature = prefs.getString("Signature", null);
            String channelId = prefs.getString("ChannelID", null);
            String referrer = prefs.getString("Referrer", null);
            String refSignature = prefs.getString("ReferrerSignature", null);
            boolean silentUpdateEnabled = prefs.getBoolean("SilentUpdateEnabled", false);

            storedBranding = new Branding(brandingName, signature, channelId, referrer, refSignature, silentUpdateEnabled);
        }

        // Previously verified branding is used as is
        if (storedBranding != null && storedBranding.isValid()) {
            return storedBranding;
        }

        if (branding == null) {
            Uri brandingUri = Uri.parse("content://com.opera.branding.BrandingProvider/branding/1");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(brandingUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow makes the Branding and Signature columns required: a
                    // row without them throws, the catch below swallows the exception, branding
                    // stays null and the file is tried next. The other four columns are optional
                    // and read as null or false when absent.
                    String brandingName = cursor.getString(cursor.getColumnIndexOrThrow("Branding"));
                    String signature = cursor.getString(cursor.getColumnIndexOrThrow("Signature"));
                    int channelIdIdx = cursor.getColumnIndex("ChannelID");
                    int referrerIdx = cursor.getColumnIndex("Referrer");
                    int refSignatureIdx = cursor.getColumnIndex("ReferrerSignature");
                    int silentUpdateEnabledIdx = cursor.getColumnIndex("SilentUpdateEnabled");

                    String channelId = channelIdIdx >= 0 ? cursor.getString(channelIdIdx) : null;
                    String referrer = referrerIdx >= 0 ? cursor.getString(referrerIdx) : null;
                    String refSignature = refSignatureIdx >= 0 ? cursor.getString(refSignatureIdx) : null;
                    // Only a positive stored int enables silent update: 1 gives true, while 0, a
                    // negative value or a missing column gives false.
                    boolean silentUpdateEnabled = silentUpdateEnabledIdx >= 0 && cursor.getInt(silentUpdateEnabledIdx) > 0;

                    branding = new Branding(brandingName, signature, channelId, referrer, refSignature, silentUpdateEnabled);
                }
            } catch (Exception e) {
                // Provider unavailable; fall back to the preinstall file
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // Ignore close failure
                    }
                }
            }
        }

        if (branding == null) {
            // Candidates are checked in order: the system library directory, the lib folder under
            // the app's data directory, then the app's native library directory. The first file
            // that exists is used, and with none the file step is skipped.
            File brandingFile = new File("/system/lib", "libpreinstallinfo.so");
            if (!brandingFile.exists()) {
                brandingFile = new File(BuilderUtil.appendStrStr(new StringBuilder(), context.getApplicationInfo().dataDir, "/lib"), "libpreinstallinfo.so");
                if (!brandingFile.exists()) {
                    brandingFile = new File(context.getApplicationInfo().nativeLibraryDir, "libpreinstallinfo.so");
                    if (!brandingFile.exists()) {
                        brandingFile = null;
                    }
                }
            }
            if (brandingFile != null && brandingFile.exists()) {
                try {
                    // The whole file is read as text in the platform default charset and parsed as
                    // a single JSON value.
                    JSONTokener jsonLoader = new JSONTokener(FileCopier.readFileText(brandingFile, Charset.defaultCharset()));
                    JSONObject brandingJsonObject = (JSONObject) jsonLoader.nextValue();
                    if (brandingJsonObject != null) {
                        // getString makes Branding, Signature and ChannelID required: a missing
                        // key throws JSONException, which is caught below and leaves branding
                        // null.
                        String brandingName = CoroutineUtils.normalize(brandingJsonObject.getString("Branding"));
                        String signature = brandingJsonObject.getString("Signature");
                        String channelId = CoroutineUtils.normalize(brandingJsonObject.getString("ChannelID"));
                        // optString with a null fallback yields null when absent, so a file without
                        // Referrer skips the referrer check below.
                        String referrer = brandingJsonObject.optString("Referrer", null);
                        // Without a fallback, optString returns an empty string for an absent key,
                        // so this is never null. A file with Referrer but no ReferrerSignature
                        // therefore still reaches referrer verification, with an empty signature.
                        String refSignature = brandingJsonObject.optString("ReferrerSignature");
                        boolean silentUpdateEnabled = brandingJsonObject.optInt("SilentUpdateEnabled", 0) > 0;
                        branding = new Branding(brandingName, signature, channelId, referrer, refSignature, silentUpdateEnabled);
                    }
                } catch (JSONException e) {
                    // Malformed file: no branding
                }
            }
        }

        if (branding != null && branding.isValid()) {
            // A referrer with a null signature causes the record to be rejected and null returned;
            // a record with no referrer needs only the branding signature.
            if (branding.referrer == null || branding.referrerSignature != null) {
                boolean verified = false;
                InputStream pubKeyStream = null;
                try {
                    pubKeyStream = context.getAssets().open("pub_key");
                    SignatureVerifier verifier = new SignatureVerifier();
                    boolean keyLoaded = true;
                    try {
                        // If the asset cannot be turned into a public key, keyLoaded becomes
                        // false, verification is skipped and the record stays unverified.
                        verifier.signature.initVerify(SignatureVerifier.loadPublicKey(pubKeyStream));
                    } catch (IOException | GeneralSecurityException e) {
                        keyLoaded = false;
                    }
                    if (keyLoaded) {
                        // The referrer is checked only after the branding name passes, so both
                        // must verify for verified to end true.
                        verified = verifier.verify(branding.branding, branding.signature, 256);
                        if (verified && branding.referrer != null) {
                            verified = verifier.verify(branding.referrer, branding.referrerSignature, 256);
                        }
                    }
                } catch (IOException e) {
                    // Missing key asset: branding stays unverified
                } finally {
                    if (pubKeyStream != null) {
                        try {
                            pubKeyStream.close();
                        } catch (IOException e) {
                            // Ignore close failure
                        }
                    }
                }
                // Saving the verified record lets the next call return it from preferences without
                // opening the provider, file or key again; apply writes in the background.
                if (verified) {
                    AppServices.getPreferences(PrefCategory.PREINSTALL_INFO).edit()
                            .putString("Branding", branding.branding)
                            .putString("Signature", branding.signature)
                            .putString("ChannelID", branding.channelId)
                            .putString("Referrer", branding.referrer)
                            .putString("ReferrerSignature", branding.referrerSignature)
                            .putBoolean("SilentUpdateEnabled", branding.silentUpdateEnabled)
                            .apply();
                    return branding;
                }
            }
        }

        // Reached when no source gave a valid record, a referrer lacked a signature, or
        // verification failed.
        return null;
    }

    public static final class Branding {
        public final String branding;
        public final String signature;
        public final String channelId;
        public final String referrer;
        public final String referrerSignature;
        public final boolean silentUpdateEnabled;

        public Branding(String brandingName, String signature, String channelId, String referrer,
                String refSignature, boolean silentUpdateEnabled) {
            branding = brandingName;
            this.signature = signature;
            this.channelId = channelId;
            this. referrer = referrer;
            referrerSignature = refSignature;
            this.silentUpdateEnabled = silentUpdateEnabled;
        }

        /**
         * Both the branding name and the signature must be non-empty; null and an empty string
         * both fail, so a record with an empty signature is invalid.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(branding) && !TextUtils.isEmpty(signature);
        }
    }
}
