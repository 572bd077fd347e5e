/*
 * Adapts an Android SQLiteProgram to the Statement interface by passing each bind call and close
 * straight through. Indices are forwarded unchanged, and SQLiteProgram counts bind positions from
 * 1. Closing this object closes the program it wraps.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteStatement implements Statement {
   public final SQLiteProgram statement;

   public SqliteStatement(SQLiteProgram statement) {
      this.statement = statement;
   }

   @Override
   public void bindBlob(int index, byte[] value) {
      this.statement.bindBlob(index, value);
   }

   @Override
   public void bindDouble(int index, double value) {
      this.statement.bindDouble(index, value);
   }

   @Override
   public void bindLong(int index, long value) {
      this.statement.bindLong(index, value);
   }

   @Override
   public void bindNull(int index) {
      this.statement.bindNull(index);
   }

   @Override
   public void bindString(int index, String value) {
      this.statement.bindString(index, value);
   }

   @Override
   public void close() {
      this.statement.close();
   }
}
