/*
 * Forwards each SupportSQLiteProgram binding call to the wrapped Android SQLiteProgram unchanged,
 * so the support interface can drive a platform statement.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

class SqliteProgramBinder implements SupportSQLiteProgram {
    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Bind indexes are 1-based, as in SQLiteProgram, and bound values stay until clearBindings or
     * close.
     */
    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    /**
     * bindString rejects null, so null values must go through bindNull.
     */
    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }

    /**
     * Releases the wrapped program, after which Android rejects any further use of it.
     */
    @Override
    public void close() {
        program.close();
    }
}
