/*
 * Reports pending scheduled jobs when the job scheduler holds exactly 90. On a background thread,
 * and at most once a day, it counts jobs by service class and WorkManager jobs by work spec ID,
 * then labels those IDs by worker class and state from the WorkManager database. It sorts all
 * counts from highest to lowest and sends the text as a log message through ErrorConverter.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import androidx.collection.ArrayMap;
import androidx.work.impl.background.systemjob.SystemJobService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExcessiveJobsReporter {
	private static final String PREF_LAST_REPORT_MS = "last_excessive_jobs_report_ms";
	public static final long reportIntervalMs = TimeUnit.DAYS.toMillis(1);

	/**
	 * Indexed by the integer state column of WorkSpec; any other value is shown as
	 * UnknownState(n).
	 */
	public static final String[] STATE_NAMES = new String[] {
		"Enqueued",
		"Running",
		"Success",
		"Failed",
		"Blocked",
		"Cancelled"
	};

	public static void reportExcessiveJobs(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}

		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		final List<JobInfo> jobInfos = scheduler.getAllPendingJobs();

		if (jobInfos != null && jobInfos.size() == 90) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				// Throttling, no more than a report a day is sent
				SharedPreferences prefs = AppServices.getPreferences(PrefCategory.GENERAL);
				long lastReportMs = prefs.getLong(PREF_LAST_REPORT_MS, 0);
				long thisReportMs = System.currentTimeMillis();
				// A timestamp that was never stored reads as 0, so the first check passes.
				if (thisReportMs - lastReportMs < reportIntervalMs) {
					return;
				}

				// The timestamp is stored before the report is built, so a failure further on
				// still uses up that day's report.
				prefs.edit().putLong(PREF_LAST_REPORT_MS, thisReportMs).apply();

				String packagePrefix = context.getPackageName();
				ArrayMap<String, Integer> otherJobs = new ArrayMap<>(jobInfos.size());
				ArrayMap<String, Integer> workJobs = new ArrayMap<>(jobInfos.size());

				for (JobInfo jobInfo : jobInfos) {
					String className = jobInfo.getService().getClassName();
					// Jobs run through SystemJobService are grouped by the work spec ID in their
					// extras; those without one go under "no ID".
					if (SystemJobService.class.getName().equals(className)) {
						String id = jobInfo.getExtras().getString("EXTRA_WORK_SPEC_ID");
						if (id == null) {
							id = "no ID";
						}
						increment(workJobs, id);
					}
					else {
						increment(otherJobs, stripPrefix(className, packagePrefix));
					}
				}

				List<JobCount> workJobsWithState = Collections.emptyList();
				if (workJobs.size() != 0) {
					File workDBFile = context.getDatabasePath("androidx.work.workdb");
					try (SQLiteDatabase workDB = SQLiteDatabase.openDatabase(workDBFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) {
						StringBuilder whereArgs = new StringBuilder();
						// One placeholder per distinct ID, e.g. three IDs give "id IN (?, ?, ?)";
						// the map is non-empty here, so at least one is written.
						whereArgs.append("id IN (?");
						for (int i = 1; i < workJobs.size(); i++) {
							whereArgs.append(", ?");
						}
						whereArgs.append(")");
						List<String> workIDs = new ArrayList<>(workJobs.size());
						for (int i = 0; i < workJobs.size(); i++) {
							String id = workJobs.keyAt(i);
							workIDs.add(id);
						}

						String[] cols = new String[] {
							"worker_class_name",
							"state",
							"count(worker_class_name)",
							"id"
						};
						// Each row is one worker class and state pair with its row count, plus the
						// id of one row in that group, whose job count is looked up in workJobs.
						String groupBy = "worker_class_name, state";
						try (Cursor cursor = workDB.query("WorkSpec", cols, whereArgs.toString(), workIDs.toArray(new String[workIDs.size()]), groupBy, null, null)) {

							workJobsWithState = new ArrayList<>(cursor.getCount());
							while (cursor.moveToNext()) {
								String workerClassName = cursor.getString(0);
								int state = cursor.getInt(1);
								String stateName = (state < 0 || state >= STATE_NAMES.length)
									? "UnknownState(" + state + ")"
									: STATE_NAMES[state];
								int count = cursor.getInt(2);
								String id = cursor.getString(3);

								String label = "worker: " + stripPrefix(workerClassName, packagePrefix) + ", " + stateName + ", " + count + " entries";
								int jobCount = workJobs.get(id);
								// IDs matched by a row are removed, so those left have no WorkSpec
								// row and are listed as missing.
								workIDs.remove(id);
								workJobsWithState.add(new JobCount(label, jobCount));
							}
							for (String id : workIDs) {
								String label = "missing work with ID: " + id;
								int jobCount = workJobs.get(id);
								workJobsWithState.add(new JobCount(label, jobCount));
							}
						}
					}
				}

				int totalJobCount = otherJobs.size() + workJobsWithState.size();

				List<JobCount> jobCounts = new ArrayList<>(totalJobCount);
				for (int i = 0; i < otherJobs.size(); i++) {
					String label = otherJobs.keyAt(i);
					int count = otherJobs.valueAt(i);
					jobCounts.add(new JobCount(label, count));
				}
				jobCounts.addAll(workJobsWithState);

				// Largest count first, e.g. counts 3, 12, 5 come out as 12, 5, 3.
				Collections.sort(jobCounts, (a, b) -> b.count - a.count);

				StringBuilder report = new StringBuilder();
				for (JobCount j : jobCounts) {
					report.append(j.label).append(": ").append(j.count).append("\n");
				}

				ErrorConverter.report(new LogMessage("Excessive number of jobs.\n" + report));
			});
		}
	}

	public static void increment(ArrayMap<String, Integer> results, String key) {
		Integer current = results.get(key);
		// An absent key counts as 0, so its first increment stores 1.
		results.put(key, (current == null ? 0 : current) + 1);
	}

	public static String stripPrefix(String className, String prefix) {
		// For example "com.example.app.sync.SyncJob" with prefix "com.example.app" becomes
		// ".sync.SyncJob"; other names stay whole.
		if (className.startsWith(prefix)) {
			return className.substring(prefix.length());
		}
		else {
			return className;
		}
	}

	public static class JobCount {
		public final String label;
		public final int count;

		public JobCount(String label, int count) {
			this.label = label;
			this.count = count;
		}
	}
}
