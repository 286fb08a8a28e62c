/*
 * A dialog fragment that tells the user which Wi-Fi bands the printer can join. newInstance stores
 * the 5 GHz flag in the fragment's arguments and onCreateDialog reads it back to pick the message,
 * so the flag survives the system re-creating the fragment. The dialog's single button has no
 * listener and just closes it.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zaltalor.mobileprint.R;

import utils.ResString;

/**
 * Which Wi-Fi networks the printer can join: 2.4 GHz ones, or 5 GHz ones too.
 */
public class DistributionTipDialog extends DialogFragment {

    private static final String SUPPORT_5G = "isSupport5G";

    public static DistributionTipDialog newInstance(boolean isSupport5G) {
        DistributionTipDialog dialog = new DistributionTipDialog();
        Bundle args = new Bundle();
        args.putBoolean(SUPPORT_5G, isSupport5G);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the dialog was built without newInstance.
        boolean isSupport5G = requireArguments().getBoolean(SUPPORT_5G);
        return new AlertDialog.Builder(requireContext())
                .setTitle(ResString.getString(R.string.PT_WiFiRequirement_Title))
                .setMessage(ResString.getString(isSupport5G ? R.string.PT_WiFiRequirement_5G_Tips : R.string.PT_WiFiRequirement_2_4G_Tips))
                .setPositiveButton(ResString.getString(R.string.PT_Know_Btn), null)
                .create();
    }
}
