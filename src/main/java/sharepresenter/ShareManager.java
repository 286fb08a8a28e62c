/*
 * Turns each path into a content URI through the FileProvider authority of the app's package name
 * plus ".fileprovider", then opens a chooser for a send intent that carries those URIs with a read
 * grant.
 */
package sharepresenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands files to other apps through the system share sheet (content URIs from the app's
 * FileProvider).
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void shareFiles(Activity activity, String[] paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
            // provider's configured paths, so every path must lie under one of them.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent;
        // Exactly one URI uses ACTION_SEND with a single stream. An empty array takes the other
        // branch with an empty list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("*/*");
        // Without this grant the receiving app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
