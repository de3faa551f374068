/*
 * Downloads to fileName inside the fragment's cache directory and writes whole-percent progress
 * into the progress dialog. On success it closes both dialogs before handing the file to
 * SettingFragment.startInstall. On failure only the progress dialog closes, leaving the update
 * dialog open, and a toast reports the error.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import org.sopcast.android.R;

import app.client.tv.widget.dialog.MessageDialog;

// The APK download: its progress in the progress dialog, then the installer.
public class DownloadCallback extends FileCallback {
    public final SettingFragment fragment;
    public final DialogInterface updateDialog;
    public final MessageDialog progressDialog;

    public DownloadCallback(SettingFragment fragment, String fileName, DialogInterface updateDialog, MessageDialog progressDialog) {
        // The cache folder is the one the FileProvider shares (res/xml/provider_paths.xml).
        super(new File(fragment.getContext().getCacheDir(), fileName));
        this.fragment = fragment;
        this.updateDialog = updateDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void downloadProgress(long current, long total) {
        // The guard avoids dividing by a zero total; multiplying before dividing keeps integer
        // precision, so 512 of 2048 bytes gives 512*100/2048 = 25%.
        if (total > 0)
            progressDialog.dialog.setMessage(current * 100 / total + "%");
    }

    @Override
    public void onSuccess(File body) {
        // progressDialog.dialog exists only after create() has run on that MessageDialog.
        progressDialog.dialog.dismiss();
        updateDialog.dismiss();
        SettingFragment.startInstall(fragment, body);
    }

    @Override
    public void onError(Exception e) {
        progressDialog.dialog.dismiss();
        Toast.makeText(fragment.getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
    }
}
