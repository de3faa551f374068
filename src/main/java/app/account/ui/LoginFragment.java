/*
 * Sign-in form whose on-screen key grid types into whichever of its two text fields last gained
 * focus. onCreateView wires the focus and click handlers, builds the key list and resets the
 * keyboard. Key clicks append text, toggle shift or delete, and the adapter's offset and press
 * callbacks handle delete taps and long presses. signIn sends both fields as query parameters to
 * the selected server and stores the answer's code. On code 0 it fills the static auth and session
 * holders and the clock offset, then switches the parent user page to the account page.
 */
package app.account.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.R;
import org.sopcast.android.beans.AuthInfo;

import app.client.core.auth.AuthStore;
import app.client.core.auth.SessionHolder;
import app.client.core.keyboard.model.KeyItem;
import app.client.core.keyboard.util.KeyTextUtils;
import app.client.tv.AppConfig;
import app.client.tv.ViewIds;
import app.client.tv.util.AppUtils;
import app.keyboard.ui.KeyboardAdapter;
import app.ui.fragments.BaseFragment;
import app.ui.fragments.UserFragment;

/**
 * The login form: user name and password, typed with the on-screen keyboard below them.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, KeyboardAdapter.KeyClickListener,
        KeyboardAdapter.KeyOffsetListener, KeyboardAdapter.KeyPressListener {

    public EditText usernameEdit, passwordEdit;
    // The field the keyboard types into: the one that had focus last.
    public EditText inputEdit;
    public TextView messageView;
    public GridView keyboardView;
    public List<KeyItem> keys;
    public KeyboardAdapter keyboardAdapter;

    // The sign-in answer of the server.
    static class SignInAnswer {
        /**
         * Gson maps these field names straight from the JSON keys; code 0 means success, and time
         * is the server clock in milliseconds, set against currentTimeMillis.
         */
        int code;
        String session;
        long time;
        AuthInfo info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        usernameEdit = view.findViewById(R.id.login_username);
        passwordEdit = view.findViewById(R.id.login_password);
        messageView = view.findViewById(R.id.login_message);
        keyboardView = view.findViewById(R.id.keyboard);
        // The username field is the default target, so keys type into it before either field has
        // been focused.
        inputEdit = usernameEdit;
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        view.findViewById(R.id.login_submit).setOnClickListener(this);

        // Digits, letters, symbols, then shift, space and delete.
        keys = new ArrayList<>();
        // List positions follow insertion order: digits 0-9, letters 10-35, symbols 36-39, shift
        // 40, space 41, delete 42; onClick finds keys by these positions.
        for (char c : "1234567890".toCharArray())
            keys.add(new KeyItem(String.valueOf(c), 0));
        for (char c : "abcdefghijklmnopqrstuvwxyz".toCharArray())
            keys.add(new KeyItem(String.valueOf(c), 1));
        for (String s : new String[]{"@", ".", "_", "-"})
            keys.add(new KeyItem(s, 6));
        // Shift and delete carry empty text, so their type, not their text, picks the action.
        keys.add(new KeyItem("", 5));
        keys.add(new KeyItem(" ", 9));
        keys.add(new KeyItem("", 4));
        keyboardAdapter = new KeyboardAdapter(getContext(), keys, this, this, this);
        keyboardView.setAdapter(keyboardAdapter);
        // This has to come after the adapter is created, since refresh works on keyboardAdapter.
        refresh();
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing, so the target stays the last focused field even while
        // focus sits on the keys.
        if (hasFocus)
            inputEdit = (EditText) v;
    }

    // The sign-in button and every key of the keyboard.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_submit) {
            signIn();
            return;
        }
        // This relies on the grid's positions matching the order of the keys list.
        KeyItem key = keys.get(keyboardView.getPositionForView(v));
        if (key.getItemType() == 5) {
            // Redrawing after the toggle lets the letter labels show the new case.
            keyboardAdapter.setUpperCase(!keyboardAdapter.upperCase);
            keyboardAdapter.notifyDataSetChanged();
        } else if (key.getItemType() == 3 || key.getItemType() == 4) {
            onOffset(v, 0);
        } else {
            // Upper case also applies to the typed text; toUpperCase leaves digits and symbols as
            // they are, so '7' stays '7'.
            inputEdit.append(keyboardAdapter.upperCase ? key.getText().toUpperCase() : key.getText());
        }
    }

    // A press on a delete key removes the last character.
    @Override
    public void onOffset(View keyView, int offset) {
        // An empty field is left untouched, so repeated deletes never go below zero length.
        int length = inputEdit.length();
        if (length > 0)
            inputEdit.getText().delete(length - 1, length);
    }

    // A long press on a delete key clears the field.
    @Override
    public void onPress(View keyView, int position, boolean pressed) {
        // A release, with pressed false, leaves the field as it is.
        if (pressed)
            inputEdit.setText("");
    }

    /**
     * Only the two fields are emptied; the message line and the typing target keep their state.
     */
    public void clearFields() {
        usernameEdit.setText("");
        passwordEdit.setText("");
    }

    public void refresh() {
        // Returns the keyboard to lower-case letter mode and redraws it.
        keyboardAdapter.setUpperCase(false);
        keyboardAdapter.setLetterMode();
        keyboardAdapter.notifyDataSetChanged();
    }

    private void signIn() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The old message is cleared first, so a new attempt never shows a stale result.
        messageView.setText("");
        // Null, empty or spaces-only input is rejected here and no request is sent.
        if (KeyTextUtils.isBlank(username) || KeyTextUtils.isBlank(password)) {
            messageView.setText(R.string.login_failed);
            return;
        }
        // Both values are percent-encoded so that characters such as & or spaces cannot break the
        // query; the host comes from the stored server index.
        new GetRequest<String>(AppConfig.serverUrl() + "/login?username=" + Uri.encode(username)
                + "&password=" + Uri.encode(password)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body) {
                SignInAnswer answer = new Gson().fromJson(body, SignInAnswer.class);
                // The code is stored before it is checked, so a failing code is saved as well.
                AppUtils.putInt(ViewIds.loginCodeKey, answer.code);
                if (answer.code != 0) {
                    messageView.setText(R.string.login_failed);
                    return;
                }
                AuthStore.authInfo = answer.info;
                SessionHolder.session = answer.session;
                // Example: an answer time of 1,000,500 read at local time 1,000,000 stores an
                // offset of 500.
                AppUtils.timeOffset = answer.time - System.currentTimeMillis();
                // The cast requires this form to be hosted as a child fragment of the user page.
                UserFragment userFragment = (UserFragment) getParentFragment();
                userFragment.accountFragment.setVisible(true);
                // fragmentIds[1] is 1, the account page's position in the user pager.
                userFragment.viewPager.setCurrentItem(ViewIds.fragmentIds[1]);
                userFragment.accountFragment.refreshAccountInfo();
            }

            @Override
            public void onError(Exception e) {
                // Any request failure shows the same message as a rejected sign-in.
                messageView.setText(R.string.login_failed);
            }
        });
    }
}
