package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen: without asking, it cuts the largest centred area of the
 * asked aspect ratio (the whole picture when none is asked) out of the source picture, writes it
 * to the destination (PNG for a .png name, else JPEG) and returns RESULT_OK with the output Uri;
 * RESULT_CANCELED when the picture cannot be read or written.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float x = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        setResult(RESULT_CANCELED);
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(stream);
            if (picture != null) {
                int w = picture.getWidth(), h = picture.getHeight();
                if (x > 0 && y > 0) {
                    if (w * y > h * x) w = Math.max(1, Math.round(h * x / y));
                    else h = Math.max(1, Math.round(w * y / x));
                }
                Bitmap crop = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
                try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                    boolean png = destination.getPath() != null && destination.getPath().toLowerCase().endsWith(".png");
                    crop.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
                }
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
            }
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
