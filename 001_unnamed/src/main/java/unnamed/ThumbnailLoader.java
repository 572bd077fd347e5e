package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Readies a saved page's file for display. A gzipped file is unpacked into a plain file beside it
 * (the result is then a copy that may replace the stored file); any other file is used as it is.
 * A handle cancels the unpacking between blocks.
 */
public class ThumbnailLoader {

    public static class Handle {
        public volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    public static StatusStream<PageThumbnail> load(final SavedPageItem item, final boolean unpack, final Handle handle) {
        return StatusStream.create(new StatusStream.Source<PageThumbnail>() {
            @Override
            public void subscribe(StatusStream.Emitter<PageThumbnail> emitter, SubscriptionHandle subscription) throws Exception {
                File source = new File(item.getFileName());
                int marker = source.getName().indexOf(".gzip");
                if (!unpack || marker < 0) {
                    emitter.onNext(new PageThumbnail(item, PageThumbnail.Status.READY, 1.0f, new FileInfo(source, false)));
                    emitter.onComplete();
                    return;
                }
                String name = source.getName();
                File target = new File(source.getParentFile(), name.substring(0, marker) + name.substring(marker + 5));
                long total = Math.max(1, source.length());
                try (FileInputStream raw = new FileInputStream(source);
                        InputStream in = new GZIPInputStream(raw);
                        OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        if (handle.cancelled) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        float progress = Math.min(1.0f, raw.getChannel().position() / (float) total);
                        emitter.onNext(new PageThumbnail(item, PageThumbnail.Status.PROGRESS, progress, null));
                    }
                }
                if (handle.cancelled) {
                    target.delete();
                } else {
                    emitter.onNext(new PageThumbnail(item, PageThumbnail.Status.READY, 1.0f, new FileInfo(target, true)));
                }
                emitter.onComplete();
            }
        });
    }
}
