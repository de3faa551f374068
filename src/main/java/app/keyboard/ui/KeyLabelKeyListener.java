package app.keyboard.ui;

import android.view.KeyEvent;
import android.view.View;

import c.c.a.a.a.i;

import org.sopcast.android.R;

/**
 * Remote-control handler for every key: the centre button highlights the key while it is down.
 * The event is not consumed, so the key is still clicked.
 */
public class KeyLabelKeyListener implements View.OnKeyListener {
    public final KeyboardAdapter adapter;
    public final i holder;

    public KeyLabelKeyListener(KeyboardAdapter adapter, i holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only centre and Enter are handled; the arrow keys pass through to move focus.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Down paints the label grey, up restores white. Key repeats also count as down.
            boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
            holder.c(v.getId(), down ? R.color.greySelectedText : R.color.white);
        }
        return false;
    }
}
