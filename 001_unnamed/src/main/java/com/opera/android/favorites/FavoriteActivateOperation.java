/*
 * Event that carries a favorite item, passed to the FavoriteEvent base constructor, plus a fixed
 * activated flag.
 */
package com.opera.android.favorites;

import unnamed.FavoriteEvent;
import unnamed.FavoriteItem;

public class FavoriteActivateOperation extends FavoriteEvent {

	public final boolean activated;

	public FavoriteActivateOperation(FavoriteItem item, boolean activated) {
		super(item);
		this.activated = activated;
	}
}
