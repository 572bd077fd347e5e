package unnamed;

import androidx.work.impl.model.WorkSpec;

/**
 * A constraint on work that is met or not according to the state its tracker reports: a subclass
 * says which work specs it applies to and which states hold them back.
 */
public abstract class StateConstraint {
    public final DatabaseStore tracker;

    public StateConstraint(DatabaseStore tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(Object state);
}
