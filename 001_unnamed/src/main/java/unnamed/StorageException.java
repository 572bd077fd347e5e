/*
 * Base class for storage errors that carry a numeric code, with the code put in front of both the
 * exception message and detailMessage. The factory maps an SQLiteException to the known disk-full
 * error when its message contains that error's code as text. It returns null otherwise, including
 * when the message is null.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class StorageException extends Exception {
    public static final ErrorFactory factory = new ErrorFactory(null);
    public final int code;
    public final String detailMessage;

    public StorageException(int code, String message, DefaultConstructorMarker defaultConstructorMarker) {
        super(code + " " + message);

        this.code = code;
        detailMessage = this.code + " " + message;
    }


    public static final class ErrorFactory {


        public ErrorFactory(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public final StorageException fromSqlite(SQLiteException e) {
            String message = e.getMessage();
            return message != null && message.contains(String.valueOf(KnownErrors.DISK_FULL.code)) ? KnownErrors.DISK_FULL : null;
        }
    }
}
