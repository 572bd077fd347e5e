/*
 * Helpers for the download feature: they turn Content-Disposition headers, URLs and MIME types
 * into unique file names, map HTTP statuses and error types to DownloadException values and
 * user-facing messages, check free space and resumability, and format progress, size, speed and
 * time-left text. A header name travels buildNameFromDisposition → decodeHeaderValue →
 * buildFileName. A destination is picked by makeUniqueFile, which getFileName and
 * getDefaultDestination feed with the downloads folder from the settings manager. All methods are
 * static, and the only mutable shared state is the extraMimeTypes table and the savedCredentials
 * map.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;


import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtils {

    /**
     * Ten hours in milliseconds (36,000,000). From this value on, getTimeLeftText shows a fixed
     * string instead of a relative time.
     */
    public static final long MAX_TIME_LEFT = TimeUnit.HOURS.toMillis(10L);
    /**
     * Matches one ';'-separated Content-Disposition fragment. Group 1 is "*" for the extended
     * filename* form and empty otherwise. Group 2 captures an optional opening quote, which the
     * backreference \2 requires to be closed. Group 3 is the value without quotes; it cannot
     * contain a quote and must run to the end of the fragment.
     */
    public static final Pattern FILENAME_PATTERN = Pattern.compile("\\s*filename(\\*?)\\s*=\\s*(\"?)([^\"]*)\\2\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * Matches an encoded word of the form =?charset?encoding?text?=. Group 1 is the charset, group
     * 2 the encoding letter (only B or Q is acted on) and group 3 the encoded text.
     * decodeHeaderValue uses only the first match that find() returns.
     */
    public static final Pattern RFC2047_PATTERN = Pattern.compile("=\\?(\\S*)\\?(\\S*)\\?(\\S*)\\?=", Pattern.CASE_INSENSITIVE);
    /**
     * Matches charset'language'value. Group 1 is the charset, group 2 the language (not used) and
     * group 3 the percent-encoded value.
     */
    public static final Pattern RFC5987_PATTERN = Pattern.compile("(\\S*)'(\\S*)'(\\S*)", Pattern.CASE_INSENSITIVE);
    /**
     * Every character other than letters, digits and #%'_`~&!-{}^$+ counts as unsafe.
     * cleanCharsetName strips these, so quotes, spaces and dots vanish from a charset name.
     */
    public static final Pattern UNSAFE_CHARS_PATTERN = Pattern.compile("[^a-z0-9#%'_`~&!\\-\\{\\}\\^\\$\\+]", Pattern.CASE_INSENSITIVE);
    public static final Pattern SEMICOLON_PATTERN = Pattern.compile(";");
    /**
     * Extra MIME types registered at run time through registerMimeType, keyed by MIME type, with
     * values {extension, icon}. Hashtable methods are synchronized, and registering the same type
     * again replaces the earlier entry.
     */
    public static final Hashtable<String, String[]> extraMimeTypes = new Hashtable<>();

    /**
     * Chooses a color by the enum's ordinal rather than by constant, so reordering
     * MediaTypeMap.MediaType changes the result. Ordinals 0–1 share the audio color and 2–3 the
     * video color, 5 and 6 get separate doc and pdf colors, and any ordinal above 8 gets the
     * "other" color.
     */
    public static int getFileTypeColor(Context context, MediaTypeMap.MediaType type) {
        switch (type.ordinal()) {
            case 0:
            case 1: {
                return ContextCompat.getColor(context, R.color.downloads_page_audio);
            }
            case 2:
            case 3: {
                return ContextCompat.getColor(context, R.color.downloads_page_video);
            }
            case 4: {
                return ContextCompat.getColor(context, R.color.downloads_page_apk);
            }
            case 5: {
                return ContextCompat.getColor(context, R.color.downloads_page_doc);
            }
            case 6: {
                return ContextCompat.getColor(context, R.color.downloads_page_pdf);
            }
            case 7: {
                return ContextCompat.getColor(context, R.color.downloads_page_image);
            }
            case 8: {
                return ContextCompat.getColor(context, R.color.downloads_page_archive);
            }
            default: {
                return ContextCompat.getColor(context, R.color.downloads_page_other);
            }
        }
    }

    /**
     * Uses the same ordinal grouping as getFileTypeColor, except that ordinals 5 and 6 share the
     * doc label here while they have distinct colors there. Ordinals above 8 get the unknown
     * label.
     */
    public static int getFileTypeLabelRes(MediaTypeMap.MediaType type) {
        switch (type.ordinal()) {
            case 0:
            case 1: {
                return R.string.glyph_download_type_audio;
            }
            case 2:
            case 3: {
                return R.string.glyph_download_type_video;
            }
            case 4: {
                return R.string.glyph_download_type_apk;
            }
            case 5:
            case 6: {
                return R.string.glyph_download_type_doc;
            }
            case 7: {
                return R.string.glyph_download_type_image;
            }
            case 8: {
                return R.string.glyph_download_type_archive;
            }
        }
        return R.string.glyph_download_type_unknown;
    }

    /**
     * Returns -1 when StatFs rejects the path with IllegalArgumentException. Otherwise it returns
     * StatFsUtils.freeBytesMinus for the given reserve, and hasSpaceFor treats any negative result
     * as unknown.
     */
    public static long getAvailableSpace(String directory, long reserve) {
        StatFs stats;
        try {
            stats = new StatFs(directory);
        } catch (IllegalArgumentException e) {
            return -1L;
        }
        return StatFsUtils.freeBytesMinus(stats, reserve);
    }

    public static Intent createStorageSettingsIntent() {
        Context context = AppServices.appContext;
        Intent request = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(request, 0);
        // Returns null when no installed activity answers the storage-settings action, so callers
        // must check the result before starting it.
        if (activities.size() <= 0) return null;
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not an activity.
        request.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return request;
    }

    public static Intent createOpenIntent(Context context, Download download) {
        String mimeType = download.getMimeType();
        return DeviceUtils.buildViewIntent(context, download.request, mimeType);
    }

    public static Drawable getTintedCircle(Context context, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.circle);
        // mutate() gives this drawable its own state. The multiply filter therefore tints only
        // this copy, not other drawables loaded from the same circle resource.
        drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * Returns (fraction, bytes received across all downloads). The fraction is -1.0 if any
     * download has an unknown size, and 0.0 for an empty collection or when every known total is
     * zero. Otherwise it is received/total: downloads at 50 of 100 and 150 of 300 bytes give
     * 200/400 = 0.5.
     */
    public static Pair<Double, Long> getDownloadsProgress(Collection<Download> downloads) {
        long downloaded;
        boolean hasUnknownSizeDownloads;
        double progress = 0.0;
        if (downloads.isEmpty()) {
            downloaded = 0;

            hasUnknownSizeDownloads = false;
        } else {
            downloaded = 0;
            long total = 0;
            hasUnknownSizeDownloads = false;
            for (Download download : downloads) {
                // Received bytes are summed for every download, including those of unknown size,
                // so the pair's second value is still meaningful when the fraction is -1.
                downloaded += download.receivedBytes;
                if (download.hasKnownSize()) {
                    total += download.totalBytes;
                    continue;
                }
                hasUnknownSizeDownloads = true;
            }
            if (hasUnknownSizeDownloads) {
                progress = -1.0;
            } else if (total > 0) {
                progress = (double) downloaded / (double) total;
            }
        }
        return Pair.create(progress, downloaded);
    }

    public static String formatSize(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    /**
     * A null error type gives the generic failure text. The sslError flag is tested before the
     * ordinal switch, so any SSL-flagged type gets the untrusted-connection message whatever its
     * ordinal. Ordinals not listed in the switch fall back to the invalid-link message.
     */
    public static String getErrorMessage(Context context, DownloadException.ErrorType errorType) {
        Resources res = context.getResources();
        if (errorType == null) {
            return res.getString(R.string.download_status_failed);
        }
        if (errorType.sslError) {
            return res.getString(R.string.download_untrusted_connection_1);
        }
        switch (errorType.ordinal()) {
            case 3:
            case 4: {
                return res.getString(R.string.download_error_access_denied);
            }
            case 11: {
                return res.getString(R.string.download_status_insufficient_space);
            }
            case 9:
            case 13:
            case 14: {
                return res.getString(R.string.download_error_connection_problem);
            }
        }
        return res.getString(R.string.download_error_invalid_link);
    }

    /**
     * With no known total (totalBytes zero or negative), only the size from getSizeText is shown.
     * Otherwise the downloads_progress string is filled with the formatted downloaded size and the
     * total.
     */
    public static String getProgressText(Context context, Download download, long downloadedSize) {
        if (download.totalBytes <= 0L) {
            return DownloadUtils.getSizeText(context, download);
        }
        return context.getResources().getString(R.string.downloads_progress, new Object[]{Formatter.formatFileSize(context, downloadedSize), DownloadUtils.getSizeText(context, download)});
    }

    /**
     * Decodes in up to three stages, each tried only if the previous one produced nothing: an RFC
     * 2047 encoded word, then the RFC 5987 charset'lang'value form, then reading ISO-8859-1
     * characters as UTF-8 bytes. A result identical to the input is URL-decoded instead. If every
     * stage fails the input is returned, so a non-null value never gives null.
     */
    public static String decodeHeaderValue(String value) {
        Matcher matcher = RFC2047_PATTERN.matcher(value);
        String decoded;
        if (matcher.find()) {
            try {
                String charset = DownloadUtils.cleanCharsetName(matcher.group(1));
                String encoding = matcher.group(2);
                decoded = matcher.group(3);
                // An encoding letter other than B or Q leaves the raw encoded text as the result.
                // A charset Java does not know makes new String throw
                // UnsupportedEncodingException, and malformed Base64 throws
                // IllegalArgumentException; either one ends this stage with null.
                if (encoding.equalsIgnoreCase("b")) {
                    decoded = new String(Base64.decode(decoded.getBytes(), Base64.DEFAULT), charset);
                } else if (encoding.equalsIgnoreCase("q")) {
                    byte[] bytes = DownloadUtils.decodeQuotedPrintable(decoded.getBytes());
                    if (bytes != null) {
                        decoded = new String(bytes, charset);
                    } else {
                        decoded = null;
                    }
                }
            } catch (IllegalStateException | IllegalArgumentException | UnsupportedEncodingException e) {
                decoded = null;
            }
        } else {
            decoded = null;
        }
        if (TextUtils.isEmpty(decoded)) {
            Matcher extendedMatcher = RFC5987_PATTERN.matcher(value);
            decoded = null;
            if (extendedMatcher.find()) {
                try {
                    String charset = DownloadUtils.cleanCharsetName(extendedMatcher.group(1));
                    String encodedValue = extendedMatcher.group(3);
                    try {
                        // The charset comes from the value itself, after cleanCharsetName. For
                        // UTF-8''a%20b.txt the charset is "UTF-8" and "a%20b.txt" is decoded. An
                        // illegal charset name keeps the still-encoded text rather than discarding
                        // it.
                        decoded = UrlUtils.decodeUrlWithCharset(encodedValue, charset);
                    } catch (IllegalCharsetNameException e) {
                        // Unknown charset: keep the value as it was sent
                        decoded = encodedValue;
                    }
                } catch (IllegalStateException | IllegalCharsetNameException e) {
                    decoded = null;
                }
            }
        }
        if (TextUtils.isEmpty(decoded)) {
            // The header may carry UTF-8 bytes that were read as ISO-8859-1
            String reencoded = null;
            try {
                CharsetEncoder encoder = Charset.forName("iso-8859-1").newEncoder();
                // REPORT makes the encoder and decoder throw instead of substituting characters. A
                // value with characters above U+00FF, or whose bytes are not valid UTF-8,
                // therefore yields null rather than a garbled name.
                encoder.onMalformedInput(CodingErrorAction.REPORT);
                encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                ByteBuffer bytes = encoder.encode(CharBuffer.wrap(value.toCharArray()));
                if (bytes != null) {
                    CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
                    decoder.onMalformedInput(CodingErrorAction.REPORT);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                    CharBuffer chars = decoder.decode(bytes);
                    if (chars != null) {
                        reencoded = chars.toString();
                    }
                }
            } catch (UnsupportedCharsetException | IllegalStateException | CharacterCodingException e) {
            }
            decoded = reencoded;
        }
        // An ASCII-only value comes through the ISO-8859-1/UTF-8 stage unchanged. When the result
        // equals the input, it is handed to UrlUtils.urlDecode so that percent escapes such as %20
        // are still resolved.
        if (!TextUtils.isEmpty(decoded) && decoded.equals(value)) {
            decoded = UrlUtils.urlDecode(value);
        }
        if (!TextUtils.isEmpty(decoded)) {
            return decoded;
        }
        return value;
    }

    public static String getExtensionForMimeType(String mimeType, String defaultExtension) {
        String extension = null;
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) {
                extension = BuilderUtil.concatStrStr(".", extension);
            }
        }
        if (extension == null) {
            boolean mimeIsTextType = mimeType != null && mimeType.toLowerCase(Locale.US).startsWith("text/");
            if (mimeIsTextType) {
                if (mimeType.equalsIgnoreCase("text/html")) {
                    extension = ".html";
                } else {
                    extension = ".txt";
                }
            }
        }
        if (extension == null) {
            extension = defaultExtension;
        }
        return extension;
    }

    /**
     * When fileName is empty it is taken from the URL's last path segment. isExtension then
     * becomes true only if that segment's extension is a key of MediaTypeMap's extensions, and a
     * name that is still empty becomes "download". A true isExtension keeps the name's own
     * extension. Otherwise the URL's extension is checked against the MIME type.
     */
    public static String buildFileName(String fileName, String url, String mimeType, boolean isExtension) {
        String extensionName;
        if (TextUtils.isEmpty(fileName)) {
            fileName = DownloadUtils.getFileNameFromUrl(url);
            if (!TextUtils.isEmpty(fileName)) {
                String extension = DownloadUtils.getExtension(fileName);
                if (!TextUtils.isEmpty(extension) && MediaTypeMap.getInstance().extensions.containsKey(extension)) {
                    isExtension = true;
                } else {
                    isExtension = false;
                }
            } else {
                isExtension = false;
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download";
        }
        String extension = null;
        if (isExtension && fileName != null) {
            extension = DownloadUtils.getExtension(fileName);
        }
        // Reached when the name has no usable extension or isExtension is false; the URL's last
        // segment then supplies one. For example, name "photo" with URL ".../img.png" gives
        // extension "png".
        if (extension == null && url != null) {
            String fileNameFromUrl = DownloadUtils.getFileNameFromUrl(url);
            if (fileNameFromUrl == null) {
                fileNameFromUrl = null;
            } else {
                fileNameFromUrl = DownloadUtils.getExtension(fileNameFromUrl);
            }
            extension = fileNameFromUrl;
        }

        // With no extension at all, the MIME type alone decides, and an unknown type gives no
        // extension. A null MIME type keeps the found extension. The extension is also kept when
        // its own MIME type equals the given one, or when the given type is HTML and the extension
        // maps to some type. Otherwise getExtensionForMimeType picks one, falling back to the old
        // extension.
        if (TextUtils.isEmpty(extension)) {
            extensionName = DownloadUtils.getExtensionForMimeType(mimeType, "");
        } else if (mimeType == null) {
            if (TextUtils.isEmpty(extension)) {
                extensionName = ".jpg";
            } else {
                extensionName = BuilderUtil.concatStrStr(".", extension);
            }
        } else if (TextUtils.isEmpty(extension)) {
            extensionName = DownloadUtils.getExtensionForMimeType(mimeType, ".jpg");
        } else if (isExtension) {
            extensionName = BuilderUtil.concatStrStr(".", extension);
        } else {
            String extensionMimeType = FileCopier.getMimeType(extension);
            if (extensionMimeType != null && extensionMimeType.equalsIgnoreCase(mimeType)) {
                extensionName = BuilderUtil.concatStrStr(".", extension);
            } else if (extensionMimeType != null && DeviceUtils.isHtmlMime(mimeType)) {
                extensionName = BuilderUtil.concatStrStr(".", extension);
            } else {
                extensionName = DownloadUtils.getExtensionForMimeType(mimeType, BuilderUtil.newBuilderStr(".").append(extension).toString());
            }
        }

        // Strips the extension and the character before it (the dot in the usual case) so that
        // appending extensionName does not double it. "report.pdf" with "pdf" becomes substring(0,
        // 10 - 3 - 1) = "report", then "report.pdf" again. "photo" with "png" from the URL does
        // not end with it and becomes "photo.png".
        if (!TextUtils.isEmpty(extension) && fileName.endsWith(extension)) {
            fileName = fileName.substring(0, fileName.length() - extension.length() - 1);
        }
        String completeName = BuilderUtil.concatStrStr(fileName, extensionName);
        if (completeName != null) {
            // U+202E, the right-to-left override, reverses how the following text is displayed, so
            // it is replaced with "_".
            completeName = completeName.replace('\u202e', '_');
        }
        return completeName;
    }


    /**
     * The first display name is appended bare, and each later one goes through the downloads_list
     * format string with arguments "" and the name. A zero or negative maxLength or
     * maxSeparatorLength disables that limit. An empty list gives "".
     */
    public static String buildDownloadsList(List<Download> downloads, int maxLength, int maxSeparatorLength, String separator) {

        StringBuilder builder = new StringBuilder();
        Locale locale = Locale.getDefault();
        String publicFileSeparator = AppServices.appContext.getResources().getString(R.string.downloads_list);


        int dlCount = 0;
        for (Download download : downloads) {
            // The length check runs before each name is added, so the text can exceed maxLength by
            // a whole entry. Once over the limit, the format string is appended once with
            // separator in place of a name, and the loop stops.
            if (maxLength > 0 && builder.length() > maxLength) {
                builder.append(String.format(locale, publicFileSeparator, "", separator));
                break;
            }
            String name = download.getDisplayNameOrFile();
            if (dlCount == 0) {
                builder.append(name);
            } else {
                builder.append(String.format(locale, publicFileSeparator, "", name));
            }
            ++dlCount;
        }

        // A hard cut to maxSeparatorLength characters, made after the separator was added, so it
        // can fall inside a name or the separator.
        if (maxSeparatorLength > 0 && builder.length() > maxSeparatorLength) {
            builder.setLength(maxSeparatorLength);
        }
        return builder.toString();
    }

    /**
     * A file of the given name in the downloads folder, renamed if that name is taken.
     */
    public static DownloadRequest getFileName(String fileName) {
        return makeUniqueFile(LeanplumManager.getSettingsManager().getDownloadsLocation(), fileName);
    }

    /**
     * Tries "name.ext", then "name-1.ext", "name-2.ext" and so on, and returns the first that does
     * not exist in directory. With report.pdf and report-1.pdf present, "report.pdf" gives
     * report-2.pdf. The loop ends only at such a free name or at a name listed in
     * alwaysMakeUniqueFiles, which is returned even if it exists.
     */
    public static DownloadRequest makeUniqueFile(DownloadRequest directory, String fileName, String... alwaysMakeUniqueFiles) {
        // Codes 46 and 58 are '.' and ':'. If a colon follows the last dot, everything from the
        // colon on is dropped, so "clip.mp4:extra" becomes "clip.mp4". Colons before the last dot
        // are turned into "_" by replaceIllegalChars.
        int checkIndex = fileName.lastIndexOf(46);
        if (checkIndex >= 0 && (checkIndex = fileName.indexOf(58, checkIndex)) >= 0) {
            fileName = fileName.substring(0, checkIndex);
        }

        String extension = "";
        // The extension is split off after cleaning, at the last dot, and keeps that dot.
        // "a.tar.gz" gives base "a.tar" and extension ".gz", and the counter goes between them.
        String fileNameWithoutExtension = DownloadUtils.replaceIllegalChars(fileName);
        int lastIndexOfDot = fileNameWithoutExtension.lastIndexOf(46);
        if (lastIndexOfDot != -1) {
            extension = fileNameWithoutExtension.substring(lastIndexOfDot);
            fileNameWithoutExtension = fileNameWithoutExtension.substring(0, lastIndexOfDot);
        }
        int n = 0;
        while (true) {
            String newFileName;
            if (n == 0) {
                newFileName = BuilderUtil.concatStrStr(fileNameWithoutExtension, extension);
            } else {
                StringBuilder stringBuilder = BuilderUtil.newBuilderStrStr(fileNameWithoutExtension, "-");
                stringBuilder.append(String.valueOf(n));
                stringBuilder.append(extension);
                newFileName = stringBuilder.toString();
            }
            // A name longer than 255 UTF-8 bytes is shortened from the middle, one character at a
            // time, until at most 252 bytes remain. Then "..." (3 bytes) is inserted at the last
            // deletion point, so the result fits in 255 bytes and keeps the characters at both
            // ends.
            int bytePathLenght = newFileName.getBytes(Charset.forName("UTF-8")).length;
            if (bytePathLenght > 255) {
                StringBuilder stringBuilder = new StringBuilder(newFileName);
                int indexInMiddle;
                char code;
                do {
                    indexInMiddle = stringBuilder.length() / 2;
                    code = stringBuilder.charAt(indexInMiddle);
                    stringBuilder.deleteCharAt(indexInMiddle);
                    // A removed surrogate takes its partner with it, so no half pair is left. A
                    // low surrogate's high partner sits just before the deleted slot and moves the
                    // insertion point back one. A high surrogate's low partner has shifted into
                    // the deleted slot.
                    if (code >= '\ud800' && code <= '\udfff') {
                        if (Character.isLowSurrogate(code)) {
                            stringBuilder.deleteCharAt(--indexInMiddle);
                        } else {
                            stringBuilder.deleteCharAt(indexInMiddle);
                        }
                    }
                } while (stringBuilder.toString().getBytes(Charset.forName("UTF-8")).length > 255 - 3);
                newFileName = stringBuilder.insert(indexInMiddle, "...").toString();
            }
            DownloadRequest file = DownloadRequest.resolve(directory, newFileName);
            boolean alwaysMakeUniqueFile = false;
            String pathName = file.getName();
            int alwaysMakeUniqueFilesLength = alwaysMakeUniqueFiles != null ? alwaysMakeUniqueFiles.length : 0;
            // A null array counts as empty. A name found in the array is returned at once, without
            // the existence check below.
            for (int k = 0; k < alwaysMakeUniqueFilesLength; ++k) {
                String alwaysMakeUniqueFileK = alwaysMakeUniqueFiles[k];
                if (!TextUtils.equals(pathName, alwaysMakeUniqueFileK)) continue;
                alwaysMakeUniqueFile = true;
                break;
            }
            if (alwaysMakeUniqueFile) {
                return file;
            }
            if (!file.exists()) {
                return file;
            }
            ++n;
        }
    }

    /**
     * A zero or negative time gives an ellipsis. Below MAX_TIME_LEFT, the end time is shown
     * relative to now, to the second. Ten hours or more give the maximal_time_left_downloads text.
     */
    public static CharSequence getTimeLeftText(Context context, long timeRemaining) {
        if (timeRemaining <= 0L) {
            return "\u2026";
        }
        if (timeRemaining < MAX_TIME_LEFT) {
            return DateUtils.getRelativeTimeSpanString(System.currentTimeMillis() + timeRemaining, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME);
        }
        return context.getResources().getString(R.string.maximal_time_left_downloads);
    }

    /**
     * Only 200 and 206 count as success and return null. Every other code, including redirects and
     * other 2xx codes, becomes a DownloadException. Codes 400, 401, 403, 407, 410 and 416 get
     * their own error types, and the rest get UNHANDLED_SERVER_STATUS.
     */
    public static DownloadException errorForHttpStatus(int statusCode) {
        if (statusCode == 200 || statusCode == 206) {
            return null;
        }
        switch (statusCode) {
            case 407: {
                return new DownloadException(DownloadException.ErrorType.PROXY_AUTHENTICATE_FAILED, "Got " + statusCode + ", need http proxy authentication");
            }
            case 410: {
                return new DownloadException(DownloadException.ErrorType.HTTP_GONE, "Got " + statusCode + ", gone");
            }
            case 403: {
                return new DownloadException(DownloadException.ErrorType.HTTP_FORBIDDEN, "Server is refusing to respond");
            }
            case 416: {
                return new DownloadException(DownloadException.ErrorType.RANGE_NOT_SATISFIABLE, "Requested range is not satisfiable");
            }
            case 401: {
                return new DownloadException(DownloadException.ErrorType.HTTP_AUTHENTICATE_FAILED, "Got " + statusCode + ", need basic authentication");
            }
            case 400: {
                return new DownloadException(DownloadException.ErrorType.HTTP_BAD_REQUEST, "Got " + statusCode + ", bad request");
            }
        }
        return new DownloadException(DownloadException.ErrorType.UNHANDLED_SERVER_STATUS, BuilderUtil.concatStrInt("Something error ", statusCode));
    }

    /**
     * Ignores the call if any argument is null or empty, so the table never holds a partial entry.
     */
    public static void registerMimeType(String mimeType, String extension, String icon) {
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(extension) || TextUtils.isEmpty(icon)) {
            return;
        }
        extraMimeTypes.put(mimeType, new String[]{extension, icon});
    }

    public static void saveDownloadLocation(DownloadRequest location) {
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        // Writes the setting only when the location differs by equals.
        if (!location.equals(settingsManager.getDownloadsLocation())) {
            settingsManager.setDownloadsLocation(location);
        }
    }

    /** A failed download whose server now refuses or no longer knows its link has an expired link. */
    public static boolean isLinkExpired(Download download) {
        DownloadException.ErrorType cause = download.getFailureCause();
        return download.status == Download.Status.FAILED
                && (cause == DownloadException.ErrorType.HTTP_FORBIDDEN
                        || cause == DownloadException.ErrorType.HTTP_GONE
                        || cause == DownloadException.ErrorType.SERVER_GONE);
    }

    /** Only a download that was never confirmed may give way to a newer one from the same page. */
    public static boolean canBeReplaced(Download download) {
        return !download.confirmed;
    }

    /**
     * Returns true when nothing remains to download, or when free space cannot be measured (any
     * negative value, such as the -1 for a rejected path). Only a known shortfall fails the check.
     * The value 4 is passed as the reserve to getAvailableSpace.
     */
    public static boolean hasSpaceFor(Context context, DownloadRequest parent, Download download) {
        long bytes = download.getRemainingBytes();
        if (bytes <= 0L) {
            return true;
        }
        String rootPath = parent.getPath(context);
        long space = DownloadUtils.getAvailableSpace(rootPath, 4L);
        if (space < 0L) {
            return true;
        }
        return bytes <= space;
    }

    /**
     * Returns false when there is no failure cause or the cause is SSL-flagged. Returns true only
     * when all of these hold: the download has a referrer whose scheme UrlUtils supports, the
     * request URL is null or not on the referrer's site by UrlUtils.isSameSite, and the cause's
     * ordinal is 2, 4, 6 or 22.
     */
    public static boolean isResumable(Download download) {
        boolean cannotBeResumed;

        DownloadException.ErrorType reason = download.getFailureCause();
        if (reason == null || reason.sslError) {
            return false;
        }
        String referrer = download.getReferrer();
        if (!TextUtils.isEmpty(referrer) && UrlUtils.hasSupportedScheme(referrer)) {
            String url = download.getRequestUrl();
            cannotBeResumed = url == null || !UrlUtils.isSameSite(referrer, url);
        } else {
            cannotBeResumed = false;
        }
        if (!cannotBeResumed) {
            return false;
        }
        switch (reason.ordinal()) {
            case 2:
            case 4:
            case 6:
            case 22: {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the directory holding this download's file as the downloads location;
     * saveDownloadLocation skips an unchanged value.
     */
    public static void saveLocationOf(Download download) {
        DownloadRequest parent = download.request.getParent();
        DownloadUtils.saveDownloadLocation(parent);
    }

    /**
     * The same three codes for which errorForHttpStatus builds HTTP_GONE, HTTP_FORBIDDEN and
     * HTTP_BAD_REQUEST.
     */
    public static boolean isPermanentHttpError(int statusCode) {
        if (statusCode == 410 || statusCode == 403 || statusCode == 400) {
            return true;
        }
        return false;
    }

    /**
     * An "=" (byte 61) followed by two hex digits becomes that byte, so "=41" gives 0x41; all
     * other bytes are copied. Null input gives null. Non-hex characters after "=" also give null,
     * because the NumberFormatException is caught.
     */
    public static final byte[] decodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int i = 0;
            while (i < bytes.length) {
                String subStr;
                byte b = bytes[i];
                // The bound i <= length - 3 requires both hex digits to be present, so an "=" in
                // one of the last two positions is copied literally.
                if (b == 61 && i <= bytes.length - 3) {
                    subStr = new String(bytes, i + 1, 2);
                    int c = Integer.parseInt(subStr, 16);
                    os.write(c);
                    i += 3;
                    continue;
                }

                os.write(b);
                ++i;
            }
            return os.toByteArray();
        }
        catch (Exception e) {
            return null;
        }
        finally {
            try {
                os.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Returns the host of the proxy that ProxyHelper detects for the app context, or null when
     * none is found.
     */
    public static String getStorageRootPath() {
        ProxyHelper.ProxyAddress proxy = ProxyHelper.detectProxy(AppServices.appContext);
        if (proxy != null) {
            return proxy.host;
        }
        return null;
    }

    /**
     * -1 marks an unknown speed and gives "". Otherwise the short formatted size, trimmed, fills
     * the download_speed string.
     */
    public static String getSpeedText(Context context, long speed) {
        if (speed == -1L) {
            return "";
        }
        String speedString = Formatter.formatShortFileSize(context, speed);
        String speedInString = speedString.trim();
        Resources res = context.getResources();
        Object[] formatArgs = new Object[]{speedInString};
        return res.getString(R.string.download_speed, formatArgs);
    }

    /**
     * Returns the trimmed text before the first ';', so "text/html; charset=UTF-8" gives
     * "text/html". A value made only of semicolons splits into no tokens and is returned
     * unchanged.
     */
    public static String getFirstToken(String value) {
        String[] tokens = SEMICOLON_PATTERN.split(value);
        if (tokens.length >= 1) {
            return tokens[0].trim();
        }
        return value;
    }

    /**
     * Removes every character that UNSAFE_CHARS_PATTERN matches, so "\"utf-8\"" becomes "utf-8"
     * and an all-unsafe name becomes "".
     */
    public static String cleanCharsetName(String charset) {
        Matcher matcher = UNSAFE_CHARS_PATTERN.matcher(charset);
        return matcher.replaceAll("");
    }

    /**
     * User names and passwords given for a host in this run, as {user, password}.
     */
    public static final Map<String, String[]> savedCredentials = new HashMap<>();

    /**
     * Whether the device is on China Mobile's network, whose gateway may answer a download with a
     * WAP page.
     */
    public static boolean isCmccNetwork() {
        TelephonyManager telephony = (TelephonyManager) AppServices.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives a null operator and therefore false. Otherwise the
        // operator string is compared with three fixed codes.
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return "46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator);
    }

    /**
     * Reads the JVM system property, which is null when not set.
     */
    public static String getProxyHost() {
        return System.getProperty("http.proxyHost");
    }

    /**
     * Requires both the Wi-Fi connected-or-connecting state and the connected state from the
     * download preferences' network state.
     */
    public static boolean isWifiAvailable() {
        DownloadPrefs.NetworkStateEvent networkState = AppServices.getDownloadPrefs().getState();
        return networkState.isWifiConnectedOrConnecting() && networkState.isConnected();
    }

    /**
     * Throws UNHANDLED_ERROR, naming the path, when FileCopier.isUsableNode rejects it.
     */
    public static void checkWritable(DownloadRequest path) throws DownloadException {
        if (!FileCopier.isUsableNode(path)) {
            throw new DownloadException(DownloadException.ErrorType.UNHANDLED_ERROR, BuilderUtil.newBuilderStr("Can't open ").append(path.getPath()).append(" to write").toString());
        }
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        if (UrlUtils.isDataUrl(url)) {
            return null;
        }
        url = Uri.decode(url);
        if (url == null) {
            return null;
        }
        // The query is cut at the first '?' (code 63) only after decoding, so an encoded %3F in
        // the path also ends the name. A '?' at index 0 is left in place.
        int index = url.indexOf(63);
        if (index > 0) {
            url = url.substring(0, index);
        }
        // Code 47 is '/'. With no slash, lastIndexOf returns -1, index becomes 0, and null is
        // returned.
        if (!url.endsWith("/") && (index = url.lastIndexOf(47) + 1) > 0) {
            return url.substring(index);
        }
        return null;
    }

    /**
     * Returns the text after the last dot, without the dot: "a.tar.gz" gives "gz" and ".bashrc"
     * gives "bashrc". Returns null when there is no dot or nothing follows it, as in "file.".
     */
    public static String getExtension(String fileName) {
        String ext = null;
        int dotIndex = fileName.lastIndexOf(46);
        if (dotIndex >= 0 && !TextUtils.isEmpty(ext = fileName.substring(dotIndex + 1))) return ext;
        ext = null;
        return ext;
    }

    /**
     * Scans the header's ';'-separated fragments for filename values and decodes each one with
     * decodeHeaderValue. The result, or null, goes to buildFileName with isExtension true; with
     * null, buildFileName takes the name from the URL.
     */
    public static String buildNameFromDisposition(String disposition, String url, String mimeType) {
        String parsed;
        boolean isAttachment = !TextUtils.isEmpty(disposition);
        parsed = null;
        if (isAttachment)
            for (String fragment : SEMICOLON_PATTERN.split(disposition)) {
                Matcher fileNameMatcher = FILENAME_PATTERN.matcher(fragment);
                if (!fileNameMatcher.find())
                    continue;
                try {
                    String rawName = fileNameMatcher.group(3);
                    if (rawName == null)
                        continue;
                    String decodedName = DownloadUtils.decodeHeaderValue(rawName);
                    // "filename*" takes precedence over a plain "filename"
                    if (TextUtils.isEmpty(fileNameMatcher.group(1))) {
                        parsed = decodedName;
                        continue;
                    } else {
                        // A plain filename= is stored and the scan continues, so a later one
                        // replaces it; the first filename*= wins and ends the scan. For
                        // attachment; filename="a.txt"; filename*=UTF-8''b.txt the decoded
                        // extended name is returned, whichever of the two comes first.
                        parsed = decodedName;
                        break;
                    }
                } catch (IllegalStateException e) {
                }
            }
        return DownloadUtils.buildFileName(parsed, url, mimeType, true);
    }

    /**
     * Reads the saved sort value from the DOWNLOADS preferences. An unset value (-1), a value
     * DownloadSort.fromValue does not know, or a sort whose ordinal is above 3 all give null.
     */
    public static DownloadComparator getSortComparator() {
        int currentValue = AppServices.getPreferences(PrefCategory.DOWNLOADS).getInt("download_comparator", -1);
        if (currentValue != -1) {
            DownloadsAdapter.DownloadSort sort = DownloadsAdapter.DownloadSort.fromValue(currentValue);
            if (sort == null) {
                return null;
            }
            // The switch is on the enum's ordinal, not on the stored value. Ordinals 0–3 map in
            // order to BY_DATE, BY_NAME, BY_STATUS and BY_SIZE.
            switch (sort.ordinal()) {
                case 0: {
                    return DownloadComparator.BY_DATE;
                }
                case 1: {
                    return DownloadComparator.BY_NAME;
                }
                case 2: {
                    return DownloadComparator.BY_STATUS;
                }
                case 3: {
                    return DownloadComparator.BY_SIZE;
                }
            }
        }
        return null;
    }

    /**
     * Below Android M, each supplementary character and each lone surrogate becomes one "_". On
     * all versions, control characters and \ / ? * : | < > " become "_", so "a:b?.txt" becomes
     * "a_b_.txt".
     */
    public static String replaceIllegalChars(String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            name = name.replaceAll("[\\x{10000}-\\x{10ffff}\ud800-\udfff]", "_");
        }
        return name.replaceAll("[\\p{Cntrl}\\\\/?*:|<>\"]", "_");
    }

    /**
     * Uses the total when it is known, otherwise the bytes received so far.
     */
    public static String getSizeText(Context context, Download download) {
        long size = download.totalBytes > 0L ? download.totalBytes : download.receivedBytes;
        return DownloadUtils.formatSize(context, size);
    }

    /**
     * Counts UTF-8 bytes, not chars: "é" is one char but two bytes.
     */
    public static int getUtf8Length(String s) {
        return s.getBytes(Charset.forName("UTF-8")).length;
    }

    /**
     * An empty name falls back to "download.jpg". If the configured downloads location is not
     * usable, the default downloads path is used instead and created with mkdirs. makeUniqueFile
     * then picks a free name there, with no names exempted.
     */
    public static DownloadRequest getDefaultDestination(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download.jpg";
        }
        DownloadRequest dir = LeanplumManager.getSettingsManager().getDownloadsLocation();
        if (!FileCopier.isUsableNode(dir)) {
            dir = DownloadRequest.fromPath(LeanplumManager.getSettingsManager().getDefaultDownloadsPath());
            dir.mkdirs();
        }
        return DownloadUtils.makeUniqueFile(dir, fileName, new String[0]);
    }


}
