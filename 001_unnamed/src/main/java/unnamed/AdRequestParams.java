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

  public AdRequestParams(Date date, int n0, Set<String> set,
                         Location location, boolean bl, int n2, boolean bl2, int n3, String string) {
    this.birthday = date;
    this.gender = n0;
    this.keywords = set;
    this.location = location;
    this.designedForFamilies = bl;
    this.flags = n2;
    this.testMode = bl2;
  }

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
