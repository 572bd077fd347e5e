package unnamed;

/**
 * History store used when the native web state is enabled. The native library does not run on
 * the JVM, so entries keep the serializer's record layout.
 */
public class NativeStorage extends HistorySerializer {
}
