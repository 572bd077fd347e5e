/*
 * A Runnable that, when run, checks that the host's conditional properties service is on its
 * worker thread and initialized, reads app metadata, and passes that metadata with the stored
 * reference, three strings and flag to a ServiceValueFetchTask that the service runs.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.atomic.AtomicReference;

public final class ValueFetchTask implements Runnable
{
    public final SessionContext host;

    @Override
    public final void run()
    {

        // The fields are copied into locals and handed on unchanged; the AtomicReference is the
        // same object the caller supplied.
        ConditionalPropertiesService conditionalpropertiesservice = host.services.getConditionalPropertiesService();
        AtomicReference atomicreference = reference;
        String s = name;
        String s1 = category;
        String s2 = source;
        boolean flag = enabled;
        // Both checks run before the metadata is read and before any work is queued on the
        // service.
        conditionalpropertiesservice.checkOnWorkerThread();
        conditionalpropertiesservice.checkInitialized();
        zzn metadata = conditionalpropertiesservice.getAppMetadata(false);
        conditionalpropertiesservice.runOnService(new ServiceValueFetchTask(conditionalpropertiesservice, atomicreference, s, s1, s2, flag, metadata));
    }

    /**
     * Only stores its arguments; all work waits until run.
     */
    public ValueFetchTask(SessionContext sessioncontext, AtomicReference atomicreference, String s, String s1, String s2, boolean flag)
    {
        host = sessioncontext;
        reference = atomicreference;
        name = s;
        category = s1;
        source = s2;
        enabled = flag;
    }

    public final AtomicReference reference;
    public final String name;
    public final String category;
    public final String source;
    public final boolean enabled;
}
