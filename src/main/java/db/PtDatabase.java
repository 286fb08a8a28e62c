package db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import utils.CommonApp;

/**
 * The app's history database. Short writes may run on the main thread, where the screens make them.
 */
@Database(entities = {FileHistory.class, FaxHistory.class, PrintHistory.class, ScanHistory.class}, version = 1, exportSchema = false)
public abstract class PtDatabase extends RoomDatabase {

    private static PtDatabase instance;

    public static synchronized PtDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(CommonApp.app, PtDatabase.class, "pt.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract HistoryDao fileDao();

    /**
     * Runs the query on an I/O thread and delivers on the main thread; no row (null) arrives as
     * an error.
     */
    static <T> Single<T> single(Callable<T> query) {
        return Single.fromCallable(query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
