package com.opera.android.dragndrop;

import unnamed.FavoriteMenuType;

/**
 * An operation that shows or hides the drag area drop buttons.
 */
public class DragAreaDropButtonsShowOperation {

	/**
	 * The buttons are shown when true and hidden when false.
	 */
	public final boolean showing;

	/**
	 * The type of individual buttons used.
	 */
	public final FavoriteMenuType buttonSet;

	public DragAreaDropButtonsShowOperation(boolean showing, FavoriteMenuType buttonSet) {
		this.showing 		= showing;
		this.buttonSet 		= buttonSet;
	}

	/**
	 * A null button set means setButtonsState changes every button instead of a chosen set.
	 */
	public static DragAreaDropButtonsShowOperation hide() {
		return new DragAreaDropButtonsShowOperation(false, null);
	}

	/**
	 * A convenient factory method for creating a DragAreaDropButtonsShowOperation object to show favorite icons.
	 * @param allowEdit whether the favorite button set with editing is used
	 * @return a DragAreaDropButtonsShowOperation object that shows the favorite buttons
	 */
	public static DragAreaDropButtonsShowOperation showFavorites(boolean allowEdit) {
		// With allowEdit the FAVORITE set is used; without it, FAVORITE_NO_EDIT.
		FavoriteMenuType menu = allowEdit ? FavoriteMenuType.FAVORITE : FavoriteMenuType.FAVORITE_NO_EDIT;
		return new DragAreaDropButtonsShowOperation(true, menu);
	}

}
