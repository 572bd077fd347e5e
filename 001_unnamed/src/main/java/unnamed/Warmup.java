/*
 * Keeps one content object per PushChannel: it is loaded from a local cache file on a background
 * loader and later replaced by payloads pushed through DynamicContentManager. getOrCreate
 * registers the instance in a static map and starts the load. readFrom and writeTo share one
 * layout: a format byte, a version int, a length int, then the payload. After loading, a scheduled
 * task subscribes with the stored version and notifies listeners; each matching payload event then
 * decodes new content, notifies listeners and is saved through the loader.
 */
package unnamed;

import com.opera.android.bream.DynamicContentManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Caches a payload that is initially loaded from local storage, and can be replaced by payloads
 * delivered through {@link DynamicContentManager}.
 */
public abstract class Warmup<Content> {
	/**
	 * Accessed under its own monitor in getOrCreate, which keeps one instance per key.
	 */
	public static final Map<PushChannel, Warmup<?>> instances = new HashMap<>();

	public final Warmup<Content>.AsyncLoader asyncLoader = new AsyncLoader();
	public final ObserverList<ChangeListener> listeners = new ObserverList<>();
	/**
	 * Released once, by onContentReady; a subclass that overrides it without calling super leaves
	 * awaitLoaded waiting out its 60 s.
	 */
	public final CountDownLatch loadedLatch = new CountDownLatch(1);
	public final PushChannel contentKey;
	public final StorageFiles.StorageType storage;
	public final String cacheName;
	public final int formatId;
	public volatile Content content;
	/**
	 * Read from the file, reset to 0 when loading fails, and replaced by each matching payload's
	 * contentId; subscribe sends it.
	 */
	public int version;
	public boolean stale;
	public boolean updated;

	public Warmup(PushChannel contentKey, StorageFiles.StorageType storage, String cacheName, final int formatId) {
		this.contentKey = contentKey;
		this.storage = storage;
		this.cacheName = cacheName;
		this.formatId = formatId;
	}

	public void addListener(ChangeListener listener) {
		boolean suc = this.listeners.add(listener);
		// Listeners added after the initial load are called at once with true, the value the
		// load-complete notification passes.
		if (suc && this.updated) {
			listener.onChanged(true);
		}
	}

	public abstract Content createDefault();

	public abstract Content decode(byte[] bytes) throws IOException;

	public void onContentChanged(Content newContent) {
	}

	public void onContentLoaded(Content loadedContent) {
	}

	public void onContentReady(Content readyContent) {
		this.loadedLatch.countDown();
	}

	public abstract Content readContent(InputStream in, int formatVersion, int length) throws IOException;

	/**
	 * Hands the payload to the loader to be saved.
	 */
	public final void refreshFromBytes(byte[] bytes) {
		this.asyncLoader.enqueueSave(bytes);
	}

	// A request is done with its content; the base has nothing left to do.
	public void finish() {
	}

	public Content awaitContent() throws InterruptedException {
		awaitLoaded();
		return this.content;
	}

	public final void awaitLoaded() throws InterruptedException {
		if (!this.loadedLatch.await(60L, TimeUnit.SECONDS)) {
			throw new RuntimeException("");
		}
	}

	public Content readFrom(InputStream in) throws IOException {
		// The format byte is read as 0 to 255, and a value above formatId fails: with formatId 3,
		// a file starting with 2 is read and one starting with 4 is rejected.
		int i = 0xFF & in.read();
		if (i > this.formatId) {
			throw new IOException("");
		}
		int ver = BrowserUtils.readInt(in);
		int len = BrowserUtils.readInt(in);
		Content cont;
		// A length of 0, which writeTo writes for a null payload, yields the default content.
		if (len <= 0) {
			cont = createDefault();
		} else {
			cont = readContent(in, i, len);
		}
		// Set only after the content has been read, so a failed read leaves the version unchanged
		// here.
		this.setVersion(ver);
		return cont;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public void subscribe() {
		DynamicContentManager.subscribe(this.contentKey, this.version);
	}

	public void updateFromBytes(byte[] ba) throws IOException {
		// Does nothing unless ServerPresets.isEnabled; unlike a pushed payload, it neither
		// notifies listeners nor saves.
		if (!ServerPresets.isEnabled) {
			return;
		}
		this.content = decode(ba);
		onContentChanged(this.content);
	}

	public void writeTo(OutputStream out, byte[] payload) throws IOException {
		// OutputStream.write(int) keeps only the low 8 bits of formatId.
		out.write(this.formatId);
		BrowserUtils.writeInt(out, this.version);
		if (payload != null) {
			BrowserUtils.writeInt(out, payload.length);
			out.write(payload);
		} else {
			BrowserUtils.writeInt(out, 0);
		}
	}

	public Content getContentSafely() {
		try {
			awaitLoaded();
		} catch (InterruptedException iex) {
			throw new RuntimeException(iex);
		}
		return content;
	}

	public static Warmup<?> getOrCreate(PushChannel contentKey, Provider provider) {
		Warmup<?> ret;
		synchronized (instances) {
			ret = instances.get(contentKey);
			if (ret == null) {
				ret = provider.create();
				instances.put(contentKey, ret);
				ret.asyncLoader.startLoad();
			}
		}
		return ret;
	}

	public interface Provider {
		Warmup<?> create();
	}

	public interface ChangeListener {
		void onChanged(boolean loadErr);
	}

	/** A change listener whose callback is named for the settings it watches. */
	public interface SettingsListener extends ChangeListener {
		void onSettingsChanged(boolean changed);

		@Override
		default void onChanged(boolean loadErr) {
			onSettingsChanged(loadErr);
		}
	}

	/** A change listener whose callback is named for the visibility it decides. */
	public interface Listener extends ChangeListener {
		void onVisibilityChanged(boolean visible);

		@Override
		default void onChanged(boolean loadErr) {
			onVisibilityChanged(loadErr);
		}
	}

	public static void notifyListeners(Warmup warmup, boolean loadErr) {
		for (Iterator iterator = warmup.listeners.iterator(); iterator.hasNext();) {
			ChangeListener listener = (ChangeListener) iterator.next();
			listener.onChanged(loadErr);
		}
	}

	public class AsyncLoader extends AsyncLoadSaver<Content, byte[]> {

		public AsyncLoader() {
		}

		@Override
		public Content load() {
			InputStream fin = null;
			try {
				fin = StorageFiles.openFile(storage, cacheName);
				stale = false;
				content = readFrom(fin);
			} catch (Throwable ignored) {
				version = 0;
				content = createDefault();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException ignored) {}
				}
				// Runs after a successful read and after the fallback alike, so waiters are
				// released either way.
				onContentReady(content);
			}

			return content;
		}

		@Override
		public void save(byte[] persistentData) throws IOException {
			// Write failures are swallowed, so the in-memory content can be newer than the file.
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				writeTo(baos, persistentData);
				StorageFiles.writeFile(storage, cacheName, baos.toByteArray());
			} catch (Throwable ignored) {
			}
		}

		@Override
		public void onLoaded(Content loaded) {
			SessionTracker.schedule(new Runnable() {
				@Override
				public void run() {
					// This runnable carries onNewPayload, so it is the object registered.
					EventBus.register(this);

					updated = true;
					subscribe();
					onContentLoaded(loaded);
					Warmup.notifyListeners(Warmup.this, true);
				}
				@Timed
				public void onNewPayload(final DynamicContentManager.NewPayloadEvent event) {
					if (event.content != contentKey) {
						return;
					}
					int contentId = event.contentId;
					// The version changes before decoding, so a payload that fails to decode still
					// advances it while the content and the saved file stay as before.
					version = contentId;
					Object previous = content;
					byte[] payload = event.payload;
					// An empty payload resets to the default and is saved with length 0, which
					// readFrom turns back into the default on the next load.
					if (payload.length == 0) {
						content = createDefault();
					} else {
						try {
							content = decode(payload);
						} catch (Throwable exc) {
							return;
						}
					}
					onContentChanged(content);
					Warmup.notifyListeners(Warmup.this, false);
					// Saved last, so the file holds the payload just decoded, written with the new
					// version.
					refreshFromBytes(event.payload);
				}
			}, 16);
		}
	}
}
