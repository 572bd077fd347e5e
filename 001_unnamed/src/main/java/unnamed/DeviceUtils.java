/*
 * Collects static helpers for an Android app: display metrics and screen classification, colour
 * arithmetic, URL and host parsing, private file reads and writes, store and view intents, image
 * loading into views, collection filters and text direction. The screen helpers call initDisplay
 * first, directly or through getScreenWidth and getScreenHeight. On its first call, and under a
 * class lock, initDisplay fills the static fields from AppServices.appContext; later calls reuse
 * those values. isTabletLayout, isTablet and isLargePhone feed the cached values into
 * isLargeTablet, and getHost2 and hostMatchesDomain build on parseUrl.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaMainActivity;
import com.opera.android.TabOpenedInBackgroundEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.mini.nativc.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {
 /**
  * Filled by initDisplay from the default display and null until then, so code outside the
  * accessors must call initDisplay before reading it.
  */
 public static DisplayMetrics displayMetrics;
 /**
  * Doubles as the initialised flag: initDisplay does its work only while this is still null.
  */
 public static Display display;
 /**
  * Kept as a plain Object; copyToClipboard casts it to the text ClipboardManager.
  */
 public static Object clipboardService;
 /**
  * Holds only the size bits of Configuration.screenLayout, one of the SCREENLAYOUT_SIZE values,
  * and isLargeTablet switches on it.
  */
 public static int screenLayoutSize;
 /**
  * Physical diagonal in inches, worked out once in initDisplay from the pixel sizes and the x and
  * y dpi.
  */
 public static float screenDiagonalInches;
 /**
  * densityDpi divided by screenBucketDensity as a float, e.g. 320 dpi over a bucket of 160 gives
  * 2.0.
  */
 public static float bucketDensity;
 /**
  * Read from a dimension resource, and used as the default threshold by isTablet and
  * isTabletLayout.
  */
 public static float tabletThresholdInches;
 public static int screenBucketDensity;

 /**
  * Returns the logical density factor of the cached metrics; at 2.0, one dp is two pixels.
  */
 public static float density() {
            initDisplay();
            return displayMetrics.density;
        }

 public static int densityDpi() {
     initDisplay();
     return displayMetrics.densityDpi;
 }

 /**
  * Physical pixels per inch along the x axis; initDisplay divides the screen width by this to get
  * inches.
  */
 public static float xdpi() {
     initDisplay();
     return displayMetrics.xdpi;
 }

 public static float ydpi() {
     initDisplay();
     return displayMetrics.ydpi;
 }

 /**
  * Runs the same test as isTablet: the cached layout size checked against the resource threshold.
  */
 public static boolean isTabletLayout() {
            initDisplay();
            return isLargeTablet(tabletThresholdInches);
        }

 /**
  * Reads cached fields without calling initDisplay itself, so those fields must already be set;
  * the public wrappers see to that. Small and normal layouts never qualify and xlarge always does,
  * so only large and unknown sizes depend on the threshold. For example, a large layout with a
  * 7.0-inch diagonal passes a 6.5 threshold but fails a 7.5 one.
  */
 public static boolean isLargeTablet(float tabletDiagonalThreshold) {
            switch (screenLayoutSize) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    return false;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    return screenDiagonalInches >= tabletDiagonalThreshold;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    return true;
                // The 600 here is compared with raw display pixels, not dp.
                default:
                    // Unknown layout size: decide by diagonal and smaller side
                    return screenDiagonalInches >= tabletDiagonalThreshold
                            && getSmallerDimension() >= 600;
            }
        }

 /**
  * TypedValue multiplies dp by the cached density, so with density 2.0, 16 dp gives 32.0 px.
  */
 public static float dpToPx(float dp) {
     initDisplay();
     return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
 }

 /**
  * Runs the set-up once, under the class lock, so threads racing on the first call fill the fields
  * only once. AppServices.appContext must already be set. Nothing refreshes the fields afterwards,
  * so the metrics, layout size and diagonal keep the values from the first call even after a
  * configuration change.
  */
 public static void initDisplay() {
                synchronized (DeviceUtils.class) {
                    if (display == null) {
                        Context context = AppServices.appContext;
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        display = wm.getDefaultDisplay();
                        clipboardService = context.getSystemService(Context.CLIPBOARD_SERVICE);

                        displayMetrics = new DisplayMetrics();
                        // Metrics are filled before the density ratio and the inch sizes below,
                        // since both of those read them.
                        display.getMetrics(displayMetrics);

                        screenBucketDensity = context.getResources().getInteger(R.integer.screen_bucket_density);
                        bucketDensity = (float) displayMetrics.densityDpi / screenBucketDensity;

                        // getScreenWidth calls back into initDisplay, which returns at once: the
                        // lock is reentrant and display is already set.
                        float screenWidthInches = getScreenWidth() / displayMetrics.xdpi;
                        float screenHeightInches = getScreenHeight() / displayMetrics.ydpi;

                        // Applies Pythagoras to the inch sides: 2.5 by 4.0 inches gives
                        // sqrt(22.25), about 4.72 inches.
                        screenDiagonalInches = (float) Math.sqrt(
                                screenHeightInches * screenHeightInches +
                                screenWidthInches * screenWidthInches);

                        TypedValue sizeThreshold = new TypedValue();
                        // Passing true resolves resource references, so getFloat reads the final
                        // float value.
                        context.getResources().getValue(R.dimen.tablet_diagonal_screen_size_inches_threshold, sizeThreshold, true);
                        tabletThresholdInches = sizeThreshold.getFloat();

                        screenLayoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    }
                }
        }

 /**
  * Interpolates linearly from 'from' at v=0 to 'to' at v=1; v is not clamped, so from 10, to 20
  * and v 1.5 give 25.
  */
 public static float mapRange(float from, float to, float v) {
            return (to - from) * v + from;
        }

 /**
  * Compares the live display size strictly, so a square screen counts as landscape.
  */
 public static boolean isPortrait() {
        initDisplay();
        return getScreenWidth() < getScreenHeight();
    }

 /**
  * Returns the same result as isTabletLayout, against the resource threshold.
  */
 public static boolean isTablet() {
            initDisplay();
            return isLargeTablet(tabletThresholdInches);
        }

 /**
  * Two nulls are equal and a null never equals a non-null; otherwise a.equals(b) decides.
  */
 public static boolean equalsNullSafe(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }

    /**
     * True when the array holds just the one element, equal to value.
     */
    public static boolean isOnlyElement(String[] array, String value) {
        // value is dereferenced when the array has one element, so it must be non-null there; a
        // null array returns false.
        return array != null && array.length == 1 && value.equals(array[0]);
    }

 /**
  * Assumes min <= max; clampInt(15, 0, 10) gives 10 and clampInt(-3, 0, 10) gives 0.
  */
 public static int clampInt(int v, int min, int max) {
        return (v < min) ? min : (v > max) ? max : v;
    }

 /**
  * Follows the clampInt rule; NaN fails both comparisons and comes back unchanged.
  */
 public static float clampFloat(float v, float min, float max) {
        return (v < min) ? min : (v > max) ? max : v;
    }

 public static long clampLong(long v, long min, long max) {
        return (v < min) ? min : (v > max) ? max : v;
    }

 public static URL parseUrl(String url) {
        URL u = null;

        // first try a fast parse on the passed in string
        try {
            if (url != null) {
                u = new URL(url);
            }
        } catch (Exception e) {
        }

        // Skipped when a scheme separator is present, so a string with an unknown scheme stays
        // unparsed and the method returns null.
        if ((u == null) && (url != null) && !url.contains("://")) {
            // Retry with an http scheme when none was given
            try {
                String guessedUrl = "http://" + url;
                if (guessedUrl != null) {
                    u = new URL(guessedUrl);
                }
            } catch (Exception e) {
                u = null;
            }
        }

        if (u == null) {
            return null;
        } else if (TextUtils.isEmpty(u.getHost())) {
            return null;
        }
        return u;
    }

 /**
  * Reuses the tablet test with a fixed 5.8-inch threshold: large layouts qualify from 5.8 inches,
  * and xlarge layouts always do.
  */
 public static boolean isLargePhone() {
            initDisplay();
            return isLargeTablet(5.8F);
        }

 /**
  * Gives the length of the hypotenuse, e.g. 3 and 4 give 5.0.
  */
 public static double hypot(double a, double b) {
            return Math.sqrt(b*b + a*a);
        }

 public static boolean isSingleColumn(View view) {
            return (getViewColumns(view) == 1);
        }

 /**
  * Uses the DialogButtonLayout direction of the view, or of its nearest host ancestor, when that
  * host has a layout. Otherwise it falls back to resolveDirection on the view's context. A view
  * without layout params skips the host search entirely, and isSingleColumn compares the returned
  * value with 1.
  */
 public static int getViewColumns(View view) {
            DialogButtonLayout.DialogButtonLayoutHost host = null;
            if (view.getLayoutParams() != null) {
                if (view instanceof DialogButtonLayout.DialogButtonLayoutHost) {
                    host = (DialogButtonLayout.DialogButtonLayoutHost) view;
                } else {
                    host = findParentHost(view);
                }
            }

            if (host != null && host.getDialogButtonLayout() != null) {
                DialogButtonLayout layout = host.getDialogButtonLayout();
                return layout.getDirection();
            }

            return DialogButtonLayout.resolveDirection(view.getContext());
        }

 /**
  * Walks the parents up to the root and checks only ancestors, never the view itself; returns null
  * when none is a host.
  */
 public static DialogButtonLayout.DialogButtonLayoutHost findParentHost(View view) {
            ViewParent current = view.getParent();
            while (current != null) {
                if (current instanceof DialogButtonLayout.DialogButtonLayoutHost) {
                    return (DialogButtonLayout.DialogButtonLayoutHost) current;
                }
                current = current.getParent();
            }
            return null;
        }

 /**
  * Computes decay * (1 - e^(-x/decay)), which starts at 0 and rises toward decay as x grows; with
  * decay 1, x = 1 gives about 0.632.
  */
 public static float easeOutExp(float x, float decay) {
            return decay * (float) -(Math.exp(-x / decay) - 1.0);
        }

 /**
  * Maps 0..25 to 'a'..'z' and 26..35 to '0'..'9', since 26 + 22 is 48, the code of '0'. It returns
  * an int code, not a char.
  */
 public static int digitToChar(int value) {
            if (value < 26) {
                return (value + 'a');
            } else {
                return (value + 22);
            }
        }

 /**
  * Weights the blue, green and red bytes, with alpha ignored. The three weights add up to 1/255,
  * so white scores 1.0 and black 0.0. Pure red scores about 0.30 and pure green about 0.59, so
  * neither is light, while yellow scores about 0.89 and is.
  */
 public static boolean isLightColor(int color) {
            float brightness = (color & 0xff) * 0.00044705882F
                    + ((color >> 8 & 0xff) * 0.0023019607F + (color >> 16 & 0xff) * 0.001172549F);
            return brightness > 0.8F;
        }

 /**
  * Reads the live pixel size from the display on each call, so, unlike the cached inch values, it
  * follows rotation.
  */
 public static int getScreenHeight() {
        initDisplay();
        return display.getHeight();
    }

 public static int getScreenWidth() {
        initDisplay();
        return display.getWidth();
    }

 /**
  * Gives the pixel size of the shorter side, e.g. 1080 for a 1080 by 1920 display.
  */
 public static int getSmallerDimension() {
        return Math.min(getScreenHeight(), getScreenWidth());
    }

 public static int getLargerDimension() {
        return Math.max(getScreenHeight(), getScreenWidth());
    }

 /**
  * Maps the Surface rotation constants to degrees; ROTATION_0 and any unknown value give 0.
  */
 public static int getRotationDegrees() {
        initDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

 /**
  * Composites the foreground over the background using the foreground's alpha as the weight, with
  * integer division per channel: (fg - bg) * a / 255 + bg. For example, white over black at alpha
  * 128 gives 255 * 128 / 255 = 128 in each channel.
  */
 public static int alphaBlend(int backgroundColor, int foregroundColor) {
            int alpha = (foregroundColor >> 24) & 0xff;
            int backgroundRed = (backgroundColor >> 16) & 0xff;
            int backgroundGreen = (backgroundColor >> 8) & 0xff;
            int backgroundBlue = (backgroundColor) & 0xff;
            int red = (foregroundColor >> 16) & 0xff;
            int green = (foregroundColor >> 8) & 0xff;
            int blue = (foregroundColor) & 0xff;

            // The result keeps the background's alpha; the foreground alpha serves only as the mix
            // weight.
            int backgroundAlpha = (backgroundColor >> 24) & 0xff;
            int alphaBlendedRed = (red - backgroundRed) * alpha / 255 + backgroundRed;
            int alphaBlendedGreen = (green - backgroundGreen) * alpha / 255 + backgroundGreen;
            int alphaBlendedBlue = (blue - backgroundBlue) * alpha / 255 + backgroundBlue;
            return Color.argb(backgroundAlpha, alphaBlendedRed, alphaBlendedGreen, alphaBlendedBlue);
        }

 /**
  * Multiplies the existing alpha by alpha/255 and keeps RGB; alpha 200 scaled by 128 gives 25600 /
  * 255 = 100.
  */
 public static int scaleAlpha(int color, int alpha) {
            return Color.argb(Color.alpha(color) * alpha / 255, Color.red(color), Color.green(color), Color.blue(color));
        }

 public static boolean isMarketInstalled() {
        Uri uri = new Uri.Builder().scheme("market").authority("details").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = AppServices.appContext.getPackageManager();
        try {
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list == null || list.size() == 0) {
                return false;
            }
            ActivityInfo info = list.get(0).activityInfo;
            return (info != null) && "com.android.vending".equals(info.packageName);
        } catch (NullPointerException npe) {
            return false;
        }
    }

 /**
  * Delegates with no extra flags and no categories.
  */
 public static boolean openMarketPage(Context context, String pkg, String referrer) {
            return openMarketPageWithCategories(context, pkg, referrer, 0, null);
        }

 public static boolean openMarketPageWithCategories(Context context, String pkg, String referrer, int addedFlags, String[] categories) {
            StringBuilder marketUrlBuilder = new StringBuilder("market://details?id=" + pkg);
            if (!TextUtils.isEmpty(referrer)) {
                marketUrlBuilder.append("&referrer=").append(referrer);
            }
            Uri uri = Uri.parse(marketUrlBuilder.toString());
            boolean navigationOccured = false;
            // The built URI must pass UrlUtils.isMarketUrl; otherwise nothing starts and the
            // method returns false.
            if (UrlUtils.isMarketUrl(uri.toString())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // setFlags replaces all flags, so addedFlags is the whole starting set before
                    // NEW_TASK may be added.
                    intent.setFlags(addedFlags);
                    if (categories != null) {
                        for (String category: categories) {
                            intent.addCategory(category);
                        }
                    }
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    context.startActivity(intent);
                    navigationOccured = true;
                } catch (Exception ex) {
                }
            }
            return navigationOccured;
        }

 /**
  * Blends each ARGB channel linearly and truncates toward zero; fraction 0.5 between alpha 0 and
  * 255 gives 127.
  */
 public static int interpolateColor(int startColor, int endColor, float fraction) {
            return Color.argb((int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction),
                    (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction),
                    (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction),
                    (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction));
        }

 public static String normalizeLanguage(Locale locale) {
            // Maps legacy language codes to their current forms
            String lang = locale.getLanguage().toLowerCase(Locale.US);
            // Lower-casing with Locale.US keeps the result independent of the default locale.
            // Codes other than the three mapped ones pass through lower-cased, so 'EN' becomes
            // 'en'.
            if (lang.equals("no")) {
                lang = "nb";
            } else if (lang.equals("iw")) {
                lang = "he";
            } else if (lang.equals("in")) {
                lang = "id";
            }
            return lang;
        }

 /**
     * Returns the lower-case country code of the given locale.
     */
 public static String getCountryCode(Locale locale) {
            // Gives an empty string when the locale has no country.
            return locale.getCountry().toLowerCase(Locale.US);
        }

 /**
  * Returns null when the file is missing or unreadable, as readFileBytes does.
  */
 public static byte[] loadCaCert(Context context) {
            return readFileBytes(context, "ca_cert.der");
        }

 /**
  * Reads a file from the app's private files directory. A missing file and a read error both
  * return null, so callers cannot tell them apart. The stream is closed whenever it was opened.
  */
 public static byte[] readFileBytes(Context context, String fileName) {
        byte[] bytes = null;
        FileInputStream is = null;

        try {
            is = context.openFileInput(fileName);
            bytes = StreamUtils.readStreamBytes(is);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bytes;
    }

 /**
  * A null event gives false, and so does a key-up for Enter; only ACTION_DOWN counts.
  */
 public static boolean isEnterKeyDown(KeyEvent event) {
            boolean isEnter = (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            return isEnter && (event.getAction() == KeyEvent.ACTION_DOWN);
        }

 /**
  * A null data argument deletes the file instead of writing it. MODE_PRIVATE overwrites any
  * existing content. Write errors are silently dropped.
  */
 public static void writeFile(Context context, String name, byte[] data) {
            if (data != null) {
                FileOutputStream os = null;
                try {
                    os = context.openFileOutput(name, Context.MODE_PRIVATE);
                    os.write(data);
                } catch (IOException e) {
                } finally {
                    try {
                        // Closes even after a failed write, so the descriptor is released.
                        if (os != null) os.close();
                    } catch (IOException e) {}
                }
            } else {
                context.deleteFile(name);
            }
        }

 /**
  * A missing oldKey leaves the bundle unchanged. The value is read with getString and stored under
  * newKey, overwriting any entry already there, before oldKey is removed.
  */
 public static void renameBundleKey(Bundle bundle, String oldKey, String newKey) {
            if (!bundle.containsKey(oldKey)) {
                return;
            }
            bundle.putString(newKey, bundle.getString(oldKey));
            bundle.remove(oldKey);
        }

 /**
  * Draws a white RGB_565 bitmap at half the requested size, with a glyph centred above the host
  * part of description, and returns a handle to it. It returns null if the pool supplies no
  * bitmap. For example, a 400 by 600 request gives a 200 by 300 bitmap. The glyph and the text are
  * centred vertically as a single block.
  */
 public static BitmapHandle createTabGalleryPlaceholder(int imageWidth, int imageHeight, String description) {
        BitmapHandle bitmapHandle;

        int narrowWidth = (int)(imageWidth * 0.5F);
        int narrowHeight = (int)(imageHeight * 0.5F);
        BitmapPool simpleImage = BitmapPool.obtainNamed(narrowWidth, narrowHeight, Bitmap.Config.RGB_565, Color.WHITE, "tab gallery fallback");
        if (simpleImage == null) {
            return null;
        }
        Context context = AppServices.appContext;
        Resources resources = context.getResources();
        Canvas canvas = new Canvas(simpleImage.bitmap);

        int textMargin = resources.getDimensionPixelSize(R.dimen.tab_gallery_placeholder_text_margin);

        // Layout text
        String debugTags = UrlUtils.getHost(description);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.tab_gallery_placeholder_text_size));
        paint.setColor(ContextCompat.getColor(context, R.color.black_54));

        // The host string must be non-null, since its length is read here.
        TextLayoutBuilder textLayoutBuilder = TextLayoutBuilder.obtain(debugTags, 0, debugTags.length(), paint, narrowWidth);
        textLayoutBuilder.alignment = Layout.Alignment.ALIGN_CENTER;
        textLayoutBuilder.lineSpacingExtra = 1;
        textLayoutBuilder.lineSpacingMultiplier = 1;
        textLayoutBuilder.setIncludePad(false);
        textLayoutBuilder.ellipsize = TextUtils.TruncateAt.END;
        // Ellipsizes the text at the end to the bitmap width less a margin on each side; width 200
        // with margin 8 leaves 184.
        textLayoutBuilder.ellipsizedWidth = narrowWidth - 2 * textMargin;
        StaticLayout descriptionLayout = textLayoutBuilder.build();

        Drawable brokenIcon = GlyphDrawables.loadDrawable(context, R.string.glyph_tab_gallery_placeholder_missing_screenshot);

        // Adds the glyph height, one margin and the text height into the block height used for
        // vertical centring.
        int imageHeightMeasured = brokenIcon.getIntrinsicHeight() + textMargin + descriptionLayout.getHeight();

        // Draw items
        int top = (narrowHeight - imageHeightMeasured) / 2;
        // Saving and restoring around each translate keeps the glyph offset from shifting the
        // text.
        canvas.save();
        int imageLeft = (narrowWidth - brokenIcon.getIntrinsicWidth()) / 2;
        canvas.translate(imageLeft, top);
        brokenIcon.draw(canvas);
        canvas.restore();
        canvas.save();
        int textLeft = (narrowWidth - descriptionLayout.getWidth()) / 2;
        // Places the text top below the glyph and the margin, worked out as the block bottom minus
        // the text height.
        int textTop = top + imageHeightMeasured - descriptionLayout.getHeight();
        canvas.translate(textLeft, textTop);
        descriptionLayout.draw(canvas);
        canvas.restore();

        // The handle is created before this method's own pool reference is released.
        bitmapHandle = BitmapHandle.fromPool(simpleImage);
        simpleImage.releaseRef();

        return bitmapHandle;
    }

 /**
  * Returns an empty builder untouched. A trailing '?' marks the first parameter and skips the '&';
  * anything else gets '&'. The name goes in unencoded; the value is turned into a string with
  * String.valueOf, so null becomes 'null', and then URL-encoded as UTF-8. For example, 'a?' with q
  * and 'x y' gives 'a?q=x+y'.
  */
 public static StringBuilder appendQueryParam(StringBuilder url, String name, Object value) {
        if (url.length() == 0) {
            return url;
        }
        if (url.charAt(url.length() - 1) != '?') {
            url.append('&');
        }
        url.append(name);
        url.append('=');
        String rawValue = "";
        try {
            rawValue = URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        url.append(rawValue);
        return url;
    }

 /**
  * Halves both sides, then scales up with integer maths so the shorter side reaches minSide,
  * keeping the aspect ratio. For example, a 1000 by 600 source on a 1080 by 1920 screen halves to
  * 500 by 300. minSide is 320, so the height becomes 320 and the width 500 * 320 / 300 = 533.
  */
 public static BitmapHandle limitSize(BitmapHandle in) {
        int width = (int)(in.width() * 0.5F);
        int height = (int)(in.height() * 0.5F);
        // Keep the smaller side at least as large as the screen's smaller side, capped at 320px.
        int minSide = Math.min(Math.min(getScreenWidth(), getScreenHeight()), 320);
        if (width < minSide && width <= height) {
            height = height * minSide / width;
            width = minSide;
        } else if (height < minSide) {
             width = width * minSide / height;
             height = minSide;
        }
        return in.scale(width, height);
    }

 /**
  * Truncates, so a 9-pixel side becomes 0.
  */
 public static BitmapHandle scaleToTenth(BitmapHandle in) {
        return in.scale((int)(in.width() * 0.1F), (int)(in.height() * 0.1F));
    }

 /**
  * Throws a NullPointerException with no message for null; otherwise returns obj, so calls can be
  * chained.
  */
 public static <T> T requireNonNull(T obj) {
            if (obj == null) throw new NullPointerException();
            return obj;
        }

 /**
  * Looks up the shared memory cache under a key built from the resource id. On a miss it decodes
  * the resource and stores the result. If decoding yields null, nothing is cached and the method
  * returns null, so the next call tries again.
  */
 public static Bitmap getCachedBitmap(Context context, int resourceId) {
        BitmapCacheKey key = new BitmapCacheKey(resourceId, null);
        MemoryCacheManager cache = MemoryCacheManager.getInstance();
        BitmapSizeItem bitmapItem = (BitmapSizeItem) cache.get(key);
        if (bitmapItem == null) {
            Bitmap bitmap = BitmapUtil.getBitmapFromResource(context, resourceId);
            bitmapItem = bitmap != null ? new BitmapSizeItem(bitmap, null) : null;
            if (bitmapItem == null) {
                return null;
            }
            cache.put(key, bitmapItem);
        }
        return bitmapItem.bitmap;
    }

 /**
  * Builds a state list in this order: disabled, then pressed (added only before Lollipop), then
  * the default. A StateListDrawable uses the first state that matches, and the empty set matches
  * everything, so it has to come last. Each state is the raised button drawable tinted by
  * MULTIPLY. On Lollipop and later, the list is wrapped in a ripple whose variant contrasts with
  * the colour. Padding is saved and reapplied afterwards, because setting a background can replace
  * it.
  */
 public static void applyButtonBackground(View view, int backgroundColor) {
        StateListDrawable buttonBackground = new StateListDrawable();
        PorterDuffColorFilter backgroundColorFilter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        PorterDuffColorFilter disabledColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.black_12), PorterDuff.Mode.MULTIPLY);
        Drawable buttonBackgroundDrawable = new TintedDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.button_bg_raised), backgroundColorFilter);
        Drawable disabledBackgroundDrawable = new TintedDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.button_bg_raised), disabledColorFilter);

        // The negated state_enabled matches when the view is disabled.
        buttonBackground.addState(new int[] { -android.R.attr.state_enabled }, disabledBackgroundDrawable);
        if (!ThemeUtils.isLollipopOrLater()) {
            int highlightColor = getButtonHighlightColor(view.getContext(), backgroundColor);
            // The pressed tint is the highlight colour blended over the button colour, keeping the
            // button's alpha.
            int blendedPressedColor = alphaBlend(backgroundColor, highlightColor);
            PorterDuffColorFilter pressedColorFilter = new PorterDuffColorFilter(blendedPressedColor, PorterDuff.Mode.MULTIPLY);
            Drawable pressedBackgroundDrawable = new TintedDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.button_bg_raised), pressedColorFilter);
            buttonBackground.addState(new int[] { android.R.attr.state_pressed }, pressedBackgroundDrawable);
        }
        buttonBackground.addState(new int[] {}, buttonBackgroundDrawable);

        int padLeft = view.getPaddingLeft();
        int padTop = view.getPaddingTop();
        int padRight = view.getPaddingRight();
        int padBottom = view.getPaddingBottom();
        if (ThemeUtils.isLollipopOrLater()) {
            Context context = view.getContext();
            ThemeUtils.ThemeVariant themeVariant = isLightColor(backgroundColor) ? ThemeUtils.ThemeVariant.DARK : ThemeUtils.ThemeVariant.LIGHT;
            view.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? AppUtils.createRippleBackground(context, buttonBackground, themeVariant) : null);
        } else {
            view.setBackground(buttonBackground);
        }
        view.setPadding(padLeft, padTop, padRight, padBottom);
    }

 /**
  * Light button colours get button_highlight, and all others get button_highlight_light.
  */
 public static int getButtonHighlightColor(Context context, int buttonColor) {
        int rsrcId = isLightColor(buttonColor) ? R.color.button_highlight : R.color.button_highlight_light;
        return ContextCompat.getColor(context, rsrcId);
    }

 /**
  * Recursively clears the dirty flag on each DialogButtonLayout host below viewGroup. A host's own
  * children are not visited, and each host must return a non-null layout.
  */
 public static void releaseViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof DialogButtonLayout.DialogButtonLayoutHost) {
                ((DialogButtonLayout.DialogButtonLayoutHost)v).getDialogButtonLayout().dirty = false;
            } else if (v instanceof ViewGroup) {
                releaseViews((ViewGroup)v);
            }
        }
    }

 /**
  * Passes an ImageViewBitmapCallback bound to the same view to loadImageInto.
  */
 public static void loadImage(ImageView imageView, String urlOrFile, int width, int height, int options) {
        loadImageInto(imageView, urlOrFile, width, height, options, new ImageViewBitmapCallback(imageView));
    }

 /**
  * Cancels any load already tagged on the view first, so only the newest request stays tracked.
  * The load runs with the application context. The new handle is stored under R.id.load_image_task
  * for cancelImageLoad, and a null handle leaves the tag cleared.
  */
 public static void loadImageInto(View view, String urlOrFile, int width, int height, int options, CachingImageLoader.ImageCallback imageCallback) {
        cancelImageLoad(view);

        CachingImageLoader.ImageHandle task = CachingImageLoader.loadImage(view.getContext().getApplicationContext(), urlOrFile, width, height, options, null, imageCallback);

        if (task != null) {
            view.setTag(R.id.load_image_task, task);
        }
    }

 /**
  * With no tagged task it only clears the tag.
  */
 public static void cancelImageLoad(View view) {
        CachingImageLoader.ImageHandle task = (CachingImageLoader.ImageHandle)view.getTag(R.id.load_image_task);
        if (task != null) {
            CachingImageLoader.cancel(task);
        }
        view.setTag(R.id.load_image_task, null);
    }

 /**
  * The cast expects the context to return a SheetQueue for this custom service name.
  */
 public static SheetQueue getSheetQueue(Context context) {
        return (SheetQueue) context.getSystemService(OperaMainActivity.SHEET_QUEUE_SERVICE);
    }

 /**
  * This watches only for the file itself being deleted or moved. onMissing is called when the
  * file does not exist yet.
  */
 public static void watchFile(String fileName, FileWatchListener listener) throws Exception {
        // The listener gets either onStarted or onMissing. The Cancellable passed to onStarted
        // calls stopWatching on the same observer.
        MainThreadUtils.reset();
        File file = new File(fileName);
        if (file.exists()) {
            FileObserver fileWatcher = new FileWatcher(fileName, FileObserver.DELETE_SELF | FileObserver.MOVE_SELF, listener);
            fileWatcher.startWatching();
            Cancellable cancellable = fileWatcher::stopWatching;
            listener.onStarted(cancellable);
        } else {
            listener.onMissing();
        }
    }

 public static void copyToClipboard(String text) {
        // initDisplay is also what fetches the clipboard service, so it has to run before the
        // cast.
        initDisplay();
        ((ClipboardManager) clipboardService).setText(text);
    }

 /**
  * Hands each element to the callback in iteration order; an empty collection makes no calls.
  */
 public static <T> void forEachNotify(Collection<T> collection, Callback<T> callback) {
            for (T value : collection) callback.accept(value);
        }

 /**
  * For APK files on API 21 to 23, it uses the request's file URI, resolved to a document URI
  * unless it already uses the file scheme. In any other case, or if resolution gives null, it uses
  * the request's own URI. Read permission is granted on whichever URI is chosen.
  */
 public static Intent buildViewIntent(Context context, DownloadRequest request, String mime) {
            Uri contentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.N &&
                    "application/vnd.android.package-archive".equals(mime)) {
                contentUri = request.getFileUri();
                if (!"file".equals(contentUri.getScheme())) contentUri = AppUtils.resolveDocumentUri(context, contentUri, false);
            }
            if (contentUri == null) contentUri = request.getUri();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

 /**
  * Drops any parameters after ';' before comparing, so 'text/html; charset=utf-8' matches. The
  * comparison is case-sensitive, so 'Text/HTML' does not.
  */
 public static boolean isHtmlMime(String mime) {
        if (TextUtils.isEmpty(mime)) return false;
        int index = mime.indexOf(';');
        if (index >= 0) mime = mime.substring(0, index);
        return TextUtils.equals(mime, "text/html") ||
                TextUtils.equals(mime, "application/xhtml+xml");
    }

 /**
  * Applies the transformer to each element and keeps only the non-null results, in input order.
  */
 public static <T, R> List<R> mapNonNull(Collection<T> collection, Transformer<T, R> transformer) {
        List<R> list = new ArrayList<>(collection.size());
        for (T item : collection) {
            R value = transformer.apply(item);
            if (value != null) list.add(value);
        }
        return list;
    }

 /**
  * Builds on findFirst, so a matching element that is itself null counts as no match.
  */
 public static <T> boolean containsMatch(Collection<T> collection, Predicate<T> predicate) {
            return findFirst(collection, predicate) != null;
        }

 /**
  * Returns null both when nothing matches and when the first match is null.
  */
 public static <T> T findFirst(Collection<T> collection, Predicate<T> predicate) {
            for (T element : collection) {
                if (predicate.apply(element)) return element;
            }
            return null;
        }

 /**
  * Sends each element to items when the predicate holds and to backup otherwise, keeping input
  * order in both lists.
  */
 public static <T> PairedListHolder<T> partition(Collection<T> input, Predicate<T> mainGroup) {
        PairedListHolder<T> holder = new PairedListHolder<T>();
        for (T element : input) {
            if (mainGroup.apply(element)) {
                holder.items.add(element);
            } else {
                holder.backup.add(element);
            }
        }
        return holder;
    }

 public static <T> List<T> filterList(Collection<T> collection, Predicate<T> predicate) {
        List<T> result = new ArrayList<>(collection.size());
        for (T entry : collection) {
            if (predicate.apply(entry)) result.add(entry);
        }
        return result;
    }

 /**
  * Unlike mapNonNull, it keeps null results, so the output has the same size as the input.
  */
 public static <T, R> List<R> mapList(Collection<T> collection, Transformer<T, R> transformer) {
            List<R> list = new ArrayList<R>(collection.size());
            for (T elem : collection) {
                list.add(transformer.apply(elem));
            }
            return list;
        }

 /**
  * True when the URL's host equals domain or is a subdomain of it, compared case-sensitively;
  * 'x.site.org' matches 'site.org' but 'xsite.org' does not.
  */
 public static boolean hostMatchesDomain(String urlString, String domain) {
            String host = getHost2(urlString);
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            return hostEndsWith(host, domain);
        }

 /**
  * Requires the suffix to start on a label boundary. For 'a.b.c' and 'b.c', the character at 5 - 3
  * - 1 = 1 is '.', so the result is true.
  */
 public static boolean hostEndsWith(String lhost, String rhost) {
            if (!lhost.endsWith(rhost)) {
                return false;
            }
            if (lhost.length() == rhost.length()) {
                return true;
            }
            return lhost.charAt(lhost.length() - rhost.length() - 1) == '.';
        }

 /**
  * Compares case-insensitively, unlike isOnlyElement; values must be non-null.
  */
 public static boolean isSingleValue(String[] values, String value) {
            return values.length == 1 && values[0].equalsIgnoreCase(value);
        }

 /**
  * Copies the matching entries into a new HashMap, so iteration order can differ from the input.
  */
 public static <K, V> Map<K, V> filterMap(Map<K, V> map, Predicate<Map.Entry<K, V>> predicate) {
        Map<K, V> result = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (predicate.apply(entry)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

 /**
  * Removes through the iterator, so the collection must support Iterator.remove. Only the first
  * match is removed and returned, or null if nothing matches.
  */
 public static <T> T removeFirst(Collection<T> collection, Predicate<T> predicate) {
        for (Iterator<T> i = collection.iterator(); i.hasNext();) {
            T entry = i.next();
            if (predicate.apply(entry)) {
                i.remove();
                return entry;
            }
        }
        return null;
    }

 public static boolean isSmallScreen() {
            initDisplay();
            // Uses the diagonal cached by initDisplay; anything under 3.5 inches counts as small.
            return screenDiagonalInches < 3.5F;
        }

 /**
  * Opens this app's own store page, and only when isMarketInstalled passes. The campaign string is
  * URL-encoded as a whole, so it travels as a single referrer value.
  */
 public static void openMenuUpdateMarket(boolean addUtm) {
        if (!DeviceUtils.isMarketInstalled()) return;
        String utm = null;
        if (addUtm) {
            try {
                utm = URLEncoder.encode("utm_source=operamini&utm_medium=menuupdateinfo&utm_campaign=menuupdateinfo", "UTF-8");
            } catch (UnsupportedEncodingException any) {
            }
        }
        Context context = AppServices.appContext;
        DeviceUtils.openMarketPage(context, context.getPackageName(), utm);
    }

 public static DialogQueue getDialogQueue(Context context) {
         return (DialogQueue)context.getSystemService(OperaMainActivity.DIALOG_QUEUE_SERVICE);
     }

 /**
  * Pads the hex with leading zeros to twice the digest length, %064x for 32 bytes, because
  * BigInteger drops leading zero bytes. If the algorithm lookup fails, it returns null.
  */
 public static String sha256Hex(byte[] array) {
        String hexDigest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            if (md == null) return null;

            byte[] sha256 = md.digest(array);

            BigInteger digest = new BigInteger(1, sha256);
            String format = "%0" + sha256.length * 2 + "x";
            hexDigest = String.format(Locale.US, format, digest);

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return hexDigest;
    }

 @SuppressLint("JavaNetURIParseConstructor")
 public static String getHost2(String url) {
        if (url == null) {
            return null;
        }
        URL parsed = parseUrl(url);
        if (parsed == null) {
            try {
                return new URI(url).getHost();
            } catch (URISyntaxException e) {
                return null;
            }
        }
        return parsed.getHost();
    }

 @SuppressLint("PackageManagerGetSignatures")
 public static byte[] getSignatureCertificate(Context context, String packageName) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            Signature signature;
            if (signatures != null && signatures.length == 1) {
                signature = signatures[0];
            } else {
                signature = null;
            }
            if (signature == null) {
                return null;
            }
            return getCertificateBytes(signature);
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
            return null;
        }
    }

 /**
  * Parses the signature bytes as an X.509 certificate and returns its DER encoding; parse failures
  * surface as CertificateException.
  */
 public static byte[] getCertificateBytes(Signature signature) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X509");
        if (factory == null) {
            return null;
        }
        return ((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray())))
                .getEncoded();
    }

 public static OperaMainActivity.PopupShower getPopupShower(Context context) {
         return (OperaMainActivity.PopupShower) context.getSystemService(OperaMainActivity.POPUP_SHOWER_SERVICE);
     }

 /**
  * Orders like Long.compare, returning -1, 0 or 1.
  */
 public static int compareLongs(long x, long y) {
            return x < y ? -1 : (x == y ? 0 : 1);
        }

 /**
  * Starts navigation through a goto operation in reload mode, with the given reason and target.
  * When switchToTab is false, it posts a background-tab event and, if showToast is set, shows a
  * short toast.
  */
 public static void openUrlInTab(Context context, String url, boolean switchToTab, boolean showToast, Browser.NavigationReason reason, BrowserGotoOperation.TargetMode target) {
            BrowserGotoOperation.Builder gotoOp = BrowserGotoOperation.builder(url);
            gotoOp.setReloadMode(true);
            gotoOp.reason = reason;
            gotoOp.targetMode = target;
            gotoOp.focus = switchToTab;
            gotoOp.go();
            if (!switchToTab) {
                EventBus.post(new TabOpenedInBackgroundEvent(null));

                if (showToast)
                    Toast.makeText(context, R.string.opening_toast, Toast.LENGTH_SHORT).show();
            }
        }

 public static int textDirection(String text) {
        // Returns the direction of the first strongly directional character:
        // 0 for left-to-right, 1 for right-to-left, 2 if there is none.
        if (text.length() == 0) {
            return 2;
        }
        int cp;
        // Steps by code point, so a surrogate pair is read as one character.
        for (int i = 0; i < text.length(); i += Character.charCount(cp)) {
            cp = text.codePointAt(i);
            int directionality = Character.getDirectionality(cp);
            // Weak and neutral characters such as digits and spaces fall through to the next one,
            // so '12 abc' returns 0 at 'a'.
            switch(directionality) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    return 0;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    return 1;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    return 0;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return 1;
            }
        }
        return 2;
    }
}
