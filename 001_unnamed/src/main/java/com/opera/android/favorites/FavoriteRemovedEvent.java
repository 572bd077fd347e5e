package com.opera.android.favorites;

import unnamed.FavoriteItem;

public class FavoriteRemovedEvent {

	public final FavoriteItem favorite;

	public FavoriteRemovedEvent(FavoriteItem favorite) {
		this.favorite = favorite;
	}
}
