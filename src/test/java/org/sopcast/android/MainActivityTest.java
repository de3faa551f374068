package org.sopcast.android;

import static org.junit.Assert.assertSame;

import android.widget.RadioButton;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {
    @Test
    public void menuRadiosShowTheirPages() {
        SopCast activity = start();
        ((RadioButton) activity.findViewById(R.id.menu_setting)).performClick();
        assertSame(activity.settingFragment, activity.fragmentPager.getCurrentFragment());
        activity.menuRadio.performClick();
        assertSame(userPage(activity), activity.fragmentPager.getCurrentFragment());
    }
}
