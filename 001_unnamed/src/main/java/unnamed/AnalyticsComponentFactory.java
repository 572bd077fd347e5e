package unnamed;

import com.opera.android.analytics.AggroForeground;

/**
 * Builds the stats messages that a report is assembled from; each call returns a new, empty
 * message.
 */
public abstract class AnalyticsComponentFactory {
    public AggroForeground createAggroForeground() {
        return new AggroForeground();
    }

    public BooleanFlagTable createAppFlags() {
        return new BooleanFlagTable();
    }

    public ConfigRecord createConfigRecord() {
        return new ConfigRecord();
    }

    public DocumentHeader createDocumentHeader() {
        return new DocumentHeader();
    }

    public ExtraInfo createExtraInfo() {
        return new ExtraInfo();
    }

    public FieldSetB createFieldSetB() {
        return new FieldSetB();
    }

    public ListRecord createListRecord() {
        return new ListRecord();
    }

    public CompositeMergeEntry createMerge() {
        return new CompositeMergeEntry();
    }

    public NewsFeedSettings createNewsFeedSettings() {
        return new NewsFeedSettings();
    }

    public VersionedRecordDescriptor createVersionedRecordDescriptor() {
        return new VersionedRecordDescriptor();
    }

    /**
     * The values BuilderUtil's query helpers store; the first commit names no record that they
     * build, so none is stored (a MISSING field value).
     */
    public Object primaryValue() {
        return null;
    }

    public Object secondaryValue() {
        return null;
    }
}
