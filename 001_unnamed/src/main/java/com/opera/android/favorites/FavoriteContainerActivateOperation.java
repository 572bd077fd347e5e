/*
 * Immutable holder of one favorite folder reference, set once in the constructor.
 */
package com.opera.android.favorites;

import unnamed.FavoriteFolder;

public class FavoriteContainerActivateOperation {

	public final FavoriteFolder container;

	public FavoriteContainerActivateOperation(FavoriteFolder container) {
		this.container = container;
	}
}
