/*
 * Java handle for a native favorite, addressed by a pointer. Every getter and setter forwards to a
 * static native method along with that pointer, and the object holds no other state. Native code
 * creates instances through the create factory, and equality and hashing depend only on the
 * pointer.
 */
package com.opera.android.favorites;

import com.opera.android.utilities.GURL;

import org.chromium.base.annotations.CalledByNative;

public class NativeFavorite {

	/**
	 * Address of the native object; it is passed to every native call and is fixed at
	 * construction.
	 */
	public final long nativePointer;

	/**
	 * Factory called from native code; it wraps the pointer without any check.
	 */
	@CalledByNative
	public static NativeFavorite create(long nativePointer) {
		return new NativeFavorite(nativePointer);
	}

	public static native void nativeActivated(long nativePointer);

	public static native String nativeGetGuid(long nativePointer);

	public static native int nativeGetPartnerActivationCount(long nativePointer);

	public static native int nativeGetPartnerChecksum(long nativePointer);

	public static native int nativeGetPartnerId(long nativePointer);

	public static native long nativeGetParent(long nativePointer);

	public static native boolean nativeCanChangeParent(long nativePointer);

	public static native boolean nativeCanChangeTitle(long nativePointer);

	public static native boolean nativeCanTransformToFolder(long nativePointer);

	public static native boolean nativeIsPartnerContent(long nativePointer);

	public static native void nativeSetPartnerActivationCount(long nativePointer, int count);

	public static native void nativeSetPartnerChecksum(long nativePointer, int checksum);

	public static native void nativeSetPartnerId(long nativePointer, int partnerID);

	public static native void nativeSetTitle(long nativePointer, String title);

	/**
	 * The setter takes a parsed GURL, while the getter returns the URL as a String.
	 */
	public static native void nativeSetUrl(long nativePointer, GURL url);

	public static native long nativeGetId(long nativePointer);

	public static native String nativeGetTitle(long nativePointer);

	public static native String nativeGetUrl(long nativePointer);

	public static native int nativeGetPartnerChannel(long nativePointer);

	public static native void nativeSetPartnerChannel(long nativePointer, int channel);

	public static native String nativeGetThumbnailPath(long nativePointer);

	public NativeFavorite(long nativePointer) {
		this.nativePointer = nativePointer;
	}

	public String getGuid() {
		return nativeGetGuid(nativePointer);
	}

	public int getPartnerActivationCount() {
		return nativeGetPartnerActivationCount(nativePointer);
	}

	public int getPartnerChecksum() {
		return nativeGetPartnerChecksum(nativePointer);
	}

	public int getPartnerId() {
		return nativeGetPartnerId(nativePointer);
	}

	public long getParent() {
		return nativeGetParent(nativePointer);
	}

	public boolean canChangeParent() {
		return nativeCanChangeParent(nativePointer);
	}

	public void setPartnerChecksum(int partnerChecksum) {
		nativeSetPartnerChecksum(nativePointer, partnerChecksum);
	}

	public boolean canChangeTitle() {
		return nativeCanChangeTitle(nativePointer);
	}

	public void setPartnerId(int partnerId) {
		nativeSetPartnerId(nativePointer, partnerId);
	}

	public boolean canTransformToFolder() {
		return nativeCanTransformToFolder(nativePointer);
	}

	public boolean isPartnerContent() {
		return nativeIsPartnerContent(nativePointer);
	}

	/**
	 * Two handles are equal when they wrap the same pointer, even if they are distinct Java
	 * objects.
	 */
	@Override
	public boolean equals(Object object) {
		return object instanceof NativeFavorite && ((NativeFavorite) object).nativePointer == nativePointer;
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits of the pointer, so equal pointers give equal hashes, as
		// equals requires.
		return (int) nativePointer;
	}

	public long getId() {
		return nativeGetId(nativePointer);
	}

	public String getTitle() {
		return nativeGetTitle(nativePointer);
	}

	public String getUrl() {
		return nativeGetUrl(nativePointer);
	}

	public int getPartnerChannel() {
		return nativeGetPartnerChannel(nativePointer);
	}

	public void setPartnerChannel(int partnerChannel) {
		nativeSetPartnerChannel(nativePointer, partnerChannel);
	}

	public String getThumbnailPath() {
		return nativeGetThumbnailPath(nativePointer);
	}

	public void activate() {
		nativeActivated(nativePointer);
	}

	public void setPartnerActivationCount(int count) {
		nativeSetPartnerActivationCount(nativePointer, count);
	}

	public void setUrl(GURL url) {
		nativeSetUrl(nativePointer, url);
	}

	public void setTitle(String value) {
		nativeSetTitle(nativePointer, value);
	}

	/**
	 * Both answers are constant for this class: a native favorite here is never special and never
	 * a folder.
	 */
	public boolean isSpecial() {
		return false;
	}

	public boolean isFolder() {
		return false;
	}
}
