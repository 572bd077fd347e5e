package com.opera.android.dragndrop;

import unnamed.DragAreaTarget;

/**
 * When an object has been dropped onto a drop target.
 */
public class DragAreaObjectDroppedEvent {

    /**
     * The object that was dropped.
     */
    public final Object object;

    /**
     * The place where it was dropped.
     */
    public final DragAreaTarget dropType;

    /**
     * The object is passed on as received; its type depends on what was dragged.
     */
    public DragAreaObjectDroppedEvent(Object object, DragAreaTarget dropType) {
        this.object = object;
        this.dropType = dropType;
    }

}
