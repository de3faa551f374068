/*
 * Shows the logged-in account's service and user details from AuthStore.authInfo, and handles
 * logout and D-pad navigation on the account page. onCreateView binds the views. onStart then sets
 * started and calls refreshAccountInfo, which returns early until that flag is set. Logout clears
 * the shared auth state and the cache, then resets the enclosing UserFragment to its login page.
 */
package app.account.ui;

import android.support.annotation.Nullable;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import app.ui.fragments.BaseFragment;
import app.ui.fragments.UserFragment;

import app.client.tv.AppConfig;
import app.client.tv.ViewIds;
import app.client.core.auth.AuthStore;
import app.client.core.auth.SessionHolder;
import app.client.tv.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.sopcast.android.R;
import org.sopcast.android.SopCast;

public class AccountFragment extends BaseFragment implements View.OnKeyListener, Button.OnClickListener {

	public TextView serviceNameView, resellerView, usernameView, userStatusView, expireTimeView, expireNoticeView, phoneView, websiteView;
	public Button logoutButton;

	public boolean started = false;
	public RelativeLayout servicePeriodPanel;

	/**
	 * Acts only in TV mode and only once the button is bound, and changes visibility only when it
	 * differs from the requested state. Outside TV mode the button stays hidden, as set in
	 * onCreateView.
	 */
	public void updateLogoutVisibility(boolean visible) {
		if (AppConfig.isTvMode && logoutButton != null && logoutButton.getVisibility() != View.VISIBLE && visible) {
			logoutButton.setVisibility(View.VISIBLE);
		} else if (AppConfig.isTvMode && logoutButton != null && logoutButton.getVisibility() == View.VISIBLE && !visible) {
			logoutButton.setVisibility(View.GONE);
		}
	}

	public void refreshAccountInfo() {
		// The started flag stops the method from touching the views before onStart, when they may
		// not be bound yet.
		if (!started)
			return;
		if (AuthStore.authInfo == null || AuthStore.authInfo.service == null)
			return;
		serviceNameView.setText(AuthStore.authInfo.service.name);
		resellerView.setText(AuthStore.authInfo.service.reseller);
		// The status colour is reset to the default first because the same view is reused across
		// refreshes, and an earlier disabled status would have left it red.
		userStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.user_center_txt_color));

		if (AuthStore.authInfo.user != null) {
			if (AuthStore.authInfo.user.user_name != null)
				usernameView.setText(AuthStore.authInfo.user.user_name.replace(AppConfig.usernameSuffix, ""));
			usernameView.setSelected(true);
			// A user_status of -1 shows the registered text, 0 shows the disabled text in red, and
			// any other value keeps the enabled text.
			String accountStatusText = getResources().getString(R.string.user_status_enabled);

			if (AuthStore.authInfo.user.user_status == -1) {
				accountStatusText = getResources().getString(R.string.user_status_registered);

			} else if (AuthStore.authInfo.user.user_status == 0) {
				accountStatusText = getResources().getString(R.string.user_status_disabled);
				userStatusView.setTextColor(Color.RED);
			}
			userStatusView.setText(accountStatusText);
			if (AuthStore.authInfo.user.EndTime > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				expireTimeView.setText(sdf.format(AuthStore.authInfo.user.EndTime));

				// The current time is shifted by AppUtils.timeOffset before subtracting, so
				// remainTimeMillis turns negative once EndTime has passed.
				long remainTimeMillis = AuthStore.authInfo.user.EndTime - (System.currentTimeMillis() + AppUtils.timeOffset);
				// 倒计时预期时间剩余时间毫秒数
				long diffHours = remainTimeMillis / (60 * 60L) / 1000;

				// Hours are truncated toward zero. For example, 90,000,000 ms gives 25 hours, so
				// diffDays is 1 and diffInDayHours is 1, and the day message is shown with 1.
				int diffDays = (int) (diffHours / 24);
				int diffInDayHours = (int) (diffHours % 24);
				// After expiry the values go negative. For example, -7,200,000 ms gives -2 hours,
				// so diffDays is 0 and diffInDayHours is -2, which is clamped to 0 and shown with
				// the hours message.
				if (diffDays < 0) {
					diffDays = 0;
				}
				if (diffInDayHours < 0) {
					diffInDayHours = 0;
				}

				// Less than one full day left uses the hours message; otherwise only whole days
				// are shown.
				if (diffDays == 0) {
					expireNoticeView.setText(String.format(getString(R.string.service_expire_info_hours), diffInDayHours));
				} else {
					expireNoticeView.setText(String.format(getString(R.string.service_expire_info), diffDays));
				}

			} else {
				// An EndTime of zero or less is shown as no limit and leaves expireNoticeView
				// unchanged.
				expireTimeView.setText(getResources().getString(R.string.nolimit));
			}
		}
		// Service type 1 replaces any expiry notice with the demo text, and this check runs even
		// when user is null.
		if (AuthStore.authInfo.service.type == 1) {
			expireNoticeView.setText(getResources().getString(R.string.demo_service));
		}
		phoneView.setText(AuthStore.authInfo.service.telephone);
		websiteView.setText(AuthStore.authInfo.service.website);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Emits ATTACH on lifecycleSubject so Rx subscriptions bound to fragment events see the
		// attach step.
		lifecycleSubject.onNext(FragmentEvent.ATTACH);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.logout) {
			// The OkGo cache, the session and the auth info are cleared first, then the saved
			// pages, and only after that are the views reset.
			CacheManager.INSTANCE.clear();
			SessionHolder.session = null;
			AuthStore.authInfo = null;
			AppUtils.clearPage(ViewIds.PAGE_LOGIN);
			AppUtils.clearPage(ViewIds.PAGE_REGISTER);
			AppUtils.clearPage(ViewIds.PAGE_ACCOUNT);
			AppUtils.clearPage(ViewIds.PAGE_TRIAL);
			AppUtils.clearPage(ViewIds.PAGE_HOME);
			AppUtils.clearAll();
			SopCast sc = (SopCast) getActivity();
			SopCast.messageHandler.sendEmptyMessage(83);
			sc.viewPager.setCurrentItem(ViewIds.PAGE_INDEX_ACCOUNT);
			// The cast assumes the current fragment is the UserFragment once the pager is on the
			// account index. The code then hides this account page, moves the inner pager to its
			// first page, and empties and refreshes the login form.
			UserFragment uf = (UserFragment) sc.fragmentPager.getCurrentFragment();
			uf.accountFragment.setVisible(false);
			uf.viewPager.setCurrentItem(0);
			uf.loginFragment.clearFields();
			uf.loginFragment.refresh();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The view is inflated without a parent, and the fragment framework attaches the returned
		// view.
		View contentView = inflater.inflate(R.layout.userviewpager_loginsuccess, null);

		logoutButton = contentView.findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		logoutButton.setOnKeyListener(this);

		serviceNameView = contentView.findViewById(R.id.service_name);
		resellerView = contentView.findViewById(R.id.reseller);
		usernameView = contentView.findViewById(R.id.username);

		userStatusView = contentView.findViewById(R.id.user_status);
		expireTimeView = contentView.findViewById(R.id.expire_time);
		expireNoticeView = contentView.findViewById(R.id.expire_notice);
		phoneView = contentView.findViewById(R.id.phone);

		websiteView = contentView.findViewById(R.id.website);

		servicePeriodPanel = contentView.findViewById(R.id.servie_period_panel);

		if (!AppConfig.showServicePeriod) {
			servicePeriodPanel.setVisibility(View.GONE);
		}

		// Outside TV mode the logout button is hidden, so the service name is made focusable and
		// given this key listener to keep a focus target with the D-pad handling below.
		if (!AppConfig.isTvMode) {
			logoutButton.setVisibility(View.GONE);

			serviceNameView.setFocusable(true);
			serviceNameView.setOnKeyListener(this);
		}
		return contentView;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		int viewId = view.getId();
		// Only the first ACTION_DOWN of a press is handled; repeats and key-up events fall through
		// to super.onKey.
		boolean down = keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN;

		if (down) {
			if (viewId == R.id.logout) {
				// Up and down on the logout button keep focus there instead of letting it leave
				// the button.
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					logoutButton.requestFocus();
					logoutButton.setSelected(true);
					return true;
				}
			}
			// Left from any view here moves focus to the activity's menuRadio and checks it. Right
			// is consumed, so focus cannot move right.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				SopCast sc = (SopCast) getActivity();
				sc.menuRadio.requestFocus();
				sc.menuRadio.setChecked(true);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
		}
		return super.onKey(view, keyCode, keyEvent);
	}

	@Override
	public void onStart() {
		super.onStart();
		// started must be set before refreshAccountInfo runs, or the call returns at once.
		started = true;
		refreshAccountInfo();
	}
}
