/*
 * Home-screen widget provider that turns each update broadcast into a single unique WorkManager
 * job running SearchAndFavoritesWidgetUpdateWorker, so all rendering happens in the worker.
 * requestUpdate sends that broadcast back to this provider with all current widget ids, which
 * leads into onUpdate.
 */
package com.opera.android.app_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import unnamed.AppServices;
import unnamed.ExcessiveJobsReporter;

/**
 * Home Screen widget with search and favorites. Updates are handed over to
 * {@link SearchAndFavoritesWidgetUpdateWorker}.
 */

public class SearchAndFavoritesWidgetProvider extends AppWidgetProvider {

    public static void requestUpdate(Context context) {
        // The explicit component targets only this provider. The ids come from AppWidgetManager,
        // the same list the worker iterates.
        Intent intent = new Intent(context, SearchAndFavoritesWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                SearchAndFavoritesWidgetUpdateWorker.getWidgetIds(context));
        context.sendBroadcast(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            // Schedule the widget update as unique work, keeping a pending one.
            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(SearchAndFavoritesWidgetUpdateWorker.class)
                            .build();

            ExcessiveJobsReporter.reportExcessiveJobs(AppServices.appContext);

            // The unique name is the worker's simple class name, so with KEEP an update that
            // arrives while one is already queued or running is dropped instead of stacking a
            // second job. The appWidgetIds passed in are not used, because the worker refreshes
            // every placed widget.
            WorkManager.getInstance(AppServices.appContext)
                    .beginUniqueWork(SearchAndFavoritesWidgetUpdateWorker.class.getSimpleName(),
                            ExistingWorkPolicy.KEEP, workRequest)
                    .enqueue();
    }
}
