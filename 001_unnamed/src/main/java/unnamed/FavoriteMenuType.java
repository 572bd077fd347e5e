/*
 * Menu types for favorites, each holding a fixed, unmodifiable list of drag targets: FAVORITE
 * offers the trash can and the pen, and the other two offer only the trash can.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum FavoriteMenuType {
    FAVORITE(new DragAreaTarget[]{DragAreaTarget.TRASH_CAN, DragAreaTarget.PEN}),
    FAVORITE_NO_EDIT(new DragAreaTarget[]{DragAreaTarget.TRASH_CAN}),
    SEARCH_ENGINE(new DragAreaTarget[]{DragAreaTarget.TRASH_CAN});

    public final List<DragAreaTarget> icons;

    private FavoriteMenuType(DragAreaTarget... targets) {
        this.icons = Collections.unmodifiableList(Arrays.asList(targets));
    }
}
