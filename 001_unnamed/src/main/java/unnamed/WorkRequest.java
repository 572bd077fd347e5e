/*
 * Describes a unit of background work by id, WorkSpec and tags. Its Builder sets these up for a
 * worker class and passes them to subclasses through buildInternal.
 */
package unnamed;

import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest
{
    public UUID workId;
    public WorkSpec workSpec;
    public Set<String> tags;

    public WorkRequest(UUID workId, WorkSpec workSpec, Set<String> tags)
    {
        this.workId = workId;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public String getIdString()
    {
        return workId.toString();
    }

    public abstract static class Builder<B extends Builder, W extends WorkRequest>
    {
        public WorkSpec workSpec;
        public Set<String> tags = new HashSet<>();
        public UUID id = UUID.randomUUID();
        public boolean expedited = false;
        public boolean backoffCriteriaSet;

        public Builder(Class<? extends ListenableWorker> workerCls)
        {
            // The spec is keyed by the builder's random id, and the worker class name is also
            // added as a tag.
            workSpec = new WorkSpec(id.toString(), workerCls.getName());
            tags.add(workerCls.getName());
            self();
        }

        public final W build()
        {
            W returnValue = buildInternal();
            // A fresh id and a WorkSpec rebuilt from the old one are installed after buildInternal
            // runs, so a later build from the same builder gets a new id instead of reusing the
            // one just built.
            id = UUID.randomUUID();
            workSpec = new WorkSpec(id.toString(), workSpec);
            return returnValue;
        }

        public abstract W buildInternal();

        public abstract B self();
    }
}
