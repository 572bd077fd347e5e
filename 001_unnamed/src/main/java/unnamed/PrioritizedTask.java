/*
 * List items keyed by a string and carrying a mutable priority. The two subclasses report
 * different type constants from getItemCount, and both return the key from getPayload.
 */
package unnamed;

public abstract class PrioritizedTask extends AbstractListItem {
    /**
     * Both constants come from AppUtils2.nextRequestId when the class loads, TYPE_FIRST before
     * TYPE_SECOND.
     */
    public static final int TYPE_FIRST = AppUtils2.nextRequestId();
    public static final int TYPE_SECOND = AppUtils2.nextRequestId();
    public final String key;
    public int priority;

    public static class SimpleTask extends PrioritizedTask {
        public SimpleTask(String key) {
            super(key);
        }

        @Override
        public int getItemCount() {
            return PrioritizedTask.TYPE_FIRST;
        }

        @Override
        public Object getPayload() {
            return this.key;
        }
    }

    public static class TypedTask extends PrioritizedTask {
        /**
         * The source CommentRef and the offset are carried only by TypedTask.
         */
        public final CommentRef source;
        public int offset;

        public TypedTask(String key, int offset, CommentRef commentRef) {
            super(key);
            this.source = commentRef;
            this.offset = offset;
        }

        @Override
        public int getItemCount() {
            return PrioritizedTask.TYPE_SECOND;
        }

        @Override
        public Object getPayload() {
            return this.key;
        }
    }

    public PrioritizedTask(String key) {
        this.key = key;
    }

    public int getPriority() {
        return this.priority;
    }
}
