/*
 * Reads orientation and frame size out of JPEG bytes, and saves rotated copies as compressed JPEG
 * files in a cache subdirectory. saveMiniImageAsync creates a "tmp-cam-" temp file on the caller's
 * thread. CompressTask then decodes and rotates the image into a pooled bitmap through
 * transformBitmap, compresses it and writes the file, and the Callback learns the outcome from
 * onPostExecute. CleanupTask deletes files with the same prefix, so that prefix ties the writer to
 * the cleaner. parseExif and clampToMaxSize are standalone helpers.
 */
package com.opera.android.utilities;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import unnamed.AppServices;
import unnamed.BitmapPool;
import unnamed.FileCopier;

public class JpegUtils {
    static {
        new Point();
    }

    public static class ExifInfo {
        /**
         * A value of -1 in any field means it was not found yet, and isComplete needs all three
         * fields set.
         */
        public int orientation = -1;
        public int height = -1;
        public int width = -1;

        public boolean isComplete() {
            return height >= 0 && width >= 0 && hasOrientation();
        }

        public boolean hasOrientation() {
            return orientation >= 0;
        }
    }

    /**
     * Reports true only when the file was written; an IOException or OutOfMemoryError becomes
     * false instead of propagating. Width and height are given before rotation, and
     * transformBitmap swaps them for 90 or 270.
     */
    public static class CompressTask extends AsyncTask<File, Void, Boolean> {
        public final byte[] data;
        public final int quality;
        public final int rotation;
        public final int width;
        public final int height;

        public CompressTask(byte[] data, int quality, int rotation, int width, int height) {
            this.data = data;
            this.quality = quality;
            this.rotation = rotation;
            this.width = width;
            this.height = height;
        }

        @Override
        public Boolean doInBackground(File... params) {
            File dest = params[0];
            Boolean success = false;
            try {
                BitmapPool bitmap = transformBitmap(data, rotation, width, height);
                if (bitmap != null) {
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    bitmap.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                    // Releases the pooled bitmap as soon as its pixels are compressed and before
                    // the write, so a failed write does not hold it.
                    bitmap.releaseRef();
                    FileCopier.writeBytes(outStream.toByteArray(), dest);
                    success = true;
                }
            } catch (IOException | OutOfMemoryError e) {
                // Reported as a failure.
            }

            return success;
        }
    }

    public static class CleanupTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // listFiles gives null when the directory is missing or unreadable.
            File [] files = getTempDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    // Removes only files with the prefix that saveMiniImageAsync passes to
                    // createTempFile, and ignores a failed delete.
                    if (f.getName().startsWith("tmp-cam-")) {
                        f.delete();
                    }
                }
            }

            return null;
        }
    }

    /**
     * Builds an unsigned value from the given byte count, reading first byte onward when
     * isBigEndian and last byte backward otherwise. For the bytes {0x12, 0x34}, big endian gives
     * 0x1234 and little endian gives 0x3412. A 4-byte value whose top byte is 0x80 or more comes
     * out negative, because the result is an int.
     */
    public static int readUnsigned(byte[] data, int offset, int bytes, boolean isBigEndian) {
        int value = 0;
        if (isBigEndian) {
            int pos = offset;
            while (bytes-- > 0) {
                value <<= 8;
                value |= data[pos++] & 0xff;
            }
        } else {
            int pos = offset + bytes;
            while (bytes-- > 0) {
                value <<= 8;
                value |= data[--pos] & 0xff;
            }
        }
        return value;
    }

    /**
     * Walks the JPEG markers and returns the EXIF orientation together with the frame size.
     */
    public static ExifInfo parseExif(byte[] data) throws IOException {
        // On each pass pos points at a marker's 0xFF, and every case moves pos to the next marker.
        // Returns as soon as orientation, height and width are all known, which can happen before
        // EOI.
        ExifInfo result = new ExifInfo();
        int pos = 0;
        int limit = data.length;
        markers:
        while (pos + 1 < limit) {
            if ((data[pos] & 0xff) != 0xff) {
                throw new IOException("Exif: not a marker");
            }
            // Treats extra 0xFF bytes before a marker code as fill, so FF FF FF E1 is read as
            // marker E1.
            while (pos + 1 < limit && (data[pos + 1] & 0xff) == 0xff) {
                pos++;
            }
            if (pos + 1 >= limit) {
                throw new IOException("Exif: invalid fill byte");
            }
            int marker = data[pos + 1] & 0xff;
            pos += 2;
            switch (marker) {
                // RST markers
                case 0xD0:
                case 0xD1:
                case 0xD2:
                case 0xD3:
                case 0xD4:
                case 0xD5:
                case 0xD6:
                case 0xD7:
                case 0xD8:
                    // Markers 0xD0 to 0xD8 have no length field, so only their two marker bytes
                    // are passed over.
                    continue;

                case 0xD9: // EOI
                    // A file without an Orientation tag gets 0, so at EOI only a missing frame
                    // size fails.
                    if (!result.hasOrientation()) {
                        result.orientation = 0;
                    }
                    if (!result.isComplete()) {
                        throw new IOException("Exif: premature end of image");
                    }
                    return result;

                case 0xDD: // DRI marker, skipped as a fixed four-byte chunk
                    pos += 4;
                    continue;

                default: {
                    // pos now points at the two-byte big-endian length, which counts its own two
                    // bytes, and the payload follows it. For FF E1 00 10, chunkLength is 16,
                    // payloadPos is pos + 2, and pos then moves 16 bytes ahead to the next marker.
                    int payloadPos = pos + 2;
                    if (payloadPos > limit) {
                        throw new IOException("Exif: unexpected end of data");
                    }
                    int chunkLength = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
                    // A length under 2 cannot cover its own field, and a length past the end would
                    // let later reads leave the array.
                    if (chunkLength < 2 || pos + chunkLength > limit) {
                        throw new IOException("Exif: invalid payload length");
                    }
                    pos += chunkLength;

                    switch (marker) {
                        case 0xDA: // SOS marker
                            // Scan data has no length field, so bytes are stepped over until an
                            // 0xFF that starts a real marker. The loop leaves pos on that byte for
                            // the outer loop, and running out of data throws.
                            while (pos < limit) {
                                // Skip all non-0xFF bytes.
                                if ((data[pos] & 0xff) == 0xff && (pos + 1 < limit)) {
                                    // 0x00 is byte stuffing, part of the image stream.
                                    if ((data[pos + 1] & 0xff) != 0x00
                                            // RST-n markers should be processed as if they're a part of the
                                            // image stream (i.e. skipped in this loop):
                                            && ((data[pos + 1] & 0xff) < 0xD0
                                                    || (data[pos + 1] & 0xff) > 0xD7)) {
                                        break;
                                    }
                                }
                                pos++;
                            }
                            if (pos + 1 >= limit || (data[pos] & 0xff) != 0xff) {
                                throw new IOException("Exif: unexpected end of data");
                            }
                            break;

                        case 0xE1:
                            // Keeps only the first orientation found. A chunk under 16 bytes
                            // cannot hold the length field, the 6-byte Exif header and the 8-byte
                            // TIFF header, and non-Exif APP1 chunks are skipped.
                            if (result.hasOrientation()) break;
                            if (chunkLength < 16) break;
                            if ((data[payloadPos + 0] != 0x45) // E
                                    || (data[payloadPos + 1] != 0x78) // x
                                    || (data[payloadPos + 2] != 0x69) // i
                                    || (data[payloadPos + 3] != 0x66) // f
                                    || (data[payloadPos + 4] != 0x00) // nul
                                    || (data[payloadPos + 5] != 0x00) // fill
                            ) {
                                break;
                            }
                            // IFD offsets are relative to the start of the TIFF header.
                            int tiffPos = payloadPos + 6;
                            boolean isBigEndian = true;
                            if (data[tiffPos] == 0x4d && data[tiffPos + 1] == 0x4d) { // MM
                                isBigEndian = true;
                            } else if (data[tiffPos] == 0x49 && data[tiffPos + 1] == 0x49) { // II
                                isBigEndian = false;
                            } else {
                                throw new IOException("Exif: invalid byte align mode");
                            }
                            if (readUnsigned(data, tiffPos + 2, 2, isBigEndian) != 0x002a) {
                                throw new IOException("Exif: expected 0x002a");
                            }
                            int ifdOffset = readUnsigned(data, tiffPos + 4, 4, isBigEndian);
                            while (ifdOffset > 0) {
                                int ifdPos = tiffPos + ifdOffset;
                                // pos is now the end of this chunk, so an IFD must fit its 2-byte
                                // count and 4-byte next offset inside it.
                                if (ifdPos + 6 > pos) {
                                    throw new IOException("Exif: invalid IFD offset");
                                }
                                int numTags = readUnsigned(data, ifdPos, 2, isBigEndian);
                                ifdPos += 2;
                                // Each entry takes 12 bytes, so after the count, 3 tags need 36
                                // bytes plus the 4-byte next offset before pos.
                                if (ifdPos + (12 * numTags) + 4 > pos) {
                                    throw new IOException("Exif: invalid IFD count");
                                }

                                for (int i = 0; i < numTags; i++) {
                                    // Tags data:
                                    //
                                    // 00-01 tag: 0x0112 - Orientation
                                    // 02-03 format: short int (0x03)
                                    // 04-07 components count (1)
                                    // 08-11 value
                                    int tag = readUnsigned(data, ifdPos, 2, isBigEndian);
                                    if (tag == 0x0112) {
                                        int format = readUnsigned(data, ifdPos + 2, 2, isBigEndian);
                                        if (format != 0x03) {
                                            throw new IOException(
                                                    "Exif: unexpected orientation format");
                                        }
                                        // A short value sits at the front of the 4-byte value
                                        // field, so its first two bytes are read.
                                        int orientationData = readUnsigned(data, ifdPos + 8, 2, isBigEndian);
                                        // Codes 1, 3, 6 and 8 become 0, 180, 90 and 270; every
                                        // other code becomes 0.
                                        switch (orientationData) {
                                            case 1: result.orientation = 0; break;
                                            case 3: result.orientation = 180; break;
                                            case 6: result.orientation = 90; break;
                                            case 8: result.orientation = 270; break;
                                            default: result.orientation = 0; break;
                                        }
                                        if (result.isComplete()) return result;
                                        // Skips the rest of this chunk once the tag is read,
                                        // because pos already sits at the next marker.
                                        continue markers;
                                    }
                                    ifdPos += 12;
                                }

                                int nextIfdOffset = readUnsigned(data, ifdPos, 4, isBigEndian);
                                // The chain only moves forward; an offset back to this or an
                                // earlier IFD ends it.
                                if (nextIfdOffset <= ifdOffset) break;
                                ifdOffset = nextIfdOffset;
                            }
                            break;

                        case 0xC0:
                        case 0xC1:
                        case 0xC2:
                        case 0xC3:
                        case 0xC9:
                        case 0xCA:
                        case 0xCB:
                            // Only the first frame header sets the size. Its payload starts with a
                            // precision byte, then a 2-byte height and a 2-byte width, all
                            // big-endian; with the length field that is the minimum of 7.
                            if (result.height < 0 || result.width < 0) {
                                if (chunkLength < 7) {
                                    throw new IOException("Exif: invalid frame header");
                                }
                                result.height = (((data[payloadPos + 1] & 0xff) << 8)
                                                       | (data[payloadPos + 2] & 0xff));
                                result.width = (((data[payloadPos + 3] & 0xff) << 8)
                                                        | (data[payloadPos + 4] & 0xff));
                                if (result.isComplete()) return result;
                            }
                            break;
                    }
                }
            }
        }

        // Reached when data runs out before EOI or before all three values are known.
        throw new IOException("Exif: unexpected end of data");
    }

    /**
     * Scales inSize in place so its longer side equals maxSide, keeps the aspect ratio with
     * truncating integer division, and returns whether it changed anything. 4000x3000 with a
     * maxSide of 1000 becomes 1000x750, while 900x1200 stays unchanged and returns false.
     */
    public static boolean clampToMaxSize(Point inSize, int maxSide) {
        if (Math.max(inSize.x, inSize.y) <= maxSide) {
            return false;
        }
        int newX;
        int newY;
        if (inSize.x >= inSize.y) {
            newX = maxSide;
            newY = inSize.y * maxSide / inSize.x;
        } else {
            newX = inSize.x * maxSide / inSize.y;
            newY = maxSide;
        }
        inSize.set(newX, newY);
        return true;
    }

    // Decodes the image into the bitmap, applying the rotation.
    public static native boolean nativeTransform(byte[] jpegImage, int rotation, Bitmap bitmap);

    public static BitmapPool transformBitmap(byte[] jpegImage, int rotation, int width, int height) {
        // Any rotation that is not a multiple of 180 swaps the target size, so width 640, height
        // 480 and rotation 90 give a 480x640 bitmap.
        boolean swapSize = (rotation % 180) != 0;
        BitmapPool bitmap = BitmapPool.obtainBitmap(swapSize ? height : width,
                swapSize ? width : height, Bitmap.Config.ARGB_8888, 0, false, "native");
        if (bitmap == null) {
            return null;
        }

        // On success the caller owns the returned reference and must release it, as CompressTask
        // does; on failure it is released here.
        if (nativeTransform(jpegImage, rotation, bitmap.bitmap)) {
            return bitmap;
        } else {
            bitmap.releaseRef();
            return null;
        }
    }

    public static File getTempDir() {
        File dir = new File(AppServices.appContext.getCacheDir(), "mini_images");
        FileCopier.isSafeToDelete(dir);
        return dir;
    }

    public static void deleteTempFiles() {
        new CleanupTask().execute();
    }

    public interface Callback {
        void onSuccess(File outFile);
        void onFail();
    }

    /**
     * Creates the temp file synchronously, so a failure there calls onFail before this method
     * returns. Otherwise the callback runs later from onPostExecute on the main thread.
     */
    public static void saveMiniImageAsync(byte[] data, int quality, int rotation, int width,
            int height, Callback callback) {
        try {
            final File dest = File.createTempFile("tmp-cam-", ".jpg", getTempDir());
            new CompressTask(data, quality, rotation, width, height) {
                @Override
                public void onPostExecute(Boolean success) {
                    if (success) {
                        // The file still carries the "tmp-cam-" prefix, so a later deleteTempFiles
                        // run removes it.
                        callback.onSuccess(dest);
                    } else {
                        callback.onFail();
                    }
                }
            }.execute(dest);
        } catch(IOException e) {
            callback.onFail();
        }
    }
}
