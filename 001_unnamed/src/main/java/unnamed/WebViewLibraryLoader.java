/*
 * Resolves a loadable path for the WebView package's native library. It reads the file name from
 * the package metadata, then picks a native library directory. The choice compares
 * allowArmV6Process with whether the primary ABI is 64-bit, using the secondary ABI's directory
 * when they differ. A file already in that directory wins. Otherwise the APK is searched for an
 * uncompressed copy under lib/<abi>/, returned in "apk!/entry" form. Each failure returns null.
 * Hidden ApplicationInfo fields are read by name through CoroutineUtils.readField.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@TargetApi(Build.VERSION_CODES.P)
public class WebViewLibraryLoader {
    /**
     * An ABI missing from this map gives a null arch, which is then treated as 32-bit.
     */
    public static final Map<String,String> abiToArch = new HashMap<>(16);
    static {
        abiToArch.put("armeabi", "arm");
        abiToArch.put("armeabi-v7a", "arm");
        abiToArch.put("mips", "mips");
        abiToArch.put("mips64", "mips64");
        abiToArch.put("x86", "x86");
        abiToArch.put("x86_64", "x86_64");
        abiToArch.put("arm64-v8a", "arm64");
    }

    public static String findWebViewLibrary(PackageInfo webViewPackageInfo, boolean allowArmV6Process) {
        String lib = null;
        ApplicationInfo appInfo = webViewPackageInfo.applicationInfo;
        String libFilename = null;
        boolean is64Bit = false;
        if (appInfo.metaData != null) {
            libFilename = appInfo.metaData.getString("com.android.webview.WebViewLibrary");
        }

        // A null or empty metadata value both count as missing.
        if (TextUtils.isEmpty(libFilename)) {
            BuilderUtil.logDfError("WebViewLibraryLoader: Can't get native lib filename");
            return null;
        } else {
            String primaryAbi = (String) CoroutineUtils.readField(appInfo, "primaryCpuAbi");
            String arch = abiToArch.get(primaryAbi);
            // An unknown ABI is only logged; lookup continues with is64Bit false.
            if (arch == null) {
                BuilderUtil.logDfError("Can't detect ISA");
            } else if ("arm64".equals(arch) || "x86_64".equals(arch) || "mips64".equals(arch)) {
                is64Bit = true;
            }

            String libraryDirectory;
            // For example, primary ABI arm64-v8a makes is64Bit true: with allowArmV6Process true
            // the primary nativeLibraryDir is used, with false the secondary directory.
            if (allowArmV6Process == is64Bit) {
                libraryDirectory = appInfo.nativeLibraryDir;
            } else if (!(!TextUtils.isEmpty((String) CoroutineUtils.readField(appInfo, "secondaryCpuAbi")))) {
                libraryDirectory = null;
            } else {
                libraryDirectory = (String) CoroutineUtils.readField(appInfo, "secondaryNativeLibraryDir");
            }

            if (TextUtils.isEmpty(libraryDirectory)) {
                BuilderUtil.logDfError("WebViewLibraryLoader: Can't get native library directory");
                return null;
            } else {
                String[] abis;
                // The ABI list is tried in order, so the first matching APK entry wins.
                if (allowArmV6Process) {
                    abis = Build.SUPPORTED_64_BIT_ABIS;
                } else {
                    abis = Build.SUPPORTED_32_BIT_ABIS;
                }
                File directLibrary = new File(libraryDirectory, libFilename);
                // A library already extracted to disk is preferred over one inside the APK.
                if (directLibrary.exists()) {
                    return directLibrary.getPath();
                } else {
                    String apkFilename = appInfo.sourceDir;

                    String apkPath;
                    try {
                        ZipFile zipFile = new ZipFile(apkFilename);

                        try {
                            // Only uncompressed entries can be loaded directly from the APK
                            for (String abi : abis) {
                                String innerApkPath = "lib/" + abi + '/' + libFilename;
                                ZipEntry entry = zipFile.getEntry(innerApkPath);
                                // Method 0 is ZipEntry.STORED, meaning the entry is kept
                                // uncompressed.
                                if (entry != null && entry.getMethod() == 0) {
                                    apkPath = apkFilename + "!/" + innerApkPath;
                                    return apkPath;
                                }
                            }
                        } finally {
                            // The finally block closes the zip on the early return as well.
                            zipFile.close();
                        }
                    } catch (IOException e) {
                        // lib is still null here, so a failure to open or read the APK returns
                        // null, as does finding no stored entry.
                        return lib;
                    }

                    return lib;
                }
            }
        }
    }
}
