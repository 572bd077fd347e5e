package com.opera.android.notifications;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;

/**
 * A base class for implementing batching WorkManager jobs. Many inputs can be submitted to a queue against a
 * job name, and they are processed in order by the worker. If a job for a given queue is already scheduled or in
 * progress, it will not be started twice.
 */
public abstract class UniqueBatchingWorker extends Worker {
	// We drain incoming queues for a little bit of time before yielding.
	public static final long batchWindowMillis = TimeUnit.SECONDS.toMillis(10);

	public static final Map<String, BlockingQueue<Data>> pendingQueues = new ArrayMap<String, BlockingQueue<Data>>();

	/**
	 * Schedule some processing to occur, differentiated by combination of input parameters.
	 * This method will provide input to be processed by this worker.
	 *
	 * @param workerClass the job which handles this type of work.
	 * @param workName some identifier which collects similar batches of data. Only one job instance of this type will be actively running at once.
	 * @param input some data to be processed
	 * @param constraints if specified, constraints which will determine when the work should be fired. If this is null, the work will be scheduled as soon as possible.
	 * @param newOnly if true, a job already enqueued under this name is replaced by the new one; if false, the enqueued job is kept.
	 * @param timeoutMillis how long the worker waits for a further item in the queue before it finishes. A time of zero milliseconds will cause the worker to finish processing as soon as the queue is empty.
	 */
	public static void enqueue(Class<? extends UniqueBatchingWorker> workerClass, String workName, Data input, Constraints constraints, boolean newOnly, long timeoutMillis) {
		// Creating the queue under the map lock ensures concurrent callers for one name share a
		// single queue.
		BlockingQueue<Data> queue;
		synchronized (pendingQueues) {
			queue = pendingQueues.get(workName);
			if (queue == null) {
				queue = new LinkedBlockingDeque<>();
				pendingQueues.put(workName, queue);
			}
		}

		try {
			queue.put(input);
		} catch (InterruptedException e) {
			// If interrupted, the input is dropped and no job is scheduled.
			return;
		}

		// pass the queue's name and the keep-alive time to the worker as its input
		Map<String, Object> properties = new HashMap<>();
		properties.put("work_name", workName);
		properties.put("keep_alive", timeoutMillis);
		Data workData = new Data.Builder().putAll(properties).build();

		Data.toByteArrayInternal(workData);

		OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
		builder.setInputData(workData);
		if (constraints != null) {
			builder.setConstraints(constraints);
		}
		ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);
		// A KEEP policy leaves a running job in place; it still picks up this input because it
		// polls the shared queue.
		WorkManager.getInstance(AppServices.appContext).beginUniqueWork(workName, newOnly ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, builder.build()).enqueue();
	}

	public abstract void processItem(Data item);

	/**
	 * Processes items in order until none arrives within timeoutMillis, or until this worker is
	 * stopped (for example replaced by a newer job of the same name); an interrupt ends the drain
	 * quietly.
	 */
	public final void drainQueue(BlockingQueue associatedQueue, long timeoutMillis) {
		try {
			while (!isStopped()) {
				Data queued = (Data) associatedQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
				if (queued == null) {
					return;
				}
				processItem(queued);
			}
		} catch (InterruptedException e) {

		}
	}

	public UniqueBatchingWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * Always reports success, even with no work name or queue, so WorkManager does not retry.
	 */
	@Override
	public final ListenableWorker.Result doWork() {
		String workName = getInputData().getString("work_name");
		if (workName == null) {
			return ListenableWorker.Result.success();
		}
		BlockingQueue<Data> associatedQueue;
		synchronized (pendingQueues) {
			associatedQueue = pendingQueues.get(workName);
		}
		if (associatedQueue == null) {
			return ListenableWorker.Result.success();
		}
		Object keepAlive = getInputData().getKeyValueMap().get("keep_alive");
		// Falls back to the 10-second batch window when keep_alive is missing.
		long timeoutMillis = keepAlive instanceof Long ? ((Long) keepAlive).longValue() : batchWindowMillis;
		drainQueue(associatedQueue, timeoutMillis);
		return ListenableWorker.Result.success();
	}
}
