package unnamed;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

public final class SqlErrorClassifier {
    private SqlErrorClassifier() {
    }

    public static SqlError classify(SQLiteException e) {
        String message = e.getMessage();
        if (e instanceof SQLiteFullException
                || (message != null && message.contains(ErrorMessages.message))) {
            return new StorageFullError();
        }
        return new SqlError();
    }
}
