/*
 * Empty marker class with no state; only its type carries meaning.
 */
package com.opera.android.favorites;

public class FavoriteFolderOpenEvent {}
