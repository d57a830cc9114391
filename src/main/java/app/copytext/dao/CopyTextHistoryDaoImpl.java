/*
 * Runs the history table's SQL through a RoomDatabase. One insert adapter and two reusable delete
 * statements are built once in the constructor, and each DAO method borrows one of them. Writes
 * run inside a transaction that commits only once setTransactionSuccessful is reached, so a
 * throwing statement leaves the table unchanged. Each acquired shared statement is released on
 * both success and error so it can be reused. getAll maps every cursor row to a new
 * CopyTextHistory.
 */
package app.copytext.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.copytext.entity.CopyTextHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CopyTextHistoryDaoImpl implements CopyTextHistoryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CopyTextHistory> __insertionAdapterOfCopyTextHistory;

  public final SharedSQLiteStatement __preparedStmtOfClearAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByText;

  public CopyTextHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCopyTextHistory = new EntityInsertionAdapter<CopyTextHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so an entity with the default uid is inserted
        // without an explicit key. A row that clashes on a unique key is replaced rather than
        // raising an error.
        return "INSERT OR REPLACE INTO `copy_text_history_table` (`uid`,`copyText`,`date`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CopyTextHistory value) {
        stmt.bindLong(1, value.uid);
        // Null fields go through bindNull so the column stores SQL NULL.
        if (value.copyText == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.copyText);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        if (value.time == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.time);
        }
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM copy_text_history_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM copy_text_history_table WHERE copyText =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CopyTextHistory copyTextHistory) {
    // If the adapter's insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCopyTextHistory.insert(copyTextHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByText(String copyText) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByText.acquire();
    // A null text binds NULL, and copyText = NULL is never true in SQL, so deleteByText(null)
    // removes no rows.
    if (copyText == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, copyText);
    }
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable error) {
      __db.endTransaction();
      __preparedStmtOfDeleteByText.release(_stmt);
      throw error;
    }
    // The transaction ends before the statement is released. The catch path repeats both steps
    // because it rethrows instead of reaching here.
    __db.endTransaction();
    __preparedStmtOfDeleteByText.release(_stmt);
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Deletes every row; on an empty table this just changes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable error) {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
      throw error;
    }
    __db.endTransaction();
    __preparedStmtOfClearAll.release(_stmt);
  }

  @Override
  public List<CopyTextHistory> getAll() {
    final String _sql = "SELECT * FROM copy_text_history_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks one of these columns.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCopyText = CursorUtil.getColumnIndexOrThrow(_cursor, "copyText");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized from the row count. The list is empty, not null, when the table has no rows.
      final List<CopyTextHistory> _result = new ArrayList<CopyTextHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CopyTextHistory _item;
        _item = new CopyTextHistory();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        if (_cursor.isNull(_cursorIndexOfCopyText)) {
          _item.copyText = null;
        } else {
          _item.copyText = _cursor.getString(_cursorIndexOfCopyText);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _item.date = null;
        } else {
          _item.date = _cursor.getString(_cursorIndexOfDate);
        }
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _item.time = null;
        } else {
          _item.time = _cursor.getString(_cursorIndexOfTime);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
