/*
 * Turns a saved page file into a StatusStream of DownloadTask updates, removing compression layers
 * from web archive files. A file that is not an archive produces a single task. An archive with
 * one layer, or with more when nesting is allowed, is decompressed layer by layer, with progress
 * reported after each layer. A deeper archive fails with CompressionDepthException. A CancelToken
 * shared with the caller is checked before each layer and before the final cleanup, and
 * cancellation deletes the outputs made so far. The suffixes that mark an archive are built once
 * in the static initializer from the decoder's extension.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebArchiveExtractor {

    /**
     * Cancellation flag that is read and written under a private lock, so a cancel set on one
     * thread is seen by an extraction checking it on another.
     */
    public static class CancelToken {
        public boolean cancelled;

        public final Object lock;

        public void cancel() {
            Object lock = this.lock;
            synchronized (lock) {
                this.cancelled = true;
                return;
            }
        }

        public boolean isCancelled() {
            Object lock = this.lock;
            synchronized (lock) {
                return this.cancelled;
            }
        }

        public CancelToken() {
            this.lock = new Object();
        }
    }

    public static final String mhtArchiveSuffix;
    public static final GzipFileDecoder suffixGenerator;
    public static final String webArchiveSuffix;

    public static StatusStream<DownloadTask> extract(SavedPageItem session, boolean allowNested, CancelToken cancelToken) {
        SavedPageItem savedPage = session;
        String savedName = savedPage.getFileName();

        File download = new File(savedName);
        String fileName = download.getPath();
        StatusStream<DownloadTask> result;
        if (!isArchive(fileName)) {
            // A file that is not an archive emits one task built from the file itself, then
            // completes.
            DownloadTask task = DownloadTask.create(savedPage, download, false);
            result = StatusStream.create((emitter, handle) -> {
                emitter.onNext(task);
                emitter.onComplete();
            });
        } else {
            // Counts how often the decoder's extension appears in the path; a path containing it
            // twice counts as two layers.
            int layerCount = CoroutineUtils.countOccurrences(suffixGenerator.getExtension(), fileName);
            // One layer is always accepted; two or more need allowNested, so layerCount 2 with
            // allowNested false goes to the error branch.
            if (layerCount <= 1 || allowNested) {
                result = StatusStream.create((emitter, handle) -> {
                    try {
                        // The first event reports progress 0 before any file is touched.
                        emitter.onNext(new DownloadTask(session, DownloadTask.TaskState.IN_PROGRESS, 0.0F, null));
                        String currentPath = fileName;
                        File currentFile = download;
                        int remaining = layerCount;
                        int extracted = 0;
                        // Each pass removes one compression layer
                        while (remaining > 0) {
                            List<File> created = new ArrayList<>(1);
                            // Intermediate files from earlier passes are listed so that a cancel
                            // deletes them; the original download is never put in this list.
                            if (currentFile != download) {
                                created.add(currentFile);
                            }
                            if (abortIfCancelled(cancelToken, emitter, created)) {
                                return;
                            }
                            // An MHT archive loses its suffix and ends in .mht; a web archive
                            // loses its suffix and ends in .webarchivexml. Any other path stops
                            // the extraction with IllegalArgumentException.
                            if (currentPath.endsWith(mhtArchiveSuffix)) {
                                currentPath = currentPath.substring(0, currentPath.length() - mhtArchiveSuffix.length()) + ".mht";
                            } else {
                                if (!currentPath.endsWith(webArchiveSuffix)) {
                                    throw new IllegalArgumentException("Cannot extract uncompressed web archive path");
                                }
                                currentPath = currentPath.substring(0, currentPath.length() - webArchiveSuffix.length()) + ".webarchivexml";
                            }
                            // The original archive is kept; only intermediate files are removed
                            boolean deleteSource = extracted != 0;
                            File extractedFile = new File(currentPath);
                            FileOutputStream stream = new FileOutputStream(extractedFile);
                            try {
                                // The finally block closes the stream even when decompression
                                // throws, and close errors are ignored.
                                suffixGenerator.decompressTo(currentFile, stream);
                                if (deleteSource) {
                                    currentFile.delete();
                                }
                            } finally {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                            suffixGenerator.getExtension();
                            // Recounts the layers in the new path, so the loop stops once no
                            // ".gzip" remains in it.
                            remaining = CoroutineUtils.countOccurrences(".gzip", currentPath);
                            extracted++;
                            // Progress is extracted divided by layerCount; for example, 1 / 2 =
                            // 0.5 after the first of two layers.
                            emitter.onNext(new DownloadTask(session, DownloadTask.TaskState.IN_PROGRESS, (float) extracted / layerCount, null));
                            currentFile = extractedFile;
                        }
                        List<File> outputs = new ArrayList<>(2);
                        outputs.add(currentFile);
                        // A sidecar file named after the original path plus .metadata is copied
                        // next to the extracted result when it exists.
                        File metadataFile = new File(BuilderUtil.concatStrStr(fileName, ".metadata"));
                        boolean metadataCopied;
                        if (metadataFile.exists()) {
                            File extractedMetadata = new File(BuilderUtil.concatStrStr(currentPath, ".metadata"));
                            metadataCopied = FileCopier.copyFile(metadataFile, extractedMetadata);
                            outputs.add(extractedMetadata);
                        } else {
                            metadataCopied = false;
                        }
                        // Only when not cancelled is the original archive deleted, and its
                        // metadata only when the copy succeeded; on cancel, the extracted file and
                        // the copied metadata are deleted instead.
                        if (!abortIfCancelled(cancelToken, emitter, outputs)) {
                            download.delete();
                            if (metadataCopied) {
                                metadataFile.delete();
                            }
                            emitter.onNext(DownloadTask.create(session, currentFile, true));
                            emitter.onComplete();
                        }
                    } catch (Throwable undeclared) {
                        // Checked exceptions such as IOException are rethrown unchanged out of the
                        // lambda, which cannot declare them.
                        throw sneakyThrow(undeclared);
                    }
                });
            } else {
                // Deeper archives without allowNested emit one error that carries the layer count.
                result = StatusStream.create((emitter, handle) -> emitter.onError(new CompressionDepthException("Multiple level of compression", layerCount)));
            }
        }
        return result;
    }

    public static boolean isArchive(String path) {
        return path.endsWith(mhtArchiveSuffix) || path.endsWith(webArchiveSuffix);
    }

    static {

        suffixGenerator = new GzipFileDecoder();

        // The web archive suffix puts the extension before .webarchivexml, while the MHT suffix
        // puts it after .mht.
        webArchiveSuffix = suffixGenerator.getExtension() + ".webarchivexml";

        mhtArchiveSuffix = BuilderUtil.newBuilderStr(".mht").append(suffixGenerator.getExtension()).toString();
    }

    /**
     * When cancelled, deletes the given files, reports a GenericException through onError and
     * returns true so the caller stops.
     */
    public static boolean abortIfCancelled(CancelToken cancelToken, StatusStream.Emitter<DownloadTask> callback, List<File> files) {
        if (cancelToken.isCancelled()) {
            for (File var : files) {
                var.delete();
            }
            GenericException error = new GenericException();
            callback.onError(error);
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as it is; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
