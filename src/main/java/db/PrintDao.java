package db;

import java.util.List;

import io.reactivex.Single;

/**
 * Print history: the files printed ("1") and the ID cards copied ("2").
 */
public class PrintDao {

    public static void insert(PrintHistory history) {
        history.id = (int) PtDatabase.getInstance().fileDao().insertPrint(history);
    }

    /**
     * The records of this type, newest first.
     */
    public static Single<List<PrintHistory>> getHistoryList(String type) {
        return PtDatabase.single(() -> PtDatabase.getInstance().fileDao().getPrintHistories(type));
    }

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
