package unnamed;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Load data asynchronously on a background executor, call onLoaded() on the main thread once the
 * data is available. Allows saving updated data asynchronously back to the same source, preserving
 * queue ordering and safe memory access for loading and saving (never loads and saves at the same time).
 * <p>
 * If a save is enqueued before the load has finished, the save data remain in memory and will be saved
 * to the source once the load is done. Load can work only once per instance.
 * <p>
 * Save data will be provided directly from SaveData type which is passed to enqueueSave() method.
 * Load data is provided in the result of load() method which will be called from a background thread
 * and passed to the onLoaded() method in the main thread.
 */
public abstract class AsyncLoadSaver<LoadData, SaveData> {
	/**
	 * INITIAL until startLoad; LOADING while load runs; READY when idle; SAVING while one save
	 * task runs.
	 */
	public enum LoadState { INITIAL, LOADING, READY, SAVING }

	public static final Executor EXECUTOR = AppServices.getExecutor().executor;
	public final Object lock = new Object();
	public final Queue<SaveTask> saveQueue = new LinkedList<>();
	public final LoadTask loader = new LoadTask();
	public LoadState state = LoadState.INITIAL;

	/**
	 * Load the data from the source. Runs on a background thread.
	 */
	public abstract LoadData load() throws IOException;

	/**
	 * Save the data to the same source where it was loaded from. Runs on a background thread.
	 */
	public void save(SaveData data) throws IOException {
	}

	/**
	 * After the data has been loaded, it will be passed on to be handled here. Runs on
	 * the main thread.
	 */
	public abstract void onLoaded(LoadData data);

	/**
	 * Starts the load work. Calls onLoaded() once the data is available.
	 */
	public final void startLoad() {
		// Guarded by lock so concurrent callers start at most one load; later calls return at
		// once.
		synchronized (lock) {
			if (state != LoadState.INITIAL) return;
			state = LoadState.LOADING;
			EXECUTOR.execute(new FutureTask<>(loader));
		}
	}

	/**
	 * Enqueue a save work. Those are saved to the same source as the data was loaded from.
	 */
	public final void enqueueSave(SaveData data) {
		// Saves queued before the load finishes stay in memory; processQueue only starts one once
		// the state is READY.
		synchronized (lock) {
			saveQueue.offer(new SaveTask(data));
			processQueue();
		}
	}

	/**
	 * Block the current thread until the data has been loaded.
	 */
	public final void waitForLoad() {
		// Returns early without error if the waiting thread is interrupted, so the result may not
		// be ready.
		loader.await();
	}

	/**
	 * Start processing the next item in the save queue.
	 */
	public final void processQueue() {
		// Callers must hold lock. Runs only when READY, so at most one save runs at a time and
		// never alongside the load.
		if (state == LoadState.READY) {
			SaveTask write = saveQueue.poll(); // Start the next write task in the queue
			if (write == null) return;
			// Set before execution so a save enqueued meanwhile waits for this one; the finishing
			// task resets READY and pulls the next.
			state = LoadState.SAVING;
			// Register the write as pending work until it finishes
			Method register = PendingWork.registerMethod;
			if (register != null) {
				PendingWork.invoke(register, write);
			} else {
				PendingWork.pending.add(write);
			}
			EXECUTOR.execute(new FutureTask<>(write));
		}
	}

	/**
	 * Load the data for this. Runs on a background thread.
	 */
	public class LoadTask implements Callable<Void>, Runnable {
		public final CountDownLatch done = new CountDownLatch(1);

		public LoadData result;

		@Override
		public Void call() throws Exception {
			// The finally block runs even when load throws, so onLoaded still gets a null result,
			// waiters wake, and queued saves proceed.
			try {
				result = load();
			} finally {
				MainThreadUtils.post(this);
				done.countDown();
				synchronized (lock) {
					state = LoadState.READY;
					processQueue();
				}
			}
			return null;
		}

		@Override
		public void run() {
			// Posted to the main thread from call(); result is the value load returned, or null if
			// it threw.
			onLoaded(result);
		}

		public void await() {
			try {
				done.await();
			} catch (InterruptedException ignore) {
			}
		}
	}

	/**
	 * Save the data in this. Runs on a background thread.
	 */
	public class SaveTask implements Callable<Void>, Runnable {
		public final SaveData data;

		public final CountDownLatch done = new CountDownLatch(1);

		public SaveTask(SaveData data) {
			this.data = data;
		}

		@Override
		public Void call() throws Exception {
			// Even if save throws, the task is unregistered and the queue advances, so one failed
			// save does not stall the later ones.
			try {
				save(data);
			} finally {
				PendingWork.unregister(this);
				done.countDown();
				synchronized (lock) {
					state = LoadState.READY;
					processQueue();
				}
			}
			return null;
		}

		@Override
		public void run() {
			// Blocks the calling thread until this save's call() has finished.
			try {
				done.await();
			} catch (InterruptedException ignore) {
			}
		}
	}
}
