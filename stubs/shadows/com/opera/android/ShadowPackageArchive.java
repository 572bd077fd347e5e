// Stands in for the platform's check of a package archive's signature, whose native parts
// Robolectric lacks: the archive's package facts come from the platform's own parser, and its
// signer from the archive's JAR signature, which the JDK verifies as it reads each entry. An
// archive with an entry that the signature does not cover is not read as a package.
package com.opera.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowPackageArchive extends ShadowApplicationPackageManager {
    @Override
    @Implementation
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
            return info;
        }
        Certificate[] signers = null;
        try (JarFile jar = new JarFile(path, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                signers = entry.getCertificates();
                if (signers == null) {
                    return null;
                }
            }
            info.signatures = signers == null ? null : new Signature[] {new Signature(signers[0].getEncoded())};
        } catch (IOException | SecurityException | CertificateEncodingException e) {
            return null;
        }
        return info;
    }
}
