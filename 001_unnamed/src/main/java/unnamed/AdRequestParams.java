/*
 * Holds ad-request targeting data in public final fields set once by the constructor, and exposes
 * them through the UserTargeting getters, each returning one stored field as is.
 */
package unnamed;

import android.location.Location;

import java.util.Date;
import java.util.Set;

@KeepAnnotation
public final class AdRequestParams implements UserTargeting {
  public final Date birthday;
  public final int gender;
  public final Set<String> keywords;
  public final boolean designedForFamilies;
  public final Location location;
  public final boolean testMode;
  public final int flags;

  /**
   * Argument order differs from field order: location comes before designedForFamilies, and flags
   * comes before testMode.
   */
  public AdRequestParams(Date birthday, int gender, Set<String> keywords,
                         Location location, boolean designedForFamilies, int flags, boolean testMode, int n3, String string) {
    this.birthday = birthday;
    this.gender = gender;
    this.keywords = keywords;
    this.location = location;
    this.designedForFamilies = designedForFamilies;
    this.flags = flags;
    this.testMode = testMode;
  }

  /**
   * Reads the flags constructor argument; isChildDirected and isLoggedIn likewise read testMode
   * and designedForFamilies.
   */
  @Override
  public final int getAge() {
    return this.flags;
  }

  @Override
  @Deprecated
  public final boolean isChildDirected() {
    return this.testMode;
  }

  @Override
  @Deprecated
  public final Date getBirthday() {
    return this.birthday;
  }

  @Override
  public final boolean isLoggedIn() {
    return this.designedForFamilies;
  }

  @Override
  public final Set<String> getKeywords() {
    return this.keywords;
  }

  @Override
  public final Location getLocation() {
    return this.location;
  }

  @Override
  @Deprecated
  public final int getGender() {
    return this.gender;
  }

}
