/*
 * Dialog button handler that dismisses the dialog it was clicked on, whichever button was pressed.
 */
package app.ui.fragments;

import android.content.DialogInterface;

public class CloseListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;

    public CloseListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
