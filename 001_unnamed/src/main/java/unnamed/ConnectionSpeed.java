/*
 * Sorts Android TelephonyManager network type codes into three speed tiers, with UNDETERMINED for
 * any code not listed.
 */
package unnamed;

import android.telephony.TelephonyManager;

public enum ConnectionSpeed {
   UNDETERMINED,
   SLOW,
   MEDIUM,
   FAST;

   public static ConnectionSpeed forCode(int code) {
      switch(code) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
         return SLOW;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
         return MEDIUM;
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_LTE:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
         return FAST;
      // Any code not listed above lands here, for example NETWORK_TYPE_UNKNOWN or NETWORK_TYPE_NR.
      default:
         return UNDETERMINED;
      }
   }
}
