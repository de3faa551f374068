package app.keyboard.ui;

import android.view.MotionEvent;
import android.view.View;

import c.c.a.a.a.i;

import org.sopcast.android.R;

/**
 * Touch handler for every key but delete: a press highlights the key, a release or cancel resets it.
 * The event is not consumed, so the key is still clicked.
 */
public class KeyLabelTouchListener implements View.OnTouchListener {
    public final KeyboardAdapter adapter;
    public final i holder;

    public KeyLabelTouchListener(KeyboardAdapter adapter, i holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Moves and other actions leave the colour as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.c(v.getId(), R.color.greySelectedText);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel resets too, so a gesture taken over by the grid does not leave the key grey.
            case MotionEvent.ACTION_CANCEL:
                holder.c(v.getId(), R.color.white);
                break;
        }
        return false;
    }
}
