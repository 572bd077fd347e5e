/*
 * Classifies file names, URLs and MIME types into MediaType categories using two tables, one keyed
 * by lowercase MIME subtype and one keyed by lowercase file extension. detectMediaType tries the
 * extension table first, then the supplied MIME type, then a MIME type derived from the extension.
 * MIME lookups also require the top-level type to be one the category lists. mp4, which can be
 * video or audio, is settled by the top-level MIME type. One instance is created on the first
 * getInstance call, and the playability checks build on detectMediaType.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MediaTypeMap {

    /**
     * Returned by splitMimeType for anything that is not a type/subtype pair; callers test for
     * length 2.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    public static MediaTypeMap instance;
    /**
     * Holds only the part after the slash; the part before it is checked separately against the
     * category's types list.
     */
    public final HashMap<String, MediaType> mimeTypes = new HashMap<String, MediaType>(43);
    /**
     * Looked up with the lowercased result of FileCopier.getCompoundExtension, so two-part keys
     * such as tar.gz match only when that call returns both parts.
     */
    public final HashMap<String, MediaType> extensions;

    {
        // Keyed by MIME subtype
        // # Video
        mimeTypes.put("3gpp", MediaType.VIDEO);
        mimeTypes.put("m4v", MediaType.VIDEO);
        mimeTypes.put("x-m4v", MediaType.VIDEO);
        mimeTypes.put("mp2t", MediaType.VIDEO);
        mimeTypes.put("mp2ts", MediaType.VIDEO);
        mimeTypes.put("quicktime", MediaType.VIDEO);
        mimeTypes.put("webm", MediaType.VIDEO);
        mimeTypes.put("x-flv", MediaType.VIDEO);
        mimeTypes.put("x-matroska", MediaType.VIDEO);
        mimeTypes.put("x-msvideo", MediaType.VIDEO);
        mimeTypes.put("divx", MediaType.VIDEO);
        mimeTypes.put("avi", MediaType.VIDEO);

        // VIDEO_STREAM accepts only the application top-level type, so
        // application/vnd.apple.mpegurl classifies while audio/vnd.apple.mpegurl gives NONE.
        mimeTypes.put("vnd.apple.mpegurl", MediaType.VIDEO_STREAM);

        // # Audio
        mimeTypes.put("ogg", MediaType.AUDIO);
        mimeTypes.put("aac", MediaType.AUDIO);
        mimeTypes.put("flac", MediaType.AUDIO);
        mimeTypes.put("mp3", MediaType.AUDIO);
        // Filed under AUDIO, whose types are audio and application, so video/mpeg resolves to
        // NONE.
        mimeTypes.put("mpeg", MediaType.AUDIO);
        mimeTypes.put("x-aac", MediaType.AUDIO);
        mimeTypes.put("x-flac", MediaType.AUDIO);
        mimeTypes.put("x-ms-wma", MediaType.AUDIO);

        // Marks a subtype that can be either video or audio; getMediaTypeFromMimeType resolves it
        // from the top-level type.
        mimeTypes.put("mp4", MediaType.VIDEO_OR_AUDIO);

        // # Application Files
        mimeTypes.put("vnd.android.package-archive", MediaType.APP);

        // # Playlist
        mimeTypes.put("x-scpls", MediaType.AUDIO_PLAYLIST);
        mimeTypes.put("mpegurl", MediaType.AUDIO_PLAYLIST);
        mimeTypes.put("x-mpegurl", MediaType.AUDIO_PLAYLIST);

        // # Text
        mimeTypes.put("excel", MediaType.TEXT);
        // TEXT also accepts the application top-level type, so application/msword classifies as
        // TEXT.
        mimeTypes.put("msword", MediaType.TEXT);

        // # PDF
        mimeTypes.put("pdf", MediaType.PDF);
        mimeTypes.put("x-pdf", MediaType.PDF);
        mimeTypes.put("x-bzpdf", MediaType.PDF);
        mimeTypes.put("x-gzpdf", MediaType.PDF);

        // # Image
        mimeTypes.put("gif", MediaType.IMAGE);
        // IMAGE lists only image, so application/jpeg gives NONE.
        mimeTypes.put("jpeg", MediaType.IMAGE);
        mimeTypes.put("png", MediaType.IMAGE);
        mimeTypes.put("bmp", MediaType.IMAGE);
        mimeTypes.put("webp", MediaType.IMAGE);

        // # Archive
        mimeTypes.put("x-tar", MediaType.ARCHIVE);
        mimeTypes.put("x-bzip2", MediaType.ARCHIVE);
        mimeTypes.put("gzip", MediaType.ARCHIVE);
        mimeTypes.put("x-7z-compressed", MediaType.ARCHIVE);
        mimeTypes.put("x-rar-compressed", MediaType.ARCHIVE);
        mimeTypes.put("zip", MediaType.ARCHIVE);
    }

    {
        // Keyed by file extension
        // # Video
        extensions = new HashMap<String, MediaType>(61);
        extensions.put("3gp", MediaType.VIDEO);
        extensions.put("flv", MediaType.VIDEO);
        extensions.put("m4v", MediaType.VIDEO);
        extensions.put("mkv", MediaType.VIDEO);
        extensions.put("mov", MediaType.VIDEO);
        extensions.put("ts", MediaType.VIDEO);
        extensions.put("webm", MediaType.VIDEO);
        extensions.put("f4p", MediaType.VIDEO);
        extensions.put("f4v", MediaType.VIDEO);
        extensions.put("gifv", MediaType.VIDEO);
        extensions.put("m2v", MediaType.VIDEO);
        extensions.put("mng", MediaType.VIDEO);
        extensions.put("mpv", MediaType.VIDEO);
        extensions.put("ogv", MediaType.VIDEO);
        extensions.put("rmvb", MediaType.VIDEO);
        extensions.put("divx", MediaType.VIDEO);
        extensions.put("avi", MediaType.VIDEO);

        // # Video Stream
        extensions.put("m3u8", MediaType.VIDEO_STREAM);

        // # Audio
        extensions.put("m4a", MediaType.AUDIO);
        extensions.put("mp3", MediaType.AUDIO);
        extensions.put("mp2", MediaType.AUDIO);
        extensions.put("aac", MediaType.AUDIO);
        extensions.put("flac", MediaType.AUDIO);
        extensions.put("ogg", MediaType.AUDIO);
        extensions.put("oga", MediaType.AUDIO);
        extensions.put("wma", MediaType.AUDIO);
        extensions.put("wav", MediaType.AUDIO);
        extensions.put("f4a", MediaType.AUDIO);
        extensions.put("f4b", MediaType.AUDIO);
        extensions.put("m4b", MediaType.AUDIO);
        extensions.put("m4p", MediaType.AUDIO);
        extensions.put("mpc", MediaType.AUDIO);
        extensions.put("opus", MediaType.AUDIO);

        // detectMediaType resolves this entry from the MIME type, falling back to VIDEO.
        extensions.put("mp4", MediaType.VIDEO_OR_AUDIO);

        // # Application Files
        extensions.put("apk", MediaType.APP);

        // # Playlist
        extensions.put("pls", MediaType.AUDIO_PLAYLIST);
        extensions.put("m3u", MediaType.AUDIO_PLAYLIST);

        // # Text
        extensions.put("txt", MediaType.TEXT);
        extensions.put("xls", MediaType.TEXT);
        extensions.put("doc", MediaType.TEXT);

        // # PDF
        extensions.put("pdf", MediaType.PDF);

        // # Image
        extensions.put("gif", MediaType.IMAGE);
        extensions.put("jpe", MediaType.IMAGE);
        extensions.put("jpeg", MediaType.IMAGE);
        extensions.put("jpg", MediaType.IMAGE);
        extensions.put("png", MediaType.IMAGE);
        extensions.put("x-png", MediaType.IMAGE);
        extensions.put("bm", MediaType.IMAGE);
        extensions.put("bmp", MediaType.IMAGE);
        extensions.put("webp", MediaType.IMAGE);
        extensions.put("raw", MediaType.IMAGE);

        // # Archive
        extensions.put("tar", MediaType.ARCHIVE);
        extensions.put("bz2", MediaType.ARCHIVE);
        extensions.put("gz", MediaType.ARCHIVE);
        extensions.put("tgz", MediaType.ARCHIVE);
        extensions.put("tar.bz2", MediaType.ARCHIVE);
        extensions.put("tar.gz", MediaType.ARCHIVE);
        extensions.put("7z", MediaType.ARCHIVE);
        extensions.put("rar", MediaType.ARCHIVE);
        extensions.put("zip", MediaType.ARCHIVE);
    }

    /**
     * Created lazily; the two tables are filled by the instance initializers when the constructor
     * runs.
     */
    public static MediaTypeMap getInstance() {
        if (instance == null) {
            instance = new MediaTypeMap();
        }
        return instance;
    }

    /**
     * Each constant lists the top-level MIME types it accepts; the first entry drives
     * getDefaultMimeType.
     */
    public enum MediaType {
        AUDIO("audio", "application"),
        AUDIO_PLAYLIST("audio", "application"),
        VIDEO("video", "application"),
        VIDEO_STREAM("application"),
        APP("application"),
        TEXT("text", "application"),
        PDF("application"),
        IMAGE("image"),
        ARCHIVE("application"),
        /**
         * NONE and VIDEO_OR_AUDIO list only an empty string, so their default MIME type is
         * application/octet-stream.
         */
        NONE(""),
        VIDEO_OR_AUDIO("");


        public final List<String> types;

        MediaType(String... types) {
            // Arrays.asList gives a fixed-size list backed by the varargs array.
            this.types = Arrays.asList(types);
        }

        public static String getDefaultMimeType(MediaType mediaType) {
            final String mimeType = mediaType.types.get(0);
            return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : BuilderUtil.concatStrStr(mimeType, "/*");
        }

        /**
         * Exact, case-sensitive match; callers pass the lowercased type from splitMimeType.
         */
        public static boolean supportsType(MediaType mediaType, String type) {
            return mediaType.types.contains(type);
        }

    }

    public String resolveMimeType(MediaType mediaType, String mimeType) {
        if (TextUtils.isEmpty(mimeType)) return MediaType.getDefaultMimeType(mediaType);
        if (mediaType == getMediaTypeFromMimeType(mimeType)) return mimeType;
        return MediaType.getDefaultMimeType(mediaType);
    }

    /**
     * NONE acts as a wildcard matching every extension, and entries of other categories map to
     * null. Order follows HashMap iteration and is unspecified.
     */
    public List<String> listExtensions(MediaType mediaType) {
        return DeviceUtils.mapNonNull(extensions.entrySet(), e -> {
            if (mediaType == MediaType.NONE || e.getValue().equals(mediaType)) {
                return e.getKey();
            }
            return null;
        });
    }

    /**
     * Traces: audio/mpeg gives AUDIO; video/mpeg gives NONE because AUDIO does not list video;
     * text/x-unknown gives NONE because the subtype is missing from the table.
     */
    public final MediaType getMediaTypeFromMimeType(String mimeType) {
        String[] split = splitMimeType(mimeType);
        if (split.length != 2) return MediaType.NONE;
        String subType = split[1];
        MediaType mediaType = mimeTypes.get(subType);
        if (mediaType == null) return MediaType.NONE;
        // The VIDEO default is never null, so that call cannot loop back here. audio/mp4 gives
        // AUDIO, and application/mp4 gives VIDEO.
        if (mediaType == MediaType.VIDEO_OR_AUDIO) {
            return getMediaTypeFromMimeOrDefault(mimeType, MediaType.VIDEO);
        }

        String type = split[0];
        return mediaType.types.contains(type) ? mediaType : MediaType.NONE;
    }

    public MediaType detectMediaType(String input, String mimeType) {
        if (input == null) return MediaType.NONE;

        final String extension;
        // Input without a scheme separator is treated as a path or file name. Otherwise only the
        // URL path is used, so the host and query string never supply the extension.
        if (!input.contains("://")) {
            extension = FileCopier.getCompoundExtension(input);
        } else {
            // is url
            URL url = UrlUtils.parseUrl(input);
            // An unparsable URL, or one with an empty path, falls back to the whole input string.
            if (url == null || TextUtils.isEmpty(url.getPath())) {
                extension = FileCopier.getCompoundExtension(input);
            } else {
                extension = FileCopier.getCompoundExtension(url.getPath());
            }
        }

        // The extension must be non-null here. Lowercasing with Locale.US lets PHOTO.JPG match jpg
        // regardless of the device locale.
        MediaType mediaType = extensions.get(extension.toLowerCase(Locale.US));

        // For an mp4 extension the MIME type decides: audio/mp4 gives AUDIO, image/png gives
        // IMAGE, and a missing or unrecognised MIME type gives VIDEO.
        if (mediaType == MediaType.VIDEO_OR_AUDIO) {
            mediaType = getMediaTypeFromMimeOrDefault(mimeType, null);
            return mediaType == MediaType.NONE ? MediaType.VIDEO : mediaType;
        }
        if (mediaType != null) return mediaType;

        // For an unknown extension, the supplied MIME type is tried first and then one derived
        // from the extension, so clip.xyz with video/webm gives VIDEO.
        mediaType = getMediaTypeFromMimeType(mimeType);
        if (mediaType == MediaType.NONE && !TextUtils.isEmpty(extension)) {
            mediaType = getMediaTypeFromMimeType(FileCopier.getMimeType(extension));
        }
        return mediaType;
    }

    /**
     * Maps the top-level type straight to VIDEO or AUDIO. Because VIDEO also lists application,
     * application/pdf returns VIDEO here, not PDF. Other top-level types fall to the default, or
     * with a null default to a full getMediaTypeFromMimeType lookup.
     */
    public final MediaType getMediaTypeFromMimeOrDefault(String mimeType, MediaType defaultMediaType) {
        String[] split = splitMimeType(mimeType);
        if (split.length != 2) return MediaType.NONE;
        String type = split[0];

        if (MediaType.supportsType(MediaType.VIDEO, type)) return MediaType.VIDEO;
        if (MediaType.supportsType(MediaType.AUDIO, type)) return MediaType.AUDIO;

        if (defaultMediaType != null) return defaultMediaType;
        return getMediaTypeFromMimeType(mimeType);
    }

    /**
     * Uses the same extension filter as listExtensions, then passes each extension through the
     * platform MimeTypeMap. Extensions the platform does not know yield null. Several extensions,
     * such as jpg and jpeg, share one MIME type, so results may repeat.
     */
    public List<String> listMimeTypes(MediaType mediaType) {
        return DeviceUtils.mapNonNull(DeviceUtils.mapNonNull(extensions.entrySet(), e -> {
            if (mediaType == MediaType.NONE || e.getValue().equals(mediaType)) {
                return e.getKey();
            }
            return null;
        }), MimeTypeMap.getSingleton()::getMimeTypeFromExtension);
    }

    /**
     * Counts only AUDIO and VIDEO; playlists and streams need isPlayableMedia.
     */
    public boolean isMediaFile(String input, String mimeType) {
        MediaType mediaType = detectMediaType(input, mimeType);
        return isAudioOrVideo(mediaType);
    }

    /**
     * Splits at the first slash only, so a/b/c gives a and b/c. Parameters are not stripped, so
     * audio/mpeg; charset=x has an unknown subtype and classifies as NONE.
     */
    public final String[] splitMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) return EMPTY_STRINGS;
        String[] parts = mimeType.split("/", 2);
        if (parts.length != 2) return EMPTY_STRINGS;
        parts[0] = parts[0].toLowerCase(Locale.US);
        parts[1] = parts[1].toLowerCase(Locale.US);
        return parts;
    }

    /**
     * Equivalent to isPlayableType applied to the result of detectMediaType.
     */
    public boolean isPlayableMedia(String input, String mimeType) {
        MediaType mediaType = detectMediaType(input, mimeType);
        switch (mediaType) {
            case AUDIO_PLAYLIST:
            case VIDEO_STREAM:
                return true;
            default:
                return isAudioOrVideo(mediaType);
        }
    }

    /**
     * VIDEO_OR_AUDIO does not count, and detectMediaType never returns it because it resolves that
     * case itself.
     */
    public boolean isAudioOrVideo(MediaType mediaType) {
        return mediaType.equals(MediaType.AUDIO) || mediaType.equals(MediaType.VIDEO);
    }

    public boolean isPlayableType(MediaType mediaType) {
        switch (mediaType) {
            case AUDIO_PLAYLIST:
            case VIDEO_STREAM:
                return true;
            default:
                return isAudioOrVideo(mediaType);
        }
    }


}
