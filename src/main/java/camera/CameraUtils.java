package camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import fileUtils.FileUtil;

/**
 * The phone's camera app, asked for one photo.
 */
public class CameraUtils {

    /**
     * Starts the camera for requestCode; the photo is written to the returned path, a new picture
     * file of the app (FileUtil.createImageFile).
     */
    public static String takePhoto(Activity activity, int requestCode) throws IOException {
        File file = FileUtil.createImageFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file.getPath();
    }
}
