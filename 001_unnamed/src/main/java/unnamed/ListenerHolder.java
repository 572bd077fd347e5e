package unnamed;

/**
 * Marker listener types with no methods.
 */
public interface ListenerHolder {
  public static interface OnFailureListener {
  }

  public static interface OnSuccessListener {
  }

}
