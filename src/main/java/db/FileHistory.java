package db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A file downloaded for printing: its local path, "PDF" or "Image", and its display name.
 */
@Entity(tableName = "file_history")
public class FileHistory {
    @PrimaryKey
    @NonNull
    public String path;
    public String fileType;
    public String fileName;

    public FileHistory(@NonNull String path, String fileType) {
        this.path = path;
        this.fileType = fileType;
    }
}
