/*
 * Holds a message with thirteen field slots and folds another message of the same class into it.
 * The constructor registers every slot. mergeFrom combines the two messages slot by slot, always
 * passing the other message's value first. Slots 0 to 2 use coalesce, the two Double slots use
 * addDoubles, and the eight list slots use mergeLists. The typed getters then expose the list
 * slots as read-only views.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

// Message with fields 0-12
public class DocumentHeader extends TaggedMessage {

    /**
     * Slots 0-12 are registered with the same arguments. The casts in mergeFrom and in the getters
     * fix what each slot holds: strings in 0 and 2, a PositionInfo in 1, Doubles in 3 and 4, and
     * lists in 5 to 12.
     */
    public DocumentHeader() {
        super(0x2f1, -1);
        // Register all 13 fields
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, true, null);   // f3 — double
        setFieldWithInfo(4, 0, true, null);   // f4 — double
        setFieldWithInfo(5, 0, true, null);   // f5 — MarkerRef list
        setFieldWithInfo(6, 0, true, null);   // f6 — ShapeRef list
        setFieldWithInfo(7, 0, true, null);   // f7 — StyleRef list
        setFieldWithInfo(8, 0, true, null);   // f8 — ValueUnionMessage list
        setFieldWithInfo(9, 0, true, null);   // f9 — ThemeRef list
        setFieldWithInfo(10, 0, true, null);  // f10 — LinkRef list
        setFieldWithInfo(11, 0, true, null);  // f11 — ImageRef list
        setFieldWithInfo(12, 0, true, null);  // f12 — FontRef list
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // other must be a DocumentHeader. Any other TaggedMessage fails here with
        // ClassCastException before this message is changed.
        DocumentHeader o = (DocumentHeader) other;

        // Each combined value is written back only when it is non-null, so a null result leaves
        // this message's current value in that slot as it was.
        String field0 = coalesce(o.getField(0), this.getField(0));
        if (field0 != null) setField(0, 1, field0);

        PositionInfo position = coalesce(o.getField(1), this.getField(1));
        if (position != null) setField(1, 1, position);

        String field2 = coalesce(o.getField(2), this.getField(2));
        if (field2 != null) setField(2, 1, field2);

        // The two numeric slots go through addDoubles instead of coalesce, with the other
        // message's value again passed first.
        Double field3 = addDoubles((Double) o.getField(3), (Double) this.getField(3));
        if (field3 != null) setField(3, 1, field3);

        Double field4 = addDoubles((Double) o.getField(4), (Double) this.getField(4));
        if (field4 != null) setField(4, 1, field4);

        // The eight list slots, 5 to 12, each go through mergeLists with the other message's list
        // first. The generic casts are unchecked, so a wrong element type only shows up when the
        // elements are used.
        List<MarkerRef> markers = mergeLists((List<MarkerRef>) o.getField(5), (List<MarkerRef>) this.getField(5));
        if (markers != null) setField(5, 1, markers);

        List<ShapeRef> shapes = mergeLists((List<ShapeRef>) o.getField(6), (List<ShapeRef>) this.getField(6));
        if (shapes != null) setField(6, 1, shapes);

        List<StyleRef> styles = mergeLists((List<StyleRef>) o.getField(7), (List<StyleRef>) this.getField(7));
        if (styles != null) setField(7, 1, styles);

        List<ValueUnionMessage> values = mergeLists((List<ValueUnionMessage>) o.getField(8), (List<ValueUnionMessage>) this.getField(8));
        if (values != null) setField(8, 1, values);

        List<ThemeRef> themes = mergeLists((List<ThemeRef>) o.getField(9), (List<ThemeRef>) this.getField(9));
        if (themes != null) setField(9, 1, themes);

        List<LinkRef> links = mergeLists((List<LinkRef>) o.getField(10), (List<LinkRef>) this.getField(10));
        if (links != null) setField(10, 1, links);

        List<ImageRef> images = mergeLists((List<ImageRef>) o.getField(11), (List<ImageRef>) this.getField(11));
        if (images != null) setField(11, 1, images);

        List<FontRef> fonts = mergeLists((List<FontRef>) o.getField(12), (List<FontRef>) this.getField(12));
        if (fonts != null) setField(12, 1, fonts);

        // Returns this same instance, changed in place; other is only read.
        return this;
    }

    /**
     * Keys 0 and 2 pass 0 as the second argument when value is null and 1 otherwise. Every other
     * key passes 1, the same flag mergeFrom writes with.
     */
    public void setStringValue(int fieldKey, String value) {
        switch (fieldKey) {
            case 0:
            case 2:
                setField(fieldKey, value != null ? 1 : 0, value);
                break;
            default:
                setField(fieldKey, 1, value);
        }
    }

    @Override
    public int typeId() { return 215675941; }

    /**
     * Each getter returns a read-only view of the stored list, or null when the slot holds null.
     * The view is not a copy, so later writes to the stored list show through it.
     */
    public List<MarkerRef> getMarkers() {
        List<MarkerRef> list = (List<MarkerRef>) getField(5);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<LinkRef> getLinks() {
        List<LinkRef> list = (List<LinkRef>) getField(10);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<ValueUnionMessage> getValues() {
        List<ValueUnionMessage> list = (List<ValueUnionMessage>) getField(8);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<ThemeRef> getThemes() {
        List<ThemeRef> list = (List<ThemeRef>) getField(9);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<ShapeRef> getShapes() {
        List<ShapeRef> list = (List<ShapeRef>) getField(6);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<StyleRef> getStyles() {
        List<StyleRef> list = (List<StyleRef>) getField(7);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<FontRef> getFonts() {
        List<FontRef> list = (List<FontRef>) getField(12);
        return list != null ? Collections.unmodifiableList(list) : null;
    }

    public List<ImageRef> getImages() {
        List<ImageRef> list = (List<ImageRef>) getField(11);
        return list != null ? Collections.unmodifiableList(list) : null;
    }
}
