/*
 * Keeps objects in the private preferences file "share_data". putBean writes the value with Java
 * serialisation and stores the bytes as Base64 text under the key, and getBean decodes and
 * deserialises that text. contains reports whether the key has any stored value.
 */
package sharepresenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects kept across launches: Java-serialised, Base64 text in shared preferences.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }

    /**
     * The value and everything it references must be Serializable. Otherwise writeObject throws
     * NotSerializableException, an IOException, which is rethrown as IllegalArgumentException
     * naming the key.
     */
    public static void putBean(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes into the array; toByteArray
            // before it could return an incomplete stream.
            out.close();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getBean right after already sees the new value.
            preferences(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /**
     * The saved object, or null when nothing is saved under the key.
     */
    public static Object getBean(Context context, String key) {
        String text = preferences(context).getString(key, null);
        if (text == null) {
            return null;
        }
        // A saved class that has since changed or been removed makes readObject fail, and getBean
        // then throws IllegalStateException rather than returning null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("unreadable: " + key, e);
        }
    }
}
