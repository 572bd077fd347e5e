// Stands in for the system's job scheduler running jobs (Robolectric's JobScheduler only records
// them): the first work that a JobIntentService enqueues starts its service and hands it the job as
// the system does, through the service's job binder; the work that comes while the job runs joins
// it; the service is destroyed when the job finishes or its work is all handed out. A scheduled job (WorkManager's) runs the same
// way when runScheduledJobs is called, as the system runs it once its constraints are met.
package com.opera.android;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowJobWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private final Map<Integer, ArrayDeque<JobWorkItem>> running = new HashMap<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        super.enqueue(job, work);
        synchronized (running) {
            ArrayDeque<JobWorkItem> queue = running.get(job.getId());
            if (queue != null) {
                queue.add(work);
                return JobScheduler.RESULT_SUCCESS;
            }
            queue = new ArrayDeque<>();
            queue.add(work);
            running.put(job.getId(), queue);
        }
        new Handler(Looper.getMainLooper()).post(() -> start(job));
        return JobScheduler.RESULT_SUCCESS;
    }

    /** Runs each scheduled job that is not running, once. */
    public void runScheduledJobs() {
        for (JobInfo job : getAllPendingJobs()) {
            synchronized (running) {
                if (running.containsKey(job.getId())) {
                    continue;
                }
                running.put(job.getId(), new ArrayDeque<>());
            }
            start(job);
        }
    }

    private void start(JobInfo job) {
        ServiceController<? extends Service> controller;
        try {
            controller = Robolectric.buildService(
                    Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int id = job.getId();
        IJobCallback callback = new IJobCallback.Stub() {
            @Override
            public JobWorkItem dequeueWork(int jobId) {
                synchronized (running) {
                    JobWorkItem work = running.get(id).poll();
                    if (work != null) {
                        return work;
                    }
                    // As the system does, a job whose work is all handed out ends; later work starts it anew.
                    running.remove(id);
                }
                new Handler(Looper.getMainLooper()).post(controller::destroy);
                return null;
            }

            @Override
            public boolean completeWork(int jobId, int workId) {
                return true;
            }

            @Override
            public void jobFinished(int jobId, boolean reschedule) {
                synchronized (running) {
                    if (running.remove(id) == null) {
                        return;
                    }
                }
                new Handler(Looper.getMainLooper()).post(controller::destroy);
            }

            @Override
            public void acknowledgeStartMessage(int jobId, boolean ongoing) {
            }

            @Override
            public void acknowledgeStopMessage(int jobId, boolean reschedule) {
            }

            @Override
            public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
            }

            @Override
            public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
            }

            @Override
            public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) {
            }

            @Override
            public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) {
            }

            @Override
            public void setNotification(int jobId, int notificationId, android.app.Notification notification,
                    int policy) {
            }
        };
        try {
            IJobService.Stub.asInterface(controller.get().onBind(new Intent())).startJob(new JobParameters(
                    callback.asBinder(), null, id, job.getExtras(), job.getTransientExtras(), null, 0, false,
                    false, false, null, null, null));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
