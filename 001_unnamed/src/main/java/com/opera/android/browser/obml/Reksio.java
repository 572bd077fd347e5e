/*
 * Gathers device, user agent, platform and storage values, checks how the platform font draws
 * three sample strings, and passes all of it to the native library's nativeInit call. NativeInit
 * reads these values into fields when it is constructed. Its load method first loads the "om"
 * library, then runs the drawing check and makes the native call with the resulting flag bits.
 * Native code calls back into Java for the cache directory and for setting changes, which are
 * forwarded to each registered listener. RendererSettings reads single settings back from native
 * code by section and key.
 */
package com.opera.android.browser.obml;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import com.opera.android.UsedByNative;
import com.opera.android.browser.UserAgent;
import com.opera.android.turbo.TurboProxy;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import unnamed.PlatformClientInfo;
import unnamed.AppServices;
import unnamed.AsyncLoadSaver;
import unnamed.DeviceUtils;
import unnamed.FeatureFlags;
import unnamed.MainThreadUtils;
import unnamed.NativeLibraries;
import unnamed.PackageUtils;
import unnamed.PrefCategory;
import unnamed.SessionTracker;
import unnamed.StorageFiles;

public class Reksio {
    public static class Native {
        @UsedByNative
        public static String getCacheDir() {
            return AppServices.appContext.getCacheDir().getAbsolutePath();
        }

        public static native void nativeInit(String userAgent, int res_x, int res_y, int dpi_x, int dpi_y, boolean largeScreen, int flags, String platform, String cacheDir, String secretString, String objspUrl, String secretData);

        @UsedByNative
        public static void onSettingChanged(String section, String key, String value) {
            // The listener list is treated as a list of TurboProxy, so each registered listener
            // must be a TurboProxy or the loop throws ClassCastException; listeners are called in
            // the order they were added.
            for (TurboProxy listener : (List<TurboProxy>) (List) RendererSettings.listeners) {
                listener.onSettingChanged(section, key, value);
            }
        }

        public static native String getSettingValue(String section, String key);

        public static native int getSettingValueInt(String section, String key, int defaultValue);

        public static class NativeInit extends AsyncLoadSaver {
            /**
             * All of these fields are read when the object is constructed, not when load runs.
             */
            public final String userAgent = UserAgent.getUserAgent();
            public final int display_width = DeviceUtils.getScreenWidth();
            public final int display_height = DeviceUtils.getScreenHeight();
            public final int pixel_density = (int) DeviceUtils.xdpi();
            /**
             * memory_class holds the vertical dpi and is passed as nativeInit's dpi_y argument,
             * beside pixel_density as dpi_x.
             */
            public final int memory_class = (int) DeviceUtils.ydpi();
            public final boolean isLargeScreen = DeviceUtils.isLargePhone();
            public final String platform = PlatformClientInfo.platformInfo.platform;
            public final String cacheDir = StorageFiles.getCacheDir();
            public final String secretString = PlatformClientInfo.getAppKey(AppServices.appContext);
            /**
             * Always null, so nativeInit always receives a null objspUrl.
             */
            public final String objspUrl = null;
            public final String secretData;

            public NativeInit() {
                // The Android ID comes first; preferences are read only when it is null.
                String secretData = PackageUtils.androidId;
                if (secretData == null) {
                    // Falls back to a random value kept in preferences.
                    SharedPreferences prefs = AppServices.getPreferences(PrefCategory.OBML_PLATFORM);
                    if (prefs.contains("reksio_data")) {
                        secretData = prefs.getString("reksio_data", "");
                    } else {
                        // A new random 64-bit value written as unpadded hex of up to 16
                        // characters; saving it lets later instances reuse the same string instead
                        // of making a new one.
                        secretData = Long.toHexString(new SecureRandom().nextLong());
                        prefs.edit().putString("reksio_data", secretData).apply();
                    }
                }
                this.secretData = secretData;
            }

            @Override
            public Object load() throws IOException {
                // The native library must be loaded before Native.nativeInit at the end of this
                // method can be called.
                NativeLibraries.load("om");
                int flags = 0;
                // Both bitmaps are 10 by 16, which is why the area checked below is capped at 10
                // columns and 16 rows.
                Bitmap target = Bitmap.createBitmap(10, 16, Bitmap.Config.ARGB_8888);
                Bitmap result = Bitmap.createBitmap(10, 16, Bitmap.Config.ARGB_8888);
                // These devices test only the first sample and set extra flag bits.
                boolean isGalaxyS = "GT-S5660".equals(Build.PRODUCT) || "GT-S5830".equals(Build.PRODUCT);
                TextPaint paint = new TextPaint();
                paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                Rect bounds = new Rect();
                Canvas canvas = new Canvas();
                String[] samples = new String[]{"\u05e0\u05e1\u05e2", "\u0628\u062a\u062b", "\ufe91\ufef4\ufee6"};
                char[] charSample = new char[1];
                // Compares the start of each full sample with its first character drawn alone;
                // a difference sets the sample's flag bit.
                for (int j = 0; j < (isGalaxyS ? 1 : samples.length); j++) {
                    paint.getTextBounds(samples[j], 0, samples[j].length(), bounds);
                    boolean identical = true;
                    canvas.setBitmap(target);
                    // Clearing with SRC replaces every pixel with transparent, so no pixels from
                    // the previous sample remain.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                    // Shifting by the negative bounds puts the top-left of the text's bounding box
                    // at pixel 0,0; the single-character draw below uses the same offset so the
                    // two images line up.
                    canvas.drawText(samples[j], (float) (-bounds.left), (float) (-bounds.top), paint);
                    canvas.setBitmap(result);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                    canvas.drawText(samples[j], 0, 1, (float) (-bounds.left), (float) (-bounds.top), paint);
                    charSample[0] = samples[j].charAt(0);
                    // Half the first character's width, clamped to 4..10 columns: a width of 13
                    // stays 13 after ceil and halves to 6; 30 halves to 15 and is capped at 10; 5
                    // halves to 2 and is raised to 4.
                    int width_to_check = Math.max(Math.min(((int) Math.ceil((double) paint.measureText(charSample, 0, 1))) / 2, 10), 4);
                    // Rows are limited both to the text height and to the bitmap's 16 rows.
                    int height_to_check = Math.min(bounds.height(), 16);
                    for (int x = 0; identical && x < width_to_check; x++) {
                        int y = 0;
                        while (y < height_to_check) {
                            if (target.getPixel(x, y) != result.getPixel(x, y)) {
                                identical = false;
                                break;
                            }
                            y++;
                        }
                    }
                    if (!identical) {
                        // Sample j sets bit j+1, so the first sample sets 2 and the third sets 8.
                        // On the two listed products only the first sample is checked, and a
                        // difference sets bits 1, 2 and 3, giving 14.
                        flags |= 1 << (j + 1);
                        if (isGalaxyS) {
                            flags = (flags | (1 << (j + 2))) | (1 << (j + 3));
                        }
                    }
                }
                // The bitmaps are released as soon as the check ends, since nothing uses them
                // afterwards.
                target.recycle();
                result.recycle();
                Native.nativeInit(this.userAgent, this.display_width, this.display_height, this.pixel_density, this.memory_class, this.isLargeScreen, flags, this.platform, this.cacheDir, this.secretString, this.objspUrl, this.secretData);
                return null;
            }

            @Override
            public void onLoaded(Object result) {
                Void voidValue = (Void) result;
                // load always returns null, so the result carries no data; this step only enables
                // session flag 256.
                SessionTracker.enableFlags(256);
            }
        }
    }

    public static class RendererSettings {
        public static final List<SettingChangeListener> listeners = new ArrayList();

        public interface SettingChangeListener {
        }

        public static long getTimeDelta() {
            // Native settings are 32-bit ints, so the delta is stored as high and low halves.
            // Masking the low half stops sign extension: a low half of -1 would otherwise set all
            // 64 bits.
            return (((long) Native.getSettingValueInt("Encryption", "TimeDeltaH", 0)) << 32) | (((long) Native.getSettingValueInt("Encryption", "TimeDeltaL", 0)) & 4294967295L);
        }

        public static String getCookieClient() {
            MainThreadUtils.initialize();
            return Native.getSettingValue("Cookies", "Client");
        }

        public static String getDeviceId() {
            return FeatureFlags.getDeviceId();
        }

        public static String getCampaign() {
            MainThreadUtils.initialize();
            return Native.getSettingValue("General", "Campaign");
        }
    }
}
