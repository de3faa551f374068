package app.client.tv.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * A builder that keeps the dialog it creates, so callers can reach it and its button later.
 */
public class MessageDialog extends AlertDialog.Builder {
    // Both are set by create().
    public AlertDialog dialog;
    public Button positiveButton;

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog setMessageRes(int messageId) {
        setMessage(messageId);
        return this;
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        // Builds the dialog's views now, so that the button exists before show().
        dialog.create();
        // Null when no positive button was set.
        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }
}
