package db;

import java.util.List;

import io.reactivex.Single;

/**
 * Scan history.
 */
public class ScanDao {

    public static void insert(ScanHistory history) {
        history.id = (int) PtDatabase.getInstance().fileDao().insertScan(history);
    }

    /**
     * All records, newest first.
     */
    public static Single<List<ScanHistory>> getHistoryList() {
        return PtDatabase.single(() -> PtDatabase.getInstance().fileDao().getScanHistories());
    }

    /**
     * The record of the file; an error when there is none.
     */
    public static Single<ScanHistory> getFileHistory(String path) {
        return PtDatabase.single(() -> PtDatabase.getInstance().fileDao().getScanHistory(path));
    }

    public static void deleteHistory(int id) {
        PtDatabase.getInstance().fileDao().deleteScanHistory(id);
    }
}
