/*
 * Builds the SQLite open helper for the copied-text history. On first open it creates
 * copy_text_history_table, and on every open it checks that the stored table has the expected four
 * columns. It also connects Room's invalidation tracker and any registered callbacks to each
 * lifecycle step. clearAllTables empties the table inside a transaction, then checkpoints the
 * write-ahead log and vacuums. The DAO is built once per database object, on first request, and
 * shared afterwards.
 */
package app.copytext.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.copytext.dao.CopyTextHistoryDao;
import app.copytext.dao.CopyTextHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's implementation of CopyTextHistoryDatabase, in the form its annotation processor gives:
 * the schema of copy_text_history_table and one lazily created CopyTextHistoryDaoImpl.
 */
public final class CopyTextHistoryDatabase_Impl extends CopyTextHistoryDatabase {
  /**
   * Read without a lock on the fast path; volatile makes a DAO assigned inside the synchronized
   * block visible to other threads.
   */
  private volatile CopyTextHistoryDao _copyTextHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) gives schema version 1, which Room compares with the stored version on open; a
    // mismatch with no migration available leads to dropAllTables followed by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the uid of a deleted row; copyText, date and
        // time accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `copy_text_history_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `copyText` TEXT, `date` TEXT, `time` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `copy_text_history_table`");
        // Lets registered callbacks react once the table has been dropped for a destructive
        // migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before the callbacks run, so
        // that they all see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration runs, so the migration
        // does not fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: uid is the not-null primary key at position 1, and the other three
        // columns are nullable and outside the key.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
        _columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("copyText", new TableInfo.Column("copyText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("copy_text_history_table", _columns, _foreignKeys, _indices);
        // Reads the live table. Any difference in columns, types, nullability, keys or indices
        // fails validation, and the message carries both shapes.
        final TableInfo _existing = TableInfo.read(_db, "copy_text_history_table");
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "copy_text_history_table(app.copytext.entity.CopyTextHistory).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "745b32d599c46125f7acd360543d2037");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only copy_text_history_table is tracked, so queries observing it are notified after writes
    // to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "copy_text_history_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the DELETE and the VACUUM below block on
    // disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `copy_text_history_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint happens even if the delete throws. VACUUM cannot run
      // inside a transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CopyTextHistoryDao copyTextHistoryDao() {
    if (_copyTextHistoryDao != null) {
      return _copyTextHistoryDao;
    } else {
      // Second check under the lock: a caller that waited here gets the DAO the first caller built
      // instead of creating another.
      synchronized(this) {
        if(_copyTextHistoryDao == null) {
          _copyTextHistoryDao = new CopyTextHistoryDaoImpl(this);
        }
        return _copyTextHistoryDao;
      }
    }
  }
}
