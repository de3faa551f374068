/*
 * Handles "update now". It builds a non-cancelable progress dialog that starts at 0% and shows it.
 * It then passes the progress dialog, the update dialog and the release URL from
 * UpdateManager.updateInfo to SettingFragment.startDownload. create() runs before the download
 * starts, so progressDialog.dialog already exists when progress arrives.
 */
package app.ui.fragments;

import android.content.DialogInterface;

import org.sopcast.android.R;

import app.client.tv.update.UpdateManager;
import app.client.tv.widget.dialog.MessageDialog;

// "Update now" on the update dialog: a progress dialog, then the download.
public class UpdateNowListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;
    public final MessageDialog updateDialog;

    public UpdateNowListener(SettingFragment fragment, MessageDialog updateDialog) {
        this.fragment = fragment;
        this.updateDialog = updateDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageDialog progressDialog = new MessageDialog(fragment.getContext());
        progressDialog.setTitle(R.string.update_downloading);
        progressDialog.setMessage("0%");
        progressDialog.setCancelable(false);
        progressDialog.create().show();
        // updateInfo must already hold a parsed answer, and updateDialog must have been created,
        // for its dialog field to be set.
        SettingFragment.startDownload(fragment, UpdateManager.updateInfo.release.url, progressDialog, updateDialog.dialog);
    }
}
