package app.copytext.dao;

import android.database.Cursor;

import d.t.v.c_2;
import d.v.e_2;
import d.v.i_2;
import d.v.k_2;
import d.v.m;
import d.v.o.b;
import d.x.a.f_2;

import app.copytext.entity.CopyTextHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each write runs inside a transaction that is ended in every path, and getAll always closes its
 * cursor.
 */
public final class CopyTextHistoryDaoImpl implements CopyTextHistoryDao {
  public final i_2 __db;

  public final e_2<CopyTextHistory> __insertionAdapterOfCopyTextHistory;

  public final m __preparedStmtOfClearAll;

  public final m __preparedStmtOfDeleteByText;

  public CopyTextHistoryDaoImpl(i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfCopyTextHistory = new e_2<CopyTextHistory>(__db) {
      @Override
      public String c() {
        // nullif turns uid 0 into NULL so a new row gets a fresh key; a matching nonzero uid
        // replaces the old row.
        return "INSERT OR REPLACE INTO `copy_text_history_table` (`uid`,`copyText`,`date`,`time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void e(f_2 stmt, CopyTextHistory value) {
        stmt.i0(1, value.uid);
        if (value.copyText == null) {
          stmt.F(2);
        } else {
          stmt.t(2, value.copyText);
        }
        if (value.date == null) {
          stmt.F(3);
        } else {
          stmt.t(3, value.date);
        }
        if (value.time == null) {
          stmt.F(4);
        } else {
          stmt.t(4, value.time);
        }
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfClearAll = new m(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM copy_text_history_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByText = new m(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM copy_text_history_table WHERE copyText =?";
        return _query;
      }
    };
  }

  /**
   * The transaction is opened before the insert and always ended in finally, so a failed insert
   * leaves nothing half-written.
   */
  @Override
  public void insert(CopyTextHistory copyTextHistory) {
    __db.b();
    __db.a();
    __db.g();
    try {
      __insertionAdapterOfCopyTextHistory.f(copyTextHistory);
      __db.l();
    } finally {
      __db.h();
    }
  }

  @Override
  public void deleteByText(String copyText) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfDeleteByText.a();
    // A null argument binds NULL, and "copyText = NULL" matches no rows, so nothing is deleted.
    if (copyText == null) {
      _stmt.F(1);
    } else {
      _stmt.t(1, copyText);
    }
    __db.a();
    __db.g();
    try {
      _stmt.w();
      __db.l();
    } catch (Throwable error) {
      __db.h();
      __preparedStmtOfDeleteByText.d(_stmt);
      throw error;
    }
    __db.h();
    // Frees the shared cached statement only when this call used it, so the next call can reuse
    // it.
    if (_stmt == __preparedStmtOfDeleteByText.c) {
      __preparedStmtOfDeleteByText.a.set(false);
    }
  }

  @Override
  public void clearAll() {
    __db.b();
    final f_2 _stmt = __preparedStmtOfClearAll.a();
    __db.a();
    __db.g();
    try {
      _stmt.w();
      __db.l();
    } catch (Throwable error) {
      __db.h();
      __preparedStmtOfClearAll.d(_stmt);
      throw error;
    }
    __db.h();
    if (_stmt == __preparedStmtOfClearAll.c) {
      __preparedStmtOfClearAll.a.set(false);
    }
  }

  @Override
  public List<CopyTextHistory> getAll() {
    final String _sql = "SELECT * FROM copy_text_history_table";
    final k_2 _statement = k_2.n(_sql, 0);
    __db.b();
    // The cursor is read with no cancellation signal.
    final Cursor _cursor = b.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = c_2.k(_cursor, "uid");
      final int _cursorIndexOfCopyText = c_2.k(_cursor, "copyText");
      final int _cursorIndexOfDate = c_2.k(_cursor, "date");
      final int _cursorIndexOfTime = c_2.k(_cursor, "time");
      // Sizing the list to the row count avoids regrowth while copying rows.
      final List<CopyTextHistory> _result = new ArrayList<CopyTextHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CopyTextHistory _item;
        _item = new CopyTextHistory();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        // NULL columns stay null instead of being read as strings.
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
      // The cursor and the statement are released even if reading a row throws.
      _cursor.close();
      _statement.v();
    }
  }
}
