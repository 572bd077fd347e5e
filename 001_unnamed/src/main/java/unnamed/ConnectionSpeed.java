package unnamed;

/**
 * Coarse speed bucket derived from an integer network code.
 */
public enum ConnectionSpeed {
   UNDETERMINED,
   SLOW,
   MEDIUM,
   FAST;

   /**
    * Any code not listed, including negatives and 0, maps to UNDETERMINED.
    */
   public static ConnectionSpeed forCode(int code) {
      switch(code) {
      case 1:
      case 2:
      case 4:
      case 7:
      case 11:
         return SLOW;
      case 3:
      case 5:
      case 6:
      case 10:
      case 14:
         return MEDIUM;
      case 8:
      case 9:
      case 12:
      case 13:
      case 15:
         return FAST;
      default:
         return UNDETERMINED;
      }
   }
}
