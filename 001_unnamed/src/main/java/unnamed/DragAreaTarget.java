package unnamed;

import com.opera.mini.nativc.R;

/**
 * The drop buttons shown while an item is dragged: the trash can removes it, the pen edits it.
 */
public enum DragAreaTarget {
    TRASH_CAN(R.id.drag_area_trash_can, R.string.glyph_drag_area_trash_can, R.string.glyph_drag_area_trash_can_hover,
            R.string.drag_area_trash_can_button, R.color.drag_area_trash_can_hover_text, ContentTransition.Highlight.RED),
    PEN(R.id.drag_area_pen, R.string.glyph_drag_area_pen, R.string.glyph_drag_area_pen_hover,
            R.string.drag_area_pen_button, R.color.drag_area_pen_hover_text, ContentTransition.Highlight.BLUE);

    public final int dragAreaId;
    public final int normalGlyphRes;
    public final int hoverGlyphRes;
    public final int buttonTextRes;
    public final int hoverTextColorRes;
    public final ContentTransition.Highlight colorRole;

    DragAreaTarget(int dragAreaId, int normalGlyphRes, int hoverGlyphRes, int buttonTextRes, int hoverTextColorRes,
            ContentTransition.Highlight colorRole) {
        this.dragAreaId = dragAreaId;
        this.normalGlyphRes = normalGlyphRes;
        this.hoverGlyphRes = hoverGlyphRes;
        this.buttonTextRes = buttonTextRes;
        this.hoverTextColorRes = hoverTextColorRes;
        this.colorRole = colorRole;
    }
}
