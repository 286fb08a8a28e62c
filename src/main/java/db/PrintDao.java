package db;

import io.reactivex.Single;

/**
 * Print history.
 */
public class PrintDao {

    /**
     * The record of the file; an error when there is none.
     */
    public static Single<PrintHistory> getFileHistory(String path) {
        return PtDatabase.single(() -> PtDatabase.getInstance().fileDao().getPrintHistory(path));
    }

    public static void deleteHistory(int id) {
        PtDatabase.getInstance().fileDao().deletePrintHistory(id);
    }
}
