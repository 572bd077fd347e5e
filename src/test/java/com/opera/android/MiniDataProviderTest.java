package com.opera.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class MiniDataProviderTest {
    /** The data usage totals go only to callers signed with a trusted key. */
    @Test(expected = SecurityException.class)
    public void refusesCallerNotSignedWithTrustedKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // The calling package (this process) carries one signature that is none of the trusted keys.
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3})});
        info.signingInfo = signingInfo;
        shadowOf(pm).installPackage(info);

        ContentProvider provider = Robolectric.setupContentProvider(MiniDataProvider.class);
        provider.query(Uri.parse("content://com.opera.mini.nativc.datausage/DataUsageStats"),
                null, null, null, null);
    }
}
