// Stands in for the native library behind FavoriteManager (the favorites' native delegates, set up
// from the library's path): a plain stand-in that lets the code run; each native method of the class
// does nothing and answers 0, false or null.
package com.opera.android.favorites;

import org.robolectric.annotation.Implements;

@Implements(FavoriteManager.class)
public class ShadowFavoriteManager {
}
