/*
 * Drives the login form's on-screen keyboard through the grid's child views, checking typed text,
 * shift, deletion by touch timing and the recasing of labels. press clicks each key's child view
 * and idles the main looper after every key, so any posted work finishes before the next click.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;

import app.account.ui.LoginFragment;
import app.client.core.keyboard.model.KeyItem;
import c.c.a.a.a.i;

public class KeyboardTest extends AppTestSupport {
    LoginFragment login;

    // Keys: digits 0-9, letters 10-35, @ 36, shift 40, space 41, delete 42.
    void press(int... keys) {
        for (int key : keys) {
            login.keyboardView.getChildAt(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void touchDelete(int action, long downTime, long eventTime) {
        login.keyboardView.getChildAt(42).dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, 0, 0, 0));
    }

    @Test
    public void keysTypeIntoTheFocusedField() {
        login = userPage(start()).loginFragment;
        // 17 and 18 type h and i, 40 turns on upper case, 18 then types I, 6 is the digit 7, which
        // upper case leaves alone, and 36 is @, giving hiI7@.
        press(17, 18, 40, 18, 6, 36);
        assertEquals("hiI7@", login.usernameEdit.getText().toString());
        // Upper case is still on, so the h key's label reads H.
        assertEquals("H", ((TextView) login.keyboardView.getChildAt(17)).getText().toString());
        login.passwordEdit.requestFocus();
        // Still in upper case: 10 types A, 41 a space, and 42 deletes that space, leaving A.
        press(10, 41, 42);
        assertEquals("A", login.passwordEdit.getText().toString());
    }

    @Test
    public void deletePressRemovesOneAndALongPressClearsOnce() {
        login = userPage(start()).loginFragment;
        login.usernameEdit.setText("abc");
        // A down on delete removes one character at once.
        touchDelete(MotionEvent.ACTION_DOWN, 1000, 1000);
        assertEquals("ab", login.usernameEdit.getText().toString());
        // A move 600 ms after the down clears the field.
        touchDelete(MotionEvent.ACTION_MOVE, 1000, 1600);
        assertEquals("", login.usernameEdit.getText().toString());
        login.usernameEdit.setText("x");
        // A second move within the same press does not clear again, so the new x survives.
        touchDelete(MotionEvent.ACTION_MOVE, 1000, 1700);
        assertEquals("x", login.usernameEdit.getText().toString());
        touchDelete(MotionEvent.ACTION_UP, 1000, 1800);
        login.usernameEdit.setText("xyz");
        touchDelete(MotionEvent.ACTION_DOWN, 2000, 2000);
        // Only 100 ms into a fresh press, the text is not yet cleared.
        touchDelete(MotionEvent.ACTION_MOVE, 2000, 2100);
        assertEquals("xy", login.usernameEdit.getText().toString());
    }

    @Test
    public void onlyLetterLabelsAreRecased() {
        login = userPage(start()).loginFragment;
        login.keyboardAdapter.setUpperCase(true);
        // Each row pairs a key text with the label expected after binding it in upper case; "old"
        // means the label set just before must remain.
        String[][] textAndLabel = {{"q", "Q"}, {"#", "old"}, {" ", "old"}};
        for (String[] c : textAndLabel) {
            TextView key = (TextView) LayoutInflater.from(login.getContext()).inflate(R.layout.item_keyboard_alphabet_a, login.keyboardView, false);
            key.setText("old");
            login.keyboardAdapter.a(new i(key, 2, 0), new KeyItem(c[0], 2));
            assertEquals(c[1], key.getText().toString());
        }
    }
}
