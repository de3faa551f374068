/*
 * Handles touches on a single key: it tracks press timing on the shared KeyboardAdapter and
 * reports a long press once and a release once to the adapter's touchListener. Every event updates
 * upTime, and ACTION_DOWN also records downTime. Later events compare the two against the
 * adapter's timeout. The longPressed and longPressFired flags live on the adapter and are cleared
 * on release.
 */
package app.keyboard.ui;

import android.view.MotionEvent;
import android.view.View;

import c.c.a.a.a.i;

import org.sopcast.android.R;

public class KeyTouchListener implements View.OnTouchListener {
    public final KeyboardAdapter adapter;
    /**
     * Fixed when the key is bound, and passed to touchListener.onPress.
     */
    public final int position;
    public final i holder;

    public KeyTouchListener(KeyboardAdapter adapter, i holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardAdapter.setUpTime(adapter, event.getEventTime());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KeyboardAdapter.setDownTime(adapter, event.getDownTime());
                if (adapter.deleteListener != null)
                    adapter.deleteListener.onOffset(v, holder.i() - adapter.l());
                holder.c(v.getId(), R.color.greySelectedText);
                // Posts to the adapter's shared handler with a 500 ms delay. A long press or a
                // release removes every pending callback on that handler, which cancels this one.
                KeyboardAdapter.getHandler(adapter).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.c(v.getId(), R.color.white);
                    }
                }, 500);
                break;
            default:
                // The press becomes long once upTime minus downTime reaches longPressTimeout, for
                // example on a move event 600 ms after the down with the default 500.
                // onPress(true) then fires only once until release.
                if (!adapter.longPressed)
                    adapter.longPressed = KeyboardAdapter.isLongPress(adapter);
                if (adapter.longPressed && !adapter.longPressFired) {
                    KeyboardAdapter.getHandler(adapter).removeCallbacksAndMessages(null);
                    adapter.longPressFired = true;
                    if (adapter.touchListener != null) {
                        adapter.touchListener.onPress(v, position, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                KeyboardAdapter.getHandler(adapter).removeCallbacksAndMessages(null);
                if (adapter.longPressed) {
                    adapter.longPressed = false;
                    adapter.longPressFired = false;
                }
                holder.c(v.getId(), R.color.white);
                if (adapter.touchListener != null) {
                    adapter.touchListener.onPress(v, position, false);
                }
                break;
        }
        // Every event is consumed.
        return true;
    }


}
