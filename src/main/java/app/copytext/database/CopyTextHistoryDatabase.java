package app.copytext.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.copytext.dao.CopyTextHistoryDao;

/**
 * The copied-text history database. Room builds it from CopyTextHistoryDatabase_Impl, which holds
 * the schema and hands out the DAO.
 */
public abstract class CopyTextHistoryDatabase extends RoomDatabase {

    private static volatile CopyTextHistoryDatabase instance;

    public static CopyTextHistoryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CopyTextHistoryDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            CopyTextHistoryDatabase.class, "copy_text_history_database").build();
                }
            }
        }
        return instance;
    }

    public abstract CopyTextHistoryDao copyTextHistoryDao();
}
