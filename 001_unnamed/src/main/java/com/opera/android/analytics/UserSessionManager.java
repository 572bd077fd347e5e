/*
 * Tracks user sessions in the ANALYTICS preferences: asm_sc holds the session count and asm_tp the
 * last-activity time in epoch milliseconds. endSession refreshes the time without counting,
 * startSession clears it, and each then calls the search index log.
 */
package com.opera.android.analytics;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import unnamed.AppServices;
import unnamed.PrefCategory;
import unnamed.SearchIndexStore;

public class UserSessionManager {
  public static final long SESSION_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30);
  public final SharedPreferences prefs =
          AppServices.getPreferences(PrefCategory.ANALYTICS);
  /**
   * Defaults to 30 minutes, that is 1,800,000 ms.
   */
  public long sessionTimeout = SESSION_TIMEOUT_MILLIS;

  public int getSessionCount() {
    // Reads default to 1 while recordSession increments from 0, so the first counted session
    // stores 1, the value already reported before any write.
    return prefs.getInt("asm_sc", 1);
  }

  public void endSession(boolean flag) {
    // Ends a session only when flag is false; true returns without writing.
    if (flag) {
      return;
    }
    recordSession(false);
    SearchIndexStore searchIndex = AppServices.getSearchIndex();
    (new Object[1])[0] = getSessionCount();
    searchIndex.log();
  }

  public void startSession(boolean flag) {
    if (!flag) {
      return;
    }
    // Only a true flag clears the stored time; the count is left as it is.
    prefs.edit().remove("asm_tp").apply();
    SearchIndexStore searchIndex = AppServices.getSearchIndex();
    (new Object[1])[0] = getSessionCount();
    searchIndex.log();
  }

  /**
   * The count is bumped only when countSession is true; the last-activity timestamp is always
   * refreshed. Both changes go in one editor, so they are applied together.
   */
  public final void recordSession(boolean countSession) {
    int oldCount;
    SharedPreferences.Editor edit = prefs.edit();
    if (countSession) {
      oldCount = prefs.getInt("asm_sc", 0);
      int newCount =  oldCount +1;
      edit.putInt("asm_sc", newCount);
      SearchIndexStore searchIndex = AppServices.getSearchIndex();
      (new Object[1])[0] = newCount;
      searchIndex.log();
    }
    edit.putLong("asm_tp", System.currentTimeMillis()).apply();

  }

  public static class EndUserSessionOperation {
    public final boolean flag;

    public EndUserSessionOperation(boolean flag) {
      this.flag = flag;
    }
  }
}
