/*
 * Room row of scan_history; the generated id gives the newest-first order of the scan list.
 */
package db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A scanned file.
 */
@Entity(tableName = "scan_history")
public class ScanHistory {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    public String fileName;
}
