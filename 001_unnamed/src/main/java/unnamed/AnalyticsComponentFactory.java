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

    /** The timestamp record that BuilderUtil.queryAndGet stores when a stats field has none. */
    public MergeableRecord primaryValue() {
        return new MergeableRecord();
    }

    /**
     * The duration record that BuilderUtil.queryWithIndex stores; its class (Bounds2 to the
     * callers) is not written yet, so none is stored (a MISSING field value).
     */
    public Object secondaryValue() {
        return null;
    }

    public DocumentRecord createDocumentRecord() {
        return new DocumentRecord();
    }

    public Metadata2 createMetadata() {
        return new Metadata2();
    }

    public Field54Message createField54Message() {
        return new Field54Message();
    }

    public Field35Message createField35Message() {
        return new Field35Message();
    }

    public MixedFieldsMessage createField40Message() {
        return new MixedFieldsMessage();
    }

    public ProtoSubMessage createSubMessage() {
        return new ProtoSubMessage();
    }

    public DeviceMessage createDeviceMessage() {
        return new DeviceMessage();
    }

    public AnnotationRef createAnnotationRef() {
        return new AnnotationRef();
    }

    public EnumRef createEnumRef() {
        return new EnumRef();
    }

    public TypeRef createTypeRef() {
        return new TypeRef();
    }

    public ProtoFlags createFlags() {
        return new ProtoFlags();
    }

    public ProtoExtras createExtras() {
        return new ProtoExtras();
    }

    public AttributionInfo createAttribution() {
        return new AttributionInfo();
    }

    public SyncMessage createSyncMessage() {
        return new SyncMessage();
    }
}
