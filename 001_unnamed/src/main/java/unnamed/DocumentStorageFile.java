/*
 * Implements the DownloadRequest file API over a Storage Access Framework DocumentFile, doing
 * stream and descriptor access through the app context's ContentResolver. The name, MIME type,
 * parent and path are worked out lazily and cached in fields. The parent comes from the
 * DocumentFile or, on Lollipop and later, is rebuilt from the document id. Equality and hashing
 * use only the URI, so two instances built different ways are equal when they end at the same
 * document.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File backed by a document of the Android Storage Access Framework.
 */
public class DocumentStorageFile extends DownloadRequest {
	/**
	 * Taken from the DocumentFile after construction, so it is that handle's URI, not always the
	 * one passed in.
	 */
	public final Uri uri;
	public String mimeType;
	public String name;
	public DocumentStorageFile parentFile;
	/**
	 * Shared by getFullPath and getPath(Context), so whichever runs first sets the value the other
	 * returns.
	 */
	public String cachedPath;
	public final DocumentFile documentFile;

	public static String mimeTypeOf(String name) {
		// Names with no known type get application/octet-stream.
		return CoroutineUtils.orDefault(FileCopier.getMimeTypeOfName(name), "application/octet-stream");
	}

	public DocumentStorageFile(Uri uri) {
		DocumentFile documentHandle;
		List<String> pathSegments;
		// A URI with a "tree" path segment is opened as a tree document. Any other URI is opened
		// as a single document, which needs KitKat; below that the handle is null when it reaches
		// requireNonNull.
		if ((pathSegments = uri.getPathSegments()) != null && pathSegments.contains("tree")) {
			documentHandle = DocumentFile.fromTreeUri(AppServices.appContext, uri);
			CoroutineUtils.requireNonNull(documentHandle);
		} else {
			Context context = AppServices.appContext;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				documentHandle = DocumentFile.fromSingleUri(context, uri);
			} else {
				documentHandle = null;
			}
			CoroutineUtils.requireNonNull(documentHandle);
		}

		this.documentFile = documentHandle;
		this.uri = this.documentFile.getUri();
	}

	public DocumentStorageFile(DocumentFile documentFile) {
		this.documentFile = documentFile;
		this.uri = this.documentFile.getUri();
	}

	public DocumentStorageFile(DocumentStorageFile parent, String name) {
		Context context = AppServices.appContext;
		Uri parentUri = parent.documentFile.getUri();
		String parentId = DocumentsContract.getTreeDocumentId(parentUri);
		StringBuilder fileName;
		// a root id already ends with ':', other ids need a '/' separator
		if (parentId.indexOf(':') + 1 == parentId.length()) {
			// Worked example: a root parent id "primary:" with name "a.mp3" gives "primary:a.mp3".
			// A parent id "primary:Music" gives "primary:Music/a.mp3". Only the first ':' is
			// checked against the end of the id.
			fileName = new StringBuilder();
		} else {
			fileName = new StringBuilder(parentId);
			parentId = "/";
		}

		String strPath = fileName.append(parentId).append(name).toString();
		// The child URI is built from the parent's tree URI whether or not the document exists
		// yet, so this constructor can describe a file that createFile makes later.
		Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, strPath);
		DocumentFile documentHandle = DocumentFile.fromTreeUri(context, documentUri);
		CoroutineUtils.requireNonNull(documentHandle);
		this.documentFile = documentHandle;
		this.uri = this.documentFile.getUri();
		this.parentFile = parent;
		this.name = name;
		// The MIME type is guessed from the name, not queried from the provider.
		this.mimeType = mimeTypeOf(name);
	}

	@Override
	public boolean equals(Object o) {
		// Needs the exact class, so a subclass instance is never equal to this one.
		return this == o || (o != null && DocumentStorageFile.class == o.getClass() && this.uri.equals(((DocumentStorageFile) o).uri));
	}

	@Override
	public int hashCode() {
		return this.uri.hashCode();
	}

	@Override
	public String getDisplayName() {
		// Fallback order: the cached name, then the DocumentFile name, then the last URI segment.
		// For "primary:Music/a.mp3" the part after the last '/' gives "a.mp3"; for "primary:a.mp3"
		// the part after the first ':' gives "a.mp3". An empty string is cached when nothing
		// matches.
		if (this.name == null) {
			this.name = this.documentFile.getName();
		}
		if (this.name == null) {
			List<String> segments = this.uri.getPathSegments();
			if (segments != null && segments.size() > 0) {
				String rawPath = segments.get(segments.size() - 1);
				int pos = rawPath.lastIndexOf("/");
				if (pos >= 0) {
					this.name = rawPath.substring(pos + 1);
				} else {
					pos = rawPath.indexOf(':');
					if (pos >= 0) {
						this.name = rawPath.substring(pos + 1);
					}
				}
			}
		}

		if (this.name == null) {
			this.name = "";
		}
		return name;
	}

	@Override
	public String getName() {
		return this.getDisplayName();
	}

	@Override
	public String getPath() {
		// Returns the URI's path, which is not a filesystem path.
		String path = uri.getPath();
		CoroutineUtils.requireNonNull(path);
		return path;
	}

	/**
	 * Joins display names up the parent chain and caches the result. getPath(Context) writes the
	 * same field, so an earlier value from it is returned here.
	 */
	public final String getFullPath() {
		// Prepends each ancestor's display name until getParent returns null. For example, a file
		// "a.mp3" under "Music" under "primary" gives "primary/Music/a.mp3".
		if (cachedPath == null) {
			String fullPath = getDisplayName();
			DownloadRequest parentFile = getParent();
			while (parentFile != null) {
				fullPath = parentFile.getDisplayName() + "/" + fullPath;
				parentFile = parentFile.getParent();
			}
			cachedPath = fullPath;
		}
		return cachedPath;
	}

	@Override
	public String getVolumeName() {
		return null;
	}

	@Override
	public DocumentStorageFile getParent() {
		// The parent comes from the cached field first, then from DocumentFile.getParentFile,
		// which can be null for documents not opened through a tree.
		if (this.parentFile == null) {
			DocumentFile parent = documentFile.getParentFile();
			if (parent != null) {
				parentFile = new DocumentStorageFile(parent);
			}
		}
		if (parentFile == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			String documentId = DocumentsContract.getDocumentId(this.uri);
			String parentId = null;
			Uri parentUri = null;
			if (documentId != null) {
				// The parent id is cut at the last '/' when there is one, otherwise kept through
				// the last ':'. "primary:Music/a.mp3" gives "primary:Music", "primary:a.mp3" gives
				// "primary:", and an id with neither has no parent.
				int slashIndex = documentId.lastIndexOf('/');
				int colonIndex = documentId.lastIndexOf(':');
				if (slashIndex >= 0) {
					parentId = documentId.substring(0, slashIndex);
				} else if (colonIndex >= 0) {
					parentId = documentId.substring(0, colonIndex + 1);
				} else {
					parentId = null;
				}
				if (parentId != null) {
					parentUri = DocumentsContract.buildDocumentUriUsingTree(
							DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), parentId), parentId);
				}
			}

			// A rebuilt URI equal to this document's own URI is not used as its parent.
			if (parentUri != null && !parentUri.equals(this.uri)) {
				Context context = AppServices.appContext;
				DocumentFile documentHandle = DocumentFile.fromTreeUri(context, parentUri);
				CoroutineUtils.requireNonNull(documentHandle);
				parentFile = new DocumentStorageFile(documentHandle);
			}
		}
		return parentFile;
	}

	@Override
	public Uri getUri() {
		return this.uri;
	}

	@Override
	public String getMimeType() {
		if (this.mimeType == null) {
			// A null type from the provider is not cached, so later calls query it again.
			this.mimeType = this.documentFile.getType();
		}
		return this.mimeType;
	}

	@Override
	public boolean exists() {
		return documentFile.exists();
	}

	@Override
	public boolean isDirectory() {
		return this.documentFile.isDirectory();
	}

	@Override
	public long getLength() {
		return this.documentFile.length();
	}

	@Override
	public long getLastModified() {
		return documentFile.lastModified();
	}

	@Override
	public boolean canRead() {
		return documentFile.canRead();
	}

	@Override
	public boolean canWrite() {
		return this.documentFile.canWrite();
	}

	@Override
	public boolean isHidden() {
		// Documents reached through this API are never reported as hidden or as symlinks.
		return false;
	}

	@Override
	public boolean isSymlink() {
		return false;
	}

	@Override
	public DownloadRequest findChild(String name) {
		DocumentFile child = documentFile.findFile(name);
		// Children are wrapped without parentFile, so their parent is found lazily through
		// getParent.
		return child == null ? null : new DocumentStorageFile(child);
	}

	public DocumentStorageFile createChildFile(String fileName, String mimeType) {
		DocumentFile child = documentFile.createFile(mimeType, fileName);
		// Null when the provider refuses to create the document.
		return child == null ? null : new DocumentStorageFile(child);
	}

	@Override
	public DownloadRequest createFile(String name) {
		return this.createChildFile(name, mimeTypeOf(name));
	}

	@Override
	public boolean isSameParent(DownloadRequest other) {
		DownloadRequest otherParent = other.getParent();
		DocumentStorageFile parentFile = this.getParent();
		// Two documents that both have no parent count as sharing one.
		return parentFile != null ? parentFile.equals(otherParent) : otherParent == null;
	}

	@Override
	public boolean delete() {
		// A missing document returns false without a delete request.
		if (!documentFile.exists()) {
			return false;
		} else {
			boolean result = documentFile.delete();
			// Only file-scheme URIs trigger a media scan after a delete.
			if (result && "file".equals(documentFile.getUri().getScheme())) {
				FileCopier.broadcastMediaScan(AppServices.appContext, documentFile.getUri());
			}
			return result;
		}
	}

	@Override
	public boolean moveTo(DownloadRequest destination) {
		// An existing destination is deleted first so the rename does not clash with it. Only the
		// destination's display name reaches renameTo, so the document is renamed where it is.
		if (destination.exists()) {
			destination.delete();
		}
		return documentFile.renameTo(destination.getDisplayName());
	}

	@Override
	public List<DownloadRequest> listFiles() {
		DocumentFile[] files = documentFile.listFiles();
		if (files.length == 0) {
			return Collections.emptyList();
		} else {
			List<DownloadRequest> result = new ArrayList<>(files.length);

			for (DocumentFile documentFile : files) {
				result.add(new DocumentStorageFile(documentFile));
			}

			return result;
		}
	}

	@Override
	public DownloadRequest createFile() {
		// Returns this when the document already exists. It returns null when there is no parent,
		// the display name is empty, or the provider refuses. Otherwise a new instance is made
		// under the parent, typed from getMimeType or, if that is null, from the name.
		if (exists()) {
			return this;
		}

		DocumentStorageFile parent = getParent();
		if (parent == null) {
			return null;
		}

		String displayName = getDisplayName();
		if (TextUtils.isEmpty(displayName)) {
			return null;
		}

		String mimeType = CoroutineUtils.orDefault(getMimeType(), mimeTypeOf(displayName));
		DocumentStorageFile result = parent.createChildFile(displayName, mimeType);
		if (result != null) {
			equals(result);
			return result;
		}
		return null;
	}

	@Override
	public DownloadRequest createDirectory(String name) {
		// Directories are created as children with the SAF directory MIME type.
		return createChildFile(name, DocumentsContract.Document.MIME_TYPE_DIR);
	}

	@Override
	public boolean mkdirs() {
		DocumentStorageFile parent = getParent();
		// Creates only this one level under an existing parent, not missing ancestors, and returns
		// false if the document already exists.
		return !exists() && parent != null && parent.createDirectory(getDisplayName()) != null;
	}

	@Override
	public InputStream openInputStream() throws FileNotFoundException {
		Context context = AppServices.appContext;
		ContentResolver contentResolver = context.getContentResolver();

		InputStream inputStream = null;
		try {
			// Runtime failures from the resolver are dropped and end as the FileNotFoundException
			// below, carrying the display name.
			inputStream = contentResolver.openInputStream(this.uri);
		} catch (RuntimeException e) {
		}

		if (inputStream == null) {
			throw new FileNotFoundException(getDisplayName());
		} else {
			return inputStream;
		}
	}

	@Override
	public OutputStream openOutputStream(long expectedSize) throws IOException, InvalidOffsetException {
		// A size of 0 opens in "w" mode. Any other size requires the document to already have
		// exactly that length and opens in "wa" mode; otherwise InvalidOffsetException is thrown.
		boolean sizeMatch = expectedSize == 0L || this.documentFile.length() == expectedSize;
		if (!sizeMatch) {
			throw new InvalidOffsetException();
		} else {
			// A missing document is created through its parent before the stream opens.
			if (!exists()) {
				createFile();
			}

			Context context = AppServices.appContext;
			ContentResolver cr = context.getContentResolver();
			// For example, expectedSize 4096 on a document that is 4096 bytes long opens "wa" to
			// continue at that offset, while 0 opens "w" to write from the start.
			String mode = expectedSize != 0L ? "wa" : "w";

			OutputStream outputStream = null;
			try {
				outputStream = cr.openOutputStream(this.documentFile.getUri(), mode);
			} catch (RuntimeException e) {
			}

			if (outputStream == null) {
				throw new FileNotFoundException(this.documentFile.getName());
			} else {
				return outputStream;
			}
		}
	}

	@Override
	public ParcelFileDescriptor openParcelFileDescriptor(String mode) throws FileNotFoundException {
		Context context = AppServices.appContext;
		ContentResolver contentResolver = context.getContentResolver();

		try {
			return contentResolver.openFileDescriptor(uri, mode);
		} catch (RuntimeException e) {
			// Runtime failures become a FileNotFoundException that keeps the original message.
			throw new FileNotFoundException(e.getMessage());
		}
	}

	@Override
	public String getPath(Context context) {
		// A path resolved from the URI takes priority and replaces any cached value. Otherwise a
		// cached value, or else the display-name chain from getFullPath, is returned.
		Uri expanded = AppUtils.resolveDocumentUri(context, this.uri, false);
		if (expanded != null) {
			this.cachedPath = expanded.getPath();
		}
		if (this.cachedPath == null) {
			this.cachedPath = getFullPath();
		}
		return this.cachedPath;
	}

	@Override
	public String getAbsolutePath() {
		return getPath(AppServices.appContext);
	}

	@Override
	public String toString() {
		// Built from getFullPath, so it shows the cached path or the display-name chain.
		StringBuilder builder = new StringBuilder("DocumentOperaFile{path='");
		String name = getFullPath();
		return builder.append(name).append('\'').append('}').toString();
	}
}
