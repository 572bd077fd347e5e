/*
 * Reads a playlist stream into entries of title and URL. parseM3u skips leading blank lines. If
 * the first non-blank line is a [playlist] header, it hands the rest of the reader to
 * parseFileAndTitleLines, which fills entries by the number in FileN= and TitleN= lines through
 * entryAt. Otherwise each line is read as extended M3U, where #EXTINF lines set the title for the
 * URL lines that follow. The reader is closed in the finally block on both paths.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3uParser {

    /**
     * title stays null when no #EXTINF or TitleN line supplied one; url stays null for a numbered
     * entry that only had a title.
     */
    public static class M3uEntry {
        public String title;
        public String url;
    }

    public static final Pattern playlistHeaderPattern = Pattern.compile(
            "\\s*\\[playlist\\]\\s*", Pattern.CASE_INSENSITIVE);
    public static final Pattern fileLinePattern = Pattern.compile(
            "\\s*File(\\d+)\\s?=(.*)", Pattern.CASE_INSENSITIVE);
    public static final Pattern titleLinePattern = Pattern.compile(
            "\\s*Title(\\d+)\\s?=(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the text after the duration and comma, so "#EXTINF:-1,Radio" gives "Radio".
     * extInfPattern is the fallback and keeps everything after the colon.
     */
    public static final Pattern extInfNamedPattern = Pattern.compile(
            "\\s*#EXTINF:-?\\d+,(.*)");
    public static final Pattern extInfPattern = Pattern.compile(
            "\\s*#EXTINF:(.*)");

    public static List<M3uEntry> parseM3u(InputStream input) throws IOException {
        List<M3uEntry> entries = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input));
            String line = reader.readLine();
            while (line != null && line.trim().isEmpty()) {
                line = reader.readLine();
            }
            if (line == null) {
                return entries;
            }
            if (playlistHeaderPattern.matcher(line).matches()) {
                return parseFileAndTitleLines(reader);
            }
            // plain M3U.
            String lastNamedEntry = null;
            while (line != null) {
                // Blank lines and a line equal to exactly #EXTM3U are skipped.
                boolean matched = !line.trim().isEmpty() &&
                        !"#EXTM3U".equals(line);
                if (matched) {
                    final Matcher extInfNamedMatcher =
                            extInfNamedPattern.matcher(line);
                    if (extInfNamedMatcher.matches()) {
                        lastNamedEntry =
                                extInfNamedMatcher.group(1).trim();
                    } else {
                        final Matcher extInfMatcher =
                                extInfPattern.matcher(line);
                        if (extInfMatcher.matches()) {
                            lastNamedEntry =
                                    extInfMatcher.group(1).trim();
                        } else if (!line.startsWith("#")) {
                            M3uEntry entry = new M3uEntry();
                            // The title is not cleared after use, so it labels every following URL
                            // until the next #EXTINF line.
                            entry.title = lastNamedEntry;
                            entry.url = line.trim();
                            entries.add(entry);
                        }
                    }
                }
                line = reader.readLine();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return entries;
    }

    /**
     * Converts the one-based number in group 1 to a list index. An index equal to the current size
     * appends a fresh entry, an existing index returns that entry, and anything beyond or below
     * returns null, so numbers must not skip. With two entries, File3 creates the third entry
     * while File5 and File0 are dropped. A number too long for an int also returns null.
     */
    public static M3uEntry entryAt(List<M3uEntry> entries, Matcher matcher) {
        final int index;
        try {
            index = Integer.parseInt(matcher.group(1)) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        if (index < 0 || index > entries.size()) {
            return null;
        }
        while (entries.size() <= index) {
            entries.add(index, new M3uEntry());
        }
        return entries.get(index);
    }

    public static List<M3uEntry> parseFileAndTitleLines(BufferedReader reader)
            throws IOException {
        List<M3uEntry> entries = new ArrayList<>();
        String line;
        // File and Title lines for the same number fill the same entry in either order; lines
        // matching neither pattern, including comments, are skipped.
        while ((line = reader.readLine()) != null) {
            final Matcher fileLineMatcher = fileLinePattern.matcher(line);
            if (fileLineMatcher.matches()) {
                M3uEntry e = entryAt(entries, fileLineMatcher);
                if (e != null) {
                    e.url = fileLineMatcher.group(2).trim();
                }
            } else {
                final Matcher titleLineMatcher = titleLinePattern.matcher(line);
                if (titleLineMatcher.matches()) {
                    M3uEntry e = entryAt(entries, titleLineMatcher);
                    if (e != null) {
                        e.title = titleLineMatcher.group(2).trim();
                    }
                }
            }
        }
        return entries;
    }
}
