package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The files picked for sending, in the order they were picked. Each change publishes a copy of the
 * set to the selections stream.
 */
public class SelectionRepository {
    public final Set<FileItem> selected = new LinkedHashSet<>();
    public final BehaviorSubject<Set<FileItem>> subject = BehaviorSubject.createDefault(Collections.<FileItem>emptySet());
    public final Flowable<Set<FileItem>> selections = subject.toFlowable(BackpressureStrategy.LATEST);

    public void select(FileItem item) {
        if (selected.add(item)) {
            publish();
        }
    }

    public void remove(FileItem item) {
        if (selected.remove(item)) {
            publish();
        }
    }

    /**
     * Drops the whole selection when the sharing screen goes away.
     */
    public void release() {
        selected.clear();
        publish();
    }

    public void publish() {
        subject.onNext(Collections.unmodifiableSet(new LinkedHashSet<>(selected)));
    }
}
