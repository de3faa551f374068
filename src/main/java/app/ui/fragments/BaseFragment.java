/*
 * Base for the app's fragments: a lifecycle event subject, a key hook that consumes nothing unless
 * overridden, and setVisible, which shows or removes the root view and does nothing before the
 * view exists.
 */
package app.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

public class BaseFragment extends Fragment {
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    public void setVisible(boolean visible) {
        if (getView() != null)
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
