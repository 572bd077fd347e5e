/*
 * A tagged message with fifteen fields, 0 to 14, registered in the constructor with field 0
 * defaulting to true and the rest to null. mergeFrom folds another DeviceMessage into this one
 * field by field, and beforeSerialize requires field 0 to be set. getProperties and setStringField
 * give typed access to single fields.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public class DeviceMessage extends TaggedMessage {

    public DeviceMessage() {
        super(753, 1);
        // Field 0 is registered with -1 where every other field gets 0, and mergeFrom writes it
        // back with -1 as well.
        setFieldWithInfo(0, -1, true, Boolean.valueOf(true));
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, true, null);
        setFieldWithInfo(4, 0, true, null);
        setFieldWithInfo(5, 0, true, null);
        setFieldWithInfo(6, 0, true, null);
        setFieldWithInfo(7, 0, true, null);
        setFieldWithInfo(8, 0, true, null);
        setFieldWithInfo(9, 0, true, null);
        setFieldWithInfo(10, 0, true, null);
        setFieldWithInfo(11, 0, true, null);
        setFieldWithInfo(12, 0, true, null);
        setFieldWithInfo(13, 0, true, null);
        setFieldWithInfo(14, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage taggedMessage)
    {
        // Throws ClassCastException if the argument is not a DeviceMessage.
        DeviceMessage other = (DeviceMessage)taggedMessage;
        // For each field, the other message's value is passed first and the current value second;
        // selectLatest handles plain values, coalesce handles nested messages, and mergeMaps
        // handles the map in field 3.
        Boolean field0 = TaggedMessage.selectLatest(other.getField(0), this.getField(0));
        // A null result leaves the field untouched, so this message keeps whatever value it
        // already had.
        if(field0 != null) {
            this.setField(0, -1, field0);
        }

        AnnotationRef annotationRef = (AnnotationRef)TaggedMessage.coalesce((TaggedMessage)other.getField(1), (TaggedMessage)this.getField(1));
        if(annotationRef != null) {
            this.setField(1, 1, annotationRef);
        }

        EnumRef enumRef = (EnumRef)TaggedMessage.coalesce((TaggedMessage)other.getField(2), (TaggedMessage)this.getField(2));
        if(enumRef != null) {
            this.setField(2, 1, enumRef);
        }

        Map properties = TaggedMessage.mergeMaps((Map)other.getField(3), (Map)this.getField(3));
        if(properties != null) {
            this.setField(3, 1, properties);
        }

        String field4 = TaggedMessage.selectLatest(other.getField(4), this.getField(4));
        if(field4 != null) {
            this.setField(4, 1, field4);
        }

        String field5 = TaggedMessage.selectLatest(other.getField(5), this.getField(5));
        if(field5 != null) {
            this.setField(5, 1, field5);
        }

        ValueRef valueRef = (ValueRef)TaggedMessage.coalesce((TaggedMessage)other.getField(6), (TaggedMessage)this.getField(6));
        if(valueRef != null) {
            this.setField(6, 1, valueRef);
        }

        SourceFileRef sourceFileRef = TaggedMessage.selectLatest(other.getField(7), this.getField(7));
        if(sourceFileRef != null) {
            this.setField(7, 1, sourceFileRef);
        }

        String field8 = TaggedMessage.selectLatest(other.getField(8), this.getField(8));
        if(field8 != null) {
            this.setField(8, 1, field8);
        }

        String field9 = TaggedMessage.selectLatest(other.getField(9), this.getField(9));
        if(field9 != null) {
            this.setField(9, 1, field9);
        }

        String field10 = TaggedMessage.selectLatest(other.getField(10), this.getField(10));
        if(field10 != null) {
            this.setField(10, 1, field10);
        }

        ConfigMergeRecord configMergeRecord = (ConfigMergeRecord)TaggedMessage.coalesce((TaggedMessage)other.getField(11), (TaggedMessage)this.getField(11));
        if(configMergeRecord != null) {
            this.setField(11, 1, configMergeRecord);
        }

        TypeRef typeRef = (TypeRef)TaggedMessage.coalesce((TaggedMessage)other.getField(12), (TaggedMessage)this.getField(12));
        if(typeRef != null) {
            this.setField(12, 1, typeRef);
        }

        String field13 = TaggedMessage.selectLatest(other.getField(13), this.getField(13));
        if(field13 != null) {
            this.setField(13, 1, field13);
        }

        ExtraInfo extraInfo = (ExtraInfo)TaggedMessage.coalesce((TaggedMessage)other.getField(14), (TaggedMessage)this.getField(14));
        if(extraInfo != null) {
            this.setField(14, 1, extraInfo);
        }

        // Returns this same instance, now updated, so calls can be chained.
        return this;
    }

    @Override
    public int typeId()
    {
        return 1108123473;
    }

    public Map<String, String> getProperties()
    {
        // Returns an unmodifiable view of the stored map, or null when field 3 is unset; callers
        // cannot change the map through the view.
        Map properties = (Map)this.getField(3);
        return properties != null?Collections.unmodifiableMap(properties):null;
    }

    @Override
    public void beforeSerialize()
    {
        this.checkFieldSet(0);
    }

    public void setStringField(int index, String value)
    {
        // For the string fields 4, 5, 8, 9, 10 and 13, the second argument tracks whether a value
        // is present: setStringField(4, null) calls setField(4, 0, null), while setStringField(4,
        // "a") passes 1. Any other index always passes 1, even for null.
        switch(index) {
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 13:
                this.setField(index, value != null?1:0, value);
                break;
            default:
                this.setField(index, 1, value);
        }

    }
}
