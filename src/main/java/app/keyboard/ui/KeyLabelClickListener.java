package app.keyboard.ui;

import android.view.View;

import c.c.a.a.a.i;

/**
 * Click handler for every key: the click goes to the adapter's clickListener.
 */
public class KeyLabelClickListener implements View.OnClickListener {
    public final KeyboardAdapter adapter;
    public final i holder;

    public KeyLabelClickListener(KeyboardAdapter adapter, i holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // With no click listener set, clicks do nothing.
        if (adapter.clickListener != null)
            adapter.clickListener.onClick(v);
    }
}
