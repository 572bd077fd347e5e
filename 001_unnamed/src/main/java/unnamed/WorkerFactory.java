/*
 * Creates ListenableWorker instances by reflection from a class name. createWorker loads the
 * class, narrows it to a ListenableWorker subclass and calls its constructor taking a Context and
 * WorkerParameters. A missing class or a failure to build the worker is logged under TAG and
 * yields null. createDefault returns an anonymous subclass that adds nothing.
 */
package unnamed;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

/**
 * Factory for making {@link ListenableWorker} instances.
 */

public abstract class WorkerFactory {

    public static final String TAG = Logger.tagWithPrefix("WorkerFactory");

    public static WorkerFactory createDefault() {
        return new WorkerFactory() {};
    }

    public final ListenableWorker createWorker(
            Context appContext,
            String workerClassName,
            WorkerParameters workerParameters) {
        Class<? extends ListenableWorker> workerClazz = null;
        try {
            // asSubclass throws ClassCastException when the class is not a ListenableWorker; only
            // ClassNotFoundException is caught here, so that exception reaches the caller.
            workerClazz = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
        } catch (ClassNotFoundException e) {
            Logger.get().error(TAG, BuilderUtil.concatStrStr("Class not found: ", workerClassName));
            return null;
        }

        try {
            // The worker must declare a (Context, WorkerParameters) constructor; any exception
            // from finding or invoking it, including one thrown inside the constructor, is logged
            // and yields null.
            Constructor<? extends ListenableWorker> constructor =
                    workerClazz.getDeclaredConstructor(Context.class, WorkerParameters.class);
            return constructor.newInstance(appContext, workerParameters);
        } catch (Exception e) {
            Logger.get().error(TAG, BuilderUtil.concatStrStr("Could not instantiate ", workerClassName), e);
        }
        return null;
    }
}
