package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The directory that holds the crash dumps waiting to be prepared and uploaded. A dump is named
 * "<uuid>.dmp<pid>" (or ".infodmp<pid>" for an information report), and gets ".try<n>" appended
 * for each upload attempt.
 */
public class CrashDumpStore {
    public static final Pattern TRY_SUFFIX = Pattern.compile("\\.try(\\d+)$");

    public static final FileFilter DUMP_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().matches(".*\\.(info)?dmp\\d*(\\.try\\d+)?");
        }
    };

    /**
     * Newest first.
     */
    public static final Comparator<File> FILE_ORDER = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(b.lastModified(), a.lastModified());
        }
    };

    /**
     * 0 for a dump not tried yet, the n of its ".try<n>" suffix otherwise, and -1 when that n is
     * not a number that fits an int.
     */
    public static int getTryCount(String path) {
        Matcher matcher = TRY_SUFFIX.matcher(path);
        if (!matcher.find()) {
            return 0;
        }
        try {
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public File getDirectory() {
        return new File(AppServices.appContext.getCacheDir(), "Crash Reports");
    }

    public File getChild(String name) {
        return new File(getDirectory(), name);
    }

    /**
     * A name from an intent is taken as a name inside the directory, never as a path elsewhere.
     */
    public File getFile(String name) {
        return getChild(new File(name).getName());
    }

    public File[] listFiles(FileFilter filter) {
        return getDirectory().listFiles(filter);
    }
}
