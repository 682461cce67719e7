package sqlite;

import android.database.sqlite.SQLiteStatement;

import i2.f_2;

/**
 * Keeps its own SQLiteStatement reference because the base class stores only the SQLiteProgram
 * type.
 */
class SqliteStatementWrapper
extends SqliteProgramBinder
implements f_2 {
    private final SQLiteStatement statement;

    SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public int C() {
        // Returns the number of rows changed.
        return this.statement.executeUpdateDelete();
    }

    @Override
    public long X0() {
        // Returns the new row ID, or -1 if the insert failed.
        return this.statement.executeInsert();
    }
}
