package db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A printed file; type is the job kind of ShareCommon.printType ("1" print, "2" ID-card copy).
 */
@Entity(tableName = "print_history")
public class PrintHistory {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    public String fileName;
    public String type;
}
