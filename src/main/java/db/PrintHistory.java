package db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A printed file.
 */
@Entity(tableName = "print_history")
public class PrintHistory {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    public String fileName;
}
