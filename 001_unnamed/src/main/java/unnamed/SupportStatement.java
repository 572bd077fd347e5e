package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Marker type; it adds no members to SupportSQLiteStatement.
 */
public interface SupportStatement extends SupportSQLiteStatement {
}
