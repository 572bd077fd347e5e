/*
 * Wraps a native pickle through an opaque long handle: Java only forwards each call with that
 * handle, and the buffer itself lives on the native side. A Pickle is filled by the write methods
 * in order and read back as bytes with getData or getPayload. PickleIterator walks an existing
 * pickle: its copy methods move the next value into another pickle and its skip methods drop it,
 * so a new pickle can be built from selected values of an old one. Neither class has a finalizer,
 * so native state is handed back only through destroy.
 */
package com.opera.android.browser.webview.state;

/** Java wrapper around a natively held pickle buffer. */
public class Pickle {
    /**
     * Set once in the constructor and never changed; PickleIterator reads it through Pickle.this
     * to attach to this pickle.
     */
    public final long nativeHandle;

    public Pickle() {
        nativeHandle = nativeInit();
    }

    /**
     * bytes.length is evaluated before the native call, so a null array throws
     * NullPointerException in Java and never reaches native code.
     */
    public Pickle(byte[] bytes) {
        nativeHandle = nativeInitFromData(bytes, bytes.length);
    }

    public void destroy() {
        nativeDestroy(nativeHandle);
    }

    public void writeInt(int i) {
        nativeWriteInt(nativeHandle, i);
    }

    public void writeInt64(long i) {
        nativeWriteInt64(nativeHandle, i);
    }

    public void writeString(String str) {
        nativeWriteString(nativeHandle, str);
    }

    public void writeBool(boolean b) {
        nativeWriteBool(nativeHandle, b);
    }

    /**
     * The length is passed explicitly, and a null array fails in Java the same way as in the byte
     * constructor.
     */
    public void writeBytes(byte[] bytes) {
        nativeWriteBytes(nativeHandle, bytes, bytes.length);
    }

    public void writeUInt32(int i) {
        nativeWriteUInt32(nativeHandle, i);
    }

    public void writeString16(String str) {
        nativeWriteString16(nativeHandle, str);
    }

    public byte[] getData() {
        return nativeGetData(nativeHandle);
    }

    /**
     * The iterator is an inner instance bound to this pickle, and each call creates a separate
     * native iterator with its own destroy.
     */
    public PickleIterator createIterator() {
        return new PickleIterator();
    }

    public byte[] getPayload() {
        return nativeGetPayload(nativeHandle);
    }

    /** Interface to a PickleIterator which iterates over existing data. */
    public class PickleIterator {
        public final long nativeHandle;

        public PickleIterator() {
            nativeHandle = nativeIteratorInit(Pickle.this.nativeHandle);
        }

        public void destroy() {
            nativeIteratorDestroy(nativeHandle);
        }

        // Copies the next value of the iterated pickle into the given pickle.
        public void copyBool(Pickle data) {
            nativeIteratorCopyBool(nativeHandle, data.nativeHandle);
        }

        /**
         * Each copy or skip consumes one value, so the calls have to follow the order in which the
         * values were written.
         */
        public void skipInt() {
            nativeIteratorSkipInt(nativeHandle);
        }

        public void copyData(Pickle data) {
            nativeIteratorCopyData(nativeHandle, data.nativeHandle);
        }

        public void skipString() {
            nativeIteratorSkipString(nativeHandle);
        }

        public void copyInt(Pickle data) {
            nativeIteratorCopyInt(nativeHandle, data.nativeHandle);
        }

        public void skipUInt32() {
            nativeIteratorSkipUInt32(nativeHandle);
        }

        public void copyInt64(Pickle data) {
            nativeIteratorCopyInt64(nativeHandle, data.nativeHandle);
        }

        public void copyString(Pickle data) {
            nativeIteratorCopyString(nativeHandle, data.nativeHandle);
        }

        public void copyString16(Pickle data) {
            nativeIteratorCopyString16(nativeHandle, data.nativeHandle);
        }
    }

    /**
     * The natives are static and take the handle as an argument, which is why every instance
     * method passes nativeHandle.
     */
    public static native long nativeInit();

    public static native long nativeInitFromData(byte[] bytes, int length);

    public static native void nativeDestroy(long pickle);

    public static native void nativeWriteInt(long pickle, int value);

    public static native void nativeWriteUInt32(long pickle, int value);

    public static native void nativeWriteInt64(long pickle, long value);

    public static native void nativeWriteString16(long pickle, String value);

    public static native void nativeWriteString(long pickle, String value);

    public static native void nativeWriteBool(long pickle, boolean value);

    public static native void nativeWriteBytes(long pickle, byte[] bytes, int length);

    public static native byte[] nativeGetData(long pickle);

    public static native long nativeIteratorInit(long pickle);

    public static native void nativeIteratorDestroy(long iterator);

    public static native void nativeIteratorCopyBool(long iterator, long destination);

    public static native void nativeIteratorSkipInt(long iterator);

    public static native void nativeIteratorCopyData(long iterator, long data);

    public static native void nativeIteratorSkipString(long iterator);

    public static native void nativeIteratorCopyInt(long iterator, long data);

    public static native void nativeIteratorSkipUInt32(long iterator);

    public static native void nativeIteratorCopyInt64(long iterator, long data);

    public static native void nativeIteratorCopyString(long iterator, long data);

    public static native void nativeIteratorCopyString16(long iterator, long data);

    public static native byte[] nativeGetPayload(long pickle);
}
