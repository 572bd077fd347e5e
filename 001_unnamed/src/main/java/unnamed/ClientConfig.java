/*
 * Holds a tagged message of numbered fields and gives typed access to them. Fields 0 to 54 are
 * registered up front, and getRecord registers later ones on demand. The constructor gives each
 * field a write mode, a flag and a default. The setters, mergeFrom and the lazy getters then write
 * each field with the mode that matches its registration: -1 for the seven fields that have
 * non-null defaults, and otherwise 1 (or 0 for a null string in fields 0 and 7). mergeFrom folds
 * another ClientConfig into this one field by field, and beforeSerialize checks the defaulted
 * fields. Collection getters return read-only views, and record getters create a missing record
 * through a factory and store it.
 */
package unnamed;

import com.opera.android.analytics.AggroForeground;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ClientConfig extends TaggedMessage
{
    /**
     * Each call passes the field number, a write mode, a boolean flag and a default. Only the
     * fields registered with mode -1 carry a non-null default (0L, 0, "", an empty map or an empty
     * list), and those are exactly the fields beforeSerialize checks.
     */
    public ClientConfig()
    {
        super(753, -1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, false, null);
        // Fields 2 and 3 default to 0L with mode -1, which matches the -1 writes in setLongField
        // and mergeFrom for these numbers.
        setFieldWithInfo(2, -1, true, 0L);
        setFieldWithInfo(3, -1, true, 0L);
        // Field 4 holds an Integer rather than a Long, and mergeFrom casts it back to Integer, so
        // it must only ever hold Integer values or that cast fails.
        setFieldWithInfo(4, -1, true, 0);
        setFieldWithInfo(5, 0, true, null);
        setFieldWithInfo(6, 0, true, null);
        setFieldWithInfo(7, 0, false, null);
        setFieldWithInfo(8, -1, true, 0L);
        setFieldWithInfo(9, 0, true, null);
        setFieldWithInfo(10, 0, true, null);
        setFieldWithInfo(11, 0, false, null);
        setFieldWithInfo(12, 0, false, null);
        setFieldWithInfo(13, 0, false, null);
        // Field 14 defaults to the empty string, and setStringField writes it with -1 for any
        // value, null included.
        setFieldWithInfo(14, -1, false, "");
        // Collections.emptyMap and emptyList are immutable shared instances, so the defaults for
        // fields 15 and 16 can't be filled in place; mergeFrom always stores a different map or
        // list object when it writes these fields.
        setFieldWithInfo(15, -1, false, Collections.emptyMap());
        setFieldWithInfo(16, -1, false, Collections.emptyList());
        setFieldWithInfo(17, 0, false, null);
        setFieldWithInfo(18, 0, true, null);
        setFieldWithInfo(19, 0, true, null);
        setFieldWithInfo(20, 0, true, null);
        setFieldWithInfo(21, 0, true, null);
        setFieldWithInfo(22, 0, false, null);
        setFieldWithInfo(23, 0, true, null);
        setFieldWithInfo(24, 0, true, null);
        setFieldWithInfo(25, 0, true, null);
        setFieldWithInfo(26, 0, false, null);
        setFieldWithInfo(27, 0, false, null);
        setFieldWithInfo(28, 0, false, null);
        setFieldWithInfo(29, 0, true, null);
        setFieldWithInfo(30, 0, true, null);
        setFieldWithInfo(31, 0, true, null);
        setFieldWithInfo(32, 0, true, null);
        setFieldWithInfo(33, 0, false, null);
        setFieldWithInfo(34, 0, false, null);
        setFieldWithInfo(35, 0, false, null);
        setFieldWithInfo(36, 0, true, null);
        setFieldWithInfo(37, 0, false, null);
        setFieldWithInfo(38, 0, false, null);
        setFieldWithInfo(39, 0, false, null);
        setFieldWithInfo(40, 0, true, null);
        setFieldWithInfo(41, 0, false, null);
        setFieldWithInfo(42, 0, false, null);
        setFieldWithInfo(43, 0, true, null);
        setFieldWithInfo(44, 0, true, null);
        setFieldWithInfo(45, 0, false, null);
        setFieldWithInfo(46, 0, true, null);
        setFieldWithInfo(47, 0, false, null);
        setFieldWithInfo(48, 0, true, null);
        setFieldWithInfo(49, 0, true, null);
        setFieldWithInfo(50, 0, true, null);
        setFieldWithInfo(51, 0, true, null);
        setFieldWithInfo(52, 0, false, null);
        setFieldWithInfo(53, 0, false, null);
        setFieldWithInfo(54, 0, false, null);
    }

    /**
     * The stats record at the field, made and stored on first use. The records past field 54 (the
     * counters, the diagnostics and those ProviderCache hands to the stats handlers) are declared
     * here before their first write.
     */
    public <T extends TaggedMessage> T getRecord(int field, ValueSupplier<T> create)
    {
        // After erasure this cast checks only against TaggedMessage, so a stored record of a
        // different subclass fails at the caller's assignment instead of here.
        T record = (T) getField(field);
        // A stored record skips the whole block, so create runs only when the field is empty and
        // later calls return the same instance.
        if (record == null)
        {
            // Fields not yet registered get mode 0, flag false and no default. Fields already
            // registered, such as 0 to 54, keep the info the constructor gave them.
            if (fieldInfos.get(field) == null)
            {
                setFieldWithInfo(field, 0, false, null);
            }
            record = create.get();
            // Stored with mode 1, the same mode the factory getters and most of mergeFrom use for
            // record fields.
            setField(field, 1, record);
        }
        return record;
    }

    public ClickStats getClickStats(AnalyticsComponentFactory factories)
    {
        // Field 55; the first call creates an empty ClickStats, and every later call gets that
        // same object back.
        return getRecord(55, ClickStats::new);
    }

    public StatsMessage getDiagnostics(AnalyticsComponentFactory factories)
    {
        // Field 56, handled the same way with a StatsMessage.
        return getRecord(56, StatsMessage::new);
    }

    /** The report's details record (the time since the config's timestamp, among others). */
    public StatsRecord getOrCreateDetails(AnalyticsComponentFactory factories)
    {
        // Field 91 lies well past the constructor's range, so getRecord registers it on first use
        // before storing a StatsRecord built with 0.
        return getRecord(91, () -> new StatsRecord(0));
    }

    public DocumentRecord getDocumentRecord(AnalyticsComponentFactory factories)
    {
        // Returns the stored field 39 if present. Otherwise it asks the factory for a new
        // DocumentRecord, stores it with mode 1 and reads it back through getField, so the caller
        // gets the object the message actually holds.
        DocumentRecord record = (DocumentRecord) getField(39);
        if (record != null)
            return record;
        setField(39, 1, factories.createDocumentRecord());
        return (DocumentRecord) getField(39);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message)
    {
        // The argument must be a ClientConfig, or this cast throws ClassCastException before any
        // field changes. Values flow from ma into this message, which is also the result; ma is
        // only read.
        ClientConfig ma = (ClientConfig)message;
        String field0 = (String)ma.getField(0);
        String ownStr = (String)getField(0);
        EmptyClientConfig self = (EmptyClientConfig)this;
        // Field 0 takes ma's string when it has one and otherwise keeps this message's own. If
        // both are null nothing is written, so an absent incoming value never clears a present
        // one.
        if (field0 == null)
        {
            field0 = ownStr;
        }
        if (field0 != null)
        {
            setField(0, 1, field0);
        }
        // coalesce chooses between ma's message and this one's; a null result leaves field 1 as it
        // was.
        TaggedMessage field1 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(1),
                (TaggedMessage)getField(1));
        if (field1 != null)
        {
            setField(1, 1, field1);
        }
        // Field 2 follows the same take-incoming-else-keep rule as field 0, but it is written with
        // mode -1 to match its registration.
        Long longValue1 = (Long)ma.getField(2);
        Long longValue2 = (Long)getField(2);
        if (longValue1 == null)
        {
            longValue1 = longValue2;
        }
        if (longValue1 != null)
        {
            setField(2, -1, longValue1);
        }
        Long longValue3 = (Long)ma.getField(3);
        Long longValue4 = (Long)getField(3);
        // Field 3 takes the incoming value when present. Otherwise this message's own value is kept.
        if (longValue3 == null)
        {
            longValue3 = longValue4;
        }
        if (longValue3 != null)
        {
            setField(3, -1, longValue3);
        }
        // selectLatest chooses between the two values, and its result is cast to Integer, so both
        // sides must hold Integers for field 4.
        Integer intValue = (Integer) TaggedMessage.selectLatest(
                ma.getField(4),
                getField(4));
        if (intValue != null)
        {
            setField(4, -1, intValue);
        }
        // Message-valued fields from here to 54 all go through coalesce and are written with mode
        // 1 only when the result is non-null.
        TaggedMessage field5 = TaggedMessage.coalesce((TaggedMessage)ma.getField(5), (TaggedMessage)getField(5));
        if (field5 != null)
        {
            setField(5, 1, field5);
        }
        TaggedMessage field6 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(6),
                (TaggedMessage)getField(6));
        if (field6 != null)
        {
            setField(6, 1, field6);
        }
        // Field 7 is a String chosen by selectLatest; unlike setStringField, this path never
        // writes it with mode 0 because a null result is skipped.
        String field7 = (String) TaggedMessage.selectLatest(
                ma.getField(7),
                getField(7));
        if (field7 != null)
        {
            setField(7, 1, field7);
        }
        Long field8 = (Long) TaggedMessage.selectLatest(
                ma.getField(8),
                getField(8));
        if (field8 != null)
        {
            setField(8, -1, field8);
        }
        Long longValue2_1 = (Long)ma.getField(9);
        Long longValue3_1 = (Long)getField(9);
        if (longValue2_1 != null)
        {
            setField(9, 1, longValue2_1);
        }
        Long field10 = (Long) TaggedMessage.selectLatest(
                ma.getField(10),
                getField(10));
        if (field10 != null)
        {
            setField(10, 1, field10);
        }
        Boolean field11 = (Boolean) TaggedMessage.selectLatest(
                ma.getField(11),
                getField(11));
        if (field11 != null)
        {
            setField(11, 1, field11);
        }
        TaggedMessage field12 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(12),
                (TaggedMessage)getField(12));
        if (field12 != null)
        {
            setField(12, 1, field12);
        }
        TaggedMessage field13 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(13),
                (TaggedMessage)getField(13));
        if (field13 != null)
        {
            setField(13, 1, field13);
        }
        // Field 14 is written with mode -1 here, matching both its registration and
        // setStringField.
        String nullStr = (String) TaggedMessage.selectLatest(
                ma.getField(14),
                getField(14));
        if (nullStr != null)
        {
            setField(14, -1, nullStr);
        }
        // Field 15 is merged list by list rather than replaced. For example, ma {a:[1]} and own
        // {a:[2], b:[3]} give {a: concatLists([1],[2]), b:[3]}.
        Map lcopy = (Map)ma.getField(15);
        Map existmap = (Map)getField(15);
        // When only one side has a map, that map object itself is stored, with no copy made.
        if(lcopy == null)
        {
            lcopy = existmap;
        }
        else if(existmap != null)
        {
            // Copying ma's map into a new HashMap means the entries below are added to the copy,
            // and neither source map gets new keys.
            Map copy = new HashMap(lcopy);
            for(Map.Entry entry : (Set<Map.Entry>)existmap.entrySet())
            {
                // Null lists in this message's map are skipped, so they neither add a key nor
                // blank out ma's list.
                if(entry.getValue() == null)
                    continue;
                List thelist = (List)copy.get(entry.getKey());
                // A key that is absent from the copy, or mapped to null there, takes this
                // message's list as it is. Otherwise concatLists gets ma's list first and this
                // message's list second.
                if (thelist == null)
                    copy.put(entry.getKey(), entry.getValue());
                else
                    copy.put(entry.getKey(), TaggedMessage.concatLists(thelist, (List)entry.getValue()));
            }
            lcopy = copy;
        }
        if (lcopy != null)
        {
            setField(15, -1, lcopy);
        }
        // mergeLists combines the two lists for field 16, written with mode -1 to match its
        // registration.
        List field16 = TaggedMessage.mergeLists((List)ma.getField(16), (List)getField(16));
        if (field16 != null)
        {
            setField(16, -1, field16);
        }
        // Fields 17, 18, 19, 29, 31, 32 and 46 are maps of messages, all merged through
        // mergeMessageMaps and written with mode 1.
        Map field17 = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(17),
                (Map) getField(17));
        if (field17 != null)
        {
            setField(17, 1, field17);
        }
        Map field18 = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(18),
                (Map) getField(18));
        if (field18 != null)
        {
            setField(18, 1, field18);
        }
        Map field19 = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(19),
                (Map) getField(19));
        if (field19 != null)
        {
            setField(19, 1, field19);
        }
        Long longValue5 = (Long) TaggedMessage.selectLatest(
                ma.getField(20),
                getField(20));
        if (longValue5 != null)
        {
            setField(20, 1, longValue5);
        }
        Boolean booleanValue4 = (Boolean) TaggedMessage.selectLatest(
                ma.getField(21),
                getField(21));
        if (booleanValue4 != null)
        {
            setField(21, 1, booleanValue4);
        }
        TaggedMessage field22 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(22),
                (TaggedMessage)getField(22));
        if (field22 != null)
        {
            setField(22, 1, field22);
        }
        TaggedMessage audienceId2 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(23),
                (TaggedMessage)getField(23));
        if (audienceId2 != null)
        {
            setField(23, 1, audienceId2);
        }
        TaggedMessage moduleDef = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(24),
                (TaggedMessage)getField(24));
        if (moduleDef != null)
        {
            setField(24, 1, moduleDef);
        }
        Boolean field25 = (Boolean) TaggedMessage.selectLatest(
                ma.getField(25),
                getField(25));
        if (field25 != null)
        {
            setField(25, 1, field25);
        }
        Boolean field26 = (Boolean) TaggedMessage.selectLatest(
                ma.getField(26),
                getField(26));
        if (field26 != null)
        {
            setField(26, 1, field26);
        }
        // Fields 27, 28 and 30 use mergeLists like field 16, but they are written with mode 1
        // because they were registered with mode 0.
        List listMap = TaggedMessage.mergeLists((List)ma.getField(27), (List)getField(27));
        if (listMap != null)
        {
            setField(27, 1, listMap);
        }
        List aggroList = TaggedMessage.mergeLists(
                (List) ma.getField(28),
                (List) getField(28));
        if (aggroList != null)
        {
            setField(28, 1, aggroList);
        }
        Map field29 = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(29),
                (Map) getField(29));
        if (field29 != null)
        {
            setField(29, 1, field29);
        }
        List field30 = TaggedMessage.mergeLists((List)ma.getField(30), (List)getField(30));
        if (field30 != null)
        {
            setField(30, 1, field30);
        }
        Map field31 = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(31),
                (Map) getField(31));
        if (field31 != null)
        {
            setField(31, 1, field31);
        }
        Map field32 = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(32),
                (Map) getField(32));
        if (field32 != null)
        {
            setField(32, 1, field32);
        }
        // The typed casts here and on the following message fields throw ClassCastException if the
        // coalesced value is some other message type.
        CompositeMergeEntry idPair1 = (CompositeMergeEntry)TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(33),
                (TaggedMessage)getField(33));
        if (idPair1 != null)
        {
            setField(33, 1, idPair1);
        }
        BooleanFlagTable table = (BooleanFlagTable)TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(34),
                (TaggedMessage)getField(34));
        if (table != null)
        {
            setField(34, 1, table);
        }
        TaggedMessage field35 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(35),
                (TaggedMessage)getField(35));
        if (field35 != null)
        {
            setField(35, 1, field35);
        }
        TaggedMessage field36 = TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(36),
                (TaggedMessage) getField(36));
        if (field36 != null)
        {
            setField(36, 1, field36);
        }
        TaggedMessage field37 = TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(37),
                (TaggedMessage) getField(37));
        if (field37 != null)
        {
            setField(37, 1, field37);
        }
        OptionsMessage nullmessage = (OptionsMessage) TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(38),
                (TaggedMessage) getField(38));
        if (nullmessage != null)
        {
            setField(38, 1, nullmessage);
        }
        TaggedMessage documentRecord = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(39),
                (TaggedMessage)getField(39));
        if (documentRecord != null)
        {
            setField(39, 1, documentRecord);
        }
        TaggedMessage audienceId = TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(40),
                (TaggedMessage) getField(40));
        if (audienceId != null)
        {
            setField(40, 1, audienceId);
        }
        TaggedMessage def2 = TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(41),
                (TaggedMessage) getField(41));
        if (def2 != null)
        {
            setField(41, 1, def2);
        }
        TaggedMessage field42 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(42),
                (TaggedMessage)getField(42));
        if (field42 != null)
        {
            setField(42, 1, field42);
        }
        VersionedRecordDescriptor versionedRecordDescriptor = (VersionedRecordDescriptor)TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(43),
                (TaggedMessage)getField(43));
        if (versionedRecordDescriptor != null)
        {
            setField(43, 1, versionedRecordDescriptor);
        }
        FieldSetB fieldSetB = (FieldSetB)TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(44),
                (TaggedMessage)getField(44));
        if (fieldSetB != null)
        {
            setField(44, 1, fieldSetB);
        }
        TaggedMessage idPair2 = TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(45),
                (TaggedMessage) getField(45));
        if (idPair2 != null)
        {
            setField(45, 1, idPair2);
        }
        Map mmap = TaggedMessage.mergeMessageMaps(
                (Map) ma.getField(46),
                (Map) getField(46));
        if (mmap != null)
        {
            setField(46, 1, mmap);
        }
        Boolean tag47 = (Boolean) TaggedMessage.selectLatest(
                ma.getField(47),
                getField(47));
        if (tag47 != null)
        {
            setField(47, 1, tag47);
        }
        TaggedMessage field48 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(48),
                (TaggedMessage)getField(48));
        if (field48 != null)
        {
            setField(48, 1, field48);
        }
        TaggedMessage customDimensionDescriptor = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(49),
                (TaggedMessage)getField(49));
        if (customDimensionDescriptor != null)
        {
            setField(49, 1, customDimensionDescriptor);
        }
        BooleanPairMessage field50 = (BooleanPairMessage)TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(50),
                (TaggedMessage)getField(50));
        if (field50 != null)
        {
            setField(50, 1, field50);
        }
        TaggedMessage field51 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(51),
                (TaggedMessage)getField(51));
        if (field51 != null)
        {
            setField(51, 1, field51);
        }
        TaggedMessage metadata = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(52),
                (TaggedMessage)getField(52));
        if (metadata != null)
        {
            setField(52, 1, metadata);
        }
        TaggedMessage methoddef = TaggedMessage.coalesce(
                (TaggedMessage) ma.getField(53),
                (TaggedMessage) getField(53));
        if (methoddef != null)
        {
            setField(53, 1, methoddef);
        }

        // Field 54 is the last one merged; fields registered later through getRecord, such as 55,
        // 56 and 91, stay as they are in this message.
        TaggedMessage def4 = TaggedMessage.coalesce(
                (TaggedMessage)ma.getField(54),
                (TaggedMessage)getField(54));
        if (def4 != null)
        {
            setField(54, 1, def4);
        }
        // Returns this rather than a new message, so the merge is applied in place.
        return this;
    }

    @Override
    public void beforeSerialize()
    {
        // Covers exactly the seven fields registered with mode -1 and a non-null default (2, 3, 4,
        // 8, 14, 15, 16), so the constructor and this list line up field for field.
        checkFieldSet(2);
        checkFieldSet(3);
        checkFieldSet(4);
        checkFieldSet(8);
        checkFieldSet(14);
        checkFieldSet(15);
        checkFieldSet(16);
    }

    public void setLongField(int fieldNumber, long value)
    {
        // Fields 2, 3 and 8 are written with -1 to match their registration, and any other number
        // goes through setLong with mode 1. For example, setLongField(8, 5) writes mode -1 and
        // setLongField(10, 5) writes mode 1.
        switch (fieldNumber)
        {
            default:
                setLong(fieldNumber, 1, value);
                break;
            case 2:
                setLong(fieldNumber, -1, value);
                break;
            case 3:
                setLong(fieldNumber, -1, value);
                break;
            case 8:
                setLong(fieldNumber, -1, value);
                break;
        }
    }

    public void setStringField(int fieldNumber, String value)
    {
        // Fields 0 and 7 use mode 1 for a value and 0 for null, field 14 always uses -1, and other
        // numbers use 1. So setStringField(7, null) writes mode 0, while setStringField(9, null)
        // writes mode 1.
        switch (fieldNumber)
        {
            default:
                setField(fieldNumber, 1, value);
                break;
            case 0:
                setField(fieldNumber, value != null ? 1 : 0, value);
                break;
            case 7:
                setField(fieldNumber, value != null ? 1 : 0, value);
                break;
            case 14:
                setField(fieldNumber, -1, value);
                break;
        }
    }

    @Override
    public int typeId()
    {
        // A fixed identifier returned on every call, independent of field contents.
        return -749179106;
    }

    public Metadata2 getMetadata(AnalyticsComponentFactory factories)
    {
        // Same lazy create-store-reread pattern as getDocumentRecord, applied to field 52.
        Metadata2 metadata = (Metadata2) getField(52);
        if (metadata != null)
        {
            return metadata;
        }
        setField(52, 1, factories.createMetadata());
        return (Metadata2) getField(52);
    }

    public ProtoExtras getExtras(AnalyticsComponentFactory factories)
    {
        // Same lazy pattern for field 34, built by the factory's createExtras.
        ProtoExtras extras = (ProtoExtras) getField(34);
        if (extras != null)
        {
            return extras;
        }
        setField(34, 1, factories.createExtras());
        return (ProtoExtras) getField(34);
    }

    public Field54Message getField54Message(AnalyticsComponentFactory factories)
    {
        // Same lazy pattern for field 54, the last field registered by the constructor.
        Field54Message idPair = (Field54Message) getField(54);
        if (idPair != null)
        {
            return idPair;
        }
        setField(54, 1, factories.createField54Message());
        return (Field54Message) getField(54);
    }

    public Field35Message getField35Message(AnalyticsComponentFactory factories)
    {
        // Same lazy pattern for field 35.
        Field35Message counterMap = (Field35Message) getField(35);
        if (counterMap != null)
        {
            return counterMap;
        }
        setField(35, 1, factories.createField35Message());
        return (Field35Message) getField(35);
    }

    public MixedFieldsMessage getField40Message(AnalyticsComponentFactory factories)
    {
        // Same lazy pattern for field 40, typed here as MixedFieldsMessage.
        MixedFieldsMessage field40 = (MixedFieldsMessage) getField(40);
        if (field40 != null)
        {
            return field40;
        }
        setField(40, 1, factories.createField40Message());
        return (MixedFieldsMessage) getField(40);
    }

    public DeviceMessage getField5Message()
    {
        // Unlike the factory getters, this never creates field 5, so it returns null when the
        // field is absent.
        return (DeviceMessage) getField(5);
    }

    public Map<String, BundleDef> getMapField18()
    {
        // The read-only map getters return null for an absent field and otherwise wrap the stored
        // map in Collections.unmodifiableMap. Writing through the view throws
        // UnsupportedOperationException.
        Map map = (Map) getField(18);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public FieldSetB getFieldSetB(AnalyticsComponentFactory factories)
    {
        // Same lazy pattern for field 44, which mergeFrom also casts to FieldSetB.
        FieldSetB fieldSetB = (FieldSetB) getField(44);
        if (fieldSetB != null)
        {
            return fieldSetB;
        }
        setField(44, 1, factories.createFieldSetB());
        return (FieldSetB) getField(44);
    }

    public Map<String, NewsFeedSettings> getMapField19()
    {
        Map map = (Map) getField(19);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public List<String> getStringList27()
    {
        // Read-only list getters follow the map getters: null when absent, otherwise an
        // unmodifiable view of the stored list.
        List list = (List) getField(27);
        if (list == null)
        {
            return null;
        }
        return Collections.unmodifiableList(list);
    }

    public List<AggroForeground> getAggroForegroundList28()
    {
        // The conversion to List<AggroForeground> is unchecked, so an element of another type only
        // fails when it is read as AggroForeground.
        List list = (List) getField(28);
        if (list == null)
        {
            return null;
        }
        return Collections.unmodifiableList(list);
    }

    public Map<String, LongPairRecord> getMapField31()
    {
        Map map = (Map) getField(31);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public Map<String, Field32Entry> getMapField32()
    {
        Map map = (Map) getField(32);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public Map<String, Field17Entry> getMapField17()
    {
        Map map = (Map) getField(17);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public List<String> getStringList16()
    {
        List list = (List) getField(16);
        if (list == null)
        {
            return null;
        }
        return Collections.unmodifiableList(list);
    }

    public Map<String, CounterMerge> getMapField29()
    {
        Map map = (Map) getField(29);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public List<Field30Entry> getList30()
    {
        List list = (List) getField(30);
        if (list == null)
        {
            return null;
        }
        return Collections.unmodifiableList(list);
    }

    public Map<String, ListRecord> getMapField46()
    {
        Map map = (Map) getField(46);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }

    public Map<String, List<Long>> getLongListMap15()
    {
        // Only the outer map is wrapped, so each List<Long> inside can still be changed through
        // the returned map. A view taken before mergeFrom installs a new map for field 15 keeps
        // reading the old one.
        Map map = (Map) getField(15);
        if (map == null)
        {
            return null;
        }
        return Collections.unmodifiableMap(map);
    }
}
