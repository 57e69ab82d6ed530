/*
 * Reads and writes the HistorySticker table through Room. Three statement adapters bind a
 * HistoryStickerEntity to INSERT, DELETE and UPDATE SQL, and the DAO methods run them or map rows
 * back into entities. Writes and the single-row lookup run through CoroutinesRoom.execute and
 * complete through the supplied Continuation. observeHistory instead returns LiveData that reruns
 * its query whenever the table is invalidated. Booleans are stored as 0 or 1, and path is the
 * column matched for delete, update and lookup.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class HistoryStickerDaoImpl implements HistoryStickerDao {

    /**
     * Shared by all three adapters and every query; its invalidation tracker drives the LiveData
     * in observeHistory.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<HistoryStickerEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<HistoryStickerEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<HistoryStickerEntity> updateAdapter;

    public HistoryStickerDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<HistoryStickerEntity>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that breaks a uniqueness constraint is skipped silently
                // instead of raising an error.
                return "INSERT OR IGNORE INTO `HistorySticker` (`path`,`changeColor`,`defaultScale`,`pro`,`packageName`,`createTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             HistoryStickerEntity value) {
                // Placeholders are 1-based and follow the column order in the SQL above; null
                // strings must go through bindNull.
                if (value.getPath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPath());
                }
                // Stored as 1 for true and 0 for false; the readers below turn any nonzero value
                // back into true.
                final int _tmp = value.getChangeColor() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindDouble(3, value.getDefaultScale());
                final int _tmp_1 = value.getPro() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                if (value.getPackageName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPackageName());
                }
                stmt.bindLong(6, value.getCreateTime());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<HistoryStickerEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the path is matched, so any entity with that path deletes the row, whatever
                // its other fields hold.
                return "DELETE FROM `HistorySticker` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             HistoryStickerEntity value) {
                if (value.getPath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPath());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<HistoryStickerEntity>(__db) {
            @Override
            public String createQuery() {
                // Path is both set and matched from the same getter, so an update rewrites the
                // other columns of the row with that path but cannot move it to a new path. OR
                // ABORT makes a constraint failure throw.
                return "UPDATE OR ABORT `HistorySticker` SET `path` = ?,`changeColor` = ?,`defaultScale` = ?,`pro` = ?,`packageName` = ?,`createTime` = ? WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             HistoryStickerEntity value) {
                if (value.getPath() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPath());
                }
                final int _tmp = value.getChangeColor() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindDouble(3, value.getDefaultScale());
                final int _tmp_1 = value.getPro() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                if (value.getPackageName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPackageName());
                }
                stmt.bindLong(6, value.getCreateTime());
                // Placeholder 7 is the WHERE path and must stay last if columns are added to the
                // SET list.
                if (value.getPath() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPath());
                }
            }
        };
    }


    @Override
    public LiveData<List<HistoryStickerEntity>> observeHistory() {
        // Newest first, ordered by the numeric createTime.
        final String _sql = "SELECT * FROM HistorySticker ORDER BY createTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false keeps the read outside a transaction; the callable is rerun each time the
        // HistorySticker table changes while the LiveData is observed.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"HistorySticker"}, false, new Callable<List<HistoryStickerEntity>>() {
            @Override
            public List<HistoryStickerEntity> call() {
                // The same statement serves every rerun, which is why it is released only in
                // finalize and not after each query.
                final Cursor _cursor = DBUtil.query(HistoryStickerDaoImpl.this.database, _statement, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws instead of reading the wrong field.
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfChangeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "changeColor");
                    final int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
                    final int _cursorIndexOfPro = CursorUtil.getColumnIndexOrThrow(_cursor, "pro");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    // An empty table gives an empty list, never null.
                    final List<HistoryStickerEntity> _result = new ArrayList<HistoryStickerEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPath;
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }
                        final boolean _tmpChangeColor;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfChangeColor);
                        _tmpChangeColor = _tmp != 0;
                        final float _tmpDefaultScale;
                        _tmpDefaultScale = _cursor.getFloat(_cursorIndexOfDefaultScale);
                        final boolean _tmpPro;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPro);
                        _tmpPro = _tmp_1 != 0;
                        final String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _result.add(new HistoryStickerEntity(_tmpPath, _tmpChangeColor, _tmpDefaultScale, _tmpPro, _tmpPackageName, _tmpCreateTime));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the statement to Room's query pool once this callable is
                // garbage-collected.
                _statement.release();
            }
        });
    }

    @Override
    public Object deleteHistory(final HistoryStickerEntity entity,
                                Continuation<? super Unit> continuation) {
        // true runs the work on Room's transaction path. The explicit begin, mark-successful and
        // end commit the delete, while an exception skips setTransactionSuccessful so that
        // endTransaction rolls it back. The affected-row count from handle is ignored, so deleting
        // a path with no row completes normally.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    deleteAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByPath(String path,
                             Continuation<? super HistoryStickerEntity> continuation) {
        final String _sql = "SELECT * FROM HistorySticker WHERE path=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null path binds SQL NULL, and path = NULL never matches in SQL, so the result is then
        // always null.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        // Lets cancelling the calling coroutine cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false makes this a plain read, not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<HistoryStickerEntity>() {
            @Override
            public HistoryStickerEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfChangeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "changeColor");
                    final int _cursorIndexOfDefaultScale = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultScale");
                    final int _cursorIndexOfPro = CursorUtil.getColumnIndexOrThrow(_cursor, "pro");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final HistoryStickerEntity _result;
                    // Only the first row is read; with no match the result is null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpPath;
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }
                        final boolean _tmpChangeColor;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfChangeColor);
                        _tmpChangeColor = _tmp != 0;
                        final float _tmpDefaultScale;
                        _tmpDefaultScale = _cursor.getFloat(_cursorIndexOfDefaultScale);
                        final boolean _tmpPro;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPro);
                        _tmpPro = _tmp_1 != 0;
                        final String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _result = new HistoryStickerEntity(_tmpPath, _tmpChangeColor, _tmpDefaultScale, _tmpPro, _tmpPackageName, _tmpCreateTime);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released right after its single use, unlike the reused statement in
                    // observeHistory.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateHistory(final HistoryStickerEntity entity,
                                Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Same commit-or-rollback pattern as deleteHistory.
                database.beginTransaction();
                try {
                    // An entity whose path has no row updates nothing and still completes
                    // normally.
                    updateAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertHistory(final HistoryStickerEntity entity,
                                Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // Together with INSERT OR IGNORE, a conflicting insert also completes without
                    // an error.
                    insertAdapter.insert(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
