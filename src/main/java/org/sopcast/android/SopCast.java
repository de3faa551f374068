/*
 * Main activity. It sets the shared application context and a main-thread message handler, then
 * loads the stored player choice. It builds a two-page pager with the user page at position 0 and
 * the settings page at 1. The radio menu switches between the pages, and MSG_SHOW_UPDATE messages
 * open the settings page's update dialog through handleMessage.
 */
package org.sopcast.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;

import org.sopcast.android.view.MyViewPager;

import app.client.tv.AppConfig;
import app.client.tv.ViewIds;
import app.client.tv.adapter.TabPagerAdapter;
import app.client.tv.util.AppUtils;
import app.ui.fragments.SettingFragment;
import app.ui.fragments.UserFragment;

public class SopCast extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, Handler.Callback {
    public static final int MSG_SHOW_UPDATE = 1;

    public static Handler messageHandler;
    public static boolean manualUpdateCheck = false;
    // The player the settings page chose: 0 system, 1 exo.
    public static int playerType;

    public RadioGroup menuView;
    public RadioButton menuRadio;
    public MyViewPager viewPager;
    public TabPagerAdapter fragmentPager;
    public SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede onPlayerChanged, which reads preferences through AppUtils.context.
        AppUtils.context = getApplicationContext();
        // Bound to the main looper, so a message sent from any thread is handled on the UI thread.
        messageHandler = new Handler(Looper.getMainLooper(), this);
        onPlayerChanged();
        setContentView(R.layout.activity_main);

        menuView = findViewById(R.id.menu);
        menuRadio = findViewById(R.id.menu_account);
        viewPager = findViewById(R.id.view_pager);

        // Kept in a field so handleMessage can reach the settings page directly.
        settingFragment = new SettingFragment();
        fragmentPager = new TabPagerAdapter(getSupportFragmentManager(), Arrays.<Fragment>asList(new UserFragment(), settingFragment));
        viewPager.setAdapter(fragmentPager);
        menuView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than the account one selects page 1, the settings page.
        viewPager.setCurrentItem(checkedId == R.id.menu_account ? ViewIds.PAGE_INDEX_ACCOUNT : 1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_UPDATE)
            settingFragment.showUpdateDialog();
        // Every message, known or not, is reported as handled.
        return true;
    }

    /**
     * Re-reads the stored "SP_PLAYER" value into playerType, falling back to
     * AppConfig.DEFAULT_PLAYER when nothing has been saved.
     */
    public static void onPlayerChanged() {
        playerType = AppUtils.getInt("SP_PLAYER", AppConfig.DEFAULT_PLAYER);
    }
}
