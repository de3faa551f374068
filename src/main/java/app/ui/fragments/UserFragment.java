/*
 * Shows a pager with a login page and an account page as child fragments, opening the account page
 * when the stored login code is 0 or -12 and the login page otherwise. onTouch consumes touch
 * events, and onDetach clears the fragment's private child fragment manager by reflection.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.R;
import org.sopcast.android.beans.AuthInfo;
import org.sopcast.android.view.MyViewPager;

import app.client.tv.ViewIds;
import app.client.tv.adapter.TabPagerAdapter;
import app.account.ui.AccountFragment;
import app.account.ui.LoginFragment;
import app.client.tv.util.AppUtils;

public class UserFragment extends BaseFragment implements View.OnTouchListener {

    public static final String TAG = "BSUserFra";

    public AuthInfo authinfo;
    public MyViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public List<Fragment> fragments;
    public LoginFragment loginFragment;
    public AccountFragment accountFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);

        viewPager = view.findViewById(R.id.page_login);

        loginFragment = new LoginFragment();
        accountFragment = new AccountFragment();

        fragments = new ArrayList<Fragment>();
        // ArrayList.add(index, element) needs index ≤ size, so fragmentIds[0] must be 0 and
        // fragmentIds[1] 0 or 1, or an IndexOutOfBoundsException is thrown.
        fragments.add(ViewIds.fragmentIds[0], loginFragment);
        fragments.add(ViewIds.fragmentIds[1], accountFragment);

        // Uses the child manager because both pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages created while either is shown.
        viewPager.setOffscreenPageLimit(2);

        // -65535 is returned when the key was never stored, which falls through to the login page.
        if (AppUtils.getInt(ViewIds.loginCodeKey, -65535) == 0 ||
                AppUtils.getInt(ViewIds.loginCodeKey, -65535) == -12) {
            viewPager.setCurrentItem(ViewIds.fragmentIds[1]);
        } else {
            viewPager.setCurrentItem(ViewIds.fragmentIds[0]);
        }

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true reports every touch as consumed by the view this listener is set on.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls support Fragment's private child manager field so the next
            // getChildFragmentManager call creates a new one; if the field is absent or not
            // accessible a RuntimeException is thrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
