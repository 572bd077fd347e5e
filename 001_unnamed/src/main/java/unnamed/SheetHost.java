package unnamed;

/**
 * The layer a bottom sheet is shown in; the download icon animation plays above it.
 */
public interface SheetHost {
}
