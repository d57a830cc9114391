/*
 * Operations on the copied-text history table, each run through a RoomDatabase by
 * CopyTextHistoryDaoImpl.
 */
package app.copytext.dao;

import app.copytext.entity.CopyTextHistory;

import java.util.List;

public interface CopyTextHistoryDao {

    List<CopyTextHistory> getAll();

    void insert(CopyTextHistory copyTextHistory);

    void deleteByText(String copyText);

    void clearAll();
}
