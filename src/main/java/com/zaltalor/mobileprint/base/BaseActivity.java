/*
 * Base activity that keeps every screen in portrait and manages one progress dialog.
 * showProgressDialog creates or updates the dialog, hideProgressDialog dismisses and drops it,
 * onHandler hides it after ten seconds, and onDestroy hides it so it does not outlive the window.
 */
package com.zaltalor.mobileprint.base;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltalor.mobileprint.R;

import utils.ResString;

public class BaseActivity extends AppCompatActivity {

    protected String TAG = this.getClass().getSimpleName();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate for every subclass, so all screens are portrait-only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            // Both arguments must be non-null; an empty title or message falls back to the default
            // wait and loading strings.
            progressDialog = android.app.ProgressDialog.show(this, title.equals("") ? ResString.getString(this, R.string.PT_Main_AddDevice_Wait_Tips) : title,
                    message.equals("") ? ResString.getString(this, R.string.PT_Main_AddDevice_Loading_Tips) : message, true, false);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.setTitle(ResString.getString(this, R.string.PT_Main_AddDevice_Wait_Tips));
                progressDialog.setMessage(message);
            }
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference makes the next showProgressDialog build a new dialog.
            progressDialog = null;
        }
    }

    public void onHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        }, 10000); // 10秒
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    protected boolean isActivityEnable() {
        return !isDestroyed() && !isFinishing();
    }
}
