package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.ActivityManagerCompat;
import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PackageUtils {

  public static final String androidId;
  public static KeyProvider telephonyInfo;
  public static final boolean emptyImageDecodable = isDecodableImage("");
  public static final boolean sdkAtLeast18AndDecodable = isSdkAtLeast18() && isDecodableImage("");
  public static final boolean sdkAtLeast18AndDecodableAlt = isSdkAtLeast18() && isDecodableImage("");

  public static final Object prefsLock = new Object();
  public static LazyTask<Boolean> bgTaskReporting = new LazyTask<Boolean>() {

    @Override
    public Boolean compute() {
      return AppServices.getPreferences(PrefCategory.SYSTEM_UTILS).getBoolean(BG_TASK_REPORTING, false);
    }
  };

  private static final String BG_TASK_REPORTING = "BgTaskReporting";
  private static final String MAIN_THREAD_TASK_REPORTING = "MainThreadTaskReporting";

  static {
    // Main-thread reporting flag; the instance is not stored
    new LazyTask<Boolean>() {

      @Override
      public Boolean compute() {
        return AppServices.getPreferences(PrefCategory.SYSTEM_UTILS).getBoolean(MAIN_THREAD_TASK_REPORTING, false);
      }
    };
    String id;
    try {
      id = Settings.Secure.getString(AppServices.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (SecurityException e) {
      id = null;
    }
    androidId = id;
    if (NativeSettings.DEFAULT.hasSettings()) {
      telephonyInfo = new NativeSettings.SettingsSource();
    } else {
      telephonyInfo = new CarrierInfoProvider();
    }
  }

  private static final String OPERA_APP_NEWS_PACKAGE_G = "com.opera.app.news";
  private static final String OPERA_BROWSER_PACKAGE_G = "com.opera.browser";
  private static final String OPERA_NEWS_PACKAGE_G = "com.opera.android.news";
  private static final String FACEBOOK_PACKAGE_G = "com.facebook.katana";
  private static final String FACEBOOK_LITE_PACKAGE_G = "com.facebook.lite";
  private static final String OM_N_HISTORICAL_PACKAGE_G = "com.opera.mini.nativc.android";
  private static final String INSTAGRAM_PACKAGE_G = "com.instagram.android";
  private static final String WHATSAPP_PACKAGE_G = "com.whatsapp";
  private static final String YOUTUBE_PACKAGE_G = "com.google.android.youtube";
  private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

  public static boolean isOperaNewsInstalled() {
    return isPackageInstalled(OPERA_APP_NEWS_PACKAGE_G);
  }

  public static boolean isLegacyJvm() {
    return System.getProperty("java.vm.version").startsWith("1.");
  }

  public static boolean hasWhatsApp() {
    return isPackageInstalled(WHATSAPP_PACKAGE_G) && isPackageEnabled(WHATSAPP_PACKAGE_G);
  }

  public static boolean isFacebookInstalled() {
    return isPackageInstalled(FACEBOOK_PACKAGE_G);
  }

  public static boolean isFacebookLiteInstalled() {
    return isPackageInstalled(FACEBOOK_LITE_PACKAGE_G);
  }

  public static boolean isMessengerInstalled() {
    return isPackageInstalled("com.facebook.orca");
  }

  public static boolean isGooglePlayInstalled() {
    return isPackageInstalled("com.android.vending");
  }

  public static String getInstallerPackage() {
    Context c = AppServices.appContext;
    try {
      return c.getPackageManager().getInstallerPackageName(c.getPackageName());
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * SHA-1 of the app's first signing certificate, Base64 without wrapping; null when unsigned.
   */
  public static String getCertificateHash() {
    Context c = AppServices.appContext;
    Signature[] signatures = getSigningSignatures(c, c.getPackageName());
    if (signatures == null || signatures.length == 0) {
      return null;
    }
    try {
      java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
      return Base64.encodeToString(digest.digest(signatures[0].toByteArray()), Base64.NO_WRAP);
    } catch (java.security.NoSuchAlgorithmException e) {
      return null;
    }
  }

  public static boolean hasYouTube() {
    return isPackageInstalled(YOUTUBE_PACKAGE_G);
  }

  public static int getVersionCode(PackageInfo info) {
    return (int) PackageInfoCompat.getLongVersionCode(info);
  }

  public static PackageInfo getPackageInfo2(Context c, String packageName) {
    try {
      return c.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return null;
  }

  /**
   * This app's own package info; null when the package manager does not know it.
   */
  public static PackageInfo getPackageInfo(Context c) {
    return getPackageInfo2(c, c.getPackageName());
  }

  public static String getVersionName(Context c) {
    PackageInfo info = getPackageInfo(c);
    return info != null ? info.versionName : null;
  }

  /**
   * The version name of an installed package; null when it is not installed.
   */
  public static String getVersionName(String packageName) {
    PackageInfo info = getPackageInfo2(AppServices.appContext, packageName);
    return info != null ? info.versionName : null;
  }

  public static String getAppLabel(Context c) {
    ApplicationInfo aInfo = c.getApplicationInfo();
    if (aInfo.labelRes == 0) {
      return aInfo.nonLocalizedLabel.toString();
    } else {
      return c.getString(aInfo.labelRes);
    }
  }

  public static String getMobileCountryCode() {
    String mcc = telephonyInfo.getKeyValue();
    SharedPreferences prefs = AppServices.getPreferences(PrefCategory.SYSTEM_UTILS);
    synchronized (prefsLock) {
      String result = prefs.getString("sysutil.mcc", "");
      if (!TextUtils.equals(mcc, result) && !TextUtils.isEmpty(mcc)) {
        result = mcc;
        prefs.edit().putString("sysutil.mcc", mcc).apply();
      }
      return result;
    }
  }

  public static String getMobileNetworkCode() {
    String mnc = telephonyInfo.getKeyType();
    SharedPreferences prefs = AppServices.getPreferences(PrefCategory.SYSTEM_UTILS);
    synchronized (prefsLock) {
      String result = prefs.getString("sysutil.mnc", "");
      if (!TextUtils.equals(mnc, result) && !TextUtils.isEmpty(mnc)) {
        result = mnc;
        prefs.edit().putString("sysutil.mnc", mnc).apply();
      }
      return result;
    }
  }

  public static String getSimCountry() {
    return getSimCountry(AppServices.getTelephonyManager());
  }

  public static String getSimCountry(TelephonyManager tm) {
    String simCountry = null;
    try {
      simCountry = validCountryCode(tm.getSimCountryIso());
    } catch (RuntimeException ignored) {
    }
    SharedPreferences prefs = AppServices.getPreferences(PrefCategory.SYSTEM_UTILS);
    synchronized (prefsLock) {
      String result = prefs.getString("sysutil.sim_country", null);
      if (!TextUtils.equals(simCountry, result) && !TextUtils.isEmpty(simCountry)) {
        result = simCountry;
        prefs.edit().putString("sysutil.sim_country", simCountry).apply();
      }
      return result;
    }
  }

  public static void copyUriToFile(Context context, Uri uri, File dest) throws IOException {
    ParcelFileDescriptor pd = context.getContentResolver().openFileDescriptor(uri, "r");
    FileInputStream in = null;
    FileOutputStream out = null;
    try {
      dest.getParentFile().mkdirs();
      in = new FileInputStream(pd.getFileDescriptor());
      out = new FileOutputStream(dest);
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) >= 0) {
        out.write(buffer, 0, read);
      }
      out.flush();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignored) {
        }
      }
      if (pd != null) {
        try {
          pd.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  public static boolean isSdkAtLeast18() {
    int sdkvn = Build.VERSION.SDK_INT;
    if (sdkvn >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return true;
    }
    String release = Build.VERSION.RELEASE;
    int index = release.indexOf("4.2.");
    if (index >= 0) {
      index += 4;
      if (index < release.length()) {
        char c = release.charAt(index);
        return c <= '1' || c > '9' ? false : true;
      }
    }
    return false;
  }

  public static boolean isIntentResolvable(Intent intent) {
    PackageManager pm = AppServices.appContext.getPackageManager();
    try {
      return pm.queryIntentActivities(intent, 0).size() > 0;
    } catch (NullPointerException e) {
      return false;
    }
  }

  public static boolean isDecodableImage(String imageData) {
    byte[] img = Base64.decode(imageData, Base64.DEFAULT);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try {
      BitmapFactory.decodeByteArray(img, 0, img.length, options);
    } catch (Exception e) {
    }
    return options.outWidth > 0 && options.outHeight > 0;
  }

  /**
   * The names of the accounts on the device; null without the permission to list them.
   */
  public static List<String> getAccountNames() {
    try {
      List<String> names = new ArrayList<>();
      for (android.accounts.Account account : android.accounts.AccountManager.get(AppServices.appContext).getAccounts()) {
        names.add(account.name);
      }
      return names;
    } catch (SecurityException e) {
      return null;
    }
  }

  public static int getCpuCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  public static String getNativeLibDir(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    if (((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
        == 0) && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        return applicationInfo.nativeLibraryDir;
      } else {
        return "/system/lib";
      }
    }
    return applicationInfo.nativeLibraryDir;
  }

  public static String getAppVersionName(String packageName) {
    PackageInfo info = getPackageInfo2(AppServices.appContext, packageName);
    if (info != null) {
      return info.versionName;
    }
    return null;
  }

  @SuppressLint("NewApi")
  public static Signature[] getSigningSignatures(Context context, String
      packageName
  ) {
    PackageInfo packageInfo;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(packageName,
          Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES
              : PackageManager.GET_SIGNATURES);
      if (packageInfo == null) {
        return null;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    if (Build.VERSION.SDK_INT >= 28) {
      return packageInfo.signingInfo != null ? packageInfo.signingInfo.getApkContentsSigners() : null;
    } else {
      return packageInfo.signatures;
    }
  }

  public static PackageInfo getOwnPackageInfo(Context c) {
    return getPackageInfo2(c, c.getPackageName());
  }

  public static String getCountryCode() {
    try {
      TelephonyManager tm = AppServices.getTelephonyManager();
      String simCountry = getSimCountry(tm);
      if (simCountry != null) {
        return simCountry;
      }
      if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        return validCountryCode(tm.getNetworkCountryIso());
      }
    } catch (RuntimeException e) {
    }
    return null;
  }

  public static String validCountryCode(String country) {
    return country == null || country.length() != 2 ? null : country;
  }

  public static int getOwnVersionCode(Context context) {
    PackageInfo info = getPackageInfo2(context, context.getPackageName());
    return info == null ? 0 : getVersionCode(info);
  }

  public static List<String> getSupportedAbis() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return Arrays.asList(Build.SUPPORTED_ABIS);
    } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
      return Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2);
    } else {
      return Collections.singletonList(Build.CPU_ABI);
    }
  }

  public static boolean isPreLollipopVersion(String versionName) {
    String[] parts = versionName.split("\\.");
    if (parts.length > 0) {
      try {
        int major = Integer.valueOf(parts[0]);
        return major < 21;
      } catch (NumberFormatException ignored) {
      }
    }
    return false;
  }

  public static long getOwnLongVersionCode() {
    PackageInfo info = getOwnPackageInfo(AppServices.appContext);
    return PackageInfoCompat.getLongVersionCode(info);
  }

  public static File getDataDir(Context context) {
    if (TextUtils.equals(getPackageNameOf(context), "")) {
      return context.getDir("", Context.MODE_PRIVATE);
    } else {
      return context.getDir("", Context.MODE_PRIVATE);
    }
  }

  public static boolean isPackageEnabled(String packageName) {
    try {
      ApplicationInfo appInfo = AppServices.appContext.getPackageManager().getApplicationInfo(packageName, 0);
      if (appInfo != null) {
        return appInfo.enabled;
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    return false;
  }

  public static long getMemoryClassBytes() {
    return AppServices.getActivityManager().getMemoryClass() * 1048576L;
  }

  public static PackageInfo getPackageInfoOf(Context context) {
    return getPackageInfo2(context, context.getPackageName());
  }

  public static boolean isPackageInstalled(String packageName) {
    return getPackageInfo2(AppServices.appContext, packageName) != null;
  }

  public static String getNetworkOperator() {
    try {
      TelephonyManager tm = AppServices.getTelephonyManager();
      if (tm != null) {
        String networkOp = tm.getNetworkOperator();
        if (networkOp != null) {
          return networkOp;
        }
      }
    } catch (Throwable ignored) {
    }
    return "";
  }

  public static String getPackageNameOf(Context context) {
    PackageInfo info = getPackageInfo2(context, context.getPackageName());
    if (info != null) {
      return info.packageName;
    }
    return null;
  }

  public static boolean isX86Arch(String cpu) {
    return "x86".equals(cpu)
        || "x86_64".equals(cpu);
  }

  public static String getSimOperator() {
    try {
      TelephonyManager tm = AppServices.getTelephonyManager();
      if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
        String simOperator = tm.getSimOperator();
        if (simOperator != null) {
          return simOperator;
        }
      }
    } catch (Throwable ignored) {
    }
    return "";
  }

  public static boolean hasWifiDirect(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
  }

  public static long getTotalMemory() {
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    AppServices.getActivityManager().getMemoryInfo(mi);
    return mi.totalMem;
  }

  public static boolean isLollipopOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * Whether the platform's own secure connections are current enough to browse without the
   * compression proxy in front of them (Lollipop and later).
   */
  public static boolean isSupported() {
    return isLollipopOrLater();
  }

  /**
   * @return true if the files dir path contains a dot outside of the package name
   */
  public static boolean isFilesDirDotted() {
    return AppServices.appContext.getFilesDir().toString().replace("com.opera.mini.nativc", "_").contains(".");
  }

  public static void fetchTaskReportingFlags() {
    final MiniSettingsConfig msConfig = MiniSettingsConfig.getInstance();

    msConfig.addListener(new Warmup.ChangeListener() {

      @Override
      public void onChanged(boolean settingsFileNotExisting) {
        if (!settingsFileNotExisting) {
          boolean currentMainThReporting =
              msConfig.getSettings().hasFlag(0x800);
          boolean currentBgReporting =
              msConfig.getSettings().hasFlag(0x400);
          AppServices.getPreferences(PrefCategory.SYSTEM_UTILS)
              .edit()
              .putBoolean(BG_TASK_REPORTING, currentBgReporting)
              .putBoolean(MAIN_THREAD_TASK_REPORTING, currentMainThReporting)
              .apply();
        }
      }
    });
  }

  public static boolean isBgTaskReportingEnabled() {
    return bgTaskReporting.get();
  }

  public static boolean isOperaMiniNativeOld() {
    String versionName = getAppVersionName(OM_N_HISTORICAL_PACKAGE_G);
    return versionName != null && isPreLollipopVersion(versionName);
  }

  public static boolean isX86Cpu() {
    if (isX86Arch(Build.CPU_ABI)) {
      return true;
    } else {
      String abi = (String) CoroutineUtils.invokeStaticMethodQuiet(
          "android.os.SystemProperties", "get",
          new Class<?>[] { String.class }, new Object[] { "ro.product.cpu.abi" }
      );
      return isX86Arch(abi);
    }
  }

  public static boolean hasFacebook() {
    return isPackageInstalled(FACEBOOK_PACKAGE_G);
  }

  public static boolean isFacebookEnabled() {
    return hasFacebook() && isPackageEnabled(FACEBOOK_PACKAGE_G);
  }

  public static boolean hasFacebookLite() {
    return isPackageInstalled(FACEBOOK_LITE_PACKAGE_G);
  }

  public static boolean hasPlayStore() {
    return isPackageInstalled(GOOGLE_PLAY_PACKAGE_NAME);
  }

  public static boolean hasInstagram() {
    return isPackageInstalled(INSTAGRAM_PACKAGE_G);
  }

  /**
   * Checks if the current device has low amount of RAM.
   */
  public static boolean isLowRamDevice() {
    return ActivityManagerCompat.isLowRamDevice(AppServices.getActivityManager());
  }

  public static boolean hasOperaNews() {
    return isPackageInstalled(OPERA_NEWS_PACKAGE_G);
  }

  public static boolean hasOperaBrowser() {
    return isPackageInstalled(OPERA_BROWSER_PACKAGE_G);
  }

}
