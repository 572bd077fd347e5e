/*
 * Stores stats blobs as files in one directory. generateName makes a UTC-timestamped name, and
 * writeFile stores bytes under it through a temporary file. listFiles returns finished names in
 * sorted order, and readFile and deleteFile act on those names. I/O runs on the given executor,
 * and the most recently generated name is hidden from listings.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StatsFileStore {
    public final DateFormat dateFormat;

    public final MonotonicClock clock;
    public final Scheduler executor;
    public final File directory;
    public volatile String lastFileName;

    public int counter = 0;

    public StatsFileStore(MonotonicClock clock, File directory, Scheduler executor) {
        this.clock = clock;
        this.executor = executor;
        this.directory = directory;

        // A fixed-width UTC pattern with Locale.US keeps names independent of the device's zone
        // and locale, and makes string order follow time for the timestamp part.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Completable.fromAction(() -> {
            if (!StatsFileStore.this.directory.exists()) {
                // mkdirs also creates any missing parent directories.
                StatsFileStore.this.directory.mkdirs();
            }
        }).execute();
    }

    public List<String> listFiles() {
        final List<String> exclude = Arrays.asList(new String[]{".", "..", "writing.tmp"});
        // Leaves out the temporary write file and lastFileName, so neither a partial write nor the
        // newest generated name, which may not be written yet, is listed.
        final File[] files = directory.listFiles((file, filename) -> (!filename.equals(lastFileName)) && !exclude.contains(filename));
        final List<File> fileList = Arrays.asList(files);
        final List<String> result = new ArrayList<>(fileList.size());
        for (File file : fileList) {
            result.add(file.getName());
        }
        Collections.sort(result);
        return result;
    }

    public Completable deleteFile(final String file) {
        return Completable.fromAction(() -> new File(directory, file).delete()).subscribeOn(executor);
    }

    public Completable writeFile(final String fileName, final byte[] data) {
        return Completable.fromAction(() -> {
            final File tmpFile = new File(directory, "writing.tmp");
            // Mode rw does not truncate, so the length is set to the new data after writing.
            try (RandomAccessFile f = new RandomAccessFile(tmpFile, "rw")) {
                f.write(data);
                f.setLength(data.length);
            }

            final File newFile = new File(directory, fileName);
            // renameTo reports failure by returning false rather than throwing, so the failure is
            // raised here as an IOException.
            if (!tmpFile.renameTo(newFile)) {
                throw new IOException(BuilderUtil.newBuilderStr("Unable to rename stats file to: ").append(newFile.getAbsolutePath()).toString());
            }
        }).subscribeOn(executor).observeOn(MainScheduler.get()).logErrors();
    }

    public String generateName() {
        MainThreadUtils.initialize();
        final Date time = new Date(clock.currentTime());
        final String timestamp = dateFormat.format(time);

        // Separates names generated within the same millisecond: two calls at one instant end in
        // _1 and _2.
        counter++;
        lastFileName = BuilderUtil.newBuilderStr("stats_").append(timestamp).append("_").append(counter).toString();
        return lastFileName;
    }

    public Observable2<byte[]> readFile(String fileName) {
        final File file = new File(directory, fileName);
        return Observable2.fromCallable(() -> {
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                final long length = raf.length();
                // A Java array holds at most Integer.MAX_VALUE elements, so longer files are
                // refused before allocation.
                if (length > Integer.MAX_VALUE) {
                    throw new FileTooLargeException();
                }

                final byte[] bytes = new byte[(int) length];
                // Either fills the whole array or throws EOFException.
                raf.readFully(bytes);
                return bytes;
            }
        }).subscribeOn(executor);
    }

    public static class FileTooLargeException extends Exception {
    }
}
