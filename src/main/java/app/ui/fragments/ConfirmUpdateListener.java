package app.ui.fragments;

// "Later" on the update dialog: closes it.
public class ConfirmUpdateListener extends CloseListener {
    /**
     * Behaves exactly like CloseListener.
     */
    public ConfirmUpdateListener(SettingFragment fragment) {
        super(fragment);
    }
}
