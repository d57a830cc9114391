/*
 * Record for one copied-text history entry, written by the DAO's insert and rebuilt field by field
 * by its getAll.
 */
package app.copytext.entity;

public final class CopyTextHistory {

    /**
     * Stays 0 on new entries, which the insert binds as NULL.
     */
    public int uid;

    public String copyText;

    public String date;

    public String time;

    public CopyTextHistory(){
    }

    /**
     * Arguments come as date, time, copyText, not in field order.
     */
    public CopyTextHistory(String date, String time, String copyText){
        this.date = date;
        this.copyText = copyText;
        this.time = time;
    }

    @Override
    public String toString(){
        return "\nCopyTextHistoryTable{" +
                "uid=" + uid +
                ", copyText='" + copyText + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
