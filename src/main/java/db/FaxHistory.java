/*
 * Room row of fax_history: id is generated on insert, and faxType selects which list a contact
 * appears in through HistoryDao.getFaxHistories.
 */
package db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved fax contact (faxType 1).
 */
@Entity(tableName = "fax_history")
public class FaxHistory {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String faxName;
    public String faxPhone;
    public String faxCompany;
    public String faxAddress;
    public int faxType;
}
