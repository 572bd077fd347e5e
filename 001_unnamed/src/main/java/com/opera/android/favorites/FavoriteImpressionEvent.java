/*
 * FavoriteEvent subclass that adds nothing and passes its item straight to the base constructor.
 */
package com.opera.android.favorites;

import unnamed.FavoriteEvent;
import unnamed.FavoriteItem;

public class FavoriteImpressionEvent extends FavoriteEvent {

	public FavoriteImpressionEvent(FavoriteItem item) {
		super(item);
	}
}
