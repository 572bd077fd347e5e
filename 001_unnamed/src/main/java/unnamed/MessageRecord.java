/*
 * A tagged message with 27 fields, ids 0 to 26, holding booleans, longs, strings, enum-like
 * values, a nested stats message and a string list. The constructor registers every field with no
 * value. mergeFrom updates this record field by field from another record. The typed setters and
 * getTags wrap the generic setField and getField with null handling.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class MessageRecord extends TaggedMessage {

    public MessageRecord() {
        super(753, -1);
        // Each of the 27 ids is registered with flag 0 and a null value, the same flag
        // setStringField uses when storing null.
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
        this.setFieldWithInfo(3, 0, false, null);
        this.setFieldWithInfo(4, 0, false, null);
        this.setFieldWithInfo(5, 0, false, null);
        this.setFieldWithInfo(6, 0, false, null);
        this.setFieldWithInfo(7, 0, false, null);
        this.setFieldWithInfo(8, 0, false, null);
        this.setFieldWithInfo(9, 0, false, null);
        this.setFieldWithInfo(10, 0, false, null);
        this.setFieldWithInfo(11, 0, false, null);
        this.setFieldWithInfo(12, 0, false, null);
        this.setFieldWithInfo(13, 0, false, null);
        this.setFieldWithInfo(14, 0, false, null);
        this.setFieldWithInfo(15, 0, false, null);
        this.setFieldWithInfo(16, 0, false, null);
        this.setFieldWithInfo(17, 0, false, null);
        this.setFieldWithInfo(18, 0, false, null);
        this.setFieldWithInfo(19, 0, false, null);
        this.setFieldWithInfo(20, 0, false, null);
        this.setFieldWithInfo(21, 0, false, null);
        this.setFieldWithInfo(22, 0, false, null);
        this.setFieldWithInfo(23, 0, false, null);
        this.setFieldWithInfo(24, 0, false, null);
        this.setFieldWithInfo(25, 0, false, null);
        this.setFieldWithInfo(26, 0, false, null);
    }

    @Override
    public int typeId() {
        return -369313938;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // Throws ClassCastException if message is not a MessageRecord. This record is changed in
        // place and returned.
        MessageRecord other = (MessageRecord) message;
        // Every field follows one pattern: pass the other record's value first and this record's
        // value second to coalesce, then write the result with flag 1 only if it is non-null. A
        // field that is null in both records is left untouched.
        Boolean field0 = coalesce(other.getField(0), this.getField(0));
        if(field0 != null) {
            this.setField(0, 1, field0);
        }
        
        Long field1 = coalesce((Long) other.getField(1), (Long) this.getField(1));
        if(field1 != null) {
            this.setField(1, 1, field1);
        }
        
        String field2 = coalesce(other.getField(2), this.getField(2));
        if(field2 != null) {
            this.setField(2, 1, field2);
        }
        
        String field3 = coalesce(other.getField(3), this.getField(3));
        if(field3 != null) {
            this.setField(3, 1, field3);
        }
        
        String field4 = coalesce(other.getField(4), this.getField(4));
        if(field4 != null) {
            this.setField(4, 1, field4);
        }
        
        DownloadChannel field5 = coalesce(other.getField(5), this.getField(5));
        if(field5 != null) {
            this.setField(5, 1, field5);
        }
        
        Long field6 = coalesce((Long) other.getField(6), (Long) this.getField(6));
        if(field6 != null) {
            this.setField(6, 1, field6);
        }
        
        Long field7 = coalesce((Long) other.getField(7), (Long) this.getField(7));
        if(field7 != null) {
            this.setField(7, 1, field7);
        }
        
        // The nested stats field goes through coalesce on TaggedMessage values, not the scalar
        // form used above, and the result is cast back to DownloadFailureStats.
        DownloadFailureStats field8 = (DownloadFailureStats) coalesce((TaggedMessage) other.getField(8), (TaggedMessage) this.getField(8));
        if(field8 != null) {
            this.setField(8, 1, field8);
        }
        
        Boolean field9 = coalesce(other.getField(9), this.getField(9));
        if(field9 != null) {
            this.setField(9, 1, field9);
        }
        
        // The tag list is passed to coalesce as a single value; this method does not join the two
        // lists itself.
        List<String> field10 = coalesce((List<String>) other.getField(10), (List<String>) this.getField(10));
        if(field10 != null) {
            this.setField(10, 1, field10);
        }
        
        Boolean field11 = coalesce(other.getField(11), this.getField(11));
        if(field11 != null) {
            this.setField(11, 1, field11);
        }
        
        DownloadErrorKind field12 = coalesce(other.getField(12), this.getField(12));
        if(field12 != null) {
            this.setField(12, 1, field12);
        }
        
        String field13 = coalesce(other.getField(13), this.getField(13));
        if(field13 != null) {
            this.setField(13, 1, field13);
        }
        
        FileNameSource field14 = coalesce(other.getField(14), this.getField(14));
        if(field14 != null) {
            this.setField(14, 1, field14);
        }
        
        Long field15 = coalesce((Long) other.getField(15), (Long) this.getField(15));
        if(field15 != null) {
            this.setField(15, 1, field15);
        }
        
        Long field16 = coalesce((Long) other.getField(16), (Long) this.getField(16));
        if(field16 != null) {
            this.setField(16, 1, field16);
        }
        
        Long field17 = coalesce((Long) other.getField(17), (Long) this.getField(17));
        if(field17 != null) {
            this.setField(17, 1, field17);
        }
        
        Long field18 = coalesce((Long) other.getField(18), (Long) this.getField(18));
        if(field18 != null) {
            this.setField(18, 1, field18);
        }
        
        Long field19 = coalesce((Long) other.getField(19), (Long) this.getField(19));
        if(field19 != null) {
            this.setField(19, 1, field19);
        }
        
        Download.HttpMethod field20 = coalesce(other.getField(20), this.getField(20));
        if(field20 != null) {
            this.setField(20, 1, field20);
        }
        
        Long field21 = coalesce((Long) other.getField(21), (Long) this.getField(21));
        if(field21 != null) {
            this.setField(21, 1, field21);
        }
        
        Boolean field22 = coalesce(other.getField(22), this.getField(22));
        if(field22 != null) {
            this.setField(22, 1, field22);
        }
        
        Long field23 = coalesce((Long) other.getField(23), (Long) this.getField(23));
        if(field23 != null) {
            this.setField(23, 1, field23);
        }
        
        Boolean field24 = coalesce(other.getField(24), this.getField(24));
        if(field24 != null) {
            this.setField(24, 1, field24);
        }
        
        Long field25 = coalesce((Long) other.getField(25), (Long) this.getField(25));
        if(field25 != null) {
            this.setField(25, 1, field25);
        }
        
        Boolean field26 = coalesce(other.getField(26), this.getField(26));
        if(field26 != null) {
            this.setField(26, 1, field26);
        }
        
        return this;
    }

    public void setStringField(int id, String value) {
        // For string ids 2, 3, 4 and 13, flag 0 goes with null and flag 1 with a value. For
        // example, setStringField(3, null) stores flag 0 and null, while setStringField(3, "x")
        // stores flag 1 and "x".
        switch (id) {
            case 2:
            case 3:
            case 4:
            case 13:
                {
                    this.setField(id, (value != null) ? 1 : 0, (value != null) ? value : null);
                    return;
                }

            default: {
                // Every other id is written with flag 1, even when value is null.
                this.setField(id, 1, value);
                break;
            }
        }
    }

    public void setStructField(DownloadChannel value) {
        // Field 5 holds the DownloadChannel; passing null stores flag 0 with no value.
        this.setField(5, (value != null) ? 1 : 0, (value != null) ? value : null);
    }

    public List<String> getTags() {
        List<String> value = (List<String>) this.getField(10);
        // Returns a read-only view of field 10, or null when it is unset. Callers cannot modify
        // the list through it, but later changes to the stored list show through.
        return (value != null) ? Collections.unmodifiableList(value) : null;
    }
}
