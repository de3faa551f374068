package app.ui.fragments;

import android.content.DialogInterface;

// "Later" on the update dialog.
public class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;

    public ConfirmUpdateListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
