package sqlite;

import android.database.sqlite.SQLiteProgram;

import i2.d_2;

/**
 * Forwards each binding to the wrapped SQLiteProgram. Parameter indexes start at 1, as in SQLite.
 */
class SqliteProgramBinder implements d_2 {
    private final SQLiteProgram program;

    SqliteProgramBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void x0(int index) {
        program.bindNull(index);
    }

    @Override
    public void X(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void H(int index, double value) {
        program.bindDouble(index, value);
    }

    /**
     * bindString rejects null, so null values must go through x0.
     */
    @Override
    public void w(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void d0(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void close() {
        program.close();
    }
}
