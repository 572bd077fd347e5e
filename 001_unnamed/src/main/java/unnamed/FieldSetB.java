/*
 * Defines a tagged message with 54 slots, indexed 0 to 53, holding booleans, longs, strings and
 * various structured or enum-like values. The constructor registers every slot; copyTo pushes this
 * object's present values into another instance, mergeFrom pulls another instance's values into
 * this one, and the typed setters write single slots. Both copyTo and mergeFrom skip a slot whose
 * value or result is null, so an absent value never overwrites a present one.
 */
package unnamed;

import com.opera.android.analytics.AggroMediaPlayerLayout;

public class FieldSetB extends TaggedMessage {

    public FieldSetB() {
        // Passes ADVANCED_MESSAGE_ID (1) as the second super argument where FieldSetA passes -1;
        // the first argument, 753, is the same in both.
        super(ANALYTIC_MESSAGE_ID, ADVANCED_MESSAGE_ID);

        // Registers all 54 slots in index order with 0 and null; only slots 1, 2, 21, 22 and 40
        // get true as the third argument, every other slot gets false. Each index registered here
        // is also handled in copyTo and mergeFrom.
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
        setFieldWithInfo(5, 0, false, null);
        setFieldWithInfo(6, 0, false, null);
        setFieldWithInfo(7, 0, false, null);
        setFieldWithInfo(8, 0, false, null);
        setFieldWithInfo(9, 0, false, null);
        setFieldWithInfo(10, 0, false, null);
        setFieldWithInfo(11, 0, false, null);
        setFieldWithInfo(12, 0, false, null);
        setFieldWithInfo(13, 0, false, null);
        setFieldWithInfo(14, 0, false, null);
        setFieldWithInfo(15, 0, false, null);
        setFieldWithInfo(16, 0, false, null);
        setFieldWithInfo(17, 0, false, null);
        setFieldWithInfo(18, 0, false, null);
        setFieldWithInfo(19, 0, false, null);
        setFieldWithInfo(20, 0, false, null);
        // Slot 21 holds the Placement written by setPlacement.
        setFieldWithInfo(21, 0, true, null);
        setFieldWithInfo(22, 0, true, null);
        setFieldWithInfo(23, 0, false, null);
        setFieldWithInfo(24, 0, false, null);
        setFieldWithInfo(25, 0, false, null);
        setFieldWithInfo(26, 0, false, null);
        setFieldWithInfo(27, 0, false, null);
        setFieldWithInfo(28, 0, false, null);
        setFieldWithInfo(29, 0, false, null);
        setFieldWithInfo(30, 0, false, null);
        setFieldWithInfo(31, 0, false, null);
        setFieldWithInfo(32, 0, false, null);
        setFieldWithInfo(33, 0, false, null);
        setFieldWithInfo(34, 0, false, null);
        setFieldWithInfo(35, 0, false, null);
        setFieldWithInfo(36, 0, false, null);
        setFieldWithInfo(37, 0, false, null);
        setFieldWithInfo(38, 0, false, null);
        setFieldWithInfo(39, 0, false, null);
        setFieldWithInfo(40, 0, true, null);
        setFieldWithInfo(41, 0, false, null);
        setFieldWithInfo(42, 0, false, null);
        setFieldWithInfo(43, 0, false, null);
        setFieldWithInfo(44, 0, false, null);
        setFieldWithInfo(45, 0, false, null);
        setFieldWithInfo(46, 0, false, null);
        setFieldWithInfo(47, 0, false, null);
        setFieldWithInfo(48, 0, false, null);
        setFieldWithInfo(49, 0, false, null);
        setFieldWithInfo(50, 0, false, null);
        setFieldWithInfo(51, 0, false, null);
        setFieldWithInfo(52, 0, false, null);
        setFieldWithInfo(53, 0, false, null);
    }

    @Override // TaggedMessage
    public int typeId() {
        return TYPE_ID;
    }

    /**
     * Copies every non-null slot of this object into other, always with 1 as the second setField
     * argument. Slots that are null here leave other's current value in place, so the result is an
     * overlay rather than a full replacement. Each value is cast to its slot's type, so a slot
     * holding a value of another type throws ClassCastException here.
     */
    public FieldSetB copyTo(FieldSetB other) {
        // Each slot is read twice through getField, once for the null test and once for the value
        // passed on.
        if (getField(0) != null) {
            other.setField(0, 1, (Boolean)getField(0));
        }
        if (getField(1) != null) {
            other.setField(1, 1, (LayoutValue)getField(1));
        }
        if (getField(2) != null) {
            other.setField(2, 1, (NameTag)getField(2));
        }
        if (getField(3) != null) {
            other.setField(3, 1, (Boolean)getField(3));
        }
        if (getField(4) != null) {
            other.setField(4, 1, (Boolean)getField(4));
        }
        if (getField(5) != null) {
            other.setField(5, 1, (String)getField(5));
        }
        if (getField(6) != null) {
            other.setField(6, 1, (String)getField(6));
        }
        if (getField(7) != null) {
            other.setField(7, 1, (Boolean)getField(7));
        }
        if (getField(8) != null) {
            other.setField(8, 1, (HomescreenIconStatus)getField(8));
        }
        if (getField(9) != null) {
            other.setField(9, 1, (FacebookNotificationStatus)getField(9));
        }
        if (getField(10) != null) {
            other.setField(10, 1, (FacebookPreloadStatus)getField(10));
        }
        if (getField(11) != null) {
            other.setField(11, 1, (Boolean)getField(11));
        }
        if (getField(12) != null) {
            other.setField(12, 1, (TriStateMode)getField(12));
        }
        if (getField(13) != null) {
            other.setField(13, 1, (SyncOption)getField(13));
        }
        if (getField(14) != null) {
            other.setField(14, 1, (Boolean)getField(14));
        }
        if (getField(15) != null) {
            other.setField(15, 1, (Long)getField(15));
        }
        if (getField(16) != null) {
            other.setField(16, 1, (PrivacyLevel)getField(16));
        }
        if (getField(17) != null) {
            other.setField(17, 1, (ValueCode)getField(17));
        }
        if (getField(18) != null) {
            other.setField(18, 1, (Boolean)getField(18));
        }
        if (getField(19) != null) {
            // Slot 19 takes its type from the com.opera.android.analytics package imported above.
            other.setField(19, 1, (AggroMediaPlayerLayout)getField(19));
        }
        if (getField(20) != null) {
            other.setField(20, 1, (Boolean)getField(20));
        }
        if (getField(21) != null) {
            other.setField(21, 1, (Placement)getField(21));
        }
        if (getField(22) != null) {
            other.setField(22, 1, (String)getField(22));
        }
        if (getField(23) != null) {
            other.setField(23, 1, (TabInfo)getField(23));
        }
        // Slots 24 through 30 are all Longs and are copied independently; a null in one does not
        // affect its neighbours.
        if (getField(24) != null) {
            other.setField(24, 1, (Long)getField(24));
        }
        if (getField(25) != null) {
            other.setField(25, 1, (Long)getField(25));
        }
        if (getField(26) != null) {
            other.setField(26, 1, (Long)getField(26));
        }
        if (getField(27) != null) {
            other.setField(27, 1, (Long)getField(27));
        }
        if (getField(28) != null) {
            other.setField(28, 1, (Long)getField(28));
        }
        if (getField(29) != null) {
            other.setField(29, 1, (Long)getField(29));
        }
        if (getField(30) != null) {
            other.setField(30, 1, (Long)getField(30));
        }
        if (getField(31) != null) {
            other.setField(31, 1, (Boolean)getField(31));
        }
        if (getField(32) != null) {
            other.setField(32, 1, (Boolean)getField(32));
        }
        if (getField(33) != null) {
            other.setField(33, 1, (Boolean)getField(33));
        }
        if (getField(34) != null) {
            other.setField(34, 1, (Boolean)getField(34));
        }
        if (getField(35) != null) {
            other.setField(35, 1, (RateUsStatus)getField(35));
        }
        if (getField(36) != null) {
            // Slots 36 and 42 both hold ModeValue; setDirection writes only slot 36.
            other.setField(36, 1, (ModeValue)getField(36));
        }
        if (getField(37) != null) {
            other.setField(37, 1, (Long)getField(37));
        }
        if (getField(38) != null) {
            other.setField(38, 1, (Long)getField(38));
        }
        if (getField(39) != null) {
            other.setField(39, 1, (Boolean)getField(39));
        }
        // Slot 40 is one of the seven String slots that setString treats separately.
        if (getField(40) != null) {
            other.setField(40, 1, (String)getField(40));
        }
        if (getField(41) != null) {
            other.setField(41, 1, (IntCodeEnum)getField(41));
        }
        if (getField(42) != null) {
            other.setField(42, 1, (ModeValue)getField(42));
        }
        if (getField(43) != null) {
            other.setField(43, 1, (String)getField(43));
        }
        if (getField(44) != null) {
            other.setField(44, 1, (String)getField(44));
        }
        if (getField(45) != null) {
            other.setField(45, 1, (String)getField(45));
        }
        if (getField(46) != null) {
            other.setField(46, 1, (Boolean)getField(46));
        }
        if (getField(47) != null) {
            other.setField(47, 1, (SpeedMode)getField(47));
        }
        if (getField(48) != null) {
            other.setField(48, 1, (SuiteStats)getField(48));
        }
        if (getField(49) != null) {
            other.setField(49, 1, (Boolean)getField(49));
        }
        if (getField(50) != null) {
            other.setField(50, 1, (Boolean)getField(50));
        }
        if (getField(51) != null) {
            other.setField(51, 1, (Boolean)getField(51));
        }
        if (getField(52) != null) {
            other.setField(52, 1, (LocationDialogStatus)getField(52));
        }
        if (getField(53) != null) {
            other.setField(53, 1, (LocationSharingStatus)getField(53));
        }
        // Returns the target rather than this, so a caller can keep working on the filled-in copy.
        return other;
    }

    @Override // TaggedMessage
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // The cast throws ClassCastException if other is not a FieldSetB. For each of the 54
        // slots, other's value is passed first and this object's value second to selectLatest, and
        // a non-null result is written into this object with 1; other is only read through
        // getField.
        FieldSetB otherB = (FieldSetB) other;
        // Unlike FieldSetA, which routes some slots through addLongs and mergeLists, every slot
        // here, Long slots included, goes through selectLatest.
        Boolean sf0 = selectLatest(otherB.getField(0), getField(0));
        if (sf0 != null) {
            setField(0, 1, sf0);
        }
        LayoutValue sf1 = selectLatest(otherB.getField(1), getField(1));
        if (sf1 != null) {
            setField(1, 1, sf1);
        }
        NameTag sf2 = selectLatest(otherB.getField(2), getField(2));
        if (sf2 != null) {
            setField(2, 1, sf2);
        }
        Boolean sf3 = selectLatest(otherB.getField(3), getField(3));
        if (sf3 != null) {
            setField(3, 1, sf3);
        }
        Boolean sf4 = selectLatest(otherB.getField(4), getField(4));
        if (sf4 != null) {
            setField(4, 1, sf4);
        }
        String sf5 = selectLatest(otherB.getField(5), getField(5));
        if (sf5 != null) {
            setField(5, 1, sf5);
        }
        String sf6 = selectLatest(otherB.getField(6), getField(6));
        if (sf6 != null) {
            setField(6, 1, sf6);
        }
        Boolean sf7 = selectLatest(otherB.getField(7), getField(7));
        if (sf7 != null) {
            setField(7, 1, sf7);
        }
        HomescreenIconStatus sf8 = selectLatest(otherB.getField(8), getField(8));
        if (sf8 != null) {
            setField(8, 1, sf8);
        }
        FacebookNotificationStatus sf9 = selectLatest(otherB.getField(9), getField(9));
        if (sf9 != null) {
            setField(9, 1, sf9);
        }
        FacebookPreloadStatus sf10 = selectLatest(otherB.getField(10), getField(10));
        if (sf10 != null) {
            setField(10, 1, sf10);
        }
        Boolean sf11 = selectLatest(otherB.getField(11), getField(11));
        if (sf11 != null) {
            setField(11, 1, sf11);
        }
        TriStateMode sf12 = selectLatest(otherB.getField(12), getField(12));
        if (sf12 != null) {
            setField(12, 1, sf12);
        }
        SyncOption sf13 = selectLatest(otherB.getField(13), getField(13));
        if (sf13 != null) {
            setField(13, 1, sf13);
        }
        Boolean sf14 = selectLatest(otherB.getField(14), getField(14));
        if (sf14 != null) {
            setField(14, 1, sf14);
        }
        Long sf15 = selectLatest(otherB.getField(15), getField(15));
        if (sf15 != null) {
            setField(15, 1, sf15);
        }
        PrivacyLevel sf16 = selectLatest(otherB.getField(16), getField(16));
        if (sf16 != null) {
            setField(16, 1, sf16);
        }
        ValueCode sf17 = selectLatest(otherB.getField(17), getField(17));
        if (sf17 != null) {
            setField(17, 1, sf17);
        }
        Boolean sf18 = selectLatest(otherB.getField(18), getField(18));
        if (sf18 != null) {
            setField(18, 1, sf18);
        }
        AggroMediaPlayerLayout sf19 = selectLatest(otherB.getField(19), getField(19));
        if (sf19 != null) {
            setField(19, 1, sf19);
        }
        Boolean sf20 = selectLatest(otherB.getField(20), getField(20));
        if (sf20 != null) {
            setField(20, 1, sf20);
        }
        // Slot 21 merges like any other slot: setPlacement's 0-for-null rule is not applied here,
        // because a null result is skipped and the slot keeps its value.
        Placement sf21 = selectLatest(otherB.getField(21), getField(21));
        if (sf21 != null) {
            setField(21, 1, sf21);
        }
        String sf22 = selectLatest(otherB.getField(22), getField(22));
        if (sf22 != null) {
            setField(22, 1, sf22);
        }
        TabInfo sf23 = selectLatest(otherB.getField(23), getField(23));
        if (sf23 != null) {
            setField(23, 1, sf23);
        }
        Long sf24 = selectLatest(otherB.getField(24), getField(24));
        if (sf24 != null) {
            setField(24, 1, sf24);
        }
        Long sf25 = selectLatest(otherB.getField(25), getField(25));
        if (sf25 != null) {
            setField(25, 1, sf25);
        }
        Long sf26 = selectLatest(otherB.getField(26), getField(26));
        if (sf26 != null) {
            setField(26, 1, sf26);
        }
        Long sf27 = selectLatest(otherB.getField(27), getField(27));
        if (sf27 != null) {
            setField(27, 1, sf27);
        }
        Long sf28 = selectLatest(otherB.getField(28), getField(28));
        if (sf28 != null) {
            setField(28, 1, sf28);
        }
        Long sf29 = selectLatest(otherB.getField(29), getField(29));
        if (sf29 != null) {
            setField(29, 1, sf29);
        }
        Long sf30 = selectLatest(otherB.getField(30), getField(30));
        if (sf30 != null) {
            setField(30, 1, sf30);
        }
        Boolean sf31 = selectLatest(otherB.getField(31), getField(31));
        if (sf31 != null) {
            setField(31, 1, sf31);
        }
        Boolean sf32 = selectLatest(otherB.getField(32), getField(32));
        if (sf32 != null) {
            setField(32, 1, sf32);
        }
        Boolean sf33 = selectLatest(otherB.getField(33), getField(33));
        if (sf33 != null) {
            setField(33, 1, sf33);
        }
        Boolean sf34 = selectLatest(otherB.getField(34), getField(34));
        if (sf34 != null) {
            setField(34, 1, sf34);
        }
        RateUsStatus sf35 = selectLatest(otherB.getField(35), getField(35));
        if (sf35 != null) {
            setField(35, 1, sf35);
        }
        ModeValue sf36 = selectLatest(otherB.getField(36), getField(36));
        if (sf36 != null) {
            setField(36, 1, sf36);
        }
        Long sf37 = selectLatest(otherB.getField(37), getField(37));
        if (sf37 != null) {
            setField(37, 1, sf37);
        }
        Long sf38 = selectLatest(otherB.getField(38), getField(38));
        if (sf38 != null) {
            setField(38, 1, sf38);
        }
        Boolean sf39 = selectLatest(otherB.getField(39), getField(39));
        if (sf39 != null) {
            setField(39, 1, sf39);
        }
        // String slots also merge through selectLatest; setString's 0-for-null handling does not
        // apply, for the same reason.
        String sf40 = selectLatest(otherB.getField(40), getField(40));
        if (sf40 != null) {
            setField(40, 1, sf40);
        }
        IntCodeEnum sf41 = selectLatest(otherB.getField(41), getField(41));
        if (sf41 != null) {
            setField(41, 1, sf41);
        }
        ModeValue sf42 = selectLatest(otherB.getField(42), getField(42));
        if (sf42 != null) {
            setField(42, 1, sf42);
        }
        String sf43 = selectLatest(otherB.getField(43), getField(43));
        if (sf43 != null) {
            setField(43, 1, sf43);
        }
        String sf44 = selectLatest(otherB.getField(44), getField(44));
        if (sf44 != null) {
            setField(44, 1, sf44);
        }
        String sf45 = selectLatest(otherB.getField(45), getField(45));
        if (sf45 != null) {
            setField(45, 1, sf45);
        }
        Boolean sf46 = selectLatest(otherB.getField(46), getField(46));
        if (sf46 != null) {
            setField(46, 1, sf46);
        }
        SpeedMode sf47 = selectLatest(otherB.getField(47), getField(47));
        if (sf47 != null) {
            setField(47, 1, sf47);
        }
        SuiteStats sf48 = selectLatest(otherB.getField(48), getField(48));
        if (sf48 != null) {
            setField(48, 1, sf48);
        }
        Boolean sf49 = selectLatest(otherB.getField(49), getField(49));
        if (sf49 != null) {
            setField(49, 1, sf49);
        }
        Boolean sf50 = selectLatest(otherB.getField(50), getField(50));
        if (sf50 != null) {
            setField(50, 1, sf50);
        }
        Boolean sf51 = selectLatest(otherB.getField(51), getField(51));
        if (sf51 != null) {
            setField(51, 1, sf51);
        }
        LocationDialogStatus sf52 = selectLatest(otherB.getField(52), getField(52));
        if (sf52 != null) {
            setField(52, 1, sf52);
        }
        LocationSharingStatus sf53 = selectLatest(otherB.getField(53), getField(53));
        if (sf53 != null) {
            setField(53, 1, sf53);
        }
        // Returns this, the object that received the merged values.
        return this;
    }

    /**
     * A null placement is stored with 0 as the second argument and a non-null one with 1, so both
     * setting and clearing slot 21 go through this call.
     */
    public void setPlacement(Placement placement) {
        setField(21, placement != null ? 1 : 0, placement);
    }

    /**
     * Same pattern as setPlacement, for slot 36: 1 when direction is non-null, 0 when it is null.
     * Slot 42, of the same type, has no setter of its own here.
     */
    public void setDirection(ModeValue direction) {
        setField(36, direction != null ? 1 : 0, direction);
    }

    /**
     * Writes value into fieldIndex and chooses the second setField argument by slot. For the seven
     * String slots 5, 6, 22, 40, 43, 44 and 45 it is 1 for a non-null value and 0 for null; any
     * other index gets 1, even when value is null. Example: setString(43, null) stores null with
     * 0, while setString(15, null) stores null with 1.
     */
    public void setString(int fieldIndex, String value) {
        switch (fieldIndex) {
            case 5:
            case 6:
            case 22:
            case 43:
            case 44:
            case 45:
            // Case 40 is listed after 45 but shares the same branch; the order of case labels has
            // no effect.
            case 40:
                setField(fieldIndex, value != null ? 1 : 0, value);
                break;
            default:
                // Indices outside the seven String slots, including any above 53, reach this
                // branch; what happens to them is up to the inherited setField.
                setField(fieldIndex, 1, value);
                break;
        }
    }

    /**
     * Returned by typeId to identify this message type; FieldSetA uses a different value.
     */
    static final int TYPE_ID = 0x53f8717d;
    /**
     * Same value as FieldSetA's ANALYTIC_MESSAGE_ID; both pass it as the first super argument.
     */
    private static final int ANALYTIC_MESSAGE_ID = 753;
    /**
     * Passed as the second super argument in place of FieldSetA's -1.
     */
    private static final int ADVANCED_MESSAGE_ID = 1;
}
