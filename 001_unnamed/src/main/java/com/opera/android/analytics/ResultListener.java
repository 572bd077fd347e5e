/*
 * Forwards TaggedMessage change callbacks to factory.tracking; factory must be set before any
 * callback, or the calls below throw NullPointerException.
 */
package com.opera.android.analytics;

import unnamed.AvatarTable;
import unnamed.BuilderUtil;
import unnamed.TaggedMessage;

public class ResultListener implements TaggedMessage.ChangeListener {
  public BinaryOSPTracking.DefaultStatsFactory factory;

  public void onFieldRemoved(TaggedMessage message, int fieldNumber, int i, String s) {
    String strJoin = AvatarTable.avatarResourceName(fieldNumber, i);
    if (s == null) {
      factory.tracking.addField(13,strJoin);
    } else {
      factory.tracking.addFields(16,"",s);
    }
  }

  public void onFieldChanged(TaggedMessage message, int fieldNumber, int i, String s, String s2) {
    if (s2 != null) {
      String strJoin = AvatarTable.avatarResourceName(fieldNumber, i);
      // With strJoin x, the value [enum]RED becomes x_RED; the first six characters are the marker
      // being stripped.
      if (s2.startsWith("[enum]")) {
        s2 = BuilderUtil.newBuilderStrStr(strJoin,"_")
                .append(s2.substring(6))
                .toString();
      }

      // A null s sends code 12 with the new value alone; otherwise code 15 carries both old and
      // new strings.
      if (s == null) {
        factory.tracking.addFields(12,"",s2);
      } else {
        factory.tracking.addFields(15,"",s,s2);
      }
    }
  }
}
