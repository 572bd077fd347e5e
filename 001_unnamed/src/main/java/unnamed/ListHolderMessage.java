/*
 * Message with three list fields, numbered 0 to 2, that start unset; merging appends lists, and
 * the getters hand out read-only views.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ListHolderMessage extends TaggedMessage {

  public ListHolderMessage() {
    // Fixed message type and version, which writeTo puts in the serialized header.
    super(753, 1);

    // A null default still stores a MISSING entry, so getField returns null until a list is set.
    setFieldWithInfo(
      /*ordinal*/ 0, /*tag*/ 0x0, /*explicit*/ false, /*default*/ null);
    setFieldWithInfo(
      /*ordinal*/ 1, /*tag*/ 0x0, /*explicit*/ false, /*default*/ null);
    setFieldWithInfo(
      /*ordinal*/ 2, /*tag*/ 0x0, /*explicit*/ false, /*default*/ null);
  }

  @Override
  @SuppressWarnings("unchecked")
  public TaggedMessage mergeFrom(TaggedMessage parcelable) {
    ListHolderMessage other = (ListHolderMessage)parcelable;


    // The incoming message's items come first, then this one's; if only one side has a list, that
    // list object itself is stored, and if both are null the field is left as it was.
    List<MixedAttributeNode> mergedNodes = mergeLists(
      (List<MixedAttributeNode>)other.getField(0),
      (List<MixedAttributeNode>)this.getField(0));
    if (mergedNodes != null) {
      setField(0, 0x1, mergedNodes);
    }


    List<SettingsRecord> mergedSettings = mergeLists(
      (List<SettingsRecord>)other.getField(1),
      (List<SettingsRecord>)this.getField(1));
    if (mergedSettings != null) {
      setField(1, 0x1, mergedSettings);
    }


    List<MergeableMixedRecord> mergedRecords = mergeLists(
      (List<MergeableMixedRecord>)other.getField(2),
      (List<MergeableMixedRecord>)this.getField(2));
    if (mergedRecords != null) {
      setField(2, 0x1, mergedRecords);
    }


    return this;
  }

  @Override
  public int typeId() {
    return -458414949;
  }


  public List<MixedAttributeNode> getMixedAttributeNodes() {
    List<MixedAttributeNode> items = (List<MixedAttributeNode>)getField(0);
    // Null for an unset field; otherwise a read-only view that still shows later changes to the
    // stored list.
    return items != null ? Collections.<MixedAttributeNode>unmodifiableList(items) : null;
  }


  public List<SettingsRecord> getSettingsRecords() {
    List<SettingsRecord> items = (List<SettingsRecord>)getField(1);
    return items != null ? Collections.<SettingsRecord>unmodifiableList(items) : null;
  }


  public List<MergeableMixedRecord> getMergeableMixedRecords() {
    List<MergeableMixedRecord> items = (List<MergeableMixedRecord>)getField(2);
    return items != null ? Collections.<MergeableMixedRecord>unmodifiableList(items) : null;
  }

}
