/*
 * Immutable holder of a single boolean, animated, fixed at construction.
 */
package com.opera.android.favorites;

public class FavoriteFolderCloseOperation {

	public final boolean animated;

	public FavoriteFolderCloseOperation(boolean animated) {
		this.animated = animated;
	}
}
