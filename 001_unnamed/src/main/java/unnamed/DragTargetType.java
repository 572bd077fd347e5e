/*
 * Ties each drag target to the view id of its area, the glyph strings for its normal and hover
 * states, its highlight, its button label and its hover text color, so code can go from a target
 * to all its resources. TRASH_CAN pairs with RED and the remove label, PEN with BLUE and the edit
 * label.
 */
package unnamed;

import com.opera.mini.nativc.R;

/**
 * Drag areas for favorites, each with its glyphs, label and colors.
 */
public enum DragTargetType {
    TRASH_CAN(R.id.drag_area_trash_can, R.string.glyph_trashcan_normal, R.string.glyph_trashcan_hover,
            ContentTransition.Highlight.RED, R.string.remove_button, R.color.favorites_trash_can_hover_text_color),
    PEN(R.id.drag_area_pen, R.string.glyph_pen_normal, R.string.glyph_pen_hover,
            ContentTransition.Highlight.BLUE, R.string.edit_button, R.color.favorites_pen_hover_text_color);

    public final int dragAreaId;
    public final int normalGlyphRes;
    public final int hoverGlyphRes;
    public final ContentTransition.Highlight colorRole;
    public final int buttonTextRes;
    public final int hoverTextColorRes;

    /**
     * Arguments arrive in field order, so a new target must list its resources in that same order.
     */
    DragTargetType(int dragAreaId,
                   int normalGlyphRes,
                   int hoverGlyphRes,
                   ContentTransition.Highlight colorRole,
                   int buttonTextRes,
                   int hoverTextColorRes) {
        this.dragAreaId = dragAreaId;
        this.normalGlyphRes = normalGlyphRes;
        this.hoverGlyphRes = hoverGlyphRes;
        this.colorRole = colorRole;
        this.buttonTextRes = buttonTextRes;
        this.hoverTextColorRes = hoverTextColorRes;
    }
}
