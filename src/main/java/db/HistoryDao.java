/*
 * Room queries over the four history tables. File and fax inserts replace a row with the same key,
 * while print and scan inserts always add a new row. Print and scan lists come newest first by
 * descending id.
 */
package db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HistoryDao {

    @Query("SELECT * FROM file_history WHERE path = :path")
    FileHistory getHistory(String path);

    /**
     * REPLACE makes a second download of the same path overwrite the earlier row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FileHistory history);

    /**
     * Returns the row id; an id of 0 gets a new generated id, while any other id replaces the row
     * with that id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFax(FaxHistory history);

    @Query("SELECT * FROM fax_history WHERE faxType = :faxType")
    List<FaxHistory> getFaxHistories(int faxType);

    @Delete
    void deleteFax(FaxHistory history);

    @Insert
    long insertPrint(PrintHistory history);

    @Query("SELECT * FROM print_history WHERE type = :type ORDER BY id DESC")
    List<PrintHistory> getPrintHistories(String type);

    /**
     * LIMIT 1 yields a single record even when a path was printed several times; with no ORDER BY,
     * which of them is returned is not fixed.
     */
    @Query("SELECT * FROM print_history WHERE path = :path LIMIT 1")
    PrintHistory getPrintHistory(String path);

    @Query("DELETE FROM print_history WHERE id = :id")
    void deletePrintHistory(int id);

    @Insert
    long insertScan(ScanHistory history);

    @Query("SELECT * FROM scan_history ORDER BY id DESC")
    List<ScanHistory> getScanHistories();

    @Query("SELECT * FROM scan_history WHERE path = :path LIMIT 1")
    ScanHistory getScanHistory(String path);

    @Query("DELETE FROM scan_history WHERE id = :id")
    void deleteScanHistory(int id);
}
