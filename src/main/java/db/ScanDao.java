package db;

import io.reactivex.Single;

/**
 * Scan history.
 */
public class ScanDao {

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
