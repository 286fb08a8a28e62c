package com.example.xch.scanzxing.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the camera QR-code scanner (there is no camera here). It "scans" the text of the
 * system property mobileprint.scanResult: RESULT_OK with that text as DECODED_CONTENT_KEY, or
 * RESULT_CANCELED when the property is not set.
 */
public class CaptureActivity extends Activity {
    public static final int REQUEST_CODE_SCAN = 0x51;
    public static final String DECODED_CONTENT_KEY = "codedContent";
    public static final String DECODED_BITMAP_KEY = "codedBitmap";
    public static final String SCAN_RESULT_PROPERTY = "mobileprint.scanResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty(SCAN_RESULT_PROPERTY);
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, text));
        }
        finish();
    }
}
