package db;

import java.util.List;

import io.reactivex.Single;

/**
 * Saved fax contacts.
 */
public class FaxDao {

    public static Single<List<FaxHistory>> getHistorySingle(int faxType) {
        return PtDatabase.single(() -> PtDatabase.getInstance().fileDao().getFaxHistories(faxType));
    }

    /**
     * Saves a new contact or replaces the saved one with the same id; the contact gets its id.
     */
    public static void insertPhoneSyn(FaxHistory history) {
        history.id = (int) PtDatabase.getInstance().fileDao().insertFax(history);
    }

    public static void insertPhone(FaxHistory history) {
        insertPhoneSyn(history);
    }

    public static void deleteHistory(FaxHistory history) {
        PtDatabase.getInstance().fileDao().deleteFax(history);
    }
}
